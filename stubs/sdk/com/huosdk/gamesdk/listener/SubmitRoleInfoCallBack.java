// Stand-in for the Huo channel SDK's role-submit callback (not the real SDK).
package com.huosdk.gamesdk.listener;

public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String error);
}
