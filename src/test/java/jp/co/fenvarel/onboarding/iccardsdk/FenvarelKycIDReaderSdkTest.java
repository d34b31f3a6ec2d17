package jp.co.fenvarel.onboarding.iccardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import jp.co.fenvarel.onboarding.iccardsdk.processor.DriverLicenseReadingAbortProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.IDCardCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.DriverLicenseAllDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.DriverLicenseCommonDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.MyNumberAllDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.MyNumberCommonDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.DriverLicenseErrorRetryCounterResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.MyNumberErrorRetryCounterResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardReadingAbortCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.GeneralICCardError;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.DriverLicenseAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.MyNumberAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult;
import jp.co.renriza.f_jla_cmn.CardException;
import stubs.iccard.CardImage;

/**
 * The IC-card SDK's jobs through its public calls, with a card image on the NFC card stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowCardIsoDep.class)
public class FenvarelKycIDReaderSdkTest {
    private static final String DATA = "stubs/server/data/iccard/";

    private Activity activity;
    private NfcAdapter adapter;
    private FenvarelKycIDReaderSdk sdk;

    /** Keeps what a callback was given. */
    static class Outcome<T> implements IDCardCallback<T, ICCardErrorResult> {
        T result;
        ICCardErrorResult error;

        @Override
        public void onSuccess(@NonNull T result) {
            this.result = result;
        }

        @Override
        public void onError(@NonNull ICCardErrorResult error) {
            this.error = error;
        }
    }

    static class DlCommon extends Outcome<DriverLicenseCommonDataResult> implements DriverLicenseCommonDataCallback {
    }

    static class DlAll extends Outcome<DriverLicenseAllDataResult> implements DriverLicenseAllDataCallback {
    }

    static class MnCommon extends Outcome<MyNumberCommonDataResult> implements MyNumberCommonDataCallback {
    }

    static class MnAll extends Outcome<MyNumberAllDataResult> implements MyNumberAllDataCallback {
    }

    @Before
    public void setUp() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        adapter = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(adapter).setEnabled(true);
        sdk = new FenvarelKycIDReaderSdkFactory().getInstance(activity);
    }

    @After
    public void tearDown() {
        // The SDK instance is shared: a read a test leaves running would refuse the next test's.
        sdk.stopIDReader(new IDReaderCommonParameters(activity));
    }

    private CardImage insert(String name) throws Exception {
        CardImage card = CardImage.load(Paths.get(DATA + name));
        CardImage.insert(card);
        return card;
    }

    /** Holds the card to the reader, and waits for the answer (a server call answers on the main thread). */
    private void tap(Outcome<?> outcome) throws Exception {
        assertTrue("reader mode is on", shadowOf(adapter).isInReaderMode());
        shadowOf(adapter).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        for (int i = 0; i < 250 && outcome.result == null && outcome.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void driverLicenceCommonDataReadsPinStateCountersAndDates() throws Exception {
        insert("driver_licence.card");
        DlCommon outcome = new DlCommon();
        sdk.getDriverLicenseCommonData(new IDReaderCommonParameters(activity), outcome);
        tap(outcome);

        assertNull(outcome.error);
        assertTrue(outcome.result.isPinSet());
        assertEquals(3, outcome.result.getRetryPin1());
        assertEquals(3, outcome.result.getRetryPin2());
        assertEquals("20240401", outcome.result.getIssueDate());
        assertEquals("20290510", outcome.result.getValidDate());
        assertEquals("008", outcome.result.getSpecificationNumber());
        assertFalse("reader mode is off after the read", shadowOf(adapter).isInReaderMode());
    }

    @Test
    public void driverLicenceAllDataWithRightPinsReadsTheCardThroughToTheCheckCodeCall() throws Exception {
        CardImage card = insert("driver_licence.card");
        DlAll outcome = new DlAll();
        sdk.getDriverLicenseAllData(new DriverLicenseAllDataParameters(activity, "1234", "5678"), outcome);
        tap(outcome);

        // Both PINs matched, every file was read and parsed; the check-code request cannot be sent in
        // this build (its HTTP method is one of the hidden strings), so the read ends as a server error.
        assertEquals(3, card.retries("MF", "81"));
        assertEquals(3, card.retries("MF", "82"));
        assertNotNull(outcome.error);
        assertEquals(506, outcome.error.getCode());
    }

    @Test
    public void driverLicenceWrongPinReportsMismatchWithRetryCounters() throws Exception {
        CardImage card = insert("driver_licence.card");
        DlAll outcome = new DlAll();
        sdk.getDriverLicenseAllData(new DriverLicenseAllDataParameters(activity, "9999", "5678"), outcome);
        tap(outcome);

        assertEquals(521, outcome.error.getCode());
        DriverLicenseErrorRetryCounterResult counter = outcome.error.getDriverLicenseRetryCounter();
        assertEquals(2, counter.getPin1());
        assertEquals(3, counter.getPin2());
        assertEquals(2, card.retries("MF", "81"));

        // Two more misses on both PINs: the last one locks PIN1.
        DlAll both = new DlAll();
        sdk.getDriverLicenseAllData(new DriverLicenseAllDataParameters(activity, "9999", "9999"), both);
        tap(both);
        assertEquals(523, both.error.getCode());
        DlAll locked = new DlAll();
        sdk.getDriverLicenseAllData(new DriverLicenseAllDataParameters(activity, "9999", "9999"), locked);
        tap(locked);
        assertEquals(526, locked.error.getCode());
        assertEquals(0, locked.error.getDriverLicenseRetryCounter().getPin1());

        // A locked card is refused before any PIN is sent.
        DlAll refused = new DlAll();
        sdk.getDriverLicenseAllData(new DriverLicenseAllDataParameters(activity, "1234", "5678"), refused);
        tap(refused);
        assertEquals(527, refused.error.getCode());
        assertEquals(1, card.retries("MF", "82"));
    }

    @Test
    public void cardRemovedWhileReadingReportsConnectionError() throws Exception {
        CardImage card = insert("driver_licence.card");
        card.removeAfter(4);
        DlCommon outcome = new DlCommon();
        sdk.getDriverLicenseCommonData(new IDReaderCommonParameters(activity), outcome);
        tap(outcome);

        assertNull(outcome.result);
        assertEquals(504, outcome.error.getCode());
        assertFalse(shadowOf(adapter).isInReaderMode());
    }

    @Test
    public void stopIdReaderEndsReaderModeAndFreesTheReader() throws Exception {
        insert("driver_licence.card");
        DlCommon first = new DlCommon();
        IDReaderCommonParameters parameters = new IDReaderCommonParameters(activity);
        sdk.getDriverLicenseCommonData(parameters, first);
        assertTrue(shadowOf(adapter).isInReaderMode());

        // A second read while one runs is refused.
        DlCommon busy = new DlCommon();
        sdk.getDriverLicenseCommonData(parameters, busy);
        assertEquals(500, busy.error.getCode());

        sdk.stopIDReader(parameters);
        assertFalse(shadowOf(adapter).isInReaderMode());

        DlCommon again = new DlCommon();
        sdk.getDriverLicenseCommonData(parameters, again);
        tap(again);
        assertEquals(3, again.result.getRetryPin1());
    }

    @Test
    public void myNumberCommonDataReadsBothRetryCounters() throws Exception {
        insert("my_number.card");
        MnCommon outcome = new MnCommon();
        sdk.getMyNumberCommonData(new IDReaderCommonParameters(activity), outcome);
        tap(outcome);

        assertNull(outcome.error);
        assertEquals(10, outcome.result.getSurfaceApPasswordCount());
        assertEquals(3, outcome.result.getSurfaceApSupportPasswordCount());
    }

    @Test
    public void myNumberWrongPasswordReportsMismatchWithRetryCounters() throws Exception {
        CardImage card = insert("my_number.card");
        MnAll outcome = new MnAll();
        sdk.getMyNumberAllData(new MyNumberAllDataParameters(activity, "0000"), outcome);
        tap(outcome);

        assertEquals(541, outcome.error.getCode());
        MyNumberErrorRetryCounterResult counter = outcome.error.getMyNumberRetryCounter();
        assertEquals(10, counter.getSurfaceApPassword());
        assertEquals(2, counter.getSurfaceApSupportPassword());
        assertEquals(2, card.retries("D3921000310001010408", "0011"));
    }

    @Test
    public void myNumberAllDataWithRightPasswordReadsTheCardThroughToTheCheckCodeCall() throws Exception {
        CardImage card = insert("my_number.card");
        MnAll outcome = new MnAll();
        sdk.getMyNumberAllData(new MyNumberAllDataParameters(activity, "1234"), outcome);
        tap(outcome);

        // The support AP PIN matched, and the number read from it opened the card face AP.
        assertEquals(3, card.retries("D3921000310001010408", "0011"));
        assertEquals(10, card.retries("D3921000310001010402", "0013"));
        assertEquals(506, outcome.error.getCode());
    }

    @Test
    public void abortReportsEachFailureOnce() {
        final List<GeneralICCardError> errors = new ArrayList<>();
        final DriverLicenseReadingAbortProcessor abort = new DriverLicenseReadingAbortProcessor(
                new IDReaderCommonParameters(activity), new ICCardReadingAbortCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(@NonNull GeneralICCardError error) {
                errors.add(error);
            }
        });
        abort.onError(new CardException("E-03-001", "card lost"));
        assertEquals(1, errors.size());
        abort.onError("E-99-001");
        assertEquals(2, errors.size());
    }
}
