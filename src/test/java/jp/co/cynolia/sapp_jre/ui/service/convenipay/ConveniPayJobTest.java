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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import action.ServiceAction;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.common.ServiceTransition;
import stubs.server.BankServer;

/**
 * Paying a slip at a convenience store, logged in: the ConveniPay service opens the top screen,
 * its scan button the scanner, whose read goes to the bank server stand-in; the confirm screen
 * takes the PIN and the payment ends on the done screen. A slip the server does not know, and a
 * wrong PIN, get the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConveniPayJobTest {
    private static final String SLIP = "91917104974650752917034236671276842684656321";

    private static BankServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BankServer.startAtBankHosts();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void scannedSlipIsPaidWithThePin() throws Exception {
        UI0432 confirm = follow(scan(SLIP), UI0432.class);
        pay(confirm, "9012");
        follow(confirm, UI0433.class);
    }

    @Test
    public void wrongPinKeepsTheConfirmScreenWithTheServersMessage() throws Exception {
        UI0432 confirm = follow(scan(SLIP), UI0432.class);
        pay(confirm, "0000");
        assertEquals("暗証番号が正しくありません。", AppDriver.waitForDialogMessage());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void unknownSlipGetsTheServersMessage() throws Exception {
        UI0431 scanner = scan("12345678901234567890123456789012345678901234");
        assertEquals("この払込票はお取り扱いできません。", AppDriver.waitForDialogMessage());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /** Logs in, opens ConveniPay as the app's menus do, and hands the scanner's read back to UI0431. */
    private static UI0431 scan(String read) throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        BaseActivity home = (BaseActivity) AppDriver.quickLogin("jiro9012");
        home.openTarget(new ServiceAction("Native", "ConveniPay", "", ""), 0);
        UI0430 top = follow(follow(home, ServiceTransition.class), UI0430.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(top, R.id.btn_0430_barcode_read);
        UI0431 scanner = follow(top, UI0431.class);
        ShadowActivity.IntentForResult capture = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(UI0431_BarCodeScan.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(scanner).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", read));
        idle();
        return scanner;
    }

    private static void pay(UI0432 confirm, String pin) {
        ((EditText) confirm.findViewById(R.id.text_0432_password_number)).setText(pin);
        CheckBox agreement = confirm.findViewById(R.id.ckbox_0432_agreement_check);
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        click(confirm, R.id.btn_0432_pay);
    }
}
