/*
 * Static helpers built around the application object from ApplicationContext.getInstance(): they
 * check whether session, token and update settings are loaded, query Android system services and
 * the package manager, and keep a last-reset timestamp that drives the foreground and timeout
 * tests. recordResetTime writes the current time and clearResetTime writes 0, while a stored -1 is
 * the case getContextError reports as -2. The environment code (-1 or -2, anything else meaning
 * production) selects the base URL, build label and API path. The title in
 * NavigationHolder.current decides the top-screen and service-code answers. A per-install id is
 * kept in a private file and created on first read.
 */
package jp.co.cynolia.sapp_jre.base.context;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipFile;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.util.BackgroundUtil;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public final class AppContextHelper
{
    public static final boolean isTimedOut()
    {
        return isTimeoutExpired(System.currentTimeMillis());
    }

    public static final boolean isOnTopScreen()
    {
        // Above API 30 the current title must equal the fixed top-screen class name; at API 30 and
        // below the current entry counts as top whenever its class name equals its title.
        if (Build.VERSION.SDK_INT > 30) {
            return "jp.co.cynolia.sapp_jre.ui.UI0001".equals(NavigationHolder.current.getTitle());
        }
        NavigationState tracker = NavigationHolder.current;
        if (tracker.getClassName().equals(tracker.getTitle())) {
            return true;
        }
        return false;
    }

    public static final boolean currentScreenContains(String name)
    {
        // A plain substring test, so passing a package prefix matches every screen whose title
        // lies under it.
        if (NavigationHolder.current.getTitle().contains(name)) {
            return true;
        }
        return false;
    }

    public static final boolean isNetworkConnected()
    {
        // With no active network the answer is false rather than a null dereference.
        NetworkInfo activeNetworkInfo = getConnectivityManager().getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        return activeNetworkInfo.isConnected();
    }

    public static final boolean isNoBackgroundTime()
    {
        // -1 is a sentinel distinct from the 0 set by clearResetTime and the positive times set by
        // recordResetTime.
        return getAppContext().getLastResetTime() == -1L;
    }

    public static final boolean isSpecialUser()
    {
        if (getAppContext() != null && getAppContext().getAppUpdateInfo() != null) {
            return getAppContext().getAppUpdateInfo().isDebugMode();
        }
        return false;
    }

    /**
     * True only while isInForeground holds and the last reset time plus the background_timeout
     * string resource, parsed as milliseconds, is at or before now, so in the background this
     * never reports a timeout. For a reset at 1,000 ms and a timeout of "300000" the deadline is
     * 301,000: now = 301,000 returns true, 300,999 returns false. A non-numeric resource throws
     * NumberFormatException.
     */
    private static final boolean isTimeoutExpired(long now)
    {
        if (isInForeground()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getAppContext().getLastResetTime());
            calendar.add(Calendar.MILLISECOND, Integer.parseInt(getContext().getString(R.string.background_timeout)));
            if (calendar.getTimeInMillis() <= now) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isBackgroundOrIdle()
    {
        // Both must hold: the current entry is not marked visible and isInForeground is false.
        return !NavigationHolder.current.getVisible() && !isInForeground();
    }

    public static final boolean isMainThread()
    {
        // myLooper is null on threads without a prepared looper, which must count as off the main
        // thread.
        return Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
    }

    public static final boolean hasSessionId()
    {
        // Once the session exists, getStore is dereferenced without its own null check, and the
        // token must be non-empty.
        return getAppContext() != null && getAppContext().getSession() != null
                && !StringUtils.isEmpty(getAppContext().getStore().getToken());
    }

    // Reads the installation id stored in the private "UIID" file; null if it cannot be read.
    private static final String readUiid()
    {
        FileInputStream stream = null;
        try {
            stream = getContext().openFileInput("UIID");
            // A 36-character UUID fits in 64 bytes. At end of file read returns -1, the String
            // constructor then throws, and the catch maps that, like a missing file, to null,
            // which makes getUiid create a new id.
            byte[] buffer = new byte[64];
            int read = stream.read(buffer);
            return new String(buffer, 0, read);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static final void recordResetTime()
    {
        getAppContext().setLastResetTime(System.currentTimeMillis());
    }

    public static final void clearResetTime()
    {
        // 0 is neither the -1 sentinel nor positive, so afterwards isNoBackgroundTime and
        // isInForeground both return false until recordResetTime runs.
        getAppContext().setLastResetTime(0L);
    }

    /**
     * Flag 2 is InputMethodManager.SHOW_FORCED, which keeps the keyboard open until it is
     * explicitly hidden.
     */
    public static final void showKeyboard(View view)
    {
        ((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(view, 2);
    }

    private static final void writeUiid(String uiid)
    {
        FileOutputStream stream = null;
        try {
            // Mode 0 is MODE_PRIVATE and replaces earlier content. IOExceptions are swallowed, so
            // getUiid still returns its new id when it was not stored, and a later call will
            // generate another.
            stream = getContext().openFileOutput("UIID", 0);
            stream.write(uiid.getBytes());
        } catch (IOException e) {
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // Returns 0 when the objects needed for the given check type are available, otherwise an error code.
    public static final int checkContext(int type)
    {
        // Types 0 and 2 reach the full check at the end; 1 needs only the application object and
        // Context; 3 needs everything the full check does except that an empty token returns -2
        // directly; 4 needs update info; 51 needs update info and Context.
        ApplicationContext context = getAppContext();
        if (type != 0) {
            if (type == 1) {
                if (context != null && getContext() != null) {
                    return 0;
                }
                return getContextError();
            }
            if (type != 2) {
                if (type != 3) {
                    if (type != 4) {
                        if (type != 51) {
                            // Any type not handled above returns 0 without checking anything. Type
                            // 52 additionally needs a non-empty ID-send user id.
                            if (type != 52 || context != null && context.getAppUpdateInfo() != null && getContext() != null
                                    && !StringUtils.isEmpty(IdSendSessionManager.getInstance().getUserId())) {
                                return 0;
                            }
                            return getContextError();
                        }
                        if (context != null && context.getAppUpdateInfo() != null && getContext() != null) {
                            return 0;
                        }
                        return getContextError();
                    }
                    if (context != null && context.getAppUpdateInfo() != null) {
                        return 0;
                    }
                    return getContextError();
                }
                // Worked case: all objects present but an empty token returns -2 here even when
                // the reset time is not -1, where types 0 and 2 would return -1.
                if (context != null && context.getAppUpdateInfo() != null && context.getContextState() != null
                        && context.getSession() != null && !context.getStore().isTokenMissing() && getContext() != null) {
                    if (StringUtils.isEmpty(context.getStore().getToken())) {
                        return -2;
                    }
                    return 0;
                }
                return getContextError();
            }
        }
        if (context == null || context.getAppUpdateInfo() == null || context.getContextState() == null
                || context.getSession() == null || context.getStore().isTokenMissing()
                || StringUtils.isEmpty(context.getStore().getToken()) || getContext() == null) {
            return getContextError();
        }
        return 0;
    }

    private static final int getContextError()
    {
        // Only a reset time equal to the -1 sentinel yields -2, and it is logged; every other
        // failure yields -1.
        if (isNoBackgroundTime()) {
            AppLogger.logDebug("checkContext", "GcFreed");
            return -2;
        }
        return -1;
    }

    public static final void resetSession()
    {
        getAppContext().resetState();
    }

    public static final void runGc()
    {
        Runtime.getRuntime().gc();
    }

    public static final ApplicationContext getAppContext()
    {
        // The cast throws ClassCastException if getApplicationContext on the singleton returns
        // some other Context class.
        return (ApplicationContext) ApplicationContext.getInstance().getApplicationContext();
    }

    public static ApplicationInfo getAppInfo() throws PackageManager.NameNotFoundException
    {
        return getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0);
    }

    public static final ComponentName getTopActivity()
    {
        // Uses the first entry of getRunningTasks(1), so an empty list throws
        // IndexOutOfBoundsException; baseActivity is the task's root activity, not its top one.
        return ((ActivityManager.RunningTaskInfo) ((ActivityManager) getContext().getSystemService("activity"))
                .getRunningTasks(1).get(0)).baseActivity;
    }

    public static final BitmapDrawable getBitmapDrawable(int resId)
    {
        return (BitmapDrawable) getAppContext().getDrawableCache().loadBitmap(resId).get();
    }

    public static final ConnectivityManager getConnectivityManager()
    {
        return (ConnectivityManager) getContext().getSystemService("connectivity");
    }

    public static final Context getContext()
    {
        return ApplicationContext.getInstance();
    }

    public static final Display getDisplay()
    {
        return ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay();
    }

    public static final DisplayMetrics getDisplayMetrics()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getDisplay().getMetrics(metrics);
        return metrics;
    }

    public static final Drawable getDrawable(int resId, int option)
    {
        return (Drawable) getAppContext().getDrawableCache().loadDrawable(resId, option).get();
    }

    // Environment label with the build time of classes.dex; empty in production.
    public static final String getBuildDate()
    {
        String result = "";
        String date = "";
        // A missing classes.dex entry throws inside the try and, like an unreadable APK, leaves
        // date empty, so the label is still built with nothing after the colon.
        try (ZipFile zipFile = new ZipFile(getAppInfo().sourceDir)) {
            long time = zipFile.getEntry("classes.dex").getTime();
            date = DateFormat.getInstance().format(new Date(time));
        } catch (Exception e) {
        }
        int environment = getAppContext().getAppVersion();
        StringBuilder builder;
        String label;
        // Staging opens with a different space character before the bracket than development and
        // uses the st label; development uses the pt label, with getTmsSuffix appended right after
        // it in debug mode, giving " [" + pt + suffix + ": " + date + "]".
        if (environment != -2) {
            if (environment != -1) {
                return result;
            }
            builder = new StringBuilder();
            builder.append("\u3000[");
            label = getContext().getString(R.string.st);
        } else if (getAppContext().getAppUpdateInfo() != null && getAppContext().getAppUpdateInfo().isDebugMode()) {
            builder = new StringBuilder();
            builder.append(" [");
            builder.append(getContext().getString(R.string.pt));
            label = getTmsSuffix();
        } else {
            builder = new StringBuilder();
            builder.append(" [");
            label = getContext().getString(R.string.pt);
        }
        result = builder.append(label).append(": ").append(date).append("]").toString();
        return result;
    }

    public static final LayoutInflater getLayoutInflater()
    {
        return (LayoutInflater) getContext().getSystemService("layout_inflater");
    }

    public static String getMetaData(int keyResId)
    {
        String value = "";
        try {
            // Flags 129 are GET_META_DATA (128) plus GET_ACTIVITIES (1), so the fixed top-screen
            // activity's manifest meta-data is loaded; an absent activity, bundle or key keeps the
            // empty-string default.
            ActivityInfo activityInfo = getContext().getPackageManager()
                    .getActivityInfo(new ComponentName("jp.co.cynolia.sapp_jre",
                    "jp.co.cynolia.sapp_jre.ui.UI0001"), 129);
            String key = getContext().getString(keyResId);
            if (activityInfo != null) {
                BaseBundle metaData = activityInfo.metaData;
                if (metaData != null && metaData.getString(key) != null) {
                    value = activityInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    public static final String getBaseUrl()
    {
        int environment = getAppContext().getAppVersion();
        // -2 selects the development host, -1 staging, any other value production.
        return environment != -2 ? environment != -1 ? "https://sapp.example" : "https://sapp.stg.example"
                : "https://fes.dev.example";
    }

    public static final String getApiPath()
    {
        // Index 29 is just before the trailing slash of the 30-character base path, so a suffix X
        // yields /rb/mobile/app/jreapp/Android + X + /. The suffix applies only when non-empty,
        // which needs resolveEnvironment to return -2, and when update info is absent or in debug
        // mode.
        return StringUtils.isNotEmpty(getTmsSuffix())
                && (getAppContext().getAppUpdateInfo() == null || getAppContext().getAppUpdateInfo().isDebugMode())
                ? new StringBuilder("/rb/mobile/app/jreapp/Android/").insert(29, getTmsSuffix()).toString()
                : "/rb/mobile/app/jreapp/Android/";
    }

    public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException
    {
        return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
    }

    // -1: staging, -2: development, 0: production
    protected static int resolveEnvironment()
    {
        // R.string.rm names the meta-data key whose value is compared with the st and pt label
        // strings; a value matching neither gives 0.
        String mode = getMetaData(R.string.rm);
        return getContext().getString(R.string.st).equals(mode) ? -1
                : getContext().getString(R.string.pt).equals(mode) ? -2 : 0;
    }

    public static final int getServiceCode()
    {
        // Order matters: any class under .fcurrency.fixed. also contains .fcurrency., so the fixed
        // test must come first to give 9550 rather than 9500. The generic .ui.NUI and .ui.UI test
        // is last so service packages match first; a null title or no match returns 0.
        String className = NavigationHolder.current.getTitle();
        if (className != null) {
            if (className.contains(".sapp_jre.ui.service.transfer.")) {
                return 9300;
            }
            if (className.contains(".sapp_jre.ui.service.fcurrency.fixed.")) {
                return 9550;
            }
            if (className.contains(".sapp_jre.ui.service.fcurrency.")) {
                return 9500;
            }
            if (className.contains(".sapp_jre.ui.service.otcfx.")) {
                return 9600;
            }
            if (className.contains(".sapp_jre.ui.service.facebooktransfer.")) {
                return 9700;
            }
            if (className.contains(".sapp_jre.ui.service.vibertransfer.")) {
                return 9900;
            }
            if (className.contains(".sapp_jre.ui.service.security.")) {
                return 9200;
            }
            if (className.contains(".sapp_jre.ui.service.idsend.")) {
                return 9100;
            }
            if (className.contains(".sapp_jre.ui.service.yenfixed.")) {
                return 9800;
            }
            if (className.contains(".sapp_jre.ui.service.billsplit.")) {
                return 10000;
            }
            if (className.contains(".sapp_jre.ui.NUI") || className.contains(".sapp_jre.ui.UI")) {
                return 9000;
            }
        }
        return 0;
    }

    protected static final String getTmsSuffix()
    {
        // Reads the R.string.tms meta-data only when resolveEnvironment returns -2; otherwise
        // empty, which leaves getApiPath unchanged and adds nothing to the getBuildDate label.
        return resolveEnvironment() == -2 ? getMetaData(R.string.tms) : "";
    }

    public static final String getUiid()
    {
        // The first call on an install generates a random UUID and stores it, so later calls
        // return the same value while the file stays readable.
        String uiid = readUiid();
        if (uiid == null) {
            uiid = UUID.randomUUID().toString();
            writeUiid(uiid);
        }
        return uiid;
    }

    /**
     * Flag 0 hides without the HIDE_IMPLICIT_ONLY or HIDE_NOT_ALWAYS restrictions.
     */
    public static final void hideKeyboard(View view)
    {
        ((InputMethodManager) getContext().getSystemService("input_method"))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static final void setAppUpdateInfo(AppUpdateInfo info)
    {
        getAppContext().setAppUpdateInfo(info);
        // The screens read the same settings as the session, which resetSession drops.
        getAppContext().setSession(info);
    }

    public static final boolean isInForeground()
    {
        // Both branches require a positive reset time, so a cleared (0) or sentinel (-1) time
        // reads as background.
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdkInt > 30) {
            // Above API 30 BackgroundUtil.isForeground replaces the running-task lookup used at
            // API 30 and below.
            return !BackgroundUtil.isForeground() || getAppContext().getLastResetTime() <= 0L ? false : result;
        }
        String className = getTopActivity().getClassName();
        if (className == null) {
            // A null class name is reported to Crashlytics as a NullPointerException with a
            // className custom key, then treated as background.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(new NullPointerException());
            crashlytics.setCustomKey("className", "null");
            return false;
        }
        return className.equals(NavigationHolder.current.getClassName()) && getAppContext().getLastResetTime() > 0L;
    }
}
