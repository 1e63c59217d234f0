// Stand-in for the Huo channel SDK's payment result (not the real SDK).
package com.huosdk.gamesdk.model;

public class PaymentCallbackInfo {
    public String msg;
}
