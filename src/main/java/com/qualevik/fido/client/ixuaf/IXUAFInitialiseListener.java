/*
 * Reports how initialisation ended. onInitialiseWarnings carries a list of Error warnings, kept
 * apart from the failure callback's code and message.
 */
package com.qualevik.fido.client.ixuaf;

import com.qualevik.fido.client.sdk.core.Error;

import java.util.List;

public interface IXUAFInitialiseListener {
    void onInitialiseComplete();

    void onInitialiseFailed(int errorCode, String message);

    void onInitialiseWarnings(List<Error> warnings);
}
