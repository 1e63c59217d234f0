// Stand-in for the Huo channel SDK's login result (not the real SDK).
package com.huosdk.gamesdk.model;

public class LogincallBack {
    public String mem_id;
    public String user_token;
}
