/*
 * Builds Intents that open the ServiceTransition screen from the GcmInfo held in the app context,
 * first capturing a screenshot of the current Activity into that GcmInfo. createTransitionIntent
 * returns null when no GcmInfo is set. Otherwise its target must pass checkAvailable, and the
 * Intent carries no service action. createActionIntent always records a transition screen id; only
 * when GcmInfo is present does it check the target, store a screenshot, mark the transition
 * started and attach the ServiceAction. The Context given must be an Activity, since captureScreen
 * casts it.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import action.ServiceAction;
import gcm.GcmInfo;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.linker.ServiceTarget;
import jp.co.cynolia.sapp_jre.ui.service.common.ServiceTransition;

public class ServiceIntentHelper {

    public static Intent createTransitionIntent(Context context)
            throws ServiceException {

        GcmInfo gcmInfo = AppContextHelper.getAppContext().getGcmInfo();
        if (gcmInfo == null) {
            return null;
        }

        return ServiceIntentHelper.buildServiceIntent(context, gcmInfo);
    }

    private static Intent buildServiceIntent(
            Context context,
            GcmInfo setting)
            throws ServiceException {

        Intent intent = null;
        ServiceTarget serviceTarget = (ServiceTarget) setting.getTarget();

        // A ServiceException from checkAvailable propagates before any screenshot or Intent is
        // made.
        serviceTarget.checkAvailable();

        // A screenshot is stored only for a logged-in user with no action code set.
        if (AppContextHelper.getAppContext().isLoggedIn()
                && (setting.getActionCode() == null)) {

            ServiceIntentHelper.saveScreenshot(context);
        }

        intent = new Intent(context, ServiceTransition.class);
        intent.removeExtra(ServiceActionExtras.EXTRA_SERVICE_ACTION_KEY);

        return intent;
    }

    public static Intent createActionIntent(Context context, ServiceAction serviceAction)
            throws ServiceException {
        Intent intent = null;

        String actionCode = serviceAction.getActionCode();

        // Only the "Native" type uses the action code as the screen id; any other type, null
        // included, selects "Top".
        if ("Native".equals(serviceAction.getTransitionType())) {
            AppContextHelper.getAppContext().setTransitionScreenId(actionCode);
        } else {
            AppContextHelper.getAppContext().setTransitionScreenId("Top");
        }

        // Without GcmInfo the screen id is still updated, but null is returned.
        if (AppContextHelper.getAppContext().getGcmInfo() != null) {
            GcmInfo gcmInfo = AppContextHelper.getAppContext().getGcmInfo();
            ServiceTarget serviceTarget = (ServiceTarget) gcmInfo.getTarget();
            serviceTarget.checkAvailable();

            saveScreenshot(context);

            AppContextHelper
                    .getAppContext()
                    .getGcmInfo()
                    .setTransitionStarted(true);
            intent = new Intent(context, ServiceTransition.class);
            intent.putExtra(ServiceActionExtras.EXTRA_SERVICE_ACTION_KEY, serviceAction);
        }
        return intent;
    }

    /**
     * Needs a non-null GcmInfo, which both callers check first; a failed capture stores null as
     * the bitmap.
     */
    protected static void saveScreenshot(Context context) {
        AppContextHelper.getAppContext().getGcmInfo().setBitmap(
                ServiceIntentHelper.captureScreen(context));
    }

    protected static Bitmap captureScreen(Context context) {

        Rect statusBarRect = new Rect();
        Activity activity = (Activity)context;
        View contentView = activity
                .getWindow().getDecorView().getRootView();
        Bitmap bitmap = null;

        // A view not yet laid out has zero size; then nothing is captured and null is returned.
        if (contentView.getWidth() > 0 && contentView.getHeight() > 0) {
            contentView.setDrawingCacheEnabled(true);
            contentView.getWindowVisibleDisplayFrame(statusBarRect);
            // The visible frame's top is the status bar height: a 1080x2400 view with top 63
            // yields a 1080x2337 bitmap starting at y=63.
            int statusBarHeight = statusBarRect.top;

            // Crop the status bar area off the top of the captured view
            bitmap = Bitmap.createBitmap(contentView.getDrawingCache(), 0, statusBarHeight,
                    contentView.getWidth(), contentView.getHeight() - statusBarHeight);
            contentView.setDrawingCacheEnabled(false);

        } else {

            // The failure is logged as a NullPointerException plus the view size under a custom
            // key, e.g. "0 || 0".
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(new NullPointerException());

            String viewSize = contentView.getWidth()
                    + " || "
                    + contentView.getHeight();

            crashlytics.setCustomKey("v.getWidth() || v.getHeight() ", viewSize);

        }

        return bitmap;

    }
}
