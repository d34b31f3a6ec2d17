package com.qualevik.fido.client.sdk.model;

/**
 * A user account that holds keys on this device.
 */
public class AccountInfo {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
