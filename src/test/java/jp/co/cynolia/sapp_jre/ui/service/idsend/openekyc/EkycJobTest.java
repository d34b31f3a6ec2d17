package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.waitFor;
import static jp.co.cynolia.sapp_jre.ui.service.idsend.IdSendJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycDialog;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;
import jp.co.cynolia.sapp_jre.ui.service.idsend.IdSendJobTest;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0062;
import jp.co.fenvarel.onboarding.iccardsdk.ShadowCardIsoDep;
import jp.co.fenvarel.onboarding.sdk.KycServerJobsTest;
import jp.co.fenvarel.onboarding.sdk.activity.DocumentFrontCaptureActivity;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckFidoLicenseCallback;
import stubs.kyc.KycServer;
import stubs.iccard.CardImage;

/**
 * The eKYC paths of the account-opening ID-send, as a new user runs them from the app's start against the bank
 * stand-in. Every KYC SDK call starts with the FIDO licence check, which has no licence here: the app's start ends
 * at the choice of method (NUI0521) without the eKYC methods. The tests of what lies behind begin behind that
 * check (the photo path with BehindTheLicenceCheck, against the KYC stand-in; the IC chip with what the choice's
 * radio button would start); the IC chip comes from a card image on the NFC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGooglePlayServices.class, ShadowCardIsoDep.class})
public class EkycJobTest extends BankStandInTest {

    /** The app pins the bank's certificates before it loads the ID-send settings: pin the stand-in's (as IdSendJobTest). */
    @Before
    public void pinTheStandInsCertificate() throws Exception {
        AppDriver.pinStandInCertificate();
    }

    /** ID-send menu, the application, its guide (as IdSendJobTest), the driver licence as the document, the terms: the choice of method. */
    private static NUI0521 methodChoice() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        NUI0520 choice = IdSendJobTest.sendingMethod();
        tap(choice.findViewById(R.id.radio1).findViewById(R.id.radio_button));
        tap(choice, R.id.btn_0520_next);
        UI0062 documents = follow(choice, UI0062.class);
        tap(documents, R.id.rl_62_checkBox_base);
        tap(documents, R.id.iv_62_nextButton);
        return follow(documents, NUI0521.class);
    }

    /** What radio button 1 (camera, 1) or 2 (IC chip, 2) of NUI0521 starts, once the licence check has let it show. */
    private static NUI0524 ekycGuide(NUI0521 choice, int method) throws Exception {
        IdSendBaseActivity.serviceState = IdSendServiceType.OPEN_EKYC;
        choice.setNextIntent(new Intent(choice, NUI0524.class)
                .putExtra(choice.getString(R.string.intent_ekyc_send_method_change), method));
        return follow(choice, NUI0524.class);
    }

    /** The IC-chip path (method 2) from its guide through the intro and samples to the card reader. */
    private static NUI0537 cardReader() throws Exception {
        NUI0524 guide = ekycGuide(methodChoice(), 2);
        tap(guide, R.id.btn_next);
        NUI0535 intro = follow(guide, NUI0535.class);
        tap(intro, R.id.btn_next);
        NUI0536 samples = follow(intro, NUI0536.class);
        tap(samples, R.id.btn_next);
        return follow(samples, NUI0537.class);
    }

    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static Dialog dialogShowing(String text) throws Exception {
        waitFor(text, () -> {
            later();
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof IdSendEkycDialog && d.isShowing() && ((TextView) d.findViewById(R.id.ekyc_dialog_title)).getText().toString()
                    .concat(((TextView) d.findViewById(R.id.ekyc_dialog_message1)).getText().toString()).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Holds the card on the reader once the screen's read has put the adapter in reader mode. */
    private static void tapCard(android.app.Activity reader) throws Exception {
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(reader));
        waitFor("reader mode", adapter::isInReaderMode);
        adapter.dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
    }

    /** From the app's start the choice's getMatchingID is refused: no eKYC method. */
    @Test
    public void photoPathEndsInTheLicenceRefusal() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NUI0521 choice = methodChoice();
        waitFor("the licence refusal", () -> choice.labelText1.getVisibility() == View.GONE);
        assertEquals(View.GONE, choice.radioFrame1.getVisibility());
        assertEquals(View.GONE, choice.radioFrame2.getVisibility());
        assertTrue(choice.radioButton3.isChecked());
    }

    /**
     * Test code alone: each licence-check call of the KYC SDK reports what a passed check reports (its callback's
     * onSuccess). The check in the main code stays as it is; the tests that use this begin behind it.
     */
    @Implements(className = "jp.co.fenvarel.onboarding.sdk.processor.CheckFidoLicenseProcessor", isInAndroidSdk = false)
    public static class BehindTheLicenceCheck {
        @Implementation
        protected void execute(CheckFidoLicenseCallback callback) {
            callback.onSuccess();
        }
    }

    private KycServer kyc;

    @After
    public void stopKycServer() {
        if (kyc != null) {
            kyc.stop();
        }
    }

    /**
     * Behind the check, the choice offers the eKYC methods (the KYC stand-in has registered the user and made its ID
     * check), and the photo path runs to the SDK's front capture screen. The names under which the SDK hands that
     * screen its values (document type, preview size, guide) are hidden strings, which this build leaves hidden: they
     * come out as one name, so the screen gets only the last value and refuses (400); the app shows its error screen.
     */
    @Test
    @Config(shadows = BehindTheLicenceCheck.class)
    public void photoPathBehindTheCheckStopsAtTheCaptureScreensHiddenValueNames() throws Exception {
        kyc = KycServer.start(9443, KycServerJobsTest.tls());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NUI0521 choice = methodChoice();
        waitFor("the eKYC methods", () -> choice.radioFrame1.getVisibility() == View.VISIBLE);
        assertEquals(1, kyc.registrations.size());
        assertEquals(1, kyc.idChecks.size());
        tap(choice, R.id.ui0521_Button);
        NUI0524 guide = follow(choice, NUI0524.class);
        tap(guide, R.id.btn_next);
        NUI0525 front = follow(guide, NUI0525.class);
        tap(front, R.id.btn_next);
        NUI0526 hints = follow(front, NUI0526.class);
        tap(hints, R.id.btn_next);
        NUI0527 capture = follow(hints, NUI0527.class);
        DocumentFrontCaptureActivity camera = follow(capture, DocumentFrontCaptureActivity.class);
        assertEquals(1, camera.getIntent().getExtras().size());
        NUI0523 error = follow(capture, NUI0523.class);
        assertFalse(error.getIntent().getBooleanExtra(error.getString(R.string.intent_display_server_timeout_error), false));
    }

    /** A key other than back, such as volume up, leaves the card-read screen open. */
    @Test
    public void aVolumeKeyLeavesTheCardReadScreenOpen() throws Exception {
        NUI0537 reader = cardReader();
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(reader.isFinishing());
    }

    @Test
    public void icChipPathReadsTheDriverLicenceUpToTheCheckCodeCall() throws Exception {
        CardImage card = CardImage.load(Paths.get("stubs/server/data/iccard/driver_licence.card"));
        CardImage.insert(card);
        NUI0537 reader = cardReader();
        tap(reader, R.id.read_ap_data);
        tapCard(reader);
        // both PINs have 3 tries left: on to the PIN entry
        tap(dialogShowing(reader.getString(R.string.ic_card_retry_count_2_message)).findViewById(R.id.ekyc_dialog_button1));
        NUI0538 pins = follow(reader, NUI0538.class);

        // a wrong PIN 1: the card counts it, the app says which PIN and lets the user retry
        ((EditText) pins.findViewById(R.id.edit_pwd1)).setText("9999");
        ((EditText) pins.findViewById(R.id.edit_pwd2)).setText("5678");
        tap(pins, R.id.read_ap_data);
        tapCard(pins);
        tap(dialogShowing(pins.getString(R.string.ic_all_driver_mismatch_pin1_a)).findViewById(R.id.ekyc_dialog_button2));
        assertEquals(2, card.retries("MF", "81"));

        // the right PINs: the card is read through, and its check code cannot be sent in this build (the SDK's HTTP
        // method is a hidden string): the SDK's server error, with change and retry
        ((EditText) pins.findViewById(R.id.edit_pwd1)).setText("1234");
        later();
        tap(pins, R.id.read_ap_data);
        tapCard(pins);
        dialogShowing(pins.getString(R.string.ic_card_error_500_message1));
        assertEquals(3, card.retries("MF", "81"));
    }
}
