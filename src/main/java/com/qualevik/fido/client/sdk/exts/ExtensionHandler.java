package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;

/**
 * Handles the extensions of an operation: reads what it needs from the extensions in force and
 * returns the parameters it adds for the authenticators (or null).
 */
public interface ExtensionHandler {
    Bundle handle(AuthOperationState state);
}
