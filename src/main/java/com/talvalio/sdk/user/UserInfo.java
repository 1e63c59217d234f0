package com.talvalio.sdk.user;

/**
 * uid and token from the SDK server's login reply.
 */
public class UserInfo {
    private String uid;
    private String token;

    public UserInfo uid(String uid) {
        this.uid = uid;
        return this;
    }

    public UserInfo token(String token) {
        this.token = token;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
