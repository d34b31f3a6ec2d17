package jp.co.cynolia.sapp_jre.ui.service.applylogin;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.click;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.linker.DeepLinkApplyLogin;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.ui.NUI0008;
import jp.co.cynolia.sapp_jre.ui.UI0025;
import jp.co.cynolia.sapp_jre.ui.service.customersetup.NUI0441;
import jp.co.cynolia.sapp_jre.ui.service.customersetup.NUI0442;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;

/**
 * The jobs a link from another service starts with its login key, on a device registered for quick log-in: the
 * app-login setup (NUI0440; the app takes that link only once the account top was shown in this run), customer setup
 * (NUI0441, NUI0442); and the logout screen (UI0025).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class AppLoginJobTest extends BankStandInTest {

    @Test
    public void applyLoginLinkOpensTheSetupScreenLoggedInByItsKey() throws Exception {
        accountTop();
        NUI0440 setup = quickLogin(link("loginauthkey=AK20301231000001"), NUI0440.class);
        waitFor("the setup picture", () -> picture(setup, R.id.csf_ui0440_bankapp_easy_login_setup));
        waitFor("the key's log-in (0300)", () -> !NavigationHolder.state.getFinishing());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(AppContextHelper.getAppContext().getLoginAuthRequest());  // the key is used once
        click(setup, R.id.btn_ui0440_return);
        waitFor("the screen to close", setup::isFinishing);
    }

    /** Customer setup: the key logs in, the customer's PIN (a wrong one gets the bank's message) sets it up. */
    @Test
    public void customerSetupLinkTakesThePinAndShowsTheDonePicture() throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        NUI0441 input = quickLogin(link("loginauthkey=AK20301231000001&dlcode=CustomerSetup"), NUI0441.class);
        waitFor("the PIN input", () -> input.findViewById(R.id.ui0441_disp_init).isShown());
        ((EditText) input.findViewById(R.id.input_0441_pw)).setText("9999");
        click(input, R.id.btn_ui0441_customer_setup);
        assertTrue(AppDriver.waitForDialogMessage().contains("暗証番号が正しくありません"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) input.findViewById(R.id.input_0441_pw)).setText("1234");  // taro01's, whom the key names
        click(input, R.id.btn_ui0441_customer_setup);
        NUI0442 done = follow(input, NUI0442.class);
        waitFor("the done picture", () -> picture(done, R.id.csf_ui0442_bankapp_easy_customer_setup));
        click(done, R.id.btn_ui0442_move);
        waitFor("the screen to close", done::isFinishing);
    }

    /** Log-out from the account top: the logout screen shows the ad the top page asked the bank for, and leads back to log-in. */
    @Test
    public void logoutShowsTheBanksAdAndLeadsBackToLogin() throws Exception {
        Activity top = accountTop();
        click(top, R.id.logout_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UI0025 out = follow(top, UI0025.class);
        waitFor("the ad", () -> picture(out, R.id.img_0025_logout_ad));
        waitFor("the logout (0009)", () -> !NavigationHolder.state.getFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());  // no error: the bank ended the session
        click(out, R.id.btn_0025_back_login_form);
        follow(out, NUI0008.class);
    }

    /** The registered device's customer at the account top, whose page asks the bank for the logout ad (0230). */
    private static Activity accountTop() throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        Activity top = AppDriver.quickLogin("jiro9012");
        AppDriver.screenTag(top, AppDriver.page(top));
        waitFor("the ad's settings", () -> AppContextHelper.getAppContext().getContextState().getSessionToken() != null);
        return top;
    }

    /** A link from another service: the app starts, and the registered device's quick log-in leads to the linked screen. */
    private static <T extends Activity> T quickLogin(Activity link, Class<T> linked) throws Exception {
        NUI0008 quick = follow(link, NUI0008.class);
        ((EditText) quick.findViewById(R.id.input_0008_pw)).setText("jiro9012");
        click(quick, R.id.btn_ui0008_login);
        return follow(quick, linked);
    }

    private static Activity link(String query) {
        return AppDriver.open(DeepLinkApplyLogin.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/applylogin?" + query)));
    }

    /** Whether the screen's picture shows (the app's image loader hands its pictures over 100 ms after they arrive). */
    private static boolean picture(Activity screen, int id) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return ((ImageView) screen.findViewById(id)).getDrawable() != null;
    }
}
