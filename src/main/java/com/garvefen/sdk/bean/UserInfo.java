package com.garvefen.sdk.bean;

/**
 * The account that the server's login answers with.
 */
public class UserInfo {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
