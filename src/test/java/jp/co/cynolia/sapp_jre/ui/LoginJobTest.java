package jp.co.cynolia.sapp_jre.ui;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.dialogMessage;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.idle;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.open;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.start;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.tap;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.waitFor;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.waitForDialogMessage;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.waitForMailedKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;

/**
 * Log-in jobs as a new user runs them from the launcher against the bank server stand-in: the
 * password log-in with the one-time key by mail up to the registration-done screen, then the
 * quick log-in that the registered device offers; and the log-in screen's own error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class LoginJobTest extends BankStandInTest {

    /** The app keeps its navigation state in statics, which outlive a test in the same sandbox. */
    @Before
    public void freshNavigationState() {
        AppDriver.freshNavigationState();
    }

    /** Requests still under way finish within their test, not in the next one's fresh app. */
    @org.junit.After
    public void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void passwordLoginWithMailedKeyRegistersTheDeviceForQuickLogin() throws Exception {
        NUI0002 login = openLoginScreen();
        NUI0004 key = passwordLogin(login, "jiro03", "jiro9012", NUI0004.class);

        tap(key, R.id.btn_ui0004_issuance);
        TextView address = key.findViewById(R.id.txt_ui0004_address_1);
        waitFor("the mail address", () -> address.isShown());
        assertEquals("jiro@example.com", address.getText().toString());
        String mailed = waitForMailedKey(server);
        ((EditText) key.findViewById(R.id.edit_ui0004_onetime_key_input)).setText(mailed);
        tap(key, R.id.btn_ui0004_onetime_key_attestation);
        NUI0007 done = follow(key, NUI0007.class);
        assertTrue(done.findViewById(R.id.txt_ui0007_quick_login_completed).isShown());

        // A push payload (a guide) starts the app: it finds the registered device and offers the quick log-in.
        Context context = RuntimeEnvironment.getApplication();
        Intent push = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("rid", "push1").putExtra("dlcode", "GuideBasic");
        NUI0008 quick = follow(open(UI0001.class, push), NUI0008.class);
        ((EditText) quick.findViewById(R.id.input_0008_pw)).setText("jiro9012");
        tap(quick, R.id.btn_ui0008_login);
        // Logged in, with the mail address checked (T0096), the web banking top page opens, then the pushed guide.
        Activity top = follow(quick, jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser.class);
        NUI1303 guide = follow(top, NUI1303.class);
        tap(guide, R.id.tv_ui1303_close_guide_and_use_app);  // the bank's config names one guide image: the last step
        follow(guide, jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser.class);
    }

    /**
     * A customer without mail checks the first log-in by PIN, birth date and account (another, below, by the
     * random number card), then registers a mail address for one-time keys.
     */
    @Test
    public void firstLoginByPinBirthDateAndAccountThenMailSetting() throws Exception {
        NUI0141 check = passwordLogin(openLoginScreen(), "shiro05", "shiro567", NUI0141.class);
        ((EditText) check.findViewById(R.id.edit_ui0141_passcode)).setText("5678");
        tap(check, R.id.txt_ui0141_birth_date_input);  // the app's own date picker
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((jp.co.cynolia.rakutenbank.ui.customize.DatePicker) picker.findViewById(R.id.picker_year).getParent().getParent())
                .updateDate(1988, 10, 3);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1988/11/03", ((TextView) check.findViewById(R.id.txt_ui0141_birth_date_input)).getText().toString());
        ((EditText) check.findViewById(R.id.edit_ui0141_branch_number)).setText("201");
        ((EditText) check.findViewById(R.id.edit_ui0141_account_number)).setText("5678901");
        tap(check, R.id.btn_ui0141_attestation);
        Activity done = follow(check, NUI0007.class);
        // the done screen offers biometric quick login (device list fetched): set it, then go on
        waitFor("the biometric offer", () -> dialogMessage() != null && dialogMessage().contains("fingertouch_set_start"));
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_white_two_buttons_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_white_one_button_ok).performClick();
        // no address yet: the one-time key goes to the address entered, which is registered with it
        Activity mail = follow(done, jp.co.cynolia.sapp_jre.ui.service.security.NUIOneTimeMailSetting.class);
        type(mail, "shiro@example.com", R.id.edit_ui0150_set_address);
        tap(mail, R.id.btn_ui0150_issuance);
        waitFor("the key input", () -> mail.findViewById(R.id.layout_ui0150_onetime_key_send).isShown());
        type(mail, waitForMailedKey(server), R.id.edit_ui0150_onetime_key_input);
        tap(mail, R.id.btn_ui0150_attestation);
        Activity registered = follow(mail, jp.co.cynolia.sapp_jre.ui.service.security.NUI0151.class);
        assertEquals("shiro@example.com", ((TextView) registered.findViewById(R.id.txt_ui0151_mail_address_code)).getText().toString());
        waitFor("the campaign banner", () -> registered.findViewById(R.id.ui0151_segment_banner_view).isShown());

        // the next start logs in by the sensor: T0160 names the device's user, T0161 logs in with the token made from it
        NUI0008 quick = follow(start(), NUI0008.class);
        waitFor("the biometric prompt", () -> org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() != null);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        follow(quick, jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser.class);
    }

    @Test
    public void firstLoginChecksByRandomNumberCard() throws Exception {
        jp.co.cynolia.sapp_jre.ui.service.security.NUIRandomNumberTable card = passwordLogin(openLoginScreen(), "hanako02",
                "hana5678", jp.co.cynolia.sapp_jre.ui.service.security.NUIRandomNumberTable.class);
        String table = "52601815908301661318609139099603082462819482199351";  // hanako02's card in the stand-in's data
        for (int[] cell : new int[][] {{R.id.txt_ui0140_green, R.id.edit_ui0140_green}, {R.id.txt_ui0140_orange, R.id.edit_ui0140_orange}}) {
            String at = ((TextView) card.findViewById(cell[0])).getText().toString();  // e.g. "C-4"
            char digit = table.charAt((at.charAt(2) - '1') * 10 + at.charAt(0) - 'A');
            ((EditText) card.findViewById(cell[1])).setText(String.valueOf(digit));
        }
        tap(card, R.id.btn_ui0140_attestation);
        assertTrue(follow(card, NUI0007.class).findViewById(R.id.txt_ui0007_quick_login_completed).isShown());

        // a forgotten password, from the quick log-in the registered device now opens: a temporary one is mailed
        NUI0008 quick = follow(start(), NUI0008.class);
        tap(quick, R.id.btn_forgotten_pw);
        Activity reissue = follow(quick, jp.co.cynolia.sapp_jre.ui.service.security.NUILoginPasswordReissue.class);
        next(reissue, R.id.btn_ui0074_next, R.id.btn_ui0075_issuance);
        type(reissue, "hanako02", R.id.edit_ui0075_userid);
        type(reissue, "5678", R.id.edit_ui0075_pin);
        tap(reissue, R.id.btn_ui0075_issuance);
        waitFor("the addresses mailed to", () -> ((TextView) reissue.findViewById(R.id.txt_ui0076_address_1)).length() > 0);
        assertEquals("hanako@example.com\nhanako.sub@example.com",
                ((TextView) reissue.findViewById(R.id.txt_ui0076_address_1)).getText().toString());
    }

    /** A new customer's first log-in asks for a new login ID, a new password and a passcode, then registers the device. */
    @Test
    public void firstLoginSetsNewIdPasswordAndPasscode() throws Exception {
        NUI0002 login = openLoginScreen();
        enter(login, "saburo04", "sabu3456");
        tap(login, R.id.btn_ui0002_login);
        Activity setting = follow(login, jp.co.cynolia.sapp_jre.ui.service.security.NUIFirstLoginSetting.class);
        type(setting, "saburo44", R.id.edit_ui0040_new_userid, R.id.edit_ui0040_new_userid_confirmation);
        next(setting, R.id.btn_ui0040_set, R.id.btn_ui0041_after_next);
        assertEquals("saburo44", ((TextView) setting.findViewById(R.id.txt_ui0041_now_userid_number)).getText().toString());
        next(setting, R.id.btn_ui0041_after_next, R.id.btn_ui0077_login);  // log in again with the new ID
        type(setting, "sabu3456", R.id.edit_ui0077_loginpass);
        next(setting, R.id.btn_ui0077_login, R.id.btn_ui0042_set);
        type(setting, "Sabu7890", R.id.edit_loginpass, R.id.edit_loginpass_edit_confirmation);
        next(setting, R.id.btn_ui0042_set, R.id.btn_ui0042_after_next);
        next(setting, R.id.btn_ui0042_after_next, R.id.btn_ui0043_set);
        type(setting, "2468", R.id.edit_ui0043_passcode, R.id.edit_ui0043_passcode_edit_confirmation);
        next(setting, R.id.btn_ui0043_set, R.id.btn_ui0043_after_quick_login);
        tap(setting, R.id.btn_ui0043_after_quick_login);
        follow(setting, NUI0033.class);
    }

    /** A customer who forgot the login ID resets it with account, password and birth date, then logs in to set a new one. */
    @Test
    public void forgottenLoginIdIsResetAndSetAnewAtTheNextLogin() throws Exception {
        NUI0002 login = openLoginScreen();
        tap(login, R.id.txt_ui0002_id_pass_gone);
        Activity reset = follow(login, jp.co.cynolia.sapp_jre.ui.service.security.NUIUserIDInitialize.class);
        next(reset, R.id.btn_0070_forgotten_userid, R.id.btn_ui0071_next);  // the branch list comes from the bank
        tap(reset, R.id.layout_ui0071_branch_code);
        assertEquals("201", ((TextView) reset.findViewById(R.id.input_ui0071_branch_code)).getText().toString());
        type(reset, "1234567", R.id.edit_ui0071_account_number);
        type(reset, "pass1234", R.id.edit_ui0071_loginpass);
        next(reset, R.id.btn_ui0071_next, R.id.btn_ui0072_next);
        tap(reset, R.id.layout_ui0072_birth_date_input);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((jp.co.cynolia.rakutenbank.ui.customize.DatePicker) picker.findViewById(R.id.picker_year).getParent().getParent())
                .updateDate(1985, 0, 7);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(reset, R.id.btn_ui0072_next, R.id.btn_ui0073_login_again);
        tap(reset, R.id.btn_ui0073_login_again);
        login = follow(reset, NUI0002.class);
        enter(login, "2011234567", "pass1234");  // the reset ID: branch and account number
        tap(login, R.id.btn_ui0002_login);
        Activity setting = follow(login, jp.co.cynolia.sapp_jre.ui.service.security.NUIFirstLoginSetting.class);
        waitFor("the new ID input", () -> setting.findViewById(R.id.edit_ui0040_new_userid).isShown());
    }

    /** The settings menu's push switch: the bank keeps the choice and its answer sets the switch. */
    @Test
    public void pushNotificationSettingIsKeptByTheBank() throws Exception {
        Activity entry = follow(start(), NUI0030.class, NUI0002.class);
        ((jp.co.cynolia.sapp_jre.base.ui.BaseActivity) entry).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_settings));
        Activity settings = follow(entry, jp.co.cynolia.sapp_jre.ui.service.menu.NUI0022.class);
        android.widget.Switch push = settings.findViewById(R.id.switch_0022_push_notification);
        android.content.SharedPreferences prefs = settings.getSharedPreferences(settings.getString(R.string.app_name), Context.MODE_PRIVATE);
        String flag = settings.getString(R.string.pushFlag);
        waitFor("the bank's setting", () -> prefs.contains(flag) && !NavigationHolder.state.getFinishing());
        assertTrue(!push.isChecked());
        tap(settings, R.id.switch_0022_push_notification);
        waitFor("the bank's answer: on", () -> prefs.getBoolean(flag, false) && push.isChecked());
        tap(settings, R.id.switch_0022_push_notification);
        waitFor("the bank's answer: off", () -> !prefs.getBoolean(flag, true) && !push.isChecked());
    }

    /** The settings menu's biometric and location switches: each keeps the user's choice; location asks GPS and permission. */
    @Test
    public void biometricAndLocationSwitchesKeepTheUsersChoice() throws Exception {
        Activity entry = follow(start(), NUI0030.class, NUI0002.class);
        ((jp.co.cynolia.sapp_jre.base.ui.BaseActivity) entry).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.menu_settings));
        Activity settings = follow(entry, jp.co.cynolia.sapp_jre.ui.service.menu.NUI0022.class);
        android.content.SharedPreferences prefs = settings.getSharedPreferences(settings.getString(R.string.app_name), Context.MODE_PRIVATE);
        android.widget.Switch biometric = settings.findViewById(R.id.switch_0022_biometric);
        waitFor("the biometric row", () -> settings.findViewById(R.id.layout_0022_biometric).isShown()
                && !NavigationHolder.state.getFinishing());
        assertTrue(!biometric.isChecked());
        tap(settings, R.id.switch_0022_biometric);
        assertTrue(prefs.getBoolean("fingerTouchEnabled", false));
        tap(settings, R.id.switch_0022_biometric);
        assertTrue(!prefs.getBoolean("fingerTouchEnabled", true));

        android.widget.Switch location = settings.findViewById(R.id.switch_0022_app_location);
        String agreed = settings.getString(R.string.gpsTrackingAgreed);
        org.robolectric.shadows.ShadowLocationManager gps = shadowOf((android.location.LocationManager)
                settings.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        tap(settings, R.id.switch_0022_app_location);  // GPS off: the switch goes back and the user is asked to turn it on
        assertTrue(!location.isChecked());
        assertEquals(settings.getString(R.string.str_ui0012_gps_tracking_license_dialog_mess_text4), dialogMessage().trim());
        assertTrue(!prefs.contains(agreed));
        ShadowDialog.getLatestDialog().dismiss();
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        tap(settings, R.id.switch_0022_app_location);
        assertEquals("1", prefs.getString(agreed, null));
        assertNotNull(shadowOf(settings).getLastRequestedPermission());
        tap(settings, R.id.switch_0022_app_location);
        assertEquals("0", prefs.getString(agreed, null));
    }

    private static void type(Activity screen, String text, int... fields) {
        for (int field : fields) {
            ((EditText) screen.findViewById(field)).setText(text);
        }
    }

    /** Taps a layer's button and waits for the next layer (a new view tree) with its button. */
    private static void next(Activity screen, int button, int nextButton) throws Exception {
        android.view.View before = screen.findViewById(nextButton);
        tap(screen, button);
        waitFor(screen.getResources().getResourceEntryName(nextButton), () -> {
            android.view.View v = screen.findViewById(nextButton);
            return v != null && v != before && v.isShown() && !NavigationHolder.state.getFinishing();
        });
    }

    /** A customer the bank refuses to register by app is sent to the customer center screen, whose home button restarts. */
    @Test
    public void refusedFirstLoginShowsTheCustomerCenter() throws Exception {
        NUI0143 refused = passwordLogin(openLoginScreen(), "goro06", "goro7890", NUI0143.class);
        tap(refused, R.id.btn_ui0143_home);
        follow(refused, UI0001.class, NUI0030.class, NUI0002.class);
    }

    /** Deep links start the app through UI0001; with no log-in session there, an apply-login link is dropped. */
    @Test
    public void deepLinksRouteThroughTheStart() throws Exception {
        jp.co.cynolia.sapp_jre.base.context.ApplicationContext app = jp.co.cynolia.sapp_jre.base.context.AppContextHelper.getAppContext();
        follow(link(jp.co.cynolia.sapp_jre.base.linker.DeepLinkApplyLogin.class, "applylogin?loginauthkey=AK20301231000001"),
                NUI0030.class, NUI0002.class);
        assertEquals("AK20301231000001", app.getLoginAuthRequest().getLoginAuthKey());
        assertEquals(null, app.getGcmInfo());
        // the Jsol link's segment: the start opens the served speed-open page with it in the device's browser
        AppDriver.installBrowser(app);
        Activity start = follow(link(jp.co.cynolia.sapp_jre.base.linker.DeepLinkHttpsJsol.class, "jsol?ServiceID=s099&PARAM1=SEG7"), UI0001.class);
        Intent opened = AppDriver.browserOpened(start);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(app.getAppUpdateInfo().getExtraParam(app.getString(R.string.outer_url_SpeedOpenLoginURL)) + "&PARAM1=SEG7",
                opened.getDataString());
    }

    private static Activity link(Class<? extends Activity> type, String path) {
        return open(type, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://app.example/" + path)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        NUI0002 login = openLoginScreen();
        enter(login, "jiro03", "wrong999");
        Dialog before = ShadowDialog.getLatestDialog();
        tap(login, R.id.btn_ui0002_login);
        String message = waitForDialogMessage(before);
        assertTrue(message, message.contains("パスワードが正しくありません"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyLoginIdIsRefusedBeforeAnythingIsSent() throws Exception {
        NUI0002 login = openLoginScreen();
        enter(login, "", "jiro9012");
        Dialog before = ShadowDialog.getLatestDialog();
        tap(login, R.id.btn_ui0002_login);
        String message = waitForDialogMessage(before);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.MSG_RETRY_INPUT, context.getString(R.string.actv_0002_id)), message);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** The log-in screen's link about biometric log-in: the explanation the bank's config points at. */
    @Test
    public void biometricLoginIsExplainedByTheBanksText() throws Exception {
        NUI0002 login = openLoginScreen();
        tap(login, R.id.txt_ui0002_about_fingertouch);
        NUI0002a about = follow(login, NUI0002a.class);
        TextView text = about.findViewById(R.id.text_0002a_1);
        waitFor("the explanation", () -> text.getText().toString().startsWith("生体認証によるログイン"));
        tap(about, R.id.back_button_arrow_fingertouch);
        assertTrue(about.isFinishing());
    }

    /** A first-time user's guide, from the log-in screen: the help page the bank's config names, under the guide's title. */
    @Test
    public void firstLoginGuideShowsTheHelpPage() throws Exception {
        NUI0002 login = openLoginScreen();
        tap(login, R.id.txt_ui0002_login_firsttime);
        NUI0010 help = follow(login, NUI0010.class);
        assertEquals(help.getString(R.string.title_ui0031), ((TextView) help.findViewById(R.id.page_header)).getText().toString());
        String page = AppDriver.page(help);
        assertTrue(page, page.contains("id=\"first-login\""));
        tap(help, R.id.btn_ui0010_return);
        assertTrue(help.isFinishing());
    }

    /** A bank config without the explanation text or the guide's page: each screen shows the app's own message. */
    @Test
    public void missingExplanationAndGuideGetTheAppsMessages() throws Exception {
        NUI0002 login = openLoginScreen();
        jp.co.cynolia.sapp_jre.base.context.AppContextHelper.getAppContext().getAppUpdateInfo().getExtraParams()
                .remove(login.getString(R.string.outer_url_FT_Explanation));
        tap(login, R.id.txt_ui0002_about_fingertouch);
        TextView text = follow(login, NUI0002a.class).findViewById(R.id.text_0002a_1);
        waitFor("the error text", () -> text.getText().toString().equals(login.getString(R.string.MSG_ERROR_EXPLANATION)));

        NUI0002 again = openLoginScreen();
        jp.co.cynolia.sapp_jre.base.context.AppContextHelper.getAppContext().getAppUpdateInfo().getExtraParams()
                .remove(again.getString(R.string.outer_url_FirstLoginGuide));
        Dialog before = ShadowDialog.getLatestDialog();
        tap(again, R.id.txt_ui0002_login_firsttime);
        follow(again, NUI0010.class);
        String message = waitForDialogMessage(before);
        assertTrue(message, message.contains(again.getString(R.string.MSG_INVALID_URL)));
    }

    /** A forgotten password reissued on the bank's web page (from the ID-reset screen): the mailed one logs in and asks for a new one. */
    @Test
    public void forgottenPasswordIsReissuedOnTheWebPage() throws Exception {
        NUI0002 login = openLoginScreen();
        tap(login, R.id.txt_ui0002_id_pass_gone);
        Activity reset = follow(login, jp.co.cynolia.sapp_jre.ui.service.security.NUIUserIDInitialize.class);
        tap(reset, R.id.layout_0070_forgotten_id_pw);
        tap(reset, R.id.btn_0070_forgotten_login_password_app);
        Activity web = follow(reset, jp.co.cynolia.sapp_jre.ui.service.security.NUIWebViewLoginPasswordReissue.class);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_all_webview_layout)).getLastLoadedUrl();
        assertTrue(AppDriver.page(web).contains("name=\"USEID\""));
        // the page's form, sent by its browser: a temporary password is mailed, and the page links back to the log-in
        String sent = new String(new java.net.URL(url.replace("CMD=START", "CMD=EXE") + "&USEID=roku07&PIN=2468").openStream()
                .readAllBytes(), StandardCharsets.UTF_8);
        Thread.sleep(1000);  // the page's links take no tap within a second of the last
        AppDriver.tapLink(web, sent, "ログイン画面へ");
        login = follow(web, NUI0002.class);
        Matcher mailed = Pattern.compile("roku@example.com\\n仮パスワード (\\w+)")
                .matcher(Files.readString(server.workDir().resolve("mail.txt")));
        assertTrue(mailed.find());
        enter(login, "roku07", mailed.group(1));
        tap(login, R.id.btn_ui0002_login);
        Activity setting = follow(login, jp.co.cynolia.sapp_jre.ui.service.security.NUIFirstLoginSetting.class);
        waitFor("the new password input", () -> setting.findViewById(R.id.edit_loginpass).isShown());
    }

    // ---- the jobs' steps ----

    /** The start leads to the entry screen, whose log-in button opens the log-in screen (or, once used, straight to it). */
    private static NUI0002 openLoginScreen() throws Exception {
        Activity screen = follow(start(), NUI0030.class, NUI0002.class);
        if (screen instanceof NUI0030) {
            tap(screen, R.id.btn_ui0030_enter_login);
            screen = follow(screen, NUI0002.class);
        }
        return (NUI0002) screen;
    }

    private static <T extends Activity> T passwordLogin(NUI0002 login, String id, String password, Class<T> check) throws Exception {
        enter(login, id, password);
        tap(login, R.id.btn_ui0002_login);
        NUI0033 notice = follow(login, NUI0033.class);
        tap(notice, R.id.btn_ui0033_set);
        NUI0003 terms = follow(notice, NUI0003.class);
        TextView text = terms.findViewById(R.id.txt_ui0003_term);
        waitFor("the terms", () -> text.getText().length() > 0);
        tap(terms, R.id.btn_ui0003_assent);
        return follow(terms, check);
    }

    private static void enter(NUI0002 login, String id, String password) {
        ((EditText) login.findViewById(R.id.edit_ui0002_enter_userid)).setText(id);
        ((EditText) login.findViewById(R.id.edit_ui0002_enter_password)).setText(password);
    }
}
