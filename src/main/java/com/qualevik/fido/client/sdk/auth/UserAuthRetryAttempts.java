package com.qualevik.fido.client.sdk.auth;

/**
 * The count of user verification attempts left.
 */
public interface UserAuthRetryAttempts {
    void decrementUserRetryAttempts();

    int getUserRetryAttempts();

    void setUserRetryAttempts(int retries);
}
