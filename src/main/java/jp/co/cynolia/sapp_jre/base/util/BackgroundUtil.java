/*
 * A static counter goes up on each activity start and down on each stop, so isForeground is true
 * while at least one activity sits between onStart and onStop; the other callbacks are left empty.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so that the app knows whether it is in the foreground.
 * ApplicationContext registers it.
 */
public class BackgroundUtil implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so there is one count however many callback objects are registered.
     */
    private static int started;

    public static boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
