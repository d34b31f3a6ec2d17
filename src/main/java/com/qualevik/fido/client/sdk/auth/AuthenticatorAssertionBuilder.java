/*
 * Builds UAFV1 TLV authentication data, where each element is a 16-bit tag, a 16-bit length and
 * the value bytes. A caller first calls buildSignedData, signs the returned bytes, then passes
 * both to buildAssertion, which appends the signature and wraps everything as a base64url string.
 * Each buildSignedData call also increments and saves the authenticator's counter in the SDK
 * database and draws a fresh random nonce.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.db.CounterEntry;
import com.qualevik.fido.client.sdk.db.CounterStore;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.ByteArrayOutputStream;

public class AuthenticatorAssertionBuilder {

    private static byte[] hashTransactionContent(AuthenticatorRequest request,
                                                 Transaction transaction) throws Exception {

        // No transaction gives an empty hash, so the transaction hash element is still written,
        // with length 0.
        if (transaction == null) {
            return new byte[0];
        }

        // The content is base64url-decoded before hashing, and the authenticator's algorithm code
        // is passed to CryptoUtils along with the bytes.
        byte[] transactionContent = UafMessageUtils.decodeBase64URL(transaction.content);
        return CryptoUtils.sha256(request.getAuthenticator().getAuthenticationAlgorithm(), transactionContent);
    }

    private static byte[] generateNonce() throws Exception {
        // A new 8-byte random nonce is drawn on each build.
        return CryptoUtils.generateRandomBytes(8);
    }

    /**
     * Writes the elements in a fixed order: AAID, assertion info, nonce, final challenge hash,
     * transaction hash, key ID, counters, then any extension bytes.
     */
    private static byte[] buildSignedDataContent(AuthenticatorRequest request, String finalChallenge, String key, Transaction transaction) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bos.write(TlvReader.encodeUint16(TlvTag.TAG_AAID.value));
        // String.getBytes() uses the platform default charset.
        byte[] aaid = request.getAuthenticator().getAaid().getBytes();
        bos.write(TlvReader.encodeUint16(aaid.length));
        bos.write(aaid);

        // Create assertion info
        bos.write(TlvReader.encodeUint16(TlvTag.TAG_ASSERTION_INFO.value));
        byte[] assertionInfo = buildAuthenticatorHeader(request, transaction);
        bos.write(TlvReader.encodeUint16(assertionInfo.length));
        bos.write(assertionInfo);

        bos.write(TlvReader.encodeUint16(TlvTag.TAG_AUTHENTICATOR_NONCE.value));
        byte[] nonce = generateNonce();
        bos.write(TlvReader.encodeUint16(nonce.length));
        bos.write(nonce);

        // Create final challenge hash
        bos.write(TlvReader.encodeUint16(TlvTag.TAG_FINAL_CHALLENGE_HASH.value));
        byte[] fcHash = hashFinalChallenge(request, finalChallenge);
        bos.write(TlvReader.encodeUint16(fcHash.length));
        bos.write(fcHash);

        bos.write(TlvReader.encodeUint16(TlvTag.TAG_TRANSACTION_CONTENT_HASH.value));
        byte[] tcHash = hashTransactionContent(request, transaction);
        bos.write(TlvReader.encodeUint16(tcHash.length));
        bos.write(tcHash);

        // Add the key ID
        bos.write(TlvReader.encodeUint16(TlvTag.TAG_KEYID.value));
        // The key string's bytes are written as they are, with no decoding.
        byte[] keyIdBytes = key.getBytes();
        bos.write(TlvReader.encodeUint16(keyIdBytes.length));
        bos.write(keyIdBytes);

        // Add the counters
        bos.write(TlvReader.encodeUint16(TlvTag.TAG_COUNTERS.value));
        byte[] counters = nextCounters(request);
        bos.write(TlvReader.encodeUint16(counters.length));
        bos.write(counters);

        // The handler's bytes are appended as they are, with no added tag or length; null adds
        // nothing.
        byte[] tlvExts = Extensions.getHandler().encodeFor(request.getAuthenticator());
        if (tlvExts != null) {
            bos.write(tlvExts);
        }

        return bos.toByteArray();
    }

    /**
     * Finds the counter entry by AAID; a stored count of 5 writes 6 into the 4 bytes and saves 6.
     * The new count is saved here, before any signature exists, and a missing entry throws.
     */
    private static byte[] nextCounters(AuthenticatorRequest request) {
        byte[] counters = new byte[4];
        CounterStore store = SdkInstance.getInstance().getDatabase();
        CounterEntry entry = store.find(request.getAuthenticator().getAaid());

        if (entry == null) {
            throw new RuntimeException("No counters entry for authenticator with AAID: " + request.getAuthenticator().getAaid() + " was found in the DB.");
        } else {
            int latestCount = entry.getCount() + 1;
            System.arraycopy(TlvReader.encodeUint32(latestCount), 0, counters, 0, 4);
            entry.setCount(latestCount);
            store.save(entry);
        }
        return counters;
    }

    /**
     * Lays out 5 bytes: the SDK authenticator version code in bytes 0 and 1, the mode byte in byte
     * 2, and the authentication algorithm in bytes 3 and 4.
     */
    private static byte[] buildAuthenticatorHeader(AuthenticatorRequest request, Transaction transaction) {
        byte[] header = new byte[5];

        // Authenticator version
        System.arraycopy(TlvReader.encodeUint16(request.getSdkAuthenticator().getVersionCode()), 0, header, 0, 2);

        // 1 without a transaction, 2 with one
        if (transaction == null) {
            header[2] = 1;
        }
        else {
            header[2] = 2;
        }

        // Authentication algorithm
        System.arraycopy(TlvReader.encodeUint16(request.getAuthenticator().getAuthenticationAlgorithm()), 0, header, 3, 2);
        return header;
    }

    private static byte[] hashFinalChallenge(AuthenticatorRequest request, String fc) throws Exception {
        return CryptoUtils.sha256(request.getAuthenticator().getAuthenticationAlgorithm(), fc.getBytes());
    }

    /**
     * Wraps the content in an outer signed-data element; this full byte array is what gets signed
     * and later passed to buildAssertion.
     */
    public static byte[] buildSignedData(AuthenticatorRequest request, String finalChallenge, String key, Transaction transaction) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bos.write(TlvReader.encodeUint16(TlvTag.TAG_UAFV1_SIGNED_DATA.value));
        byte[] content = buildSignedDataContent(request, finalChallenge, key, transaction);
        bos.write(TlvReader.encodeUint16(content.length));
        bos.write(content);

        return bos.toByteArray();
    }

    /**
     * Places the signature element directly after the signed-data element, inside the assertion.
     */
    private static byte[] appendSignature(byte[] signedData, byte[] signature) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(signedData);
        bos.write(TlvReader.encodeUint16(TlvTag.TAG_SIGNATURE.value));
        bos.write(TlvReader.encodeUint16(signature.length));
        bos.write(signature);
        return bos.toByteArray();
    }

    public static AuthenticatorSignAssertion buildAssertion(byte[] signedData, byte[] signature, Extension[] exts) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // The outer assertion element holds the signed data and the signature.
            bos.write(TlvReader.encodeUint16(TlvTag.TAG_UAFV1_AUTH_ASSERTION.value));
            byte[] authAssertion = appendSignature(signedData, signature);
            bos.write(TlvReader.encodeUint16(authAssertion.length));
            bos.write(authAssertion);
        } catch (Exception e) {
            // Nothing to do here
        }

        AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
        assertion.assertion = UafMessageUtils.encodeBase64URLSafeString(bos.toByteArray());
        // This scheme name marks the assertion as UAFV1 TLV encoded.
        assertion.assertionScheme = "UAFV1TLV";
        assertion.exts = exts;
        return assertion;
    }
}
