/*
 * Pairs numeric error codes with readable messages; the only constant, DataFormatError, is code
 * 1000.
 */
package com.talvalio.sdk.log;

public enum ErrorCode {
    DataFormatError(1000, "data format error");
    private int code;
    private String mssage;
    ErrorCode(int code, String mssage) {
        this.code = code;
        this.mssage = mssage;
    }
    public int getCode() {
        return code;
    }
    public String getMssage() {
        return mssage;
    }
}
