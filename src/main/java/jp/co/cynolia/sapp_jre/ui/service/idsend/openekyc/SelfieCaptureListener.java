/*
 * Handles the buttons of the mismatch popup that NUI0542 shows. Buttons 1 and 2 each build an
 * intent to another screen with a boolean extra, record analytics from the activity's popup
 * resource fields and hand the intent to the activity. Button 4 records analytics, calls
 * resumeOrRestart on the activity and then dismissDialogOnDestroy, and button 3 does nothing. Each
 * button that acts first passes the 500 ms double-tap check.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycCaptureDialog;

class SelfieCaptureListener implements IdSendEkycCaptureDialog.CaptureListener {

    /**
     * Must be the NUI0542 that showed the dialog, since its applicationContext and popup resource
     * fields are read through this reference.
     */
    final NUI0542 activity;

    SelfieCaptureListener(NUI0542 activity) {
        this.activity = activity;
    }

    @Override
    public void onButton1() {
        // 2度押し防止
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        // 遷移先インテント作成
        final Intent intent = new Intent(this.activity.applicationContext, NUI0524.class);
        // The extra key comes from a string resource, so the screen that reads it must look it up
        // with the same resource.
        intent.putExtra(this.activity.getString(R.string.intent_from_ekyc_error_popup), true);

        AnalyticsTracker.trackPageByResIdOnly(this.activity.popErrorMessage1Res, this.activity.channelRes);
        // NUI0524へ遷移
        this.activity.setNextIntent(intent);

    }

    @Override
    public void onButton2() {

        // 2度押し防止
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        // 遷移先インテント作成
        final Intent intent = new Intent(this.activity.applicationContext, NUI0521.class);
        // This path sends false under the selfie-success key.
        intent.putExtra(this.activity.getString(R.string.intent_from_selfie_success), false);

        AnalyticsTracker.trackPageByResIdOnly(this.activity.popErrorMessage2Res, this.activity.channelRes);
        // NUI0521へ遷移
        this.activity.setNextIntent(intent);
    }

    @Override
    public void onButton3() {
        //nop
    }

    @Override
    public void onButton4() {
        // 2度押し防止
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }

        // popErrorMessage3Res is set in onCreate, so this records the a- or b-variant message that
        // matches the current state.
        AnalyticsTracker.trackPageByResIdOnly(this.activity.popErrorMessage3Res, this.activity.channelRes);
        this.activity.resumeOrRestart();
        this.activity.dismissDialogOnDestroy();
    }
}
