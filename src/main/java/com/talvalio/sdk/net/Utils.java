/*
 * Signs query strings by appending an MD5 hex digest of the data concatenated with a key.
 */
package com.talvalio.sdk.net;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static String sign(String data, String key)
    {
        // For data a=1 and key k the result is a=1&sign= followed by md5("a=1k").
        return data + "&sign=" + md5(data + key );

    }

    public static String sign(String message)
    {
        String PASS = "YOUR_SIGN_KEY";
        return sign(message,PASS);

    }

    public static String md5(String content)
    {
        String md5str = "";
        try
        {
            // 1 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 2 将消息变成byte数组
            byte[] input = content.getBytes();
            // getBytes uses the platform default charset, so non-ASCII content is digested as that
            // charset's bytes.
            md.update(input);

            // 3 计算后获得字节数组,这就是那128位了
            byte[] buff = md.digest();

            // 4 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            md5str = new BigInteger(1, buff).toString(16);

            //BigInteger会把0省略掉，需补全至32位
            for (int i = 0, len = 32 - md5str.length(); i < len; i++) {
                // A digest whose leading bytes are zero gives fewer than 32 hex digits, for
                // example 30, and then two zeros are prefixed here.
                md5str = "0"+md5str;
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException("can get md5 algorithm");
        }
        return md5str;

    }

}
