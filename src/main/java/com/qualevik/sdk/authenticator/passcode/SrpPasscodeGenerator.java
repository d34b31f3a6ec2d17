/*
 * Builds the SRP-6 passcode payload from a char[] passcode and server parameters held in a Bundle.
 * The passcode reaches the SRP code only as UTF-8 bytes, which are zero-filled after use. On first
 * login the verifier v comes from the byte-array overload of Nimbus SRP6VerifierGenerator. On
 * later logins an SrpClientSession runs steps 1 and 2 against B to produce A and M1, and it is
 * kept on the instance. The result is serialised to JSON and Deflate-compressed, and
 * validateServerResponse checks the server's M2 with step 3 on that kept session.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.ados.authenticator.model.SRPPasscodeData;
import com.qualevik.sdk.authenticator.util.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.SRP6VerifierGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.Deflater;

public class SrpPasscodeGenerator implements PasscodeServerDataGenerator {

    /**
     * Replaced by each generateClientProof call and read by validateServerResponse; null means no
     * proof was made, and validation then passes.
     */
    private SrpClientSession srpSession;
    private Gson gson;

    private class SrpPasscodeParams {
        public String identity;
        public BigInteger salt;
        public BigInteger modulus;
        public BigInteger generator;
        public String hashAlgorithm;
        public BigInteger serverPublicValue;
    }

    /**
     * Adds the server public value B, which only proofs need; verifier generation goes through
     * readVerifierParams instead.
     */
    private SrpPasscodeParams readParams(Bundle b) {
        SrpPasscodeParams params = new SrpPasscodeParams();

        fillPasscodeParams(params, b);

        // Read the server public value B
        String B = BundleValues.getString("B", b);
        byte[] Bbytes = Base64.decode(B, Base64.DEFAULT);
        params.serverPublicValue = BigIntegerUtils.bigIntegerFromBytes(Bbytes);

        return params;
    }

    private SrpPasscodeParams readVerifierParams(Bundle b) {
        SrpPasscodeParams params = new SrpPasscodeParams();

        fillPasscodeParams(params, b);

        return params;
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return gson;
    }

    private byte[] generateVerifierData(char[] passcode, Bundle b) {

        SrpPasscodeParams params = readVerifierParams(b);

        SRP6CryptoParams ctx = new SRP6CryptoParams(params.modulus, params.generator, params.hashAlgorithm);

        SRP6VerifierGenerator generator = new SRP6VerifierGenerator(ctx);

        generator.setXRoutine(new SrpXRoutine());

        byte[] identity = null;
        if (params.identity != null) {
            // A null identity stays null rather than becoming an empty array.
            identity = params.identity.getBytes(Charset.forName("UTF-8"));
        }

        // The salt is passed as the BigInteger's bytes, not the decoded s bytes: an s that decodes
        // to 00 1F becomes 31 and then the single byte 1F.
        byte[] saltBytes = BigIntegerUtils.bigIntegerToBytes(params.salt);

        byte[] passcodeBytes = Strings.encodeUtf8(passcode);
        BigInteger verifier = generator.generateVerifier(saltBytes, identity, passcodeBytes);
        // Only this byte copy is wiped; the caller's char[] passcode is left as it was passed.
        Arrays.fill(passcodeBytes, (byte)0);

        byte[] passcodeData = buildPasscodeData(verifier, null, null);

        return passcodeData;
    }

    private String encodeBigInteger(BigInteger val) {
        if (val == null) {
            return null;
        }

        return Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(val), Base64.NO_WRAP);
    }

    private void fillPasscodeParams(SrpPasscodeParams params, Bundle b) {

        params.identity = BundleValues.getString("I", b);

        String H = BundleValues.getString("H", b);
        params.hashAlgorithm = BundleValues.toHashAlgorithm(H);

        String g = BundleValues.getString("g", b);
        // g is a decimal string, e.g. "5", while s and N are Base64 bytes.
        params.generator = new BigInteger(g);

        String s = BundleValues.getString("s", b);
        byte[] sbytes = Base64.decode(s, Base64.DEFAULT);
        params.salt = BigIntegerUtils.bigIntegerFromBytes(sbytes);

        String N = BundleValues.getString("N", b);
        byte[] Nbytes = Base64.decode(N, Base64.DEFAULT);
        params.modulus = BigIntegerUtils.bigIntegerFromBytes(Nbytes);

    }

    private byte[] buildPasscodeData(BigInteger verifier, BigInteger clientProof, BigInteger clientPublicValue) {

        SRPPasscodeData authnData = new SRPPasscodeData();
        authnData.v = encodeBigInteger(verifier);
        authnData.m1 = encodeBigInteger(clientProof);
        authnData.a = encodeBigInteger(clientPublicValue);

        Gson gson = getGson();

        byte[] bytes = gson.toJson(authnData).getBytes();
        byte[] compressed = compress(bytes);

        return compressed;
    }

    private byte[] compress(byte[] bytes) {
        Deflater compressor = new Deflater();
        compressor.setInput(bytes);

        // Create an expandable byte array to hold the compressed data
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);

        // Compress the data
        compressor.finish();

        // Read the data from the compressor into the outputStream
        byte[] buf = new byte[1024];
        // After finish(), deflate is called until the stream completes; with the 1024-byte buffer,
        // 1500 compressed bytes take two passes.
        while (!compressor.finished())
        {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        // end() releases native zlib memory immediately.
        compressor.end();

        try {
            bos.close();
        }
        catch (IOException e) {
            throw new RuntimeException("Failed to close compression output stream", e);
        }

        // Make the return type
        byte[] compressedData = bos.toByteArray();
        return compressedData;
    }

    private byte[] generateClientProof(char[] password, Bundle b) {
        // Declared outside the try so the finally block can wipe it even when step1 or step2
        // fails.
        byte[] passwordBytes = null;

        SrpPasscodeParams params = readParams(b);

        SRP6CryptoParams ctx = new SRP6CryptoParams(params.modulus, params.generator, params.hashAlgorithm);

        srpSession = new SrpClientSession();
        srpSession.setXRoutine(new SrpXRoutine());

        SRP6ClientCredentials cc;
        try {
            passwordBytes = Strings.encodeUtf8(password);
            // step1 must come before step2, which uses the salt and B to produce A and M1.
            srpSession.step1(params.identity, passwordBytes);

            cc = srpSession.step2(ctx, params.salt, params.serverPublicValue);
        } catch (SRP6Exception e) {
                throw new RuntimeException("Failed to create client SRP credentials.", e);
        } finally {
            if (passwordBytes != null) {
                // Runs on success and on SRP6Exception alike; the array is null here only if
                // encodeUtf8 itself failed.
                Arrays.fill(passwordBytes, (byte) 0);
            }
        }

        // Only M1 and A are set, and Gson omits the null verifier from the JSON.
        byte[] passcodeData = buildPasscodeData(null, cc.M1, cc.A);

        return passcodeData;
    }

    @Override
    public byte[] getPasscodeData(char[] passcode, Bundle b, boolean firstLogin) {
        if (firstLogin) {
            return generateVerifierData(passcode, b);
        } else {
            return generateClientProof(passcode, b);
        }
    }

    @Override
    public boolean validateServerResponse(Bundle passcodeResponse, Bundle serverResponse) {

        // A session exists only after a non-first-login getPasscodeData; otherwise the response is
        // accepted without a check.
        if (srpSession != null) {
            // Verify M2
            BigInteger M2 = null;
            if (serverResponse != null) {
                String Mstr = serverResponse.getString("M2", null);
                if (Mstr == null) {
                    Log.e("DAON", "M2 mutual authentication value missing");
                    return false;
                }
                // M2 uses standard Base64, like B, and becomes a BigInteger for step3; a null
                // serverResponse passes null instead.
                M2 = BigIntegerUtils.bigIntegerFromBytes(Base64.decode(Mstr, Base64.DEFAULT));
            }

            try {
                srpSession.step3(M2);
            } catch (SRP6Exception e) {
                // Either cause returns false; only the logged text differs.
                if (e.getCauseType() == SRP6Exception.CauseType.BAD_CREDENTIALS) {
                    Log.e("DAON", "Bad credentials on validating M2", e);
                    return false;
                } else {
                    Log.e("DAON", "Unexpected SRP6 Exception on validating M2", e);
                    return false;
                }
            }
        }
        return true;

    }
}
