/*
 * Keeps one app-wide list of telegram tasks and starts each new one. Before adding a task, it
 * prunes finished tasks and marks unfinished tasks of a few listed types as cancelled, so only
 * their replies are ignored. Tasks of other types keep running alongside the new one.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.base.util.AppLogger;

public class TelegramTaskManager {

    protected String tag = getClass().getSimpleName();

    private static TelegramTaskManager instance = new TelegramTaskManager();
    private List<TelegramTask> tasks = new ArrayList<>();

    public static TelegramTaskManager getInstance() {
        return instance;
    }

    private TelegramTaskManager() {}

    /**
     * Add queue and execute new task
     */
    public synchronized void addTask(TelegramTask task, TelegramRequestInfo info) {
        AppLogger.logDebug(tag, "addTelegramTask");
        for (int i = tasks.size() - 1; i >= 0; i--) {
            TelegramTask telegramTask = tasks.get(i);
            if (telegramTask.getStatus() == AsyncTask.Status.FINISHED) {
                AppLogger.logDebug(tag, "TelegramTask task is FINISHED");
                tasks.remove(telegramTask);
            } else if (telegramTask.getStatus() != AsyncTask.Status.FINISHED && isSafeType(telegramTask.getRequestName())) {
                AppLogger.logDebug(tag, "TelegramTask task is NOT FINISHED");
                telegramTask.cancel();
            }
        }
        tasks.add(task);
        task.execute(info);
    }

    /**
     * Whether an unfinished task of this type is cancelled when a new task is added
     */
    private boolean isSafeType(String currentType) {
        // Codes are compared as exact strings, so both "0014v2" variants are listed separately.
        return currentType.equals("0230")
                || currentType.equals("0014v2_additional")
                || currentType.equals("0014v2");
    }
}
