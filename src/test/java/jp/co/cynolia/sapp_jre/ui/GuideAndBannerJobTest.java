package jp.co.cynolia.sapp_jre.ui;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.click;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import jp.co.cynolia.sapp_jre.base.linker.SegmentBannerHandler;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;
import jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser;
import jp.co.cynolia.sapp_jre.ui.service.convenipay.UI0430;
import jp.co.cynolia.sapp_jre.ui.service.security.NUI0151;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIOneTimeMailSetting;

/**
 * The guides the bank's version config turns on (app version 1.1 in the stand-in's data), shown after the log-in,
 * and the segment banner of the mail registration screen, routed through the transition screen to its service; each
 * followed by the next start's quick log-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class GuideAndBannerJobTest extends BankStandInTest {

    /** Requests still under way finish within their test, not in the next one's fresh app. */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            AppDriver.idle();
            Thread.sleep(20);
        }
    }

    /** A new install of version 1.1: the first log-in shows the service guide's pages, then offers the how-to-use guide. */
    @Test
    public void serviceGuideAtTheFirstLogInLeadsToTheHowToUseGuide() throws Exception {
        installedVersion("1.1");
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        NUI1301 guide = follow(home(), NUI1301.class);
        assertEquals(2, pages(guide));
        click(guide, R.id.tv_ui1301_next);
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.ui1301_swipeGuide)).getCurrentItem());
        click(guide, R.id.tv_ui1301_next);  // the last page ends the guide
        NUI1301A offer = follow(guide, NUI1301A.class);
        click(offer, R.id.tv_ui1301a_see_guide);
        NUI1303 howTo = follow(offer, NUI1303.class);
        click(howTo, R.id.tv_ui1303_close_guide_and_use_app);
        follow(howTo, NUISFESBrowser.class);
        // the next start: the quick log-in screen lists the bank's notices (a config without them ends in an error) and logs in
        NUI0008 quick = follow(AppDriver.start(), NUI0008.class);
        AppDriver.waitFor("the notices", () -> quick.<ListView>findViewById(R.id.list_0008_rakuten_notification).getAdapter() != null);
        type(quick, R.id.input_0008_pw, "jiro9012");
        click(quick, R.id.btn_ui0008_login);
        follow(quick, NUISFESBrowser.class);
    }

    /** Updated from 1.0 to 1.1: the first log-in after the update shows the update guide instead. */
    @Test
    public void updateGuideAtTheFirstLogInAfterAnUpdate() throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        Activity top = home();
        AppDriver.waitFor("the guide check", () -> ((BaseActivity) top).getPrefs().contains(top.getString(R.string.isServiceGuideShown)));
        installedVersion("1.1");
        NUI1301 guide = follow(home(), NUI1301.class);
        assertEquals(1, pages(guide));
        click(guide, R.id.tv_ui1301_skip);
        NUI1301A offer = follow(guide, NUI1301A.class);
        click(offer, R.id.tv_ui1301a_skip_guide);
        follow(offer, NUISFESBrowser.class);
    }

    /** The mail registration screen's banner (T0230) names a transition key, which opens its service screen. */
    @Test
    public void mailRegistrationBannerOpensItsService() throws Exception {
        NUI0151 registered = mailRegistered("shiro05", "shiro567", "5678", "5678901");
        tap(registered, R.id.ui0151_segment_banner_view);
        follow(registered, UI0430.class);  // through SegmentBannerHandler and ServiceTransition
        // the next start logs in by the sensor the customer set up: nothing the banner left leads it elsewhere
        NUI0008 quick = follow(AppDriver.start(), NUI0008.class);
        AppDriver.waitFor("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        follow(quick, NUISFESBrowser.class);
    }

    /** A banner whose key the transition map lacks opens the web banking top, which tells of the failed transition. */
    @Test
    public void bannerOfAnUnknownKeyOpensTheTopWithItsError() throws Exception {
        NUI0151 registered = mailRegistered("nana08", "nana8901", "8901", "8901234");
        tap(registered, R.id.ui0151_segment_banner_view);
        Activity top = follow(registered, NUISFESBrowser.class);
        AppDriver.screenTag(top, AppDriver.page(top));
        assertEquals(top.getString(R.string.str_transition_error), AppDriver.waitForDialogMessage());
    }

    /** A banner whose key the map gives a bank page (Browser): confirmed, the device's browser opens it, the help page. */
    @Test
    public void helpBannerOpensTheHelpPageInTheBrowser() throws Exception {
        NUI0151 registered = mailRegistered("tomo23", "tomo2323", "2323", "2323232");
        AppDriver.installBrowser(registered);
        tap(registered, R.id.ui0151_segment_banner_view);
        SegmentBannerHandler handler = follow(registered, SegmentBannerHandler.class);
        assertEquals(handler.getString(R.string.MSG_CONFIRM_MBL), AppDriver.waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();  // its OK
        String page = new String(new URL(AppDriver.browserOpened(handler).getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<title>ヘルプ</title>"));
    }

    /**
     * A customer without mail (born 1988-11-03, branch 201), from the start: first log-in checked by PIN, birth date
     * and account, then an address registered for one-time keys, up to the done screen with its banner.
     */
    private static NUI0151 mailRegistered(String id, String password, String pin, String account) throws Exception {
        Activity screen = follow(AppDriver.start(), NUI0002.class, NUI0030.class);
        if (screen instanceof NUI0030) {
            click(screen, R.id.btn_ui0030_enter_login);
            screen = follow(screen, NUI0002.class);
        }
        type(screen, R.id.edit_ui0002_enter_userid, id);
        type(screen, R.id.edit_ui0002_enter_password, password);
        click(screen, R.id.btn_ui0002_login);
        NUI0033 notice = follow(screen, NUI0033.class);
        click(notice, R.id.btn_ui0033_set);
        NUI0003 terms = follow(notice, NUI0003.class);
        AppDriver.waitFor("the terms", () -> terms.<TextView>findViewById(R.id.txt_ui0003_term).length() > 0);
        click(terms, R.id.btn_ui0003_assent);
        NUI0141 check = follow(terms, NUI0141.class);
        type(check, R.id.edit_ui0141_passcode, pin);
        click(check, R.id.txt_ui0141_birth_date_input);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((jp.co.cynolia.rakutenbank.ui.customize.DatePicker) picker.findViewById(R.id.picker_year).getParent().getParent())
                .updateDate(1988, 10, 3);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the birth date", () -> check.<TextView>findViewById(R.id.txt_ui0141_birth_date_input).length() > 0);
        type(check, R.id.edit_ui0141_branch_number, "201");
        type(check, R.id.edit_ui0141_account_number, account);
        tap(check, R.id.btn_ui0141_attestation);
        NUI0007 done = follow(check, NUI0007.class);
        AppDriver.waitFor("the biometric offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_white_two_buttons_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_white_one_button_ok).performClick();
        NUIOneTimeMailSetting mail = follow(done, NUIOneTimeMailSetting.class);
        type(mail, R.id.edit_ui0150_set_address, id + "@example.com");
        click(mail, R.id.btn_ui0150_issuance);
        AppDriver.waitFor("the key input", () -> mail.findViewById(R.id.layout_ui0150_onetime_key_send).isShown());
        type(mail, R.id.edit_ui0150_onetime_key_input, AppDriver.waitForMailedKey(server));
        tap(mail, R.id.btn_ui0150_attestation);
        NUI0151 registered = follow(mail, NUI0151.class);
        AppDriver.waitFor("the banner", () -> registered.findViewById(R.id.ui0151_segment_banner_view).isShown());
        return registered;
    }

    /** Quick log-in to the web banking top page, which reports its screen (MyAccount) to the app once loaded. */
    private static Activity home() throws Exception {
        Activity top = AppDriver.quickLogin("jiro9012");
        AppDriver.screenTag(top, AppDriver.page(top));
        return top;
    }

    /** The app updated (or installed) as the given version: the version config it fetches is named by it. */
    private static void installedVersion(String version) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    private static int pages(NUI1301 guide) {
        return ((LinearLayout) guide.findViewById(R.id.ui1301_indicator_layout)).getChildCount();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
