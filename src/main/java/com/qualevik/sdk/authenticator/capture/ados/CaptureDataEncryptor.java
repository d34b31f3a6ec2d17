package com.qualevik.sdk.authenticator.capture.ados;

import android.os.Bundle;

/**
 * Encrypts the captured data of an ADoS authenticator for the server, which verifies it.
 */
public interface CaptureDataEncryptor {
    void encryptCaptureData(byte[] data, byte[] secondaryData, Bundle requestExtensions, Bundle responseExtensions) throws Exception;
}
