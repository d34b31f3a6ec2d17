package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.click;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.idle;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ui.NUI1303;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;
import jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser;

/**
 * Paying a slip at a convenience store, logged in: the web banking page's link opens the top screen,
 * its scan button the scanner, whose read goes to the bank server stand-in; the confirm screen
 * takes the PIN and the payment ends on the done screen. A slip the server does not know, and a
 * wrong PIN on a QR slip's confirm screen, get the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGooglePlayServices.class, ShadowSlipCamera.class})
public class ConveniPayJobTest extends BankStandInTest {
    private static final String SLIP = "91917104974650752917034236671276842684656321";
    /** A QR slip holds 255 characters (the scanner screen's qrCodeLength). */
    private static final String QR_SLIP = "QR-TAX-2030-000178-" + "0".repeat(236);

    @Test
    public void scannedSlipIsPaidWithThePin() throws Exception {
        UI0432 confirm = follow(scan(SLIP, BarcodeFormat.CODE_128), UI0432.class);
        pay(confirm, R.id.text_0432_password_number, R.id.ckbox_0432_agreement_check, R.id.btn_0432_pay, "9012");
        UI0433 done = follow(confirm, UI0433.class);
        AppDriver.waitFor("both banners", () -> picture(done, R.id.iv_0433_segmentBanner1) && picture(done, R.id.iv_0433_segmentBanner2));
        tap(done, R.id.iv_0433_segmentBanner2);
        follow(done, NUI1303.class);  // the second banner's key (GuideBasic), through SegmentBannerHandler and ServiceTransition
    }

    /** The done screen's banner keyed to a web banking page (Transfer) opens that page, not again the link that opened the payment. */
    @Test
    public void webBankingBannerAfterThePaymentOpensItsPage() throws Exception {
        UI0432 confirm = follow(scan("91918800123456789012345678901234567890120010", BarcodeFormat.CODE_128), UI0432.class);
        pay(confirm, R.id.text_0432_password_number, R.id.ckbox_0432_agreement_check, R.id.btn_0432_pay, "9012");
        UI0433 done = follow(confirm, UI0433.class);
        AppDriver.waitFor("the banner", () -> picture(done, R.id.iv_0433_segmentBanner1));
        tap(done, R.id.iv_0433_segmentBanner1);
        String page = AppDriver.page(follow(done, NUISFESBrowser.class));
        assertTrue(page, page.contains("<title>01</title>"));
    }

    @Test
    public void wrongPinKeepsTheQrSlipsConfirmScreenWithTheServersMessage() throws Exception {
        UI0437 confirm = follow(scan(QR_SLIP, BarcodeFormat.QR_CODE), UI0437.class);
        assertTrue("the slip's payee and amount show", confirm.findViewById(R.id.txt_0437_transfer_arrears).getHeight() > 0 && confirm.findViewById(R.id.txt_0437_transfer_money).getHeight() > 0);
        pay(confirm, R.id.text_0437_password_number, R.id.ckbox_0437_agreement_check, R.id.btn_0437_pay, "0000");
        TextView message = confirm.findViewById(R.id.txt_0437_error_message);
        AppDriver.waitFor("the server's message", () -> message.getText().toString().equals("暗証番号が正しくありません。"));
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void unknownSlipGetsTheServersMessage() throws Exception {
        UI0431 scanner = scan("12345678901234567890123456789012345678901234", BarcodeFormat.CODE_128);
        assertEquals("この払込票はお取り扱いできません。", AppDriver.waitForDialogMessage());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /**
     * Logs in, opens ConveniPay from the web banking page's link; its scan button opens the scanner screen, whose
     * camera is held over the slip's code and whose read goes back to UI0431. The preview's TextureView gets the surface
     * a device's drawing gives it, which Robolectric's does not.
     */
    private static UI0431 scan(String code, BarcodeFormat format) throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        Activity home = AppDriver.quickLogin("jiro9012");
        AppDriver.tapLink(home, AppDriver.page(home), "コンビニ支払い");
        UI0430 top = follow(home, UI0430.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(top, R.id.btn_0430_barcode_read);
        UI0431 scanner = follow(top, UI0431.class);
        Intent capture = shadowOf(scanner).getNextStartedActivity();
        assertEquals(UI0431_BarCodeScan.class.getName(), capture.getComponent().getClassName());
        ShadowSlipCamera.holdOver(new MultiFormatWriter().encode(code, format, 0, 100));
        UI0431_BarCodeScan reader = Robolectric.buildActivity(UI0431_BarCodeScan.class, capture).setup().get();
        BarcodeView preview = ((DecoratedBarcodeView) reader.findViewById(R.id.ui0431_barcode_view)).getBarcodeView();
        TextureView surface = (TextureView) preview.getChildAt(0);
        SurfaceTexture texture = new SurfaceTexture(false);
        surface.setSurfaceTexture(texture);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, surface.getWidth(), surface.getHeight());
        AppDriver.waitFor("the read", reader::isFinishing);
        shadowOf(scanner).receiveResult(capture, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        idle();
        return scanner;
    }

    /** Whether the screen's picture shows (the app's image loader hands its pictures over 100 ms after they arrive). */
    private static boolean picture(Activity screen, int id) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((ImageView) screen.findViewById(id)).getDrawable() != null;
    }

    private static void pay(Activity confirm, int password, int agreementBox, int payButton, String pin) {
        ((EditText) confirm.findViewById(password)).setText(pin);
        CheckBox agreement = confirm.findViewById(agreementBox);
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        click(confirm, payButton);
    }
}
