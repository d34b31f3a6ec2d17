/*
 * Runs the ADoS passcode authenticator against a server side built from the SRP-6a library's
 * server session, so the client's values are checked by independent code. setUp initialises
 * AuthenticatorSdk, takes the ADoS passcode authenticator and makes a fresh RSA key pair whose
 * public half each request bundle carries as its DEK. enrol registers a PIN and returns the
 * verifier that the server reads from the extensions. The verify tests then compute B with step1,
 * capture a passcode, feed the client's A and M1 into step2 of that same session, and answer the
 * client through terminate or onUserAuthenticationFailed.
 */
package com.qualevik.sdk.ados.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import com.google.gson.Gson;
import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.SRP6ServerSession;
import com.qualevik.sdk.ados.authenticator.model.SRPPasscodeData;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteResult;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * The ADoS SRP passcode authenticator against a server made of the SRP-6a library's server session:
 * enrolment sends the verifier, verification the client proof, both encrypted to the server's DEK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdosSrpPasscodeTest {

    /**
     * Keeps the callbacks in arrival order as strings such as "registered:dave", and the code of
     * the last failure; it also serves as the terminate callback, so "terminated" lands in the
     * same list.
     */
    static class Recorder implements Authenticator.AuthenticatorCallback, Authenticator.TerminateCallback {
        final List<String> events = new ArrayList<>();
        int errorCode;

        @Override
        public void onFailed(Authenticator authenticator, int code, String message) {
            errorCode = code;
            events.add("failed");
        }

        @Override
        public void onAuthenticateComplete(Authenticator authenticator, String[] keyNames) {
            // Only the first key name is recorded; the tests always authenticate with one key.
            events.add("authenticated:" + keyNames[0]);
        }

        @Override
        public void onVerificationAttemptFailed(Authenticator authenticator, Bundle bundle) {
            events.add("attemptFailed");
        }

        @Override
        public void onRegisterComplete(Authenticator authenticator, String keyName) {
            events.add("registered:" + keyName);
        }

        @Override
        public void onTerminateComplete() {
            events.add("terminated");
        }
    }

    /**
     * 2048-bit group with SHA-256; request sends this N and g to the client, and the verifier and
     * proofs only match if both sides use the same parameters.
     */
    private final SRP6CryptoParams srp = SRP6CryptoParams.getInstance(2048, "SHA-256");
    /**
     * The same salt goes to the client in every request and to the server's step1, as SRP
     * requires.
     */
    private final BigInteger salt = new BigInteger("9a3f11c07d5e2b4861f0a2c3d4e5f60718293a4b", 16);
    /**
     * Regenerated for every test; the client encrypts to the public half and serverReads decrypts
     * with the private half.
     */
    private KeyPair serverKeys;
    private AdosAuthenticator passcode;

    @Before
    public void setUp() throws Exception {
        AuthenticatorSdk.getInstance().initialize(RuntimeEnvironment.getApplication(), new Bundle(), new AuthenticatorSdk.InitializeCallback() {
            @Override
            public void onAuthenticatorSdkInitSuccess() {
            }

            @Override
            public void onAuthenticatorSdkInitFailure(Throwable e) {
                throw new AssertionError(e);
            }
        });
        passcode = AuthenticatorFactory.getAdosAuthenticator(Authenticator.Factor.PASSCODE);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();
    }

    /**
     * mode is "enrol" or "verify", and the DEK is the encoded RSA public key. g travels as a
     * decimal string, while s and N travel as unpadded Base64 of their unsigned bytes. Verify
     * requests add B to this bundle.
     */
    private Bundle request(String mode) {
        Bundle b = new Bundle();
        b.putString("ados.mode", mode);
        b.putByteArray("dek", serverKeys.getPublic().getEncoded());
        b.putString("retriesRemaining", "3");
        b.putString("I", "dave");
        b.putString("H", "SHA256");
        b.putString("g", srp.g.toString());
        b.putString("s", Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(salt), Base64.NO_WRAP));
        b.putString("N", Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(srp.N), Base64.NO_WRAP));
        return b;
    }

    /** What the server reads from the operation's extensions: the decrypted SRP data. */
    private SRPPasscodeData serverReads() throws Exception {
        // Undoes the client's packaging in reverse order: RSA-OAEP with SHA-256 unwraps the AES
        // session key from edek, AES-CBC with the sent IV decrypts captureData, and the result is
        // inflated and parsed as SRPPasscodeData JSON.
        Bundle extensions = passcode.getExtensions();
        Cipher unwrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        unwrap.init(Cipher.UNWRAP_MODE, serverKeys.getPrivate());
        Key sessionKey = unwrap.unwrap(extensions.getByteArray("edek"), "AES", Cipher.SECRET_KEY);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, sessionKey, new IvParameterSpec(extensions.getByteArray("iv")));
        // captureData is URL-safe Base64, so it is decoded with the URL_SAFE flag.
        byte[] compressed = aes.doFinal(Base64.decode(extensions.getString("captureData"), Base64.URL_SAFE));
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        // inflate fills at most 512 bytes per call and returns how many it wrote; the loop runs
        // until the whole compressed stream is consumed.
        while (!inflater.finished()) {
            out.write(buf, 0, inflater.inflate(buf));
        }
        return new Gson().fromJson(out.toString("UTF-8"), SRPPasscodeData.class);
    }

    /**
     * Decodes Base64 to bytes and reads them as an unsigned big integer, the inverse of how
     * request encodes s, N and B.
     */
    private static BigInteger big(String base64) {
        return BigIntegerUtils.bigIntegerFromBytes(Base64.decode(base64, Base64.DEFAULT));
    }

    /**
     * Registers the PIN as user dave, idles the looper for the callback, and reads what the server
     * would store. After registration the client has sent only the verifier, with no proof. A
     * terminate reporting AuthSuccess then completes the instance, and the verifier v is returned
     * for the server's step1.
     */
    private BigInteger enrol(String pin) throws Exception {
        Recorder recorder = new Recorder();
        PasscodeControllerProtocol controller = (PasscodeControllerProtocol) passcode.getRegistrationController("dave", request("enrol"), recorder);
        controller.startCapture();
        controller.registerPasscode(pin.toCharArray(), null);
        ShadowLooper.idleMainLooper();
        assertEquals("[registered:dave]", recorder.events.toString());
        SRPPasscodeData enrolment = serverReads();
        // Enrolment carries no client proof.
        assertNull(enrolment.m1);
        Bundle answer = new Bundle();
        answer.putBoolean("AuthSuccess", true);
        passcode.terminate(controller.getInstanceId(), true, answer, recorder);
        ShadowLooper.idleMainLooper();
        assertEquals("[registered:dave, terminated]", recorder.events.toString());
        return big(enrolment.v);
    }

    @Test
    public void serverVerifiesTheProofAndTheClientChecksTheServer() throws Exception {
        BigInteger verifier = enrol("4321");

        SRP6ServerSession server = new SRP6ServerSession(srp);
        // step1 gives the server public value B for dave; step2 must run on this same session
        // object.
        BigInteger serverPublic = server.step1("dave", salt, verifier);
        Bundle verify = request("verify");
        verify.putString("B", Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(serverPublic), Base64.NO_WRAP));

        Recorder recorder = new Recorder();
        // The key store type is read from the authenticator's extensions so the KeyInfo names the
        // store that enrolment used.
        Authenticator.KeyInfo[] keys = {new Authenticator.KeyInfo("dave", passcode.getExtensions().getString("keyStoreType"))};
        PasscodeControllerProtocol controller = (PasscodeControllerProtocol) passcode.getAuthenticationController(keys, verify, recorder);
        controller.startCapture();
        final List<String> results = new ArrayList<>();
        controller.authenticatePasscode("4321".toCharArray(), result -> results.add(result.getType()));
        ShadowLooper.idleMainLooper();
        assertEquals("[authenticated:dave]", recorder.events.toString());

        SRPPasscodeData proof = serverReads();
        // step2 checks M1 against the verifier and returns the server proof M2; a mismatch throws
        // instead, as the wrong-passcode test shows.
        BigInteger serverProof = server.step2(big(proof.a), big(proof.m1));
        Bundle answer = new Bundle();
        answer.putBoolean("AuthSuccess", true);
        // M2 goes back to the client, and the TerminateSuccess result shows the client accepted
        // the server's proof.
        answer.putString("M2", Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(serverProof), Base64.NO_WRAP));
        passcode.terminate(controller.getInstanceId(), true, answer, recorder);
        ShadowLooper.idleMainLooper();
        assertEquals("[TerminateSuccess]", results.toString());
        assertEquals("terminated", recorder.events.get(recorder.events.size() - 1));
    }

    @Test
    public void wrongPasscodeFailsAtTheServerAndNoRetriesLeftEndsTheCapture() throws Exception {
        BigInteger verifier = enrol("4321");
        SRP6ServerSession server = new SRP6ServerSession(srp);
        Bundle verify = request("verify");
        verify.putString("B", Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(server.step1("dave", salt, verifier)), Base64.NO_WRAP));

        Recorder recorder = new Recorder();
        Authenticator.KeyInfo[] keys = {new Authenticator.KeyInfo("dave", passcode.getExtensions().getString("keyStoreType"))};
        PasscodeControllerProtocol controller = (PasscodeControllerProtocol) passcode.getAuthenticationController(keys, verify, recorder);
        final List<CaptureCompleteResult> results = new ArrayList<>();
        controller.authenticatePasscode("9999".toCharArray(), results::add);
        ShadowLooper.idleMainLooper();

        SRPPasscodeData proof = serverReads();
        try {
            // 9999 against a verifier made from 4321 must give a proof the server rejects.
            server.step2(big(proof.a), big(proof.m1));
            fail("the server must reject a wrong passcode");
        } catch (SRP6Exception e) {
            assertEquals(SRP6Exception.CauseType.BAD_CREDENTIALS, e.getCauseType());
        }

        Bundle rejection = new Bundle();
        rejection.putString("authStatusCode", "2001");
        rejection.putString("retriesRemaining", "0");
        // The server's rejection with code 2001 and no retries left first yields a
        // ServerValidationError result carrying 2001 and RetriesRemaining 0. A ClientError
        // follows, and onFailed reports code 2, so the capture ends.
        passcode.onUserAuthenticationFailed(controller.getInstanceId(), rejection);
        ShadowLooper.idleMainLooper();
        assertEquals("ServerValidationError", results.get(0).getType());
        assertEquals(2001, results.get(0).getError().getCode());
        assertEquals(0, results.get(0).getInfo().getInt("RetriesRemaining"));
        assertEquals("ClientError", results.get(1).getType());
        assertEquals("failed", recorder.events.get(recorder.events.size() - 1));
        assertEquals(2, recorder.errorCode);
    }

    @Test
    public void retryRejectionWithoutAVerifyCodeReportsItsOwnCode() throws Exception {
        BigInteger verifier = enrol("4321");
        Bundle verify = request("verify");
        verify.putString("B", Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(new SRP6ServerSession(srp).step1("dave", salt, verifier)), Base64.NO_WRAP));
        Authenticator.KeyInfo[] keys = {new Authenticator.KeyInfo("dave", passcode.getExtensions().getString("keyStoreType"))};
        PasscodeControllerProtocol controller = (PasscodeControllerProtocol) passcode.getAuthenticationController(keys, verify, new Recorder());
        controller.startCapture();
        final List<CaptureCompleteResult> results = new ArrayList<>();
        controller.authenticatePasscode("9999".toCharArray(), results::add);
        ShadowLooper.idleMainLooper();

        // The first rejection carries its code only under authStatusCode.verify, with 2 retries
        // left.
        Bundle first = new Bundle();
        first.putString("authStatusCode.verify", "2005");
        first.putString("retriesRemaining", "2");
        passcode.onUserAuthenticationFailed(controller.getInstanceId(), first);
        // The retry's rejection carries a plain authStatusCode; the last result must report this
        // 2001 rather than the earlier 2005.
        Bundle retry = new Bundle();
        retry.putString("authStatusCode", "2001");
        retry.putString("retriesRemaining", "1");
        passcode.onUserAuthenticationFailed(controller.getInstanceId(), retry);
        ShadowLooper.idleMainLooper();
        assertEquals(2001, results.get(results.size() - 1).getError().getCode());
    }

    @Test
    public void adosRequestWithoutModeOrDekIsRefused() throws Exception {
        // Building a controller fails with a message when either the DEK or ados.mode is missing;
        // for the missing mode, the message must name the mode.
        Bundle noDek = request("enrol");
        noDek.remove("dek");
        try {
            passcode.getRegistrationController("dave", noDek, new Recorder());
            fail("no DEK");
        } catch (Exception e) {
            assertNotNull(e.getMessage());
        }
        Bundle noMode = request("enrol");
        noMode.remove("ados.mode");
        try {
            passcode.getRegistrationController("dave", noMode, new Recorder());
            fail("no mode");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("mode"));
        }
    }
}
