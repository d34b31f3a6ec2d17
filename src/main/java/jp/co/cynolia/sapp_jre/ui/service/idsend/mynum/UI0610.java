/*
 * Shows a result screen whose labels depend on the "acceptableCode" extra and whose button text
 * depends on login state. All the text comes from the "extra" preference store. The single next
 * button is wired in onStart and cleared in onStop. A click calls exitWithError for a logged-in
 * user and resumeOrRestart otherwise. getBaseUrl gives logged-in users a server URL built from
 * update info and falls back to the base class in every other case.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.ui.component.common.LinkClickMovement;

public class UI0610 extends IdSendBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_0610);
        // Only the page name and channel are tracked here, without the detail email that UI0607
        // sends.
        AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0610),
                                             R.string.channel_sendingdocument);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setBackgroundResourceOfTile();

        findViewById(R.id.ui_610_btn_next).setOnClickListener(this);
        setBackgroundFromResource(R.id.ui_610_btn_next, R.drawable.button_green);
    }

    @Override
    protected void onStop() {
        super.onStop();
        findViewById(R.id.ui_610_btn_next).setOnClickListener(null);
        clearBackground(R.id.ui_610_btn_next);

        clearBackgroundImage();
    }

    @Override
    protected void onItemSelected2(int id) {
        switch (id) {
            case R.id.ui_610_btn_next:
                // Login state is read again on each click, choosing the same branch as the button
                // text set in loadEkycData.
                if (applicationContext.getContextState().isLoggedIn()) {
                    exitWithError();
                } else {
                    resumeOrRestart();
                }
                break;
            default:
                super.onItemSelected2(id);
        }
    }

    @Override
    protected String getBaseUrl() {
        String baseUrl;

        // The server URL is built only for a logged-in user with update info present and a valid
        // base URL. Debug mode takes the base from the test-domain parameter.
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
    protected LinkClickMovement.OnLinkClickListener createBaseListener() {
        // Every link click is ignored, because the switch has only a default branch.
        return new LinkClickMovement.OnLinkClickListener() {
            @Override
            public void onLinkClicked(TextView tv, Uri link) {
                int id = tv.getId();
                switch (id) {
                    default:
                        break;
                }
            }
        };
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

        // パラメータ取得
        boolean isAcceptable = (getIntent().getStringExtra("acceptableCode") != null) ?
                getIntent().getStringExtra("acceptableCode").equals("2")
                : false;

        final PreferenceStore preferenceStore = idSendSession.getPreferences("extra");
        findTextView(R.id.ui_610_title).setText(preferenceStore.getString("UI_610/Title"));
        if (isAcceptable) {
            findTextView(R.id.ui_610_label1).setText(preferenceStore.getString("UI_610/Label3"));
            findTextView(R.id.ui_610_label2).setText(preferenceStore.getString("UI_610/Label4"));
        } else {
            findTextView(R.id.ui_610_label1).setText(preferenceStore.getString("UI_610/Label1"));
            findTextView(R.id.ui_610_label2).setText(preferenceStore.getString("UI_610/Label2"));
        }
        // Logged-in users see ButtonAllService text, and others see ButtonNext text.
        if (applicationContext.getContextState().isLoggedIn()) {
            findTextView(R.id.ui_610_btn_next).setText(preferenceStore.getString("UI_610/ButtonAllService"));
        } else {
            findTextView(R.id.ui_610_btn_next).setText(preferenceStore.getString("UI_610/ButtonNext"));
        }
    }

}
