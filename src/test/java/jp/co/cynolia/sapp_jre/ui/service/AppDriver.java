package jp.co.cynolia.sapp_jre.ui.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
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
import jp.co.cynolia.sapp_jre.StartApp;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.ui.BaseWebViewActivity;
import jp.co.cynolia.sapp_jre.base.util.ServerCertChecker;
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

    /**
     * The launcher's start; the app's navigation state lives in statics, which outlive a test in the same sandbox.
     * Robolectric hands the started screens latest first: one that an earlier screen started beneath another (NUI1301A
     * opens the web banking top under the how-to guide) is left waiting, and belongs to that run, not to this start.
     */
    public static Activity start() {
        freshNavigationState();
        Context context = RuntimeEnvironment.getApplication();
        while (shadowOf((android.app.Application) context).getNextStartedActivity() != null) {
            idle();
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return run(null, UI0001.class, launch);
    }

    /** No screen running, no dialog, no request under way: the state a test starts from. */
    public static void freshNavigationState() {
        RUNNING.clear();
        NavigationState state = NavigationHolder.state;
        state.setDialog(null);
        state.setFinishing(false);
        state.setAnimated(false);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> RUNNING = new HashMap<>();

    /**
     * Runs the started screen as Android does: the previous one pauses, the new one resumes, the
     * previous one stops (screens clear the loading flag that refuses taps in onStop).
     */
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
        saveScreen(controller.get());
        return controller.get();
    }

    /** With -Dscreens=DIR (and -Drobolectric.graphicsMode=NATIVE), saves each screen as it opens, numbered, as the start command saves its window. */
    private static void saveScreen(Activity screen) {
        String dir = System.getProperty("screens");
        if (dir != null) {
            try {
                int saved = Files.createDirectories(Path.of(dir)).toFile().list().length;
                StartApp.save(screen, String.format("%s/%03d-%s.png", dir, saved + 1, screen.getClass().getSimpleName()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A screen started from outside the app (a link): Android resumes none that finished in onCreate (the DeepLink* screens). */
    public static Activity open(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        RUNNING.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** What a bank page's script does once loaded: tells the app's browser the screen it shows (InternalBrowserReadId's data-screen). */
    public static void screenTag(Activity screen, String html) {
        Matcher tag = Pattern.compile("id=\"InternalBrowserReadId\" data-screen=\"([^\"]*)\"").matcher(html);
        ((BaseWebViewActivity) screen).getDataScreenTag(tag.find() ? tag.group(1) : "");
        idle();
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
        waitFor("the terms", () -> ((TextView) terms.findViewById(R.id.txt_ui0003_term)).getText().length() > 0);
        click(terms, R.id.btn_ui0003_assent);
        NUI0004 key = follow(terms, NUI0004.class);
        click(key, R.id.btn_ui0004_issuance);
        waitFor("the mail address", () -> key.findViewById(R.id.txt_ui0004_address_1).isShown());
        ((EditText) key.findViewById(R.id.edit_ui0004_onetime_key_input)).setText(waitForMailedKey(server));
        click(key, R.id.btn_ui0004_onetime_key_attestation);
        follow(key, NUI0007.class);
        // the done screen's offer of biometric log-in (a dialog that stays up until answered): later, as the password does
        waitFor("the biometric offer", () -> key.getString(R.string.str_ui0007_fingertouch_set_start).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_white_two_buttons_negative).performClick();
    }

    /** The quick log-in the registered device gets on the next start; returns the screen it opens. */
    public static Activity quickLogin(String password) throws Exception {
        NUI0008 quick = follow(start(), NUI0008.class);
        ((EditText) quick.findViewById(R.id.input_0008_pw)).setText(password);
        click(quick, R.id.btn_ui0008_login);
        return followAny(quick);
    }

    /** When the driver last tapped: the screens drop a tap within a second of the one before (isClickAllowed, on the wall clock). */
    private static long lastTap;

    private static void pace() {
        long wait = lastTap + 1100 - System.currentTimeMillis();  // the app drops taps within 1000 ms of its last (its clock, a tick later)
        try {
            Thread.sleep(Math.max(0, wait));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastTap = System.currentTimeMillis();
    }

    public static void click(Activity activity, int id) {
        assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        pace();
        activity.findViewById(id).performClick();
        idle();
    }

    /** A tap once the screen takes taps again (a request under way makes it drop them). */
    public static void tap(Activity screen, int id) throws Exception {
        waitFor("the screen to be ready", () -> !NavigationHolder.state.getFinishing());
        click(screen, id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts the given screen, and runs that screen. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        return type.cast(follow(from, new Class<?>[] {type}));
    }

    /** Waits until the activity starts one of the screens, and runs that screen. */
    public static Activity follow(Activity from, Class<?>... types) throws Exception {
        List<String> others = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName();
                for (Class<?> type : types) {
                    if (name.equals(type.getName())) {
                        return run(from, type.asSubclass(Activity.class), next);
                    }
                }
                others.add(name);
                if (next.getComponent() != null && name.startsWith("jp.co.cynolia.")) {
                    // a screen on the way (UI0001 passes through NUI0007 to the entry screen): run it and follow it
                    from = run(from, Class.forName(name).asSubclass(Activity.class), next);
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
                return run(from, type, next);
            }
            Thread.sleep(20);
        }
        fail(from.getClass().getSimpleName() + " started no screen; dialog: " + dialogMessage());
        return null;
    }

    /**
     * The page the screen's WebView was told to load, fetched from the bank stand-in as its browser would, with the
     * cookies the app gave it (Robolectric's WebView loads nothing); the screen's WebViewClient hears the page finish.
     */
    public static String page(Activity screen) throws Exception {
        WebView web = webView(screen.getWindow().getDecorView());
        waitFor("a page to load", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
        return html;
    }

    /** A browser on the device, which the app's Browser links open (https pages). */
    public static void installBrowser(Context context) {
        ComponentName browser = new ComponentName("com.android.chrome", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /** What the screen asked the device's browser (installBrowser) to open. */
    public static Intent browserOpened(Activity from) throws Exception {
        Intent[] opened = new Intent[1];
        waitFor("the browser", () -> (opened[0] = shadowOf(from).getNextStartedActivity()) != null);
        return opened[0];
    }

    /** Taps the page's link with the given text, once the screen has its transition map (NUI0600's link mapping), which the links name. */
    public static void tapLink(Activity screen, String html, String text) throws Exception {
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        if (!link.find()) {
            fail("no link " + text + " in " + html);
        }
        java.lang.reflect.Field map = screen instanceof BaseWebViewActivity ? BaseWebViewActivity.class.getDeclaredField("screenData")
                : screen.getClass().getDeclaredField("pageMap");
        map.setAccessible(true);
        waitFor("the transition map", () -> {
            try {
                return map.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        WebView web = webView(screen.getWindow().getDecorView());
        pace();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
        idle();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /** Waits (telegrams run on background threads) until the condition holds. */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail(what + " did not show; dialog: " + dialogMessage());
            }
            idle();
            Thread.sleep(20);
        }
    }

    public static String waitForDialogMessage() throws Exception {
        return waitForDialogMessage(null);
    }

    /** The message of a dialog shown after the given one (the last dialog before the action). */
    public static String waitForDialogMessage(Dialog before) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            String message = ShadowDialog.getLatestDialog() == before ? null : dialogMessage();
            if (message != null) {
                return message;
            }
            Thread.sleep(20);
        }
        fail("no dialog was shown");
        return null;
    }

    /** The showing dialog's message: an alert's, or the text of the app's one- or two-button dialog. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(dialog instanceof AlertDialog ? android.R.id.message
                : R.id.diag_white_one_description);
        text = text != null ? text : dialog.findViewById(R.id.diag_white_two_description);
        return text == null ? dialog.getClass().getSimpleName() : String.valueOf(text.getText());
    }

    public static String waitForMailedKey(BankServer server) throws Exception {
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

    /**
     * The app pins the bank's server certificates (SHA-1) before it loads the ID-send settings; the
     * stand-in has its own certificate, which the test JVM trusts, so the pins name that one.
     */
    public static void pinStandInCertificate() throws Exception {
        java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = Files.newInputStream(Path.of("stubs/server/tls.p12"))) {
            store.load(in, "stubpass".toCharArray());
        }
        byte[] sha1 = java.security.MessageDigest.getInstance("SHA-1").digest(store.getCertificate("bank").getEncoded());
        java.util.Arrays.fill(ServerCertChecker.getCertFingerprints(), java.util.HexFormat.of().formatHex(sha1));
    }
}
