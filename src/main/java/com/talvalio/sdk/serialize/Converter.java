/*
 * The factory pairs a converter with one SourceJson. convert writes the object through it and
 * wraps the text in a DataSource whose toString returns that text unchanged.
 */
package com.talvalio.sdk.serialize;

/**
 * Turns a bean into a DataSource in the given format.
 */
public class Converter {

    private final SourceJson format;

    private Converter(SourceJson format) {
        this.format = format;
    }

    public static Converter instance(SourceJson format) {
        return new Converter(format);
    }

    public DataSource convert(Object object) throws SerializeException {
        try {
            return new DataSource(format.write(object));
        } catch (RuntimeException e) {
            throw new SerializeException(e);
        }
    }

    public static class DataSource {
        private final String data;

        DataSource(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return data;
        }
    }
}
