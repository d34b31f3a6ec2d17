package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.exts.Extensions;

/**
 * The last processor: hands the server's SDK extensions (com.qualevik.*) that no key processor
 * applies back to the caller as a bundle; stored keys are left unchanged.
 */
public class GenericExtensionProcessor implements ExtensionProcessor {

    @Override
    public Bundle process(AuthenticationState state) {
        return Extensions.getHandler().getExtensions("^com\\.qualevik\\..*");
    }
}
