/*
 * Exercises the authenticators of AuthenticatorSdk under Robolectric. The passcode authenticator
 * is taken through registration, authentication, signing, deregistration and lockout. The pattern
 * authenticator's need for enrolment and its capture activity are checked, and so are the silent
 * authenticator's background registration, the biometric factor's lockout reporting and TOTP
 * values. setUp asserts that initialisation reports success before initialize returns, then resets
 * the supported-authenticator list. Results arrive through Recorder callbacks posted to the main
 * looper, so tests idle it before asserting, and waitFor covers work finished on another thread.
 */
package com.qualevik.sdk.authenticator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;
import com.qualevik.sdk.authenticator.controller.PatternControllerProtocol;
import com.qualevik.sdk.authenticator.exception.ControllerInitializationException;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.otp.TOTPGenerator;
import com.qualevik.sdk.device.IXAAuthenticationHandler;
import com.qualevik.sdk.device.IXABiometricFactor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthenticatorSdkTest {

    /** Records what an authenticator reports. */
    static class Recorder implements Authenticator.AuthenticatorCallback {
        final List<String> events = new ArrayList<>();
        String[] keys;
        int errorCode;
        /**
         * Stays -1 until a failed attempt reports its count, so -1 means no attempt failure
         * arrived.
         */
        int attemptsRemaining = -1;

        @Override
        public void onFailed(Authenticator authenticator, int code, String message) {
            errorCode = code;
            events.add("failed");
        }

        @Override
        public void onAuthenticateComplete(Authenticator authenticator, String[] keyNames) {
            keys = keyNames;
            events.add("authenticated");
        }

        @Override
        public void onVerificationAttemptFailed(Authenticator authenticator, Bundle bundle) {
            attemptsRemaining = bundle.getInt("attemptsRemaining");
            events.add("attemptFailed");
        }

        @Override
        public void onRegisterComplete(Authenticator authenticator, String keyName) {
            // Registration stores its single key name in the same field that authentication fills,
            // so tests read keys either way.
            keys = new String[] {keyName};
            events.add("registered");
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback record success. The assertion below
        // requires the callback to have run before initialize returned.
        final boolean[] done = new boolean[1];
        AuthenticatorSdk.getInstance().initialize(context, new Bundle(), new AuthenticatorSdk.InitializeCallback() {
            @Override
            public void onAuthenticatorSdkInitSuccess() {
                done[0] = true;
            }

            @Override
            public void onAuthenticatorSdkInitFailure(Throwable e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(done[0]);
        AuthenticatorFactory.resetSupportedAuthenticators(context);
    }

    private static void idle() {
        ShadowLooper.shadowMainLooper().idle();
    }

    /**
     * Waits up to 200 rounds of 10 ms, about 2 seconds, idling the main looper each round until
     * the recorder holds count events.
     */
    private static void waitFor(Recorder recorder, int count) throws InterruptedException {
        for (int i = 0; i < 200 && recorder.events.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The KeyInfo names the key store type from the authenticator's extensions, matching where
     * registration stored the key.
     */
    private Authenticator.KeyInfo[] keysOf(Authenticator authenticator, String user) {
        return new Authenticator.KeyInfo[] {new Authenticator.KeyInfo(user, authenticator.getExtensions().getString("keyStoreType"))};
    }

    @Test
    public void passcodeRegistersAuthenticatesAndSigns() throws Exception {
        Authenticator passcode = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.PASSCODE);
        assertTrue(AuthenticatorFactory.getSupportedAuthenticators().contains(Authenticator.Factor.PASSCODE));

        Recorder registration = new Recorder();
        PasscodeControllerProtocol controller = (PasscodeControllerProtocol) passcode.getRegistrationController("alice", new Bundle(), registration);
        controller.startCapture();
        controller.registerPasscode("2468".toCharArray(), null);
        idle();
        assertEquals("[registered]", registration.events.toString());
        assertTrue(passcode.isRegistered("alice", passcode.getExtensions().getString("keyStoreType")));

        Recorder authentication = new Recorder();
        controller = (PasscodeControllerProtocol) passcode.getAuthenticationController(keysOf(passcode, "alice"), new Bundle(), authentication);
        controller.startCapture();
        // A wrong PIN leaves 4 attempts, which with the lockout test below means five wrong
        // attempts in all lock the passcode.
        controller.authenticatePasscode("1111".toCharArray(), null);
        idle();
        assertEquals("[attemptFailed]", authentication.events.toString());
        assertEquals(4, authentication.attemptsRemaining);
        controller.authenticatePasscode("2468".toCharArray(), null);
        idle();
        assertEquals("[attemptFailed, authenticated]", authentication.events.toString());
        assertArrayEquals(new String[] {"alice"}, authentication.keys);

        // The key signs for the UAF assertion and the signature verifies with the registered public key.
        SecureKeyStore keyStore = SecureStorageFactory.getKeyStoreInstance(context, new Bundle());
        byte[] data = "assertion".getBytes();
        byte[] signature = keyStore.sign("alice", data);
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(keyStore.getPublicKey("alice"));
        verifier.update(data);
        assertTrue(verifier.verify(signature));

        // After deregistration the user counts as unregistered for any key store type.
        assertTrue(passcode.deregister("alice", null, true));
        assertFalse(passcode.isRegistered("alice"));
    }

    @Test
    public void passcodeLocksAfterTooManyWrongAttempts() throws Exception {
        Authenticator passcode = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.PASSCODE);
        Recorder registration = new Recorder();
        PasscodeControllerProtocol controller = (PasscodeControllerProtocol) passcode.getRegistrationController("bob", new Bundle(), registration);
        controller.registerPasscode("1357".toCharArray(), null);
        idle();

        Recorder authentication = new Recorder();
        controller = (PasscodeControllerProtocol) passcode.getAuthenticationController(keysOf(passcode, "bob"), new Bundle(), authentication);
        // Five wrong PINs use up every attempt; the last one fails the authentication with code 7
        // and locks the authenticator permanently.
        for (int i = 0; i < 5; i++) {
            controller.authenticatePasscode("0000".toCharArray(), null);
        }
        idle();
        assertEquals("failed", authentication.events.get(authentication.events.size() - 1));
        assertEquals(7, authentication.errorCode);
        assertEquals(Authenticator.Lock.PERMANENT, passcode.getLockState());

        // A locked authenticator refuses to build a controller and reports the same code 7; unlock
        // clears the lock.
        try {
            passcode.getAuthenticationController(keysOf(passcode, "bob"), new Bundle(), new Recorder());
            fail("a locked authenticator gives no controller");
        } catch (ControllerInitializationException e) {
            assertEquals(7, e.getCode());
        }
        passcode.unlock(null);
        assertFalse(passcode.isLocked());
    }

    @Test
    public void authenticationNeedsEnrolmentAndKnownKeys() throws Exception {
        Authenticator pattern = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.PATTERN);
        try {
            // A pattern authenticator with no enrolment refuses a controller with code 2004.
            pattern.getAuthenticationController(new Authenticator.KeyInfo[] {new Authenticator.KeyInfo("nobody")}, new Bundle(), new Recorder());
            fail("no enrolment");
        } catch (ControllerInitializationException e) {
            assertEquals(2004, e.getCode());
        }

        Recorder silent = new Recorder();
        Authenticator silentAuthenticator = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.SILENT);
        // The silent authenticator reports an unknown key through onFailed with code 2005 instead
        // of throwing.
        silentAuthenticator.authenticate(new Authenticator.KeyInfo[] {new Authenticator.KeyInfo("nobody")}, new Bundle(), silent);
        idle();
        assertEquals("[failed]", silent.events.toString());
        assertEquals(2005, silent.errorCode);
    }

    @Test
    public void silentRegistersInBackgroundAndAuthenticatesWithoutUi() throws Exception {
        Authenticator silent = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.SILENT);
        Recorder registration = new Recorder();
        // register returns an instance ID at once; the registration finishes on another thread,
        // hence waitFor.
        assertNotNull(silent.register("carol", new Bundle(), registration));
        waitFor(registration, 1);
        assertEquals("[registered]", registration.events.toString());

        Recorder authentication = new Recorder();
        silent.authenticate(keysOf(silent, "carol"), new Bundle(), authentication);
        idle();
        assertEquals("[authenticated]", authentication.events.toString());
        assertArrayEquals(new String[] {"carol"}, authentication.keys);
    }

    @Test
    public void registrationWithUiRunsInTheCaptureActivity() throws Exception {
        Authenticator pattern = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.PATTERN);
        Recorder registration = new Recorder();
        // A UI factor's register starts CaptureActivity and passes the returned instance ID as the
        // extra.handler.id extra.
        String instanceId = pattern.register("erin", new Bundle(), registration);

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(instanceId, started.getStringExtra("extra.handler.id"));
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, started);
        // The activity is an AppCompat one, so it gets an AppCompat theme before setup creates it.
        capture.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        CaptureActivity activity = capture.setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(com.qualevik.sdk.authenticator.common.R.id.fragment));

        // The controller for the capture is looked up by the same instance ID that the intent
        // carried.
        PatternControllerProtocol controller = (PatternControllerProtocol) Authenticator.Instance.getActiveController(instanceId);
        controller.registerPattern("0145".toCharArray(), null);
        idle();
        assertEquals("[registered]", registration.events.toString());
        assertArrayEquals(new String[] {"erin"}, registration.keys);
    }

    @Test
    public void biometricLockoutAfterAFailedMatchKeepsItsFlag() throws Exception {
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(context.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        IXABiometricFactor factor = new IXABiometricFactor(Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class), "frank", 16, null);
        List<String> events = new ArrayList<>();
        factor.authenticate("challenge".getBytes(), new IXAAuthenticationHandler() {
            @Override public void onAuthenticationAttempt(int attempt, boolean flag) { events.add(attempt + ":" + flag); }
            @Override public void onAuthenticationComplete(byte[] result) { events.add("complete"); }
            @Override public void onAuthenticationFailed(int code, CharSequence message) { events.add("failed " + code); }
        });
        idle();
        // One failed match, then a lockout error: the handler sees attempt 1 with flag false, a
        // failure with code 7, and then attempt 2 with flag true.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        idle();
        // the lockout's fallback flag reaches the handler on the second attempt as on the first
        assertEquals("[1:false, failed 7, 2:true]", events.toString());
    }

    @Test
    public void totpFollowsRfc6238() throws Exception {
        // RFC 6238 appendix B, SHA-1 seed, 8 digits.
        SecretKeySpec key = new SecretKeySpec("12345678901234567890".getBytes(), "HmacSHA1");
        // A 30-second step with 8 digits: at 59 seconds the counter is 59 / 30 = 1, rounded down.
        TOTPGenerator totp = new TOTPGenerator(30, TimeUnit.SECONDS, 8, "HmacSHA1");
        assertEquals(94287082, totp.generateOneTimePassword(key, new Date(59_000L)));
        // 1111111109 / 30 gives counter 37037036, with remainder 29. The expected value is
        // 07081804 and loses its leading zero as an int.
        assertEquals(7081804, totp.generateOneTimePassword(key, new Date(1111111109_000L)));
        SecretKeySpec key256 = new SecretKeySpec("12345678901234567890123456789012".getBytes(), "HmacSHA256");
        // The same 59-second instant with HmacSHA256 and a 32-byte key gives a different 8-digit
        // value.
        assertEquals(46119246, new TOTPGenerator(30, TimeUnit.SECONDS, 8, "HmacSHA256").generateOneTimePassword(key256, new Date(59_000L)));
    }
}
