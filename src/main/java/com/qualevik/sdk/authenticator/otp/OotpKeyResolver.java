/*
 * Turns a certificate chain supplied in a Bundle into the public key of its first certificate. The
 * chain arrives under "ootpKeyChain" as a JSON array of URL-safe Base64 strings. When the SDK
 * parameters hold a root certificate, the validator checks the chain against it before the key is
 * returned; otherwise only a warning is logged.
 */
package com.qualevik.sdk.authenticator.otp;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.util.BundleUtils;
import com.qualevik.sdk.crypto.cert.CertificateValidator;
import com.qualevik.sdk.crypto.cert.ICertificateValidator;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class OotpKeyResolver {

    /**
     * Built on the first resolvePublicKey call and reused afterwards; resolveKeyFromChain
     * dereferences it, so it must only be reached through resolvePublicKey.
     */
    private ICertificateValidator certValidator;

    public PublicKey resolvePublicKey(Bundle b) throws Exception {

        if (certValidator == null) {
            CertificateValidator cv = new CertificateValidator();
            cv.setCertIdParamName("com.qualevik.sdk.otp.spkId");
            certValidator = cv;
        }

        PublicKey pk = null;

        // A missing chain leaves pk null, and OtpAuthenticator.performEcdh turns that null into a
        // "No ECDH key supplied" error.
        String json = BundleUtils.getString(b, "ootpKeyChain", null);
        if (json != null) {
            // Use a certificate
            pk = resolveKeyFromChain(json);
        }

        return pk;
    }

    /**
     * Only chain[0] is parsed, so an empty array throws ArrayIndexOutOfBoundsException; the
     * remaining entries matter only to the validator.
     */
    private PublicKey certToPublicKey(@NonNull byte[][] chain) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(chain[0]));
        PublicKey pk = cert.getPublicKey();
        return pk;
    }

    private byte[][] getRootCertificates() {

        byte[][] roots = null;

        Bundle b = AuthenticatorSdk.getInstance().getParameters();

        String cert = BundleUtils.getString(b, "com.qualevik.sdk.ootp.rootCert", null);

        if (cert != null) {
            roots = new byte[1][];
            // The configured root uses the standard Base64 alphabet, while chain entries are
            // decoded as URL-safe.
            roots[0] = Base64.decode(cert, Base64.DEFAULT);
        }

        return roots;
    }

    private byte[][] decodeCertChain(@NonNull String json) {

        Gson gson = new Gson();

        // Input such as ["MIIB..","MIIC.."] yields two strings, which are decoded below in the
        // same order, leaf first.
        String[] rawChain = gson.fromJson(json, String[].class);

        byte[][] chain = new byte[rawChain.length][];

        int i = 0;
        for (String cert : rawChain) {
            chain[i] = Base64.decode(cert, Base64.URL_SAFE);
            i++;
        }

        return chain;
    }

    private PublicKey resolveKeyFromChain(String json) throws Exception {
        // The key is read before validation, but an exception from validateCertificateChain
        // propagates, so pk is then never returned.
        byte[][] chain = decodeCertChain(json);

        // We need to validate the certificate.
        PublicKey pk = certToPublicKey(chain);

        // Get the root certificate(s)
        byte[][] roots = getRootCertificates();

        if (roots != null) {
            AuthenticatorSdk sdk = AuthenticatorSdk.getInstance();
            certValidator.validateCertificateChain(chain, roots, sdk.getParameters());
        } else {
            Log.w("DAON", "No OOTP root certificate supplied.");
        }

        return pk;
    }

}
