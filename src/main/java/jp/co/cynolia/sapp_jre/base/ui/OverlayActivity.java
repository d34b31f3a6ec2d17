/*
 * Covers the screen with an overlay view while the user is logged in and routes the apply-login
 * item. Each onResume looks up the overlay and shows it with the image from the GCM info when the
 * login check passes and it is not already visible. onNewIntent, hideOverlay and closeLinker hide
 * it, and closeLinker also clears the GCM showing flag, reloads content and clears the navigation
 * visible flag. openDefaultScreen opens the default or main screen only when overlay and GCM state
 * allow it.
 */
package jp.co.cynolia.sapp_jre.base.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.linker.ServiceTarget;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.common.SfesIntentFactory;
import jp.co.cynolia.sapp_jre.base.service.common.TransitionConstants;
import jp.co.cynolia.sapp_jre.ui.service.applylogin.NUI0440;

public abstract class OverlayActivity extends BaseServiceActivity {

    protected View overlayView;

    @Override
    protected void onItemSelected2(final int code) {
        // Every item other than apply-login goes out as a request with its code.
        if (R.id.linker_apply_login != code) {
            sendRequestWithCode(code);
        } else {
            // Missing update info counts the same as its number-15 flag being off.
            if (null == applicationContext.getAppUpdateInfo() || !applicationContext.getAppUpdateInfo().isEnabled15()) {
                SfesIntentFactory sfesFactory = new SfesIntentFactory();
                Map<String, String> map = new HashMap<String, String>();
                map.put("actionCode", TransitionConstants.STATUS_CODE_00);
                // The start screen is opened and user info cleared before the error is shown. Each
                // error field is null when update info is absent.
                Intent intent = sfesFactory.buildSfesIntent("0331", map);
                startScreen(intent);
                applicationContext.clearUserInfo();
                closeLinker();
                AppUpdateInfo updateInfo = applicationContext.getAppUpdateInfo();
                onError2(new ServiceException(getString(R.string.error_code_ae_warning),
                        null == updateInfo ? null : updateInfo.getErrorMessage15(),
                        null == updateInfo ? null : updateInfo.getUpdateButtonName15(),
                        null == updateInfo ? null : updateInfo.getAppUpdateUrl15()));
            } else {
                Intent intent = new Intent(OverlayActivity.this, NUI0440.class);
                // NEW_TASK together with CLEAR_TASK replaces the existing task, so NUI0440 becomes
                // its root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startScreen(intent);
                closeLinker();
            }
        }
    }

    /**
     * Always returns null, so no intent comes from this class.
     */
    @Override
    public Intent buildIntent(String[] lines, String id) {
        com.google.firebase.crashlytics.i_2.d();
        return null;
    }

    @Override
    public void dismissProgress() {
        // do nothing
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (null != overlayView) {
            overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // openHome runs after every resume has finished.
        openHome();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again on each resume because hideOverlay sets the field to null.
        overlayView = findViewById(R.id.layer_bogus);
        if (applicationContext.isLoggedInWithView(overlayView) && !isOverlayShowing()) {
            overlayView.setBackgroundDrawable(applicationContext.getGcmInfo().getBogusImage());
            overlayView.setVisibility(View.VISIBLE);
            NavigationHolder.state.setVisible(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * While the overlay shows, the parent opens the screen only if the login check still passes.
     * When it is hidden, the main screen opens only if GCM info exists and is completed or its
     * target is disabled, and the pending link is cleared first.
     */
    @Override
    public void openDefaultScreen(final int item) {
        if (isOverlayShowing()) {
            if (applicationContext.isLoggedInWithView(overlayView)) {
                super.openDefaultScreen(item);
            }
        } else if (applicationContext.getGcmInfo() != null && (applicationContext.getGcmInfo().isCompleted()
                || !((ServiceTarget) applicationContext.getGcmInfo().getTarget()).isEnabled())) {
            applicationContext.clearPendingLink();
            openServiceMainScreen();
        }
    }

    @SuppressWarnings("deprecation")
    protected void hideOverlay() {
        // Does nothing once the reference is null, so repeated calls are harmless. The drawable
        // and reference are dropped before runGc is called.
        if (null != overlayView) {
            overlayView.setVisibility(View.GONE);
            overlayView.setBackgroundDrawable(null);
            overlayView.destroyDrawingCache();
            overlayView = null;

            AppContextHelper.runGc();
        }
    }

    protected void closeLinker() {
        if (null != applicationContext.getGcmInfo()) {
            applicationContext.getGcmInfo().setShowing(false);
        }
        hideOverlay();
        // Content is reloaded after the overlay is gone.
        loadContent();
        NavigationHolder.state.setVisible(false);
    }

    /**
     * A null overlay counts as not showing.
     */
    protected boolean isOverlayShowing() {
        if (null == overlayView) {
            return false;
        }
        return overlayView.getVisibility() == View.VISIBLE;
    }


}
