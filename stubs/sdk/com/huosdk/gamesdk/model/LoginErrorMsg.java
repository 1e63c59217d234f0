// Stand-in for the Huo channel SDK's login error (not the real SDK); code -2 is a cancel.
package com.huosdk.gamesdk.model;

public class LoginErrorMsg {
    public int code;
    public String msg;
}
