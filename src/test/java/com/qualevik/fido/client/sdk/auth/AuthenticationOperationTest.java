package com.qualevik.fido.client.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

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
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.policy.PolicyEngine;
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

    private static final String APP_ID = "https://fido.example.test/app";

    /** A self-signed test certificate (DER, hex) standing for the app's signing certificate. */
    private static final String SIGNING_CERT =
            "3082018c30820131a003020102021440ae2e7d3517a5d2ec7d8caaea32ae104d261b43300a06082a8648ce3d04030230" +
            "1b3119301706035504030c104649444f2074657374207369676e6572301e170d3236313231363032303233355a170d33" +
            "36313231333032303233355a301b3119301706035504030c104649444f2074657374207369676e65723059301306072a" +
            "8648ce3d020106082a8648ce3d03010703420004cbabb6429b24859f0b544df185ed3c46b3904bd7fb8b0037f65dd618" +
            "06a4757b01d54faf124a524a3dcd4d01f55545529c88c8a23ccb58dff4a3ba7e9190112ea3533051301d0603551d0e04" +
            "160414eb70d2d5efa92ac50f2823ca2b22f09c34326241301f0603551d23041830168014eb70d2d5efa92ac50f2823ca" +
            "2b22f09c34326241300f0603551d130101ff040530030101ff300a06082a8648ce3d0403020349003046022100e249a9" +
            "1b8aefa6c1d7730a1b00e9c93e26d6da07f6ff09e8d0ea75c139947294022100ee5d17d12e250a8bfcb4dfc57fa4fa0f" +
            "a7018df702074ba039e5f56b5c73de08";

    private SdkDatabase database;
    private Error failure;
    private String response;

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
        Context context = RuntimeEnvironment.getApplication();
        // The app's facet ID is derived from its signing certificate, which an installed app has.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = context.getPackageName();
        info.signatures = new android.content.pm.Signature[] { new android.content.pm.Signature(SIGNING_CERT) };
        shadowOf(context.getPackageManager()).installPackage(info);
        SdkInstance sdk = SdkInstance.getInstance();
        sdk.setContext(context);
        sdk.setSupportedVersions(new Version[] { new Version(1, 1), new Version(1, 0) });
        database = new SdkDatabase(context);
        database.clear();
        sdk.setDatabase(database);
        PolicyEngine engine = new PolicyEngine();
        engine.setDatabase(database);
        sdk.setPolicyEngine(engine);
        sdk.setInitialised(true);
    }

    @After
    public void tearDown() {
        AuthenticatorDiscovery.getInstance().discover();
        SdkInstance.getInstance().setInitialised(false);
        database.close();
    }

    private void authenticate(String message) {
        new AuthenticationOperation().authenticateUaf(message, new Bundle(), null, callback);
        // The request is checked on a background task whose result comes back on the main looper.
        for (int i = 0; i < 500 && failure == null && response == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
    }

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
        @Override protected Registrar createRegProcess() { return null; }
        @Override protected AuthManagerCallbacks createAuthProcess() { return null; }
        @Override protected AuthCallback createDeregProcess() { return null; }
        @Override public SourceType getSourceType() { return SourceType.AsmWithIntentInterface; }
        @Override public String getId() { return "test-asm"; }
    }

    private void registerWithKey(String aaid) {
        Authenticator a = new Authenticator();
        a.setAaid(aaid);
        a.setAssertionScheme("UAFV1TLV");
        a.setAuthenticationAlgorithm((short) 1);
        AuthenticatorDiscovery.getInstance().register(new AuthManagerHandle<>(new TestSource(), new AuthenticatorRecord(a)));
        KeyRecord k = new KeyRecord();
        k.setAaid(aaid);
        k.setKeyId("a2V5");
        k.setAppId(APP_ID);
        k.setUsername("alice");
        k.setDate(new java.util.Date());
        database.saveKey(k);
    }

    @Test
    public void missingRequestOrUninitialisedSdkFailsAtOnce() {
        new AuthenticationOperation().authenticateUaf(null, null, null, callback);
        assertEquals(Error.UNEXPECTED_ERROR.getCode(), failure.getCode());

        failure = null;
        SdkInstance.getInstance().setInitialised(false);
        new AuthenticationOperation().authenticateUaf(request("D409#0101"), null, null, callback);
        assertEquals(Error.SDK_NOT_INITIALISED.getCode(), failure.getCode());
    }

    @Test
    public void badMessageIsProtocolError() {
        authenticate("[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Reg\",\"appID\":\"" + APP_ID + "\"},\"challenge\":\"x\",\"username\":\"a\"}]");
        assertEquals(Error.PROTOCOL_ERROR.getCode(), failure.getCode());
        assertNull(response);
    }

    @Test
    public void policyWithNoMatchingAuthenticatorFails() {
        authenticate(request("FFFF#9999"));
        assertEquals(Error.NO_SUITABLE_AUTHENTICATOR.getCode(), failure.getCode());
        assertNull(response);
    }

    @Test
    public void userCancellingTheAuthenticatorChoiceFails() {
        registerWithKey("D409#0101");
        registerWithKey("D409#0201");
        authenticate(request("D409#0101", "D409#0201"));
        assertEquals(Error.USER_CANCELLED.getCode(), failure.getCode());
        assertNull(response);
    }
}
