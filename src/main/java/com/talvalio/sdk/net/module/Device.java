/*
 * Middle level of the header JSON, pairing the os string with the Android details bean.
 */
package com.talvalio.sdk.net.module;

public class Device {
    private String os;
    private Android android;

    public void setOs(String os) {
        this.os = os;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }
}
