package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.ByteArrayOutputStream;

/**
 * Builds the UAF registration assertion (UAFV1TLV) of an embedded authenticator: the key
 * registration data (KRD), which the new key signs, then the surrogate basic attestation.
 */
public class RegistrationAssertionBuilder {

    private static void writeTlv(ByteArrayOutputStream bos, int tag, byte[] value) throws Exception {
        bos.write(TlvReader.encodeUint16(tag));
        bos.write(TlvReader.encodeUint16(value.length));
        bos.write(value);
    }

    /**
     * 7 bytes: 0–1 version code, 2 the authentication mode (1), 3–4 the signature algorithm, 5–6
     * the public key encoding (the same algorithm's raw form).
     */
    private static byte[] buildAssertionInfo(AuthenticatorRequest request) {
        byte[] info = new byte[7];
        System.arraycopy(TlvReader.encodeUint16(request.getSdkAuthenticator().getVersionCode()), 0, info, 0, 2);
        info[2] = 1;
        byte[] algorithm = TlvReader.encodeUint16(request.getAuthenticator().getAuthenticationAlgorithm());
        System.arraycopy(algorithm, 0, info, 3, 2);
        System.arraycopy(algorithm, 0, info, 5, 2);
        return info;
    }

    /**
     * The KRD, wrapped in TAG_UAFV1_KRD: AAID, assertion info, final challenge hash, key id, the
     * signature and registration counters (both 0 for a new key) and the new key's public key
     * (X.509 DER) from the key store it was made in.
     */
    public static byte[] buildSignedData(AuthenticatorRequest request, String finalChallenge, String keyId, String keyStoreType) throws Exception {
        ByteArrayOutputStream krd = new ByteArrayOutputStream();
        writeTlv(krd, TlvTag.TAG_AAID.value, request.getAuthenticator().getAaid().getBytes());
        writeTlv(krd, TlvTag.TAG_ASSERTION_INFO.value, buildAssertionInfo(request));
        writeTlv(krd, TlvTag.TAG_FINAL_CHALLENGE_HASH.value,
                CryptoUtils.sha256(request.getAuthenticator().getAuthenticationAlgorithm(), finalChallenge.getBytes()));
        writeTlv(krd, TlvTag.TAG_KEYID.value, keyId.getBytes());
        writeTlv(krd, TlvTag.TAG_COUNTERS.value, new byte[8]);
        byte[] publicKey = request.getSdkAuthenticator().getPublicKey(keyId, keyStoreType);
        writeTlv(krd, TlvTag.TAG_PUB_KEY.value, publicKey == null ? new byte[0] : publicKey);
        byte[] tlvExts = Extensions.getHandler().encodeFor(request.getAuthenticator());
        if (tlvExts != null) {
            krd.write(tlvExts);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeTlv(bos, TlvTag.TAG_UAFV1_KRD.value, krd.toByteArray());
        return bos.toByteArray();
    }

    /**
     * TAG_UAFV1_REG_ASSERTION wrapping the KRD and a surrogate basic attestation (the signature
     * by the new key, plus the attestation certificate when there is one), base64url.
     */
    public static AuthenticatorRegistrationAssertion buildAssertion(byte[] signedData, byte[] signature, byte[] attestationCert, Extension[] exts) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ByteArrayOutputStream attestation = new ByteArrayOutputStream();
            writeTlv(attestation, TlvTag.TAG_SIGNATURE.value, signature);
            if (attestationCert != null) {
                writeTlv(attestation, TlvTag.TAG_ATTESTATION_CERT.value, attestationCert);
            }
            int tag = attestationCert == null ? TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.value : TlvTag.TAG_ATTESTATION_BASIC_FULL.value;
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(signedData);
            writeTlv(content, tag, attestation.toByteArray());
            writeTlv(bos, TlvTag.TAG_UAFV1_REG_ASSERTION.value, content.toByteArray());
        } catch (Exception e) {
            return null;
        }
        AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion();
        assertion.assertionScheme = "UAFV1TLV";
        assertion.assertion = UafMessageUtils.encodeBase64URLSafeString(bos.toByteArray());
        assertion.exts = exts;
        return assertion;
    }
}
