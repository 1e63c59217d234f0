/*
 * Checked exception thrown by Converter.convert, keeping the runtime error from the writer as its
 * cause.
 */
package com.talvalio.sdk.serialize;

public class SerializeException extends Exception {

    public SerializeException(Throwable cause) {
        super(cause);
    }
}
