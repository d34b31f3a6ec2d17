package com.qualevik.fido.client.sdk.reg;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;

/**
 * Registers the user with the authenticators that a UAF registration request accepts.
 */
public interface RegistrationService {
    void register(String registrationRequest, Bundle extras, IUafRegistrationCallback callback);

    void register(String registrationRequest, Bundle extras, IUafRegistrationExCallback callback);
}
