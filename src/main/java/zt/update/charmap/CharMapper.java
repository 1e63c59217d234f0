package zt.update.charmap;

/**
 * Maps full-width forms (U+FF01 to U+FF5E, and the ideographic space U+3000) to their ASCII
 * counterparts; every other character is kept.
 */
public class CharMapper {
    public static String translate(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\uFF01' && c <= '\uFF5E') {
                c = (char) (c - 0xFEE0);
            } else if (c == '\u3000') {
                c = ' ';
            }
            result.append(c);
        }
        return result.toString();
    }
}
