package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.click;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;

/**
 * Paying a slip at a convenience store, logged in: the web banking page's link opens the top screen,
 * its scan button the scanner, whose read goes to the bank server stand-in; the confirm screen
 * takes the PIN and the payment ends on the done screen. A slip the server does not know, and a
 * wrong PIN on a QR slip's confirm screen, get the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class ConveniPayJobTest extends BankStandInTest {
    private static final String SLIP = "91917104974650752917034236671276842684656321";

    @Test
    public void scannedSlipIsPaidWithThePin() throws Exception {
        UI0432 confirm = follow(scan(SLIP), UI0432.class);
        pay(confirm, R.id.text_0432_password_number, R.id.ckbox_0432_agreement_check, R.id.btn_0432_pay, "9012");
        follow(confirm, UI0433.class);
    }

    @Test
    public void wrongPinKeepsTheQrSlipsConfirmScreenWithTheServersMessage() throws Exception {
        UI0437 confirm = follow(scan("QR-TAX-2030-000178"), UI0437.class);
        pay(confirm, R.id.text_0437_password_number, R.id.ckbox_0437_agreement_check, R.id.btn_0437_pay, "0000");
        TextView message = confirm.findViewById(R.id.txt_0437_error_message);
        AppDriver.waitFor("the server's message", () -> message.getText().toString().equals("暗証番号が正しくありません。"));
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void unknownSlipGetsTheServersMessage() throws Exception {
        UI0431 scanner = scan("12345678901234567890123456789012345678901234");
        assertEquals("この払込票はお取り扱いできません。", AppDriver.waitForDialogMessage());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /** Logs in, opens ConveniPay from the web banking page's link, and hands the scanner's read back to UI0431. */
    private static UI0431 scan(String read) throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        Activity home = AppDriver.quickLogin("jiro9012");
        AppDriver.tapLink(home, AppDriver.page(home), "コンビニ支払い");
        UI0430 top = follow(home, UI0430.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(top, R.id.btn_0430_barcode_read);
        UI0431 scanner = follow(top, UI0431.class);
        Intent capture = shadowOf(scanner).getNextStartedActivity();
        assertEquals(UI0431_BarCodeScan.class.getName(), capture.getComponent().getClassName());
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", read));
        idle();
        return scanner;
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
