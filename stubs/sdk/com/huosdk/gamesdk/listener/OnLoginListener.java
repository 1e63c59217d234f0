// Stand-in for the Huo channel SDK's login listener (not the real SDK).
package com.huosdk.gamesdk.listener;

import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;

public interface OnLoginListener {
    void loginSuccess(LogincallBack info);

    void loginError(LoginErrorMsg error);
}
