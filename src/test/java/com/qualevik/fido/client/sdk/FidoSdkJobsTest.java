/*
 * Robolectric tests that drive the FIDO SDK through its public calls and relay activities,
 * starting from an already initialised state rather than a real licence check. setUp gets the SDK,
 * prepares the database, initialises the authenticator SDK with the OTP root certificate, and
 * places silent, passcode and OTP authenticators in discovery. Each test builds a UAF JSON message
 * with request(), passes one of the shared callbacks, then polls with await() until that callback
 * fills response or failure. Those two fields are shared by all callbacks, so reset() must run
 * before each operation.
 */
package com.qualevik.fido.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.qualevik.fido.client.sdk.authMan.*;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.*;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.model.*;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.reg.RegistrationCallbackDispatcher;
import com.qualevik.fido.client.sdk.reg.UafClientRegisterActivity;
import com.qualevik.fido.client.sdk.tlv.*;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.sdk.authenticator.Authenticator.Factor;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * The FIDO SDK's jobs through its public IFidoSdk calls and relay activities, from the state a
 * verified initialisation leaves (the licence check stays in force and is not passed here): the
 * embedded authenticators stand in discovery as the initialiser puts a licensed one there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FidoSdkJobsTest {

    /**
     * Used both in every message header and in the getKeys, isRegistered and reset queries, so
     * keys registered here are found only under this same value.
     */
    private static final String APP_ID = "https://fido.example.test/app";
    /**
     * Sent as the challenge in every request; the authentication test looks for it inside the
     * decoded final challenge parameters.
     */
    private static final String CHALLENGE = "SDmSRxJxBG4dpj7XPSxgmQxLo4e1GJXc9PDQw8J1Zmk";


    /** The OTP server's ECDH certificate (self-signed P-256, base64url DER), as in OotpAuthenticatorTest. */
    private static final String OOTP_CERT = "MIIBgzCCASmgAwIBAgIUJUY1EvX5MN64OauVUMRImvbeblgwCgYIKoZIzj0EAwIwFjEUMBIGA1UEAwwLb290cC1zZXJ2ZXIwIBcNMjYxMjE2MDI0MDA3WhgPMjEyNjExMjIwMjQwMDdaMBYxFDASBgNVBAMMC29vdHAtc2VydmVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEOUGkImNfZIlvgCWkv68B_DtpwDWVWCR4w8vk1HfgHoqkt9FilIRng6_jarT0e6pb_YtxIjp-us5rSHGg6Ckoz6NTMFEwHQYDVR0OBBYEFKhQphFXERzPSdjCUGM8jKc32DAYMB8GA1UdIwQYMBaAFKhQphFXERzPSdjCUGM8jKc32DAYMA8GA1UdEwEB_wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIhAPvcxFhvo9xHEW3WBf6qgoXUGGWkaDI8j-ScK56DVtj9AiBrazYF-Zp2KzT7-bGAJ0Tlm7WlVt3Po0NL8KpoEqPIcw==";

    private IFidoSdk sdk;
    private SdkDatabase database;
    /**
     * AAIDs returned by embed() in setUp, used to build each request's accepted policy.
     */
    private String silentAaid;
    private String passcodeAaid;
    private String otpAaid;
    /**
     * When true, the registration callback answers the authenticator choice with null; JUnit
     * builds a fresh instance per test, so it starts false in every test.
     */
    private boolean cancelChoice;
    /**
     * Written by whichever callback completes; await() stops polling as soon as either field is
     * non-null.
     */
    private String response;
    private Error failure;

    /**
     * Picks the first offered authenticator set, or null when cancelChoice is set, so a
     * single-AAID policy needs no real choice.
     */
    private final IUafRegistrationCallback registration = new IUafRegistrationCallback() {
        @Override public void onUafRegistrationComplete(String r) { response = r; }
        @Override public void onUafRegistrationFailed(Error e) { failure = e; }
        @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback cb) { cb.onChooseAuthenticatorComplete(cancelChoice ? null : sets[0]); }
        @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) { }
    };

    /**
     * Always picks the first account and first set; displayTransaction never answers its callback,
     * and the requests here carry no transaction.
     */
    private final IUafAuthenticationCallback authentication = new IUafAuthenticationCallback() {
        @Override public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback cb) { cb.onChooseAccountComplete(accounts[0]); }
        @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback cb) { cb.onChooseAuthenticatorComplete(sets[0]); }
        @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) { }
        @Override public void displayTransaction(Transaction transaction, IDisplayTransactionCallback cb) { }
        @Override public void onUafAuthenticationComplete(String r) { response = r; }
        @Override public void onUafAuthenticationFailed(Error e) { failure = e; }
    };

    /**
     * Completion stores "ok" so tests can assert on response; a failure is wrapped in an Error so
     * error codes are compared the same way as for the other callbacks.
     */
    private final IUafDeregistrationCallback deregistration = new IUafDeregistrationCallback() {
        @Override public void onUafDeregistrationComplete() { response = "ok"; }
        @Override public void onUafDeregistrationFailed(int code, String message) { failure = new Error(code, message); }
    };

    /**
     * Order matters: the authenticator SDK must be initialised before embed() asks its factory for
     * authenticators, and the initialised flag is set last, standing in for the outcome of a
     * passed licence check.
     */
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        sdk = FidoSdkFactory.getFidoSdk(context);
        database = VerifiedSdkState.setUp(context);
        Bundle parameters = new Bundle();
        // Converts the certificate from the base64url alphabet to standard base64 by swapping '-'
        // and '_'; the '=' padding stays as it is.
        parameters.putString("com.qualevik.sdk.ootp.rootCert", OOTP_CERT.replace('-', '+').replace('_', '/'));
        AuthenticatorSdk.getInstance().initialize(context, parameters, new AuthenticatorSdk.InitializeCallback() {
            @Override public void onAuthenticatorSdkInitSuccess() { }
            // An initialisation failure throws from the callback, so setUp fails rather than
            // running tests against a half-initialised authenticator SDK.
            @Override public void onAuthenticatorSdkInitFailure(Throwable e) { throw new AssertionError(e); }
        });
        silentAaid = embed(Factor.SILENT);
        passcodeAaid = embed(Factor.PASSCODE);
        otpAaid = embed(Factor.OTP);
        SdkInstance.getInstance().setInitialised(true);
    }

    /** What EmbeddedAuthenticatorRegistrar leaves for a licensed embedded authenticator. */
    private static String embed(final Factor factor) {
        EmbeddedAuthenticatorSource source = new EmbeddedAuthenticatorSource();
        AuthenticatorRegistry.getInstance().register(source);
        final com.qualevik.sdk.authenticator.Authenticator authenticator = AuthenticatorFactory.getAuthenticator(factor);
        Authenticator description = new EmbeddedAuthenticatorRegistrar() {
            Authenticator describe() { return buildUafAuthenticator(authenticator, factor); }
        }.describe();
        AuthManagerHandle<AuthenticatorRequest> handle = new AuthManagerHandle<>(source, new AuthenticatorRequest(description, authenticator));
        source.addAuthenticator(handle);
        AuthenticatorDiscovery.getInstance().register(handle);
        return description.getAaid();
    }

    /**
     * The SDK, discovery and instance singletons outlive a test, so discovery is rerun and the
     * initialised flag cleared before the database is closed.
     */
    @After
    public void tearDown() {
        AuthenticatorDiscovery.getInstance().discover();
        SdkInstance.getInstance().setInitialised(false);
        database.close();
    }

    /**
     * Each of up to 500 rounds idles the main looper, so posted callbacks run, then sleeps 10 ms,
     * giving about five seconds at most. If neither field is set by then, it returns quietly and
     * the caller's assertions fail.
     */
    private void await() {
        for (int i = 0; i < 500 && failure == null && response == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
    }

    /**
     * Needed before every operation: a leftover response or failure would make await() return at
     * once, and assertions would read the previous result.
     */
    private void reset() {
        response = null;
        failure = null;
    }

    /** A server's UAF request; `fields` go before the policy, `headerExts` into the header. */
    private static String request(String op, String fields, String headerExts, String... aaids) {
        StringBuilder accepted = new StringBuilder();
        for (String aaid : aaids) {
            // A comma goes only between sets, so a single AAID gives exactly one set.
            accepted.append(accepted.length() == 0 ? "" : ",").append("[{\"aaid\":[\"").append(aaid).append("\"]}]");
        }
        return "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"" + op + "\",\"appID\":\"" + APP_ID + "\""
                + (headerExts == null ? "" : ",\"exts\":[" + headerExts + "]") + "},\"challenge\":\"" + CHALLENGE + "\"," + fields
                + "\"policy\":{\"accepted\":[" + accepted + "]}}]";
    }

    /**
     * Returns the callback's response, which is null when registration fails; the caller then
     * reads failure.
     */
    private String register(String username, String headerExts, String... aaids) {
        reset();
        sdk.register(request("Reg", "\"username\":\"" + username + "\",", headerExts, aaids), registration);
        await();
        return response;
    }

    /**
     * Builds a deregistration message naming one authenticator and key ID; op is a parameter so a
     * test can send a message claiming another operation.
     */
    private void deregister(String op, String aaid, String keyId) {
        reset();
        sdk.deregister("[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"" + op + "\",\"appID\":\"" + APP_ID + "\"},"
                + "\"authenticators\":[{\"aaid\":\"" + aaid + "\",\"keyID\":\"" + keyId + "\"}]}]", deregistration);
        await();
    }

    /**
     * Escapes double quotes in data so a JSON value, such as the policy array, can ride inside the
     * extension's string field. fail_if_unknown is false on every extension built here.
     */
    private static String ext(String id, String data) {
        return "{\"id\":\"" + id + "\",\"data\":\"" + data.replace("\"", "\\\"") + "\",\"fail_if_unknown\":false}";
    }

    /**
     * Decodes the base64url assertion and parses its TLV structure; the flag selects registration
     * (key registration data) versus authentication (signed data) parsing.
     */
    private static TlvSet tlv(String base64, boolean registration) throws Exception {
        return new TlvParser().parse(new TlvInputStream(UafMessageUtils.decodeBase64URL(base64)), registration);
    }

    /**
     * Looks the entry up by the tag's numeric value in the parsed set.
     */
    private static byte[] value(TlvSet set, TlvTag tag) {
        return set.getEntries().get(tag.value).value;
    }

    /** Checks a signature over a TLV (tag, length, value) with the registered X.509 public key. */
    private static boolean verifies(byte[] publicKey, TlvTag tag, byte[] value, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(publicKey)));
        verifier.update(TlvReader.encodeUint16(tag.value));
        verifier.update(TlvReader.encodeUint16(value.length));
        verifier.update(value);
        return verifier.verify(signature);
    }

    /** The capture screen that the SDK starts for a user-verifying authenticator, and its controller. */
    private Object captureController() throws InterruptedException {
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, started);
        capture.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        capture.setup();
        return com.qualevik.sdk.authenticator.Authenticator.Instance.getActiveController(started.getStringExtra("extra.handler.id"));
    }

    // Initialisation runs the licence check, which refuses: the SDK stays uninitialised.
    @Test
    public void initialiseEndsInTheLicenceRefusal() {
        // Clearing the flag makes initialise run for real; its licence check refuses, and a later
        // register is then turned away as not initialised.
        SdkInstance.getInstance().setInitialised(false);
        reset();
        sdk.initialise(new Bundle(), new IUafInitialiseCallback() {
            @Override public void onUafInitialiseComplete() { response = "initialised"; }
            @Override public void onUafInitialiseFailed(int code, String message) { failure = new Error(code, message); }
            @Override public void onUafInitializeWarnings(java.util.List<Error> warnings) { }
        });
        await();
        assertEquals(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), failure.getCode());
        assertFalse(sdk.isInitialised());
        register("alice", null, silentAaid);
        assertEquals(Error.SDK_NOT_INITIALISED.getCode(), failure.getCode());
    }

    // A second initialise while the first runs is refused to its own caller; the first ends as before.
    @Test
    public void initialiseWhileInitialisingRefusesTheSecondCaller() {
        SdkInstance.getInstance().setInitialised(false);
        reset();
        // A one-element array lets the anonymous callback record the second caller's error code.
        final int[] second = new int[1];
        // Both calls are made before await(), so the second arrives while the first is still
        // running and must get SDK_INITIALISING.
        for (int i = 0; i < 2; i++) {
            final boolean first = i == 0;
            sdk.initialise(new Bundle(), new IUafInitialiseCallback() {
                @Override public void onUafInitialiseComplete() { response = "initialised"; }
                @Override public void onUafInitialiseFailed(int code, String message) { if (first) failure = new Error(code, message); else second[0] = code; }
                @Override public void onUafInitializeWarnings(java.util.List<Error> warnings) { }
            });
        }
        await();
        assertEquals(Error.SDK_INITIALISING.getCode(), second[0]);
        assertEquals(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), failure.getCode());
    }

    // Discovery with a callback reports the authenticators in discovery and keeps them there.
    @Test
    public void discoverWithACallbackReportsTheAuthenticators() throws Exception {
        // No await() follows, so the test needs the callback to run before discover returns.
        final DiscoveryData[] found = new DiscoveryData[1];
        sdk.discover(new IUafDiscoverCallback() {
            @Override public void onUafDiscoverComplete(DiscoveryData data) { found[0] = data; }
            @Override public void onUafDiscoverFailed(int code, String message) { failure = new Error(code, message); }
        });
        assertNull(failure);
        // Three, one for each authenticator embedded in setUp.
        assertEquals(3, found[0].getAvailableAuthenticators().length);
        assertEquals(3, sdk.discover().getAvailableAuthenticators().length);
    }

    // Register, authenticate, deregister: the responses are checked as a UAF server checks them.
    @Test
    public void silentAuthenticatorRegistersAuthenticatesAndDeregisters() throws Exception {
        RegistrationResponse reg = new Gson().fromJson(register("alice", null, silentAaid), RegistrationResponse[].class)[0];
        // Registration parsing of the first assertion of the first response message.
        TlvSet krd = tlv(reg.assertions[0].assertion, true);
        assertEquals(silentAaid, new String(value(krd, TlvTag.TAG_AAID), StandardCharsets.US_ASCII));
        byte[] publicKey = value(krd, TlvTag.TAG_PUB_KEY);
        // The key registration data's signature verifies under the public key it registers.
        assertTrue(verifies(publicKey, TlvTag.TAG_UAFV1_KRD, value(krd, TlvTag.TAG_UAFV1_KRD), value(krd, TlvTag.TAG_SIGNATURE)));
        // Kept in its UAF encoded form, so it can be compared with the authentication assertion
        // and sent in the deregistration message.
        String keyId = UafMessageUtils.uafEncodeKeyId(value(krd, TlvTag.TAG_KEYID));
        assertEquals(1, sdk.getKeys(APP_ID).size());
        assertTrue(sdk.isRegistered("alice", silentAaid, APP_ID));

        reset();
        sdk.authenticate(request("Auth", "", null, silentAaid), authentication);
        await();
        AuthenticationResponse auth = new Gson().fromJson(response, AuthenticationResponse[].class)[0];
        // Authentication parsing; the signed data must carry the same key ID and verify under the
        // key that was registered.
        TlvSet signed = tlv(auth.assertions[0].assertion, false);
        assertEquals(keyId, UafMessageUtils.uafEncodeKeyId(value(signed, TlvTag.TAG_KEYID)));
        assertTrue(verifies(publicKey, TlvTag.TAG_UAFV1_SIGNED_DATA, value(signed, TlvTag.TAG_UAFV1_SIGNED_DATA), value(signed, TlvTag.TAG_SIGNATURE)));
        assertTrue(new String(UafMessageUtils.decodeBase64URL(auth.fcParams), StandardCharsets.UTF_8).contains(CHALLENGE));

        // After deregistration, no key remains for the App ID and the user is no longer
        // registered.
        deregister("Dereg", silentAaid, keyId);
        assertEquals("ok", response);
        assertEquals(0, sdk.getKeys(APP_ID).size());
        assertFalse(sdk.isRegistered("alice", silentAaid, APP_ID));
    }

    // Reset: a user's keys for an App ID, then (full reset) every key.
    @Test
    public void resetRemovesTheUsersKeysThenEveryKey() {
        // Two users under one App ID give two keys, so the scoped reset can be seen to remove only
        // one.
        register("alice", null, silentAaid);
        register("bob", null, silentAaid);
        assertEquals(2, sdk.getKeys(APP_ID).size());

        reset();
        sdk.reset(APP_ID, "alice", deregistration);
        await();
        assertEquals("ok", response);
        assertEquals(0, sdk.getKeys(APP_ID, "alice").size());
        assertEquals(1, sdk.getKeys(APP_ID, "bob").size());

        reset();
        // The reset with no App ID or user removes the remaining key too.
        sdk.reset(deregistration);
        await();
        assertEquals("ok", response);
        assertEquals(0, sdk.getKeys(APP_ID).size());
    }

    // OTP: the server's registration hands over its key chain and the OTP policy; an OTP is then
    // generated offline from that policy.
    @Test
    public void otpAuthenticatorRegistersAndGeneratesAnOtp() {
        // The extensions carry the server certificate as a one-element key chain (base64url here,
        // unlike the standard form given in setUp), SHA-256, a 30-second time step, an 8-digit
        // length and an OTP policy naming the OTP AAID.
        register("alice", ext("ootpKeyChain", "[\"" + OOTP_CERT + "\"]") + "," + ext("ootpAlgorithm", "OOTPSha256") + ","
                + ext("ootpTimeStep", "30") + "," + ext("ootpLength", "8") + ","
                + ext("com.qualevik.sdk.ootpPolicy", "[[{\"aaid\":[\"" + otpAaid + "\"]}]]"), otpAaid);
        assertNull(failure);

        reset();
        final String[] otp = new String[1];
        // Offline generation for the App ID with no authenticator filter; the callback keeps the
        // value and sets response so await() can stop.
        sdk.generateOOTP(new OOTPGenerationParams.Builder().setAppID(APP_ID).setMode(IFidoSdk.OOTPGenerationMode.IdentifyWithOTP)
                .setAuthenticatorFilter(IFidoSdk.AuthenticatorFilter.None).build(), new OOTPGenerationCallback() {
            @Override public void onOtpGenerated(String value, String iv, Authenticator[] authenticators, Bundle data) { otp[0] = value; response = "ok"; }
            @Override public void onUafAuthenticationFailed(Error e) { failure = e; }
            @Override public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback cb) { cb.onChooseAccountComplete(accounts[0]); }
            @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback cb) { cb.onChooseAuthenticatorComplete(sets[0]); }
            @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) { }
            @Override public void displayTransaction(Transaction transaction, IDisplayTransactionCallback cb) { }
            @Override public void onServerData(String data, IServerDataAuthenticateCallback cb) { }
            @Override public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle data) { }
        });
        await();
        assertNull(failure);
        // The length matches ootpLength; the time to live must fall within the 30-second time
        // step.
        assertEquals(8, otp[0].length());
        assertTrue(sdk.getOOTPTimeToLive() > 0 && sdk.getOOTPTimeToLive() <= 30);
    }

    // A passcode registered on the capture screen locks after wrong passcodes, refuses at once
    // while locked, and unlocks.
    @Test
    public void passcodeAuthenticatorLocksAndUnlocks() throws Exception {
        reset();
        // Registration of a user-verifying authenticator opens the capture screen; the passcode is
        // given through its controller before awaiting the result.
        sdk.register(request("Reg", "\"username\":\"alice\",", null, passcodeAaid), registration);
        ((PasscodeControllerProtocol) captureController()).registerPasscode("2468".toCharArray(), null);
        await();
        assertNull(failure);
        assertEquals(IFidoSdk.LockStatus.Unlocked, sdk.getLockStatus(passcodeAaid));

        reset();
        sdk.authenticate(request("Auth", "", null, passcodeAaid), authentication);
        PasscodeControllerProtocol controller = (PasscodeControllerProtocol) captureController();
        // Five wrong passcodes in one capture session end the authentication with USER_LOCKOUT and
        // leave the authenticator locked.
        for (int i = 0; i < 5; i++) {
            controller.authenticatePasscode("0000".toCharArray(), null);
        }
        await();
        assertEquals(Error.USER_LOCKOUT.getCode(), failure.getCode());
        assertNull(response);
        assertEquals(IFidoSdk.LockStatus.Locked, sdk.getLockStatus(passcodeAaid));

        reset();
        // A new authentication while locked fails at once, with no capture screen started.
        sdk.authenticate(request("Auth", "", null, passcodeAaid), authentication);
        await();
        assertEquals(Error.USER_LOCKOUT.getCode(), failure.getCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Unlocking by App ID, user and AAID brings the status back to Unlocked.
        sdk.unlock(APP_ID, "alice", passcodeAaid);
        assertEquals(IFidoSdk.LockStatus.Unlocked, sdk.getLockStatus(passcodeAaid));
    }

    // Registration refuses an unknown AAID, a second key for the same user and a cancelled choice;
    // deregistration refuses a message of another operation; the relay to an unknown UAF client fails.
    @Test
    public void registrationDeregistrationAndRelayErrors() {
        // No embedded authenticator has this AAID, so no policy set can be met;
        // checkForUnsupportedAuthenticators returns just that one of the two AAIDs.
        register("alice", null, "FFFF#9999");
        assertEquals(Error.NO_SUITABLE_AUTHENTICATOR.getCode(), failure.getCode());
        assertEquals(1, sdk.checkForUnsupportedAuthenticators(new String[] { silentAaid, "FFFF#9999" }).length);

        register("alice", null, silentAaid);
        assertNull(failure);
        // The same user, App ID and authenticator a second time is refused as
        // NO_SUITABLE_AUTHENTICATOR.
        register("alice", null, silentAaid);
        assertEquals(Error.NO_SUITABLE_AUTHENTICATOR.getCode(), failure.getCode());

        // Two AAIDs give two sets, so the choice callback runs and answers null; nothing is
        // registered for bob.
        cancelChoice = true;
        register("bob", null, silentAaid, passcodeAaid);
        assertEquals(Error.USER_CANCELLED.getCode(), failure.getCode());
        assertEquals(0, sdk.getKeys(APP_ID, "bob").size());

        // A deregistration message whose op is "Reg" is refused as PROTOCOL_ERROR, and alice's key
        // stays.
        deregister("Reg", silentAaid, "");
        assertEquals(Error.PROTOCOL_ERROR.getCode(), failure.getCode());
        assertEquals(1, sdk.getKeys(APP_ID).size());

        reset();
        // The relay activity reports through the dispatcher, so the registration callback is set
        // there first.
        RegistrationCallbackDispatcher.getInstance().setCallback(registration);
        Intent relay = new Intent(RuntimeEnvironment.getApplication(), UafClientRegisterActivity.class)
                .putExtra(UafClientRegisterActivity.EXTRA_REGISTRATION_REQUEST, request("Reg", "\"username\":\"carol\",", null, silentAaid))
                .putExtra(UafClientRegisterActivity.EXTRA_UAF_CLIENT_IDENTIFIER, "no-such-client");
        // With an unknown client identifier, the relay finishes during setup and reports
        // FIDO_UAF_CLIENT_NOT_FOUND.
        assertTrue(Robolectric.buildActivity(UafClientRegisterActivity.class, relay).setup().get().isFinishing());
        await();
        assertEquals(Error.FIDO_UAF_CLIENT_NOT_FOUND.getCode(), failure.getCode());
    }
}
