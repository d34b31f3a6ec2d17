/*
 * Drives AuthenticationOperation.authenticateUaf with hand-built UAF Auth request JSON and checks
 * which Error reaches the callback when the request fails before any authenticator runs. Each test
 * starts from the database that VerifiedSdkState prepares, with the SDK marked initialised. Some
 * tests register authenticators with AuthenticatorDiscovery and save matching key records.
 * authenticate then pumps the main looper until the shared callback sets either failure or
 * response. Discovery and SdkInstance are singletons, so tearDown resets what the tests changed on
 * them and closes the database before the next test.
 */
package com.qualevik.fido.client.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.qualevik.fido.client.sdk.VerifiedSdkState;
import com.qualevik.fido.client.sdk.authMan.AbstractAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.AuthCallback;
import com.qualevik.fido.client.sdk.authMan.AuthManagerCallbacks;
import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.Registrar;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Authentication through AuthenticationOperation, from the state a verified initialisation leaves
 * (the licence check itself stays in force and is not passed here): the error paths it checks
 * before any authenticator runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthenticationOperationTest {

    /**
     * Used both as the appID in every request header and as the appId of every saved KeyRecord, so
     * stored keys belong to the app that asks.
     */
    private static final String APP_ID = "https://fido.example.test/app";


    /**
     * Key database built by VerifiedSdkState.setUp; registerWithKey saves keys into it and
     * tearDown closes it.
     */
    private SdkDatabase database;
    /**
     * Written only by the callback; authenticate polls this and response to know when the
     * operation has finished, and tests reset it to null between calls.
     */
    private Error failure;
    private String response;

    /**
     * Every account or authenticator choice is answered with null;
     * userCancellingTheAuthenticatorChoiceFails expects that null choice to end as USER_CANCELLED.
     */
    private final IUafAuthenticationCallback callback = new IUafAuthenticationCallback() {
        @Override public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback cb) { cb.onChooseAccountComplete(null); }
        @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback cb) { cb.onChooseAuthenticatorComplete((Authenticator[]) null); }
        @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) { }
        @Override public void displayTransaction(Transaction transaction, IDisplayTransactionCallback cb) { }
        @Override public void onUafAuthenticationComplete(String r) { response = r; }
        @Override public void onUafAuthenticationFailed(Error error) { failure = error; }
    };

    @Before
    public void setUp() {
        // Must run before the initialised flag is set, because it installs the context, database
        // and policy engine that the operation reads.
        database = VerifiedSdkState.setUp(RuntimeEnvironment.getApplication());
        SdkInstance.getInstance().setInitialised(true);
    }

    @After
    public void tearDown() {
        // Runs after every test so that authenticators registered by one test are not left in the
        // shared discovery singleton for the next.
        AuthenticatorDiscovery.getInstance().discover();
        SdkInstance.getInstance().setInitialised(false);
        database.close();
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each time, so it waits
     * about 5 seconds at most. It stops as soon as failure or response is set and returns the
     * operation so that a test can still cancel its UI.
     */
    private AuthenticationOperation authenticate(String message) {
        AuthenticationOperation operation = new AuthenticationOperation();
        operation.authenticateUaf(message, new Bundle(), null, callback);
        // The request is checked on a background task whose result comes back on the main looper.
        for (int i = 0; i < 500 && failure == null && response == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An interrupt ends the wait early, leaving failure and response as they are.
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        return operation;
    }

    /**
     * Builds one Auth request whose policy.accepted holds one single-authenticator set per AAID;
     * request("A", "B") gives accepted [[{"aaid":["A"]}],[{"aaid":["B"]}]], two alternative sets.
     * A comma goes before every set but the first.
     */
    private static String request(String... aaids) {
        StringBuilder accepted = new StringBuilder();
        for (String aaid : aaids) {
            accepted.append(accepted.length() == 0 ? "" : ",").append("[{\"aaid\":[\"").append(aaid).append("\"]}]");
        }
        return "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Auth\",\"appID\":\"" + APP_ID + "\"},"
                + "\"challenge\":\"SDmSRxJxBG4dpj7XPSxgmQxLo4e1GJXc9PDQw8J1Zmk\","
                + "\"policy\":{\"accepted\":[" + accepted + "]}}]";
    }

    /** An ASM-like source that holds the authenticators; the flow is cancelled before it is asked. */
    private static class TestSource extends AbstractAuthenticatorManager<AuthenticatorRecord> {
        /**
         * The process factories return null because the tests end before any registration,
         * authentication or deregistration process is created.
         */
        @Override protected Registrar createRegProcess() { return null; }
        @Override protected AuthManagerCallbacks createAuthProcess() { return null; }
        @Override protected AuthCallback createDeregProcess() { return null; }
        /**
         * Mutable so a test can switch the source to Embedded before registering through it.
         */
        SourceType type = SourceType.AsmWithIntentInterface;
        @Override public SourceType getSourceType() { return type; }
        @Override public String getId() { return "test-asm"; }
    }

    private void registerWithKey(String aaid) {
        registerWithKey(aaid, new TestSource(), "alice");
    }

    /**
     * Registers an authenticator with the AAID, UAFV1TLV assertions and algorithm 1 in discovery,
     * and saves a key for the same AAID, APP_ID and user, so policy matching finds both an
     * authenticator and a key. All keys share one key ID and differ only in AAID and username.
     */
    private void registerWithKey(String aaid, TestSource source, String username) {
        Authenticator a = new Authenticator();
        a.setAaid(aaid);
        a.setAssertionScheme("UAFV1TLV");
        a.setAuthenticationAlgorithm((short) 1);
        AuthenticatorDiscovery.getInstance().register(new AuthManagerHandle<>(source, new AuthenticatorRecord(a)));
        KeyRecord k = new KeyRecord();
        k.setAaid(aaid);
        k.setKeyId("a2V5");
        k.setAppId(APP_ID);
        k.setUsername(username);
        k.setDate(new java.util.Date());
        database.saveKey(k);
    }

    @Test
    public void missingRequestOrUninitialisedSdkFailsAtOnce() {
        // A null message fails synchronously, so the failure is already set without idling the
        // looper.
        new AuthenticationOperation().authenticateUaf(null, null, null, callback);
        assertEquals(Error.UNEXPECTED_ERROR.getCode(), failure.getCode());

        failure = null;
        // With the flag cleared, even a well-formed request fails at once with
        // SDK_NOT_INITIALISED.
        SdkInstance.getInstance().setInitialised(false);
        new AuthenticationOperation().authenticateUaf(request("D409#0101"), null, null, callback);
        assertEquals(Error.SDK_NOT_INITIALISED.getCode(), failure.getCode());
    }

    @Test
    public void badMessageIsProtocolError() {
        // A well-formed message whose op is Reg and which carries a username, sent to
        // authentication, must be rejected as a protocol error.
        authenticate("[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Reg\",\"appID\":\"" + APP_ID + "\"},\"challenge\":\"x\",\"username\":\"a\"}]");
        assertEquals(Error.PROTOCOL_ERROR.getCode(), failure.getCode());
        assertNull(response);
    }

    @Test
    public void policyWithNoMatchingAuthenticatorFails() {
        // No authenticator with this AAID is registered, so the policy leaves no candidate.
        authenticate(request("FFFF#9999"));
        assertEquals(Error.NO_SUITABLE_AUTHENTICATOR.getCode(), failure.getCode());
        assertNull(response);
    }

    @Test
    public void userCancellingTheAuthenticatorChoiceFails() {
        registerWithKey("D409#0101");
        registerWithKey("D409#0201");
        // Two separate sets each match a registered authenticator, so the operation asks for a
        // choice, and the null answer cancels.
        authenticate(request("D409#0101", "D409#0201"));
        assertEquals(Error.USER_CANCELLED.getCode(), failure.getCode());
        assertNull(response);
    }

    // The paged UI: a set whose two authenticators hold keys of different accounts fails as
    // NO_SUITABLE_AUTHENTICATOR, and a later cancel of its UI releases the sessions without a crash.
    @Test
    public void pagedSetWithoutACommonAccountFailsAndCancels() {
        TestSource embedded = new TestSource();
        embedded.type = TestSource.SourceType.Embedded;
        registerWithKey("D409#0101", embedded, "alice");
        // The two keys belong to different users, alice and bob.
        registerWithKey("D409#0201", embedded, "bob");
        // Switched back to Standard in the finally block so the Paged UI does not leak into other
        // tests.
        SdkInstance.getInstance().setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Paged);
        try {
            // The replace turns accepted [[{"aaid":["D409#0101"]}]] into
            // [[{"aaid":["D409#0101"]},{"aaid":["D409#0201"]}]], one set holding both
            // authenticators. The UI is cancelled only after authenticate has seen the failure.
            authenticate(request("D409#0101").replace("\"]}]", "\"]},{\"aaid\":[\"D409#0201\"]}]")).cancelAuthenticationUI();
        } finally {
            SdkInstance.getInstance().setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Standard);
        }
        assertEquals(Error.NO_SUITABLE_AUTHENTICATOR.getCode(), failure.getCode());
    }
}
