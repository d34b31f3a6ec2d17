package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;

/**
 * Turns an entered passcode into the data the server checks, and checks the server's answer.
 */
public interface PasscodeServerDataGenerator {
    byte[] getPasscodeData(char[] passcode, Bundle b, boolean firstLogin);

    boolean validateServerResponse(Bundle passcodeResponse, Bundle serverResponse);
}
