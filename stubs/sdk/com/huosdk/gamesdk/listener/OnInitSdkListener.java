// Stand-in for the Huo channel SDK's init listener (not the real SDK).
package com.huosdk.gamesdk.listener;

public interface OnInitSdkListener {
    void initSuccess(String message, String code);

    void initError(String message, String code);
}
