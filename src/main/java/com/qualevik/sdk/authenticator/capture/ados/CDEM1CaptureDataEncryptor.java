package com.qualevik.sdk.authenticator.capture.ados;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.crypto.ados.Encryptor;
import com.qualevik.sdk.crypto.ados.EncryptorFactory;
import com.qualevik.sdk.crypto.ados.PkEncryptionParams;
import com.qualevik.sdk.crypto.ados.SessionKeyEncryptionResult;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Capture data encryption method 1: the data (and the optional secondary data) under a fresh AES
 * session key wrapped with the server's RSA data encryption key ("dek", X.509), as the PII
 * extension data is. The response carries "captureData"/"ppData" (base64url), "iv" and "edek"
 * and names the method under "cdem".
 */
public class CDEM1CaptureDataEncryptor implements CaptureDataEncryptor {

    @Override
    public void encryptCaptureData(byte[] data, byte[] secondaryData, Bundle requestExtensions, Bundle responseExtensions) throws Exception {
        byte[] dek = requestExtensions.getByteArray("dek");
        if (dek == null) {
            throw new Exception("ADoS DEK not provided");
        }
        if (data == null) {
            throw new Exception("No capture data");
        }
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(dek));
        PkEncryptionParams params = new PkEncryptionParams(publicKey);
        params.setIv(requestExtensions.getByteArray("iv"));
        Encryptor encryptor = EncryptorFactory.getEncryptor("CDEM1");
        encryptor.init(params);

        SessionKeyEncryptionResult result = (SessionKeyEncryptionResult) encryptor.encrypt(data);
        responseExtensions.putString("captureData", Base64.encodeToString(result.getEncryptedData(), Base64.NO_WRAP | Base64.URL_SAFE));
        if (secondaryData != null) {
            SessionKeyEncryptionResult ppResult = (SessionKeyEncryptionResult) encryptor.encrypt(secondaryData);
            responseExtensions.putString("ppData", Base64.encodeToString(ppResult.getEncryptedData(), Base64.NO_WRAP | Base64.URL_SAFE));
        }
        responseExtensions.putByteArray("iv", result.getIv());
        responseExtensions.putByteArray("edek", result.getWrappedSessionKey());
        responseExtensions.putString("cdem", encryptor.getId());
    }
}
