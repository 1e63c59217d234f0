/*
 * Fluent bean for the network block of the header JSON, where each call sets one field and returns
 * this. type is a primitive int, so it is always written, as 0 if never set, while unset strings
 * are omitted.
 */
package com.talvalio.sdk.net.module;

public class Network {
    private String code;
    private int type;
    private String name;
    private String intranetIp;
    private String mac;

    public Network code(String code) {
        this.code = code;
        return this;
    }

    public Network type(int type) {
        this.type = type;
        return this;
    }

    public Network name(String name) {
        this.name = name;
        return this;
    }

    public Network intranetIp(String intranetIp) {
        this.intranetIp = intranetIp;
        return this;
    }

    public Network mac(String mac) {
        this.mac = mac;
        return this;
    }
}
