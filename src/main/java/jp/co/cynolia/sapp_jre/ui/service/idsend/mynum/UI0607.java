/*
 * Shows an end screen whose title, body and single visible button come from the "extra" preference
 * store, with the button chosen by login state. onCreate resets the picture capture session and
 * records a page view with the detail's email. onStart sets button backgrounds and click handling,
 * and onStop clears them. A click on the all-service button calls exitWithError, and a click on
 * the login button calls resumeOrRestart. getBaseUrl builds a server URL only for a logged-in user
 * with update info available, and otherwise defers to the base class.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;

public class UI0607 extends IdSendBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_0607);

        ((PictureSession)idSendSession.getCaptureSession()).reset();

        // Tracking
        AnalyticsTracker.trackPageByName(super.getLocalizedString(R.string.page_0607),
                                         R.string.channel_sendingdocument,
                                         14,
                                         IdSendDetail.current.getEmail());
    }

    @Override
    protected void onStart() {
        super.onStart();

        setBackgroundResourceOfTile();

        // Both buttons get this activity as their click listener and the same green background.
        // Their clicks reach onItemSelected2.
        findViewById(R.id.ui0607_btn_all_service).setOnClickListener(this);
        setBackgroundFromResource(R.id.ui0607_btn_login, R.drawable.button_green);

        findViewById(R.id.ui0607_btn_login).setOnClickListener(this);
        setBackgroundFromResource(R.id.ui0607_btn_all_service, R.drawable.button_green);

        canSendNow();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Listeners and backgrounds are removed in onStop, mirroring onStart, so they are set
        // again on the next start.
        findViewById(R.id.ui0607_btn_login).setOnClickListener(null);
        findViewById(R.id.ui0607_btn_all_service).setOnClickListener(null);

        clearBackground(R.id.ui0607_btn_login);
        clearBackground(R.id.ui0607_btn_all_service);

        clearBackgroundImage();
    }

    @Override
    protected void onItemSelected2(int viewId) {
        // Ids other than the two buttons are ignored. This switch has no default branch and never
        // calls super.
        switch (viewId) {
            case R.id.ui0607_btn_all_service:
                exitWithError();
                break;
            case R.id.ui0607_btn_login:
                resumeOrRestart();
                break;
        }
    }

    @Override
    protected void loadContent() {
        NavigationState state = NavigationHolder.state;
        state.setRequestCode(51);
        state.setTransition(0);
        state.setFlags(6);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        final PreferenceStore preferenceStore = idSendSession.getPreferences("extra");

        this.findTextView(R.id.title).setText(preferenceStore.getString("UI_607/Title"));
        this.findTextView(R.id.info).setText(preferenceStore.getString("UI_607/Body1"));
        // A logged-in user sees only the all-service button, with Button3 text. Otherwise only the
        // login button shows, with Button2 text, which matches the button handled in
        // onItemSelected2.
        if (applicationContext.getContextState().isLoggedIn()) {
            this.findButton(R.id.ui0607_btn_all_service).setText(preferenceStore.getString("UI_607/Button3"));
            findViewById(R.id.ui0607_btn_login).setVisibility(View.GONE);
            findViewById(R.id.ui0607_btn_all_service).setVisibility(View.VISIBLE);
        } else {
            this.findButton(R.id.ui0607_btn_login).setText(preferenceStore.getString("UI_607/Button2"));
            findViewById(R.id.ui0607_btn_login).setVisibility(View.VISIBLE);
            findViewById(R.id.ui0607_btn_all_service).setVisibility(View.GONE);
        }
    }

    @Override
    protected String getBaseUrl() {
        String baseUrl;

        // In debug mode the base comes from the test-domain extra parameter, and otherwise from
        // AppContextHelper. A valid base has the server extra parameter appended, so base B and
        // path P give B+P. Any failed check falls back to super.getBaseUrl.
        if (applicationContext.getContextState().isLoggedIn()) {
            final AppUpdateInfo appUpdateInfo = applicationContext.getAppUpdateInfo();

            if (appUpdateInfo != null) {

                if (appUpdateInfo.isDebugMode()) {
                    baseUrl = appUpdateInfo.getExtraParam(getString(R.string.outer_url_TestDomain));
                } else {
                    baseUrl = AppContextHelper.getBaseUrl();
                }

                if (InputValidator.isValidUrl(baseUrl)) {
                    final StringBuilder url = new StringBuilder();
                    url.append(baseUrl)
                       .append(appUpdateInfo.getExtraParam(getString(R.string.outer_url_Server)));
                    return url.toString();

                }

            }

        }

        return super.getBaseUrl();

    }

    @Override
    public Intent buildIntent(String[] params, String fromActivityName) {
        // The session is reset and null is returned, whatever params or fromActivityName are
        // passed.
        resetSession();
        return null;
    }

    @Override
    public void dismissProgress() {
        // do nothing
    }

}
