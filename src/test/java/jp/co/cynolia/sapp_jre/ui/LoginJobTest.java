package jp.co.cynolia.sapp_jre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import stubs.server.BankServer;

/**
 * Log-in jobs as a new user runs them from the launcher against the bank server stand-in: the
 * password log-in with the one-time key by mail up to the registration-done screen, then the
 * quick log-in that the registered device offers; and the log-in screen's own error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
@ConscryptMode(ConscryptMode.Mode.OFF)  // the JDK's own TLS, which the in-process stand-in serves with
public class LoginJobTest {

    private static BankServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BankServer.startAtBankHosts();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app keeps its navigation state in statics, which outlive a test in the same sandbox. */
    @Before
    public void freshNavigationState() {
        RUNNING.clear();
        NavigationState state = NavigationHolder.state;
        state.setDialog(null);
        state.setFinishing(false);
        state.setAnimated(false);
    }

    @Test
    public void passwordLoginWithMailedKeyRegistersTheDeviceForQuickLogin() throws Exception {
        NUI0002 login = openLoginScreen();
        NUI0004 key = passwordLogin(login, "jiro03", "jiro9012");

        click(key, R.id.btn_ui0004_issuance);
        TextView address = key.findViewById(R.id.txt_ui0004_address_1);
        waitFor("the mail address", () -> address.isShown());
        assertEquals("jiro@example.com", address.getText().toString());
        String mailed = waitForMailedKey();
        ((EditText) key.findViewById(R.id.edit_ui0004_onetime_key_input)).setText(mailed);
        click(key, R.id.btn_ui0004_onetime_key_attestation);
        NUI0007 done = follow(key, NUI0007.class);
        assertTrue(done.findViewById(R.id.txt_ui0007_quick_login_completed).isShown());

        // The next start finds the registered device and offers the quick log-in.
        NUI0008 quick = follow(start(), NUI0008.class);
        ((EditText) quick.findViewById(R.id.input_0008_pw)).setText("jiro9012");
        click(quick, R.id.btn_ui0008_login);
        // Logged in, with the mail address checked (T0096), the app opens the web banking top page.
        follow(quick, jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        NUI0002 login = openLoginScreen();
        enter(login, "jiro03", "wrong999");
        Dialog before = ShadowDialog.getLatestDialog();
        click(login, R.id.btn_ui0002_login);
        String message = waitForDialogMessage(before);
        assertTrue(message, message.contains("パスワードが正しくありません"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyLoginIdIsRefusedBeforeAnythingIsSent() throws Exception {
        NUI0002 login = openLoginScreen();
        enter(login, "", "jiro9012");
        Dialog before = ShadowDialog.getLatestDialog();
        click(login, R.id.btn_ui0002_login);
        String message = waitForDialogMessage(before);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.MSG_RETRY_INPUT, context.getString(R.string.actv_0002_id)), message);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    // ---- the jobs' steps ----

    /** The start leads to the entry screen, whose log-in button opens the log-in screen (or, once used, straight to it). */
    private static NUI0002 openLoginScreen() throws Exception {
        Activity screen = follow(start(), NUI0030.class, NUI0002.class);
        if (screen instanceof NUI0030) {
            click(screen, R.id.btn_ui0030_enter_login);
            screen = follow(screen, NUI0002.class);
        }
        return (NUI0002) screen;
    }

    private static NUI0004 passwordLogin(NUI0002 login, String id, String password) throws Exception {
        enter(login, id, password);
        click(login, R.id.btn_ui0002_login);
        NUI0033 notice = follow(login, NUI0033.class);
        click(notice, R.id.btn_ui0033_set);
        NUI0003 terms = follow(notice, NUI0003.class);
        TextView text = terms.findViewById(R.id.txt_ui0003_term);
        waitFor("the terms", () -> text.getText().length() > 0);
        click(terms, R.id.btn_ui0003_assent);
        return follow(terms, NUI0004.class);
    }

    private static void enter(NUI0002 login, String id, String password) {
        ((EditText) login.findViewById(R.id.edit_ui0002_enter_userid)).setText(id);
        ((EditText) login.findViewById(R.id.edit_ui0002_enter_password)).setText(password);
    }

    private static void waitFor(String what, java.util.function.BooleanSupplier shown) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!shown.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail(what + " did not show; dialog: " + dialogMessage(null));
            }
            idle();
            Thread.sleep(20);
        }
    }

    private static String waitForMailedKey() throws Exception {
        Path mail = server.workDir().resolve("mail.txt");
        Pattern key = Pattern.compile("ワンタイムキー (\\d{6})");
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Files.exists(mail)) {
                Matcher m = key.matcher(new String(Files.readAllBytes(mail), StandardCharsets.UTF_8));
                String last = null;
                while (m.find()) {
                    last = m.group(1);
                }
                if (last != null) {
                    return last;
                }
            }
            Thread.sleep(20);
        }
        fail("no one-time key was mailed");
        return null;
    }

    // ---- driving the screens: the launcher, taps, and the screens the app starts ----

    private static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return run(null, UI0001.class, launch);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> RUNNING = new HashMap<>();

    /** Runs the started screen as Android does: the previous one pauses, the new one resumes, the previous one stops. */
    private static Activity run(Activity previous, Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> before = RUNNING.remove(previous);
        if (before != null) {
            before.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        RUNNING.put(controller.get(), controller);
        if (before != null) {
            before.stop();
        }
        idle();
        return controller.get();
    }

    private static void click(Activity activity, int id) {
        assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits (telegrams run on background threads) until the activity, or a screen it passes
     * through on the way, starts the given screen, and runs that screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        return type.cast(follow(from, new Class<?>[] {type}));
    }

    private static Activity follow(Activity from, Class<?>... types) throws Exception {
        List<String> passed = new ArrayList<>();
        List<Class<?>> wanted = java.util.Arrays.asList(types);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = run(from, started, next);
                if (wanted.contains(started)) {
                    return activity;
                }
                passed.add(started.getSimpleName());
                from = activity;
                continue;
            }
            Thread.sleep(20);
        }
        fail(from.getClass().getSimpleName() + " did not lead to " + wanted + "; passed " + passed
                + "; dialog: " + dialogMessage(null));
        return null;
    }

    /** The message of a dialog shown after the given one (the last dialog before the action). */
    private static String waitForDialogMessage(Dialog before) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            String message = dialogMessage(before);
            if (message != null) {
                return message;
            }
            Thread.sleep(20);
        }
        fail("no dialog was shown");
        return null;
    }

    private static String dialogMessage(Dialog before) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == before || !dialog.isShowing()) {
            return null;
        }
        if (dialog instanceof AlertDialog) {
            TextView text = dialog.findViewById(android.R.id.message);
            return text == null ? "" : String.valueOf(text.getText());
        }
        return dialog.getClass().getSimpleName();
    }
}
