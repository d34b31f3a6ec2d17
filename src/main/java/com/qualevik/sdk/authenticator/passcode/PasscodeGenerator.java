package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;

/**
 * Turns a passcode given as a String into the data the server checks, and checks the server's answer.
 */
public interface PasscodeGenerator {
    byte[] getPasscodeData(String passcode, Bundle b, boolean firstLogin);

    boolean validateServerResponse(Bundle passcodeResponse, Bundle serverResponse);
}
