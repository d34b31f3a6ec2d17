package com.qualevik.sdk.authenticator.controller.impl;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.passcode.PasscodeServerDataGenerator;
import com.qualevik.sdk.authenticator.passcode.SrpPasscodeGenerator;

/**
 * The ADoS SRP passcode controller: the passcode never leaves the device; the server gets the SRP
 * verifier at enrolment ("ados.mode"/"ados.mode.hint" "enrol") and the client proof otherwise,
 * and its success answer must carry the matching server proof M2.
 */
public class SrpPasscodeController extends PasscodeController {

    private final PasscodeServerDataGenerator generator = new SrpPasscodeGenerator();

    private boolean isEnrolment() {
        Bundle extensions = getExtensions();
        String mode = extensions.getString("ados.mode.hint", extensions.getString("ados.mode"));
        return "enrol".equals(mode);
    }

    @Override
    protected byte[] toCaptureData(char[] secret) {
        return generator.getPasscodeData(secret, getExtensions(), isEnrolment());
    }

    @Override
    protected boolean validateAdosSuccessResponse(Bundle serverResponse) {
        return generator.validateServerResponse(getResponseExtensions(), serverResponse);
    }
}
