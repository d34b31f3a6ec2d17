/*
 * Sends form-encoded telegrams and routes their replies through one callback contract: a response
 * or error hook, intent building, screen starting, progress control and an activity check. The
 * three string constants are suffix values that the task compares against to change how a reply is
 * dispatched.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

import android.content.Intent;

import java.util.HashMap;

public interface TelegramCallback2 {

    String SEND_IN_A_ROW = "SEND_IN_A_ROW";
    String NO_RETRY_MSG = "NO_RETRY_MSG";
    String NO_ERROR_PROCESS = "NO_ERROR_PROCESS";

    /**
     * Fields declared in an interface are implicitly public, static and final, so this map and
     * this request object are single instances shared by every implementer.
     */
    HashMap<String, String> pendingValues = new HashMap<>();
    TelegramRequestInfo currentRequest = new TelegramRequestInfo();

    void onResponse(String[] response);
    void onError2(Exception e);
    Intent buildIntent(String[] response, String telegramId);
    void startScreen(Intent intent);
    void startScreenForResult(Intent intent, int requestCode);
    void startScreenNow(Intent intent);
    boolean isActive();
    void showProgress();
    void dismissProgress();
    void onNoIntent();
    void onSessionExpired();
    void setProgressVisible(boolean visible);
}
