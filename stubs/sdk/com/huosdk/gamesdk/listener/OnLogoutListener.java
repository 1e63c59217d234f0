// Stand-in for the Huo channel SDK's logout listener (not the real SDK).
package com.huosdk.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int code, String msg, String extra);

    void logoutError(int code, String msg, String extra);
}
