/*
 * Requests a Firebase Cloud Messaging registration token and stores it, with the app's version
 * code, in the preferences file named by app_name. doInBackground only starts the asynchronous
 * getToken call. onTokenResult runs when that Task completes, updates the static token and commits
 * both values. getToken returns the stored value only after a token has been received in this
 * process and while the stored version code matches the installed one.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;

import jp.co.cynolia.sapp_jre.R;

public class RegistrationTokenTask extends AsyncTask<Void, Void, String> {

    /**
     * Static, so it is shared by every task and starts empty each time the process starts.
     */
    private static String token = "";

    private final WeakReference<Context> contextRef;

    private static FirebaseMessaging messaging;

    private static final String registrationIdKey = "registration_id";

    private static final String appVersionKey = "appVersion";

    /**
     * Static, so each constructor call overwrites the flag for all instances.
     */
    static boolean enabled = true;

    public RegistrationTokenTask(Context context, boolean enable) {
        contextRef = new WeakReference<>(context);
        enabled = enable;
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("package not found : " + e);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String value = prefs.getString(registrationIdKey, "");
        // トークン未取得の場合は空文字を返す
        if (token.equals("")) {
            return "";
        }
        // A missing version entry reads as Integer.MIN_VALUE. Example: a stored code of 5 with an
        // installed code of 6 gives an empty string.
        int versionCode = prefs.getInt(appVersionKey, Integer.MIN_VALUE);
        int currentVersionCode = getVersionCode(context);
        if (versionCode != currentVersionCode) {
            return "";
        }
        return value;
    }

    private void onTokenResult(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        Context context = this.contextRef.get();
        // The context is held weakly; if it was collected before the Task completed, the token is
        // neither kept nor saved.
        if (context == null) {
            return;
        }
        token = task.getResult();
        saveToken(context, token);
    }

    private static void saveToken(Context context, String value) {
        SharedPreferences prefs = getPreferences(context);
        int versionCode = getVersionCode(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(registrationIdKey, value);
        editor.putInt(appVersionKey, versionCode);
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (messaging == null) {
            messaging = FirebaseMessaging.getInstance();
        }
        // The listener runs later, after this method has returned null; the request is already
        // under way when onPostExecute clears messaging.
        messaging.getToken().addOnCompleteListener(task -> onTokenResult(task));
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        messaging = null;
    }
}
