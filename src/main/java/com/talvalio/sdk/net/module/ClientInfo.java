/*
 * Top of the header JSON, with devices and network as its two keys; devices uses a plain setter
 * while network chains.
 */
package com.talvalio.sdk.net.module;

/**
 * The CLIENT-INFO header, sent as JSON.
 */
public class ClientInfo {
    private Device devices;
    private Network network;

    public void setDevices(Device devices) {
        this.devices = devices;
    }

    public ClientInfo network(Network network) {
        this.network = network;
        return this;
    }
}
