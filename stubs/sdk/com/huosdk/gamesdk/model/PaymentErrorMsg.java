// Stand-in for the Huo channel SDK's payment error (not the real SDK); code -2 is a cancel.
package com.huosdk.gamesdk.model;

public class PaymentErrorMsg {
    public int code;
    public String msg;
}
