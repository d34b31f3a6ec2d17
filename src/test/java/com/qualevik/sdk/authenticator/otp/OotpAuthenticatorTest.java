/*
 * Checks the OTP authenticator's handshake and codes against a server side computed in the test.
 * `start` initializes the `AuthenticatorSdk` singleton with an optional root certificate and
 * returns a reset OTP authenticator. `register` with `handshakeRequest` gives the device an ECDH
 * public key, which the test combines with the server's private key. The test then calls
 * `authenticate` and requires the device's code to be one of the TOTP values from that secret.
 * Calls must run in order: `start`, then `register` and `waitFor`, then `authenticate`, because
 * the public key and the key store type come from the authenticator's extensions after
 * registration.
 */
package com.qualevik.sdk.authenticator.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.crypto.otp.TOTPGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

/**
 * Offline OTP: the handshake agrees a secret with the server's ECDH key (from its certificate),
 * and the OTPs the device makes are the ones the server computes from its side of the agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OotpAuthenticatorTest {

    /** The server's ECDH certificate (P-256, self-signed, base64url DER) and its private key (PKCS#8). */
    private static final String SERVER_CERT = "MIIBgzCCASmgAwIBAgIUJUY1EvX5MN64OauVUMRImvbeblgwCgYIKoZIzj0EAwIwFjEUMBIGA1UEAwwLb290cC1zZXJ2ZXIwIBcNMjYxMjE2MDI0MDA3WhgPMjEyNjExMjIwMjQwMDdaMBYxFDASBgNVBAMMC29vdHAtc2VydmVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEOUGkImNfZIlvgCWkv68B_DtpwDWVWCR4w8vk1HfgHoqkt9FilIRng6_jarT0e6pb_YtxIjp-us5rSHGg6Ckoz6NTMFEwHQYDVR0OBBYEFKhQphFXERzPSdjCUGM8jKc32DAYMB8GA1UdIwQYMBaAFKhQphFXERzPSdjCUGM8jKc32DAYMA8GA1UdEwEB_wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIhAPvcxFhvo9xHEW3WBf6qgoXUGGWkaDI8j-ScK56DVtj9AiBrazYF-Zp2KzT7-bGAJ0Tlm7WlVt3Po0NL8KpoEqPIcw==";
    /**
     * This key uses the standard base64 alphabet, so `Base64.DEFAULT` decodes it directly.
     * `SERVER_CERT` is base64url and has to be converted before use as a root.
     */
    private static final String SERVER_KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgFMzpIquoUgxtX2En1dSyH3pTm2pBmndRj5288SbR+wqhRANCAAQ5QaQiY19kiW+AJaS/rwH8O2nANZVYJHjDy+TUd+AeiqS30WKUhGeDr+NqtPR7qlv9i3EiOn66zmtIcaDoKSjP";
    /** Another root, which did not sign the server certificate. */
    private static final String OTHER_ROOT = "MIIBgTCCASegAwIBAgIUdF4Bu7XxY5P/1xEwX+4rEpLgicAwCgYIKoZIzj0EAwIwFTETMBEGA1UEAwwKb3RoZXItcm9vdDAgFw0yNjEyMTYwMjQwMDdaGA8yMTI2MTEyMjAyNDAwN1owFTETMBEGA1UEAwwKb3RoZXItcm9vdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABDviEhysXuBUoAFrSbfJtNM+4eX44WaMvzkJhk/3Jl54Ilzhr9g91IDGdo9xX7OjwKJpsusje1Ao1wgTaQZK9xGjUzBRMB0GA1UdDgQWBBTBGe8ZvRr8d2lhmR+TvIeO2yYNyjAfBgNVHSMEGDAWgBTBGe8ZvRr8d2lhmR+TvIeO2yYNyjAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCID8RZNAi1IkJThRUAv+C1s4aJaEyJ0dOtBKwYnUz38UYAiEAr6HsB5dHAYRwycUkGE1Gl9jPAn7o77ysvMcnVux3FZI=";

    /**
     * Records callback outcomes as strings, in call order, for one register or authenticate call.
     * `onVerificationAttemptFailed` records nothing, so `waitFor` keeps polling past such
     * attempts.
     */
    static class Recorder implements Authenticator.AuthenticatorCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onFailed(Authenticator authenticator, int code, String message) {
            // Adding the code makes an assertion message show which failure came back, not only
            // that one did.
            events.add("failed:" + code);
        }

        @Override
        public void onAuthenticateComplete(Authenticator authenticator, String[] keyNames) {
            events.add("authenticated");
        }

        @Override
        public void onVerificationAttemptFailed(Authenticator authenticator, Bundle bundle) {
        }

        @Override
        public void onRegisterComplete(Authenticator authenticator, String keyName) {
            events.add("registered");
        }
    }

    /**
     * Runs once per test. `SDK initialize` gets a fresh `Bundle` each time. A failed
     * initialization throws `AssertionError` from the callback, so it surfaces as a test error
     * when the callback runs on the test thread. `reset` runs before the authenticator is
     * returned, so a test does not start from a registration an earlier test left in the
     * singleton.
     */
    private Authenticator start(String rootCert) throws Exception {
        Bundle parameters = new Bundle();
        if (rootCert != null) {
            // With a null root no root entry is put, and the `Bundle` goes to `initialize` empty.
            parameters.putString("com.qualevik.sdk.ootp.rootCert", rootCert);
        }
        AuthenticatorSdk.getInstance().initialize(RuntimeEnvironment.getApplication(), parameters, new AuthenticatorSdk.InitializeCallback() {
            @Override
            public void onAuthenticatorSdkInitSuccess() {
            }

            @Override
            public void onAuthenticatorSdkInitFailure(Throwable e) {
                throw new AssertionError(e);
            }
        });
        Authenticator otp = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.OTP);
        otp.reset();
        return otp;
    }

    /**
     * The key chain is a JSON array holding the one certificate, still in base64url form.
     * Algorithm, 30 s step and 8 digits are sent as strings. They match the `TOTPGenerator(30,
     * SECONDS, 8, "HmacSHA256")` the first test uses to compute the server's side.
     */
    private static Bundle handshakeRequest() {
        Bundle request = new Bundle();
        request.putString("ootpKeyChain", "[\"" + SERVER_CERT + "\"]");
        request.putString("ootpAlgorithm", "OOTPSha256");
        request.putString("ootpTimeStep", "30");
        request.putString("ootpLength", "8");
        return request;
    }

    /**
     * Polls at most 200 times with 10 ms sleeps, about 2 s, idling the main looper each round so
     * posted callbacks run. It returns at the first event and never fails on its own: on timeout
     * the caller's assertion reports an empty list.
     */
    private static void waitFor(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 200 && recorder.events.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void otpMatchesTheServersSideOfTheAgreement() throws Exception {
        // The self-signed server certificate acts as its own root. It is turned from base64url
        // into the standard alphabet for the root parameter.
        Authenticator otp = start(SERVER_CERT.replace('-', '+').replace('_', '/'));
        Recorder registration = new Recorder();
        otp.register("frank", handshakeRequest(), registration);
        waitFor(registration);
        assertEquals("[registered]", registration.events.toString());
        // Only available after registration completed. It is decoded below with `Base64.DEFAULT`
        // as an X.509 SubjectPublicKeyInfo.
        String devicePublicKey = otp.getExtensions().getString("otp.ecdhPubKey");
        assertNotNull(devicePublicKey);

        // The server's side: ECDH of its private key with the device's public key.
        PrivateKey serverKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(SERVER_KEY, Base64.DEFAULT)));
        PublicKey deviceKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.decode(devicePublicKey, Base64.DEFAULT)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(serverKey);
        agreement.doPhase(deviceKey, true);
        // This is the shared secret the device should have reached from its private key and the
        // server certificate's public key.
        byte[] secret = agreement.generateSecret();

        Recorder authentication = new Recorder();
        // `before` and `after` bracket the call. If a 30 s boundary falls between them, the two
        // times give both candidate steps. For example, 59.9 s and 60.1 s land in steps 1 and 2.
        long before = System.currentTimeMillis();
        otp.authenticate(new Authenticator.KeyInfo[] {new Authenticator.KeyInfo("frank", otp.getExtensions().getString("keyStoreType"))}, new Bundle(), authentication);
        long after = System.currentTimeMillis();
        // Runs callbacks posted to the main looper before the events are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[authenticated]", authentication.events.toString());
        String otpValue = otp.getExtensions().getString("otpValue");
        assertEquals(8, otpValue.length());

        // The device folds its tamper state (rooted, debuggable, emulator) into the last key byte.
        Set<String> expected = new HashSet<>();
        TOTPGenerator totp = new TOTPGenerator(30, TimeUnit.SECONDS, 8, "HmacSHA256");
        // The three tamper flags give 2^3 = 8 masks, each XORed into the last key byte. Mask 5,
        // for example, flips bits 0 and 2. With two times this gives up to 16 accepted codes.
        // `%08d` keeps leading zeros, so 1234567 becomes 01234567, matching the 8-character value.
        for (int mask = 0; mask < 8; mask++) {
            byte[] key = secret.clone();
            key[key.length - 1] ^= (byte) mask;
            for (long time : new long[] {before, after}) {
                expected.add(String.format("%08d", totp.generateOneTimePassword(new SecretKeySpec(key, "HmacSHA256"), new Date(time))));
            }
        }
        assertTrue(otpValue + " is none of the server's values", expected.contains(otpValue));
    }

    @Test
    public void otpRequestWithAKeyChainAgreesKeysBeforeAnyHandshake() throws Exception {
        start(SERVER_CERT.replace('-', '+').replace('_', '/'));
        // Calls `generateOtp` on a new instance with a key-chain request before any `register`.
        // The test passes if the returned `Bundle` already carries a device ECDH public key.
        Bundle keys = new OtpAuthenticator().generateOtp(RuntimeEnvironment.getApplication(), "no-otp-data-yet", handshakeRequest(), null);
        assertNotNull(keys.getString("otp.ecdhPubKey"));
    }

    @Test
    public void handshakeRefusesAKeyChainFromAnotherRoot() throws Exception {
        // The configured root did not sign the server certificate, so `register` must throw
        // synchronously instead of reporting through the callback.
        Authenticator otp = start(OTHER_ROOT);
        try {
            otp.register("grace", handshakeRequest(), new Recorder());
            // `fail` throws `AssertionError`, an `Error`, so the `catch (Exception)` below does
            // not swallow it.
            fail("the server certificate is not under the configured root");
        } catch (Exception e) {
            // Catching any `Exception` and checking the type afterwards puts the actual class name
            // in the failure message.
            assertTrue(e.getClass().getName(), e instanceof java.security.GeneralSecurityException);
        }
    }
}
