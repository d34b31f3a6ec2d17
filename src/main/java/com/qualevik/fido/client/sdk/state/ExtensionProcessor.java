package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticationState;

/**
 * Applies the server's extensions to the stored keys after an authentication.
 */
public interface ExtensionProcessor {
    Bundle process(AuthenticationState state);
}
