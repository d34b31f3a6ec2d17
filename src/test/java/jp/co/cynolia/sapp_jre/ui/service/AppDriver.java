package jp.co.cynolia.sapp_jre.ui.service;

import static org.junit.Assert.assertNotNull;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ui.NUI0002;
import jp.co.cynolia.sapp_jre.ui.NUI0003;
import jp.co.cynolia.sapp_jre.ui.NUI0004;
import jp.co.cynolia.sapp_jre.ui.NUI0007;
import jp.co.cynolia.sapp_jre.ui.NUI0008;
import jp.co.cynolia.sapp_jre.ui.NUI0030;
import jp.co.cynolia.sapp_jre.ui.NUI0033;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import stubs.server.BankServer;

/**
 * Drives the app as a user does, against the bank server stand-in: the launcher, taps, the screens
 * the app starts (telegrams run on background threads, so each step waits for the next screen),
 * the device registration by password log-in and mailed key, and the quick log-in it enables.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(UI0001.class, launch).setup().get();
    }

    /** Password log-in with the one-time key the server mails, up to the registration-done screen. */
    public static void registerDevice(BankServer server, String id, String password) throws Exception {
        // the start leads to the entry screen, whose log-in button opens the log-in screen (or straight to it)
        Activity screen = follow(start(), NUI0002.class, NUI0030.class);
        if (screen instanceof NUI0030) {
            click(screen, R.id.btn_ui0030_enter_login);
            screen = follow(screen, NUI0002.class);
        }
        NUI0002 login = (NUI0002) screen;
        ((EditText) login.findViewById(R.id.edit_ui0002_enter_userid)).setText(id);
        ((EditText) login.findViewById(R.id.edit_ui0002_enter_password)).setText(password);
        click(login, R.id.btn_ui0002_login);
        NUI0033 notice = follow(login, NUI0033.class);
        click(notice, R.id.btn_ui0033_set);
        NUI0003 terms = follow(notice, NUI0003.class);
        click(terms, R.id.btn_ui0003_assent);
        NUI0004 key = follow(terms, NUI0004.class);
        click(key, R.id.btn_ui0004_issuance);
        ((EditText) key.findViewById(R.id.edit_ui0004_onetime_key_input)).setText(waitForMailedKey(server));
        click(key, R.id.btn_ui0004_onetime_key_attestation);
        follow(key, NUI0007.class);
    }

    /** The quick log-in the registered device gets on the next start; returns the screen it opens. */
    public static Activity quickLogin(String password) throws Exception {
        NUI0008 quick = follow(start(), NUI0008.class);
        ((EditText) quick.findViewById(R.id.input_0008_pw)).setText(password);
        click(quick, R.id.btn_ui0008_login);
        return followAny(quick);
    }

    public static void click(Activity activity, int id) {
        assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        activity.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts the given screen, and runs that screen. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        return type.cast(follow(from, new Class<?>[] {type}));
    }

    /** Waits until the activity starts one of the two screens, and runs that screen. */
    public static Activity follow(Activity from, Class<? extends Activity> type, Class<? extends Activity> other) throws Exception {
        return follow(from, new Class<?>[] {type, other});
    }

    private static Activity follow(Activity from, Class<?>[] types) throws Exception {
        List<String> others = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName();
                for (Class<?> type : types) {
                    if (name.equals(type.getName())) {
                        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
                        idle();
                        return activity;
                    }
                }
                others.add(name);
                if (next.getComponent() != null && name.startsWith("jp.co.cynolia.")) {
                    // a screen on the way (UI0001 passes through NUI0007 to the entry screen): run it and follow it
                    from = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
                    idle();
                }
            }
            Thread.sleep(20);
        }
        fail(from.getClass().getSimpleName() + " did not start " + java.util.Arrays.toString(types) + "; started " + others
                + "; dialog: " + dialogMessage());
        return null;
    }

    public static Activity followAny(Activity from) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, next).create().get();
            }
            Thread.sleep(20);
        }
        fail(from.getClass().getSimpleName() + " started no screen; dialog: " + dialogMessage());
        return null;
    }

    public static String waitForDialogMessage() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            String message = dialogMessage();
            if (message != null) {
                return message;
            }
            Thread.sleep(20);
        }
        fail("no dialog was shown");
        return null;
    }

    /** The showing dialog's message: an alert's, or the text of the app's one-button dialog. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(dialog instanceof AlertDialog ? android.R.id.message
                : R.id.diag_white_one_description);
        return text == null ? dialog.getClass().getSimpleName() : String.valueOf(text.getText());
    }

    private static String waitForMailedKey(BankServer server) throws Exception {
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
}
