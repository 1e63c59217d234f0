/*
 * Fluent bean for the android block of the CLIENT-INFO JSON. Each setter stores one value and
 * returns this, so calls chain. When Gson writes it, the private field names become the keys and
 * fields never set stay null and are left out.
 */
package com.talvalio.sdk.net.module;

import java.util.List;

public class Android {
    /**
     * A list, so several identifiers can be sent together under one key.
     */
    private List<String> imei;
    private String version;
    private String brand;
    private String model;
    private String id;
    private String product;
    private String serial;
    private String simSerial;
    private String imsi;
    private String androidId;
    private String gamePackageName;
    private String gameVersion;

    public Android imei(List<String> imei) {
        this.imei = imei;
        return this;
    }

    public Android version(String version) {
        this.version = version;
        return this;
    }

    public Android brand(String brand) {
        this.brand = brand;
        return this;
    }

    public Android model(String model) {
        this.model = model;
        return this;
    }

    public Android id(String id) {
        this.id = id;
        return this;
    }

    public Android product(String product) {
        this.product = product;
        return this;
    }

    public Android serial(String serial) {
        this.serial = serial;
        return this;
    }

    public Android simSerial(String simSerial) {
        this.simSerial = simSerial;
        return this;
    }

    public Android imsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    public Android androidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public Android gamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
        return this;
    }

    public Android gameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }
}
