package com.qualevik.sdk.authenticator.controller.impl;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.controller.BaseAdosCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.Strings;

import java.util.Arrays;

/**
 * A controller for a secret the user enters (passcode, pattern). With a standard authenticator the
 * secret is enrolled and checked here, as a hash in the authenticator's enrolment file; with an
 * ADoS authenticator it is encrypted for the server, which checks it.
 */
abstract class SecretCaptureController extends BaseAdosCaptureController {

    private char[] secret;

    /** The enrolment file that holds the hash. */
    protected abstract String getEnrolmentFile();

    protected boolean isAdos() {
        return getAuthenticator() != null && getAuthenticator().getType() == Authenticator.Type.ADOS;
    }

    protected void submit(char[] secret, CaptureCompleteListener listener) {
        if (isAdos()) {
            byte[] data;
            try {
                data = toCaptureData(secret);
            } catch (Exception e) {
                throwCaptureCompleteException(e, e.getMessage(), listener);
                return;
            }
            completeCaptureWithData(data, listener);
        } else {
            this.secret = secret;
            completeCapture(listener);
        }
    }

    /** The data sent for the server to check: the secret itself, as UTF-8. */
    protected byte[] toCaptureData(char[] secret) throws Exception {
        return Strings.encodeUtf8(secret);
    }

    @Override
    protected void onCaptureComplete() throws Exception {
        if (isAdos()) {
            super.onCaptureComplete();
            return;
        }
        try {
            if (secret == null || secret.length == 0) {
                throw new VerificationFailedException("Nothing entered");
            }
            Storage storage = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId());
            if (isRegistration()) {
                EnrolledSecret.enrol(storage, getEnrolmentFile(), secret);
            } else if (!EnrolledSecret.isEnrolled(storage, getEnrolmentFile())) {
                throw new Exception("Not enrolled");
            } else if (!EnrolledSecret.verify(storage, getEnrolmentFile(), secret)) {
                throw new VerificationFailedException("No match");
            }
        } finally {
            if (secret != null) {
                Arrays.fill(secret, '\0');
            }
        }
    }

    @Override
    protected void resetAttemptsOnSuccess() {
        if (!isAdos()) {
            getAuthenticator().resetFailedAttempts();
        }
    }

    @Override
    protected boolean destroyOnAuthenticateComplete() {
        return !isAdos();
    }

    @Override
    protected boolean destroyOnFailed() {
        return !isAdos();
    }

    @Override
    protected boolean destroyOnRegisterComplete() {
        return !isAdos();
    }

    @Override
    protected boolean isNotifyListenerOfClientCaptureComplete() {
        return !isAdos();
    }
}
