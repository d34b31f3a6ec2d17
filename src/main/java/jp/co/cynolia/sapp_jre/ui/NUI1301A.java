/*
 * Offers a choice after the guide: see the how-to guide, skip it, or cancel. Every choice calls
 * finish, which records that the guide was shown, sets a flag in the application context and opens
 * the service main screen. All three paths therefore reach the main screen.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class NUI1301A extends BaseServiceActivity {

    @Override
    protected void loadContent() {
    }

    @Override
    public void dismissProgress() {
    }

    /**
     * commit writes the preference synchronously, before the main screen is opened.
     */
    @Override
    public void finish() {
        super.finish();
        SharedPreferences.Editor prefsEditor = getPrefs().edit();
        prefsEditor.putBoolean(getString(R.string.isShowedGuideRoutePage), true);
        prefsEditor.commit();
        overridePendingTransition(0, android.R.anim.fade_out);
        //set flag for PNP should be send
        applicationContext.putExtra("IS_NEED_TO_SEND_PNP_FLAG", Boolean.TRUE);
        openServiceMainScreen();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @OnClick(R.id.iv_ui1301a_cancel)
    public void onClickCloseBtn(View v) {
        if (!BaseActivity.isClickAllowed(500)) {
            return;
        }
        finish();
    }

    @OnClick(R.id.tv_ui1301a_see_guide)
    public void onClickSeeGuide(View v) {
        if (!BaseActivity.isClickAllowed(500)) {
            return;
        }
        finish();
        // finish has already opened the service main screen, so NUI1303 is opened after it within
        // the same click.
        openScreenForResult(NUI1303.class, 112);
    }

    @OnClick(R.id.tv_ui1301a_skip_guide)
    public void onClickSkipBtn(View v) {
        if (!BaseActivity.isClickAllowed(500)) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_1301_a);
        ButterKnife.bind(this);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_1301A, R.string.channel_guide);
    }

    /**
     * Returns null; this screen builds no intent from responses, and dismissProgress does nothing
     * either.
     */
    @Override
    public Intent buildIntent(String[] fields, String receiveRes) {
        return null;
    }

}
