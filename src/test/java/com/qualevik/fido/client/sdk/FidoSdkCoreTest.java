/*
 * Runs the SDK's initialisation, registration parsing, TLV parsing, policy matching,
 * deregistration and transaction display under Robolectric, each test building its input inline
 * and checking what the SDK returns. Each test gets the database that VerifiedSdkState.setUp
 * returns and closes it afterwards. The deregistration test waits on a callback by idling the main
 * looper. The transaction test starts DisplayTransactionActivity after writing its content to a
 * private file. Private helpers at the end build TLV records, authenticators, policies and key
 * records.
 */
package com.qualevik.fido.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.qualevik.fido.client.sdk.authMan.AuthCallback;
import com.qualevik.fido.client.sdk.authMan.DeregistrationInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.dereg.AuthenticatorDeregistrar;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.init.LicenseChecker;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;
import com.qualevik.fido.client.sdk.policy.PolicyEngine;
import com.qualevik.fido.client.sdk.tlv.TlvInputStream;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvSet;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.DisplayTransactionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The FIDO client SDK's jobs that lie behind its licence check, driven from there: the SDK state is
 * set up as a verified initialisation leaves it, without a licence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FidoSdkCoreTest {

    /**
     * An https appID, used in every message and as the app of stored keys;
     * badMessagesAreProtocolErrors shows that a plain http one is refused.
     */
    private static final String APP_ID = "https://fido.example.test/app";
    /**
     * The one challenge that every request message carries.
     */
    private static final String CHALLENGE = "SDmSRxJxBG4dpj7XPSxgmQxLo4e1GJXc9PDQw8J1Zmk";


    private Context context;
    private SdkDatabase database;

    @Before
    public void setUp() {
        // Robolectric's application context; both openFileOutput and the activity run against it.
        context = RuntimeEnvironment.getApplication();
        // The returned database is the one that deregistration is checked against, and it is
        // closed in tearDown.
        database = VerifiedSdkState.setUp(context);
    }

    @After
    public void tearDown() {
        database.close();
    }

    // Initialisation: the licence check refuses every licence, since no licensor key is held.
    @Test
    public void licenceCheckRefusesMissingMalformedAndUnverifiableLicences() {
        // A licence payload naming this app's package and one AAID, in URL-safe Base64 without
        // line breaks.
        String payload = android.util.Base64.encodeToString(
                ("{\"appId\":\"" + context.getPackageName() + "\",\"expiry\":4102444800000,\"aaids\":[\"D409#0101\"]}")
                        .getBytes(StandardCharsets.UTF_8), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        // Four licences: none, empty, not in licence form, and a well-formed payload with a
        // signature part after a dot; even the last one must fail.
        for (String licence : new String[] { null, "", "not-a-licence", payload + ".c2lnbmF0dXJl" }) {
            LicenseChecker checker = new LicenseChecker(context, licence);
            assertEquals(Error.LICENSE_NOT_VERIFIED.getCode(), checker.check().getCode());
            // A refused licence also leaves the AAID that its payload names unlicensed.
            assertFalse(checker.isLicensed("D409#0101"));
        }
    }

    // Registration: a server's registration request is parsed and validated.
    @Test
    public void registrationRequestIsParsed() {
        // A one-element array holding a protocol 1.0 Reg request whose policy accepts one AAID.
        String message = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Reg\",\"appID\":\"" + APP_ID + "\"},"
                + "\"challenge\":\"" + CHALLENGE + "\",\"username\":\"alice\","
                + "\"policy\":{\"accepted\":[[{\"aaid\":[\"D409#0101\"]}]]}}]";
        UafProtocolMessageBase[] parsed = UafMessageUtils.validateUafMessage(message, UafMessageUtils.OpDirection.Request, Operation.Reg);
        assertEquals(1, parsed.length);
        // The cast holds because a Reg request was asked for and the message's op is Reg.
        RegistrationRequest request = (RegistrationRequest) parsed[0];
        assertEquals("alice", request.username);
        assertEquals("D409#0101", request.policy.accepted[0][0].aaid[0]);
    }

    @Test
    public void badMessagesAreProtocolErrors() {
        // Empty input, input that is not JSON, a message with no header, the wrong op, and a
        // non-https appID.
        String[] bad = {
                "",
                "not json",
                "[{\"challenge\":\"" + CHALLENGE + "\"}]",
                // an authentication message where a registration is expected
                "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Auth\",\"appID\":\"" + APP_ID + "\"},\"challenge\":\"" + CHALLENGE + "\"}]",
                // an appID that is neither https nor this app's facet
                "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Reg\",\"appID\":\"http://x\"},\"challenge\":\"" + CHALLENGE + "\",\"username\":\"a\"}]",
        };
        for (String message : bad) {
            try {
                UafMessageUtils.validateUafMessage(message, UafMessageUtils.OpDirection.Request, Operation.Reg);
                // fail throws an AssertionError, which the catch below does not take, so an
                // accepted message ends the test.
                fail("accepted: " + message);
            } catch (UafProcessingException e) {
                // Each of these different faults is reported with the same code, PROTOCOL_ERROR.
                assertEquals(Error.PROTOCOL_ERROR.getCode(), e.getError().getCode());
            }
        }
    }

    // A message in a protocol version the SDK does not support is refused as such.
    @Test
    public void unsupportedVersionIsReportedAsSuch() {
        // Minor version 2 is the only change from a valid request, so the code must be
        // UNSUPPORTED_VERSION and not PROTOCOL_ERROR.
        String message = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":2},\"op\":\"Reg\",\"appID\":\"" + APP_ID + "\"},"
                + "\"challenge\":\"" + CHALLENGE + "\",\"username\":\"alice\"}]";
        try {
            UafMessageUtils.validateUafMessage(message, UafMessageUtils.OpDirection.Request, Operation.Reg);
            fail("accepted: " + message);
        } catch (UafProcessingException e) {
            assertEquals(Error.UNSUPPORTED_VERSION.getCode(), e.getError().getCode());
        }
    }

    // Authentication: a signed assertion (UAF TLV) is parsed into its fields.
    @Test
    public void authenticationAssertionTlvIsParsed() throws Exception {
        byte[] aaid = "D409#0101".getBytes(StandardCharsets.US_ASCII);
        byte[] keyId = { 1, 2, 3, 4 };
        // Built inside out: the AAID, key id and counter go into the signed data, that goes into
        // SIGNED_DATA, and that goes into AUTH_ASSERTION.
        ByteArrayOutputStream signedData = new ByteArrayOutputStream();
        writeTlv(signedData, TlvTag.TAG_AAID.value, aaid);
        writeTlv(signedData, TlvTag.TAG_KEYID.value, keyId);
        writeTlv(signedData, TlvTag.TAG_COUNTERS.value, TlvReader.encodeUint32(42));
        ByteArrayOutputStream assertion = new ByteArrayOutputStream();
        writeTlv(assertion, TlvTag.TAG_UAFV1_SIGNED_DATA.value, signedData.toByteArray());
        ByteArrayOutputStream root = new ByteArrayOutputStream();
        writeTlv(root, TlvTag.TAG_UAFV1_AUTH_ASSERTION.value, assertion.toByteArray());

        // The set is flat: the leaf tags, two levels down, are found straight from the root's
        // entries.
        TlvSet set = new TlvParser().parse(new TlvInputStream(root.toByteArray()), false);
        assertEquals("D409#0101", new String(set.getEntries().get(TlvTag.TAG_AAID.value).value, StandardCharsets.US_ASCII));
        assertEquals(4, set.getEntries().get(TlvTag.TAG_KEYID.value).value.length);
        // The first byte of the counter is 42, so encodeUint32 puts the low byte first; with the
        // high byte first it would be 0.
        assertEquals(42, set.getEntries().get(TlvTag.TAG_COUNTERS.value).value[0]);

        // An unknown tag is flagged and takes the rest of the data.
        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        // The entry is looked up by the raw tag number, 0x2EFF, since TlvTag has no name for it.
        writeTlv(unknown, 0x2EFF, new byte[] { 9 });
        TlvSet flagged = new TlvParser().parse(new TlvInputStream(unknown.toByteArray()), false);
        assertEquals(TlvTag.UAF_CMD_STATUS_ERR_UNKNOWN.value, flagged.getEntries().get(0x2EFF).status);

        // A declared length past the end of the data is refused.
        ByteArrayOutputStream truncated = new ByteArrayOutputStream();
        truncated.write(TlvReader.encodeUint16(TlvTag.TAG_KEYID.value));
        // The header declares 10 bytes, but only 2 follow.
        truncated.write(TlvReader.encodeUint16(10));
        truncated.write(new byte[] { 1, 2 });
        try {
            new TlvParser().parse(new TlvInputStream(truncated.toByteArray()), false);
            fail("truncated TLV accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    // Policy: only authenticators that the policy accepts, and none it disallows, are offered.
    @Test
    public void policyMatchesAcceptedAndRefusesDisallowedOrUnknownAuthenticators() {
        Authenticator passcode = authenticator("D409#0101");
        Authenticator fingerprint = authenticator("D409#0201");
        Authenticator[] available = { passcode, fingerprint };
        PolicyEngine engine = SdkInstance.getInstance().getPolicyEngine();

        // Accepting only the fingerprint AAID leaves one of the two available authenticators.
        AuthenticationPolicy matched = engine.filterAuthenticators(available, policy(new String[] { "D409#0201" }, null), APP_ID, null, null);
        assertEquals(1, matched.getAuthenticators().length);
        assertEquals("D409#0201", matched.getAuthenticators()[0].getAaid());

        AuthenticationPolicy none = engine.filterAuthenticators(available, policy(new String[] { "ABCD#0001" }, null), APP_ID, null, null);
        // No authenticator matches, and the result is an empty array rather than null.
        assertEquals(0, none.getAuthenticators().length);

        // With no AAID list the accepted criterion matches both authenticators, and the disallowed
        // entry then removes passcode, leaving only fingerprint.
        AuthenticationPolicy disallowed = engine.filterAuthenticators(available, policy(null, "D409#0101"), APP_ID, null, null);
        assertEquals(1, disallowed.getAuthenticators().length);
        assertEquals("D409#0201", disallowed.getAuthenticators()[0].getAaid());
    }

    // A combination is kept when distinct authenticators meet its criteria, whichever fits first.
    @Test
    public void policyCombinationIsMetByDistinctAuthenticators() {
        MatchCriteria either = new MatchCriteria();
        either.aaid = new String[] { "D409#0101", "D409#0201" };
        MatchCriteria passcodeOnly = new MatchCriteria();
        passcodeOnly.aaid = new String[] { "D409#0101" };
        Policy both = new Policy();
        // One combination needing two criteria. If D409#0101 were given to either first,
        // passcodeOnly would have nothing left; the expected set of two means D409#0201 fills
        // either and D409#0101 fills passcodeOnly.
        both.accepted = new MatchCriteria[][] { { either, passcodeOnly } };
        Authenticator[] available = { authenticator("D409#0101"), authenticator("D409#0201") };
        AuthenticationPolicy matched = SdkInstance.getInstance().getPolicyEngine().filterAuthenticators(available, both, APP_ID, null, null);
        // One set for the one combination, holding one authenticator per criterion.
        assertEquals(1, matched.getAuthenticatorSets().length);
        assertEquals(2, matched.getAuthenticatorSets()[0].length);
    }

    // Deregistration: an empty AAID deregisters every key of the app, and only of that app.
    @Test
    public void deregistrationDeletesEveryKeyOfTheApp() throws Exception {
        database.saveKey(key("D409#0101", "k1", APP_ID));
        database.saveKey(key("D409#0201", "k2", APP_ID));
        // Same AAID as k1 but another app, so this key must survive.
        database.saveKey(key("D409#0101", "k3", "https://other.example.test"));

        DeregistrationInfo info = new DeregistrationInfo();
        info.appId = APP_ID;
        info.deregisterRequest = new DeregistrationRequest();
        DeregisterAuthenticator all = new DeregisterAuthenticator();
        // An empty AAID and key id stand for every key of info.appId.
        all.aaid = "";
        all.keyID = "";
        info.deregisterRequest.authenticators = new DeregisterAuthenticator[] { all };

        // Set from the callback, which may run on another thread.
        final AtomicReference<String> outcome = new AtomicReference<>();
        new AuthenticatorDeregistrar().deregister(info, new AuthCallback.Listener() {
            @Override
            public void onSuccess() {
                outcome.set("ok");
            }

            @Override
            public void onFailure(Error error) {
                outcome.set("failed " + error);
            }
        });
        // Polls up to 200 times, 10 ms apart, about two seconds in all, idling the main looper
        // each time so that callbacks posted to it run; it stops as soon as an outcome is set.
        for (int i = 0; i < 200 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ok", outcome.get());
        assertEquals(0, database.findByAppId(APP_ID).length);
        assertEquals(1, database.findByAppId("https://other.example.test").length);
        // k1 and k3 share an AAID, so this shows that deletion goes by app and not by AAID.
        assertNull(database.getKey("D409#0101", "k1"));
        assertNotNull(database.getKey("D409#0101", "k3"));
    }

    // Transaction confirmation: the text the server sent is shown, and the user's answer returned.
    @Test
    public void transactionIsShownAndConfirmedOrRejected() throws Exception {
        String text = "Pay 1,000 JPY to ACME";
        // The content is the text's UTF-8 bytes in URL-safe Base64.
        writeTransaction("text/plain", UafMessageUtils.encodeBase64URLSafeString(text.getBytes(StandardCharsets.UTF_8)));
        DisplayTransactionActivity activity = startDisplayTransaction();
        android.widget.TextView shown = activity.findViewById(res.R.id.transaction_text);
        assertEquals(text, shown.getText().toString());
        // The activity stays open until the user answers.
        assertFalse(activity.isFinishing());
        activity.findViewById(res.R.id.transaction_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Content of a type the SDK cannot show is rejected without asking the user.
        writeTransaction("application/pdf", "AAAA");
        // "AAAA" is well-formed Base64, so the refusal comes from the content type alone.
        DisplayTransactionActivity rejected = startDisplayTransaction();
        // The activity finishes during setup, with no click.
        assertTrue(rejected.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(rejected).getResultCode());
    }

    private void writeTransaction(String contentType, String content) throws Exception {
        String json = "{\"contentType\":\"" + contentType + "\",\"content\":\"" + content + "\"}";
        // MODE_PRIVATE overwrites any earlier file, so each call replaces the last transaction.
        try (java.io.FileOutputStream out = context.openFileOutput("txc.dat", Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private DisplayTransactionActivity startDisplayTransaction() {
        ActivityController<DisplayTransactionActivity> controller = Robolectric.buildActivity(DisplayTransactionActivity.class);
        // The theme goes on before setup() drives the activity through create, start and resume,
        // so it is in place when the views are built.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Writes one record: tag and length as 16-bit values from TlvReader.encodeUint16, then the
     * value bytes. Nesting works by passing one stream's bytes as another record's value.
     */
    private static void writeTlv(ByteArrayOutputStream out, int tag, byte[] value) throws Exception {
        out.write(TlvReader.encodeUint16(tag));
        out.write(TlvReader.encodeUint16(value.length));
        out.write(value);
    }

    /**
     * Only the AAID, assertion scheme and algorithm are set; the policy tests match on AAID.
     */
    private static Authenticator authenticator(String aaid) {
        Authenticator a = new Authenticator();
        a.setAaid(aaid);
        a.setAssertionScheme("UAFV1TLV");
        a.setAuthenticationAlgorithm((short) 1);
        return a;
    }

    /**
     * Builds one combination with one accepted criterion. A null list leaves its aaid null, and a
     * disallowed criterion is added only when an AAID is given.
     */
    private static Policy policy(String[] acceptedAaids, String disallowedAaid) {
        Policy p = new Policy();
        MatchCriteria accepted = new MatchCriteria();
        accepted.aaid = acceptedAaids;
        p.accepted = new MatchCriteria[][] { { accepted } };
        if (disallowedAaid != null) {
            MatchCriteria d = new MatchCriteria();
            d.aaid = new String[] { disallowedAaid };
            p.disallowed = new MatchCriteria[] { d };
        }
        return p;
    }

    /**
     * Each key belongs to the user alice and is dated now; only the AAID, key id and app id differ
     * between the test's keys.
     */
    private static KeyRecord key(String aaid, String keyId, String appId) {
        KeyRecord k = new KeyRecord();
        k.setAaid(aaid);
        k.setKeyId(keyId);
        k.setAppId(appId);
        k.setUsername("alice");
        k.setDate(new Date());
        return k;
    }
}
