/*
 * Shows a confirmation of values carried in a ServiceResponse extra, with labels from the "extra"
 * preference store and an image whose URL comes from app update info. A true "INTENT_KEY_MYNUMBER"
 * extra switches serviceState to MYNUM and turns on my-number mode. The next button opens UI0602,
 * and other ids go to the base handler. loadContent sets navigation flags to 0, the value
 * dispatchKeyEvent needs before it takes over the back key.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.struct.ServiceResponse;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.ui.component.common.LinkClickMovement;

public class UI0608 extends IdSendBaseActivity {
    /**
     * The loader is created in loadEkycData and dropped in onStop.
     */
    private ImageLoader lazyImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_0608);
        // The extra defaults to false, and then serviceState and my-number mode are left as they
        // were.
        if (this.getIntent().getBooleanExtra("INTENT_KEY_MYNUMBER", false)) {
            serviceState = IdSendServiceType.MYNUM;
            applicationContext.setMyNumberMode(true);
        }
        // Tracking
        AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0608),
                                             R.string.channel_sendingdocument);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setBackgroundResourceOfTile();

        this.findViewById(R.id.ui_608_btn_next).setOnClickListener(this);
        setBackgroundFromResource(R.id.ui_608_btn_next, R.drawable.button_jre_green);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.findViewById(R.id.ui_608_btn_next).setOnClickListener(null);

        clearBackground(R.id.ui_608_btn_next);

        clearBackgroundImage();

        lazyImageLoader = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onItemSelected2(int id) {
        switch (id) {
            case R.id.ui_608_btn_next:
                openScreen(UI0602.class);
                break;
            default:
                super.onItemSelected2(id);
        }
    }

    @Override
    protected String getBaseUrl() {
        String baseUrl;

        // Unlike UI0607 and UI0610, this version builds the server URL without checking login
        // state. With debug mode it uses the test domain, otherwise AppContextHelper's base, then
        // appends the server parameter when the base is valid.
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

        return super.getBaseUrl();
    }

    @Override
    protected LinkClickMovement.OnLinkClickListener createBaseListener() {
        // The switch has only a default branch, so every link click is ignored.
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
        // Flags 0 here enables the custom back-key handling in dispatchKeyEvent.
        state.setFlags(0);
    }

    @Override
    protected void loadEkycData() throws IdSendException {

        final PreferenceStore preferenceStore = idSendSession.getPreferences("extra");
        findTextView(R.id.ui_608_title).setText(preferenceStore.getString("UI_608/Title"));
        findTextView(R.id.ui_608_label1).setText(preferenceStore.getString("UI_608/Label1"));
        findTextView(R.id.ui_608_label2).setText(preferenceStore.getString("UI_608/Label2"));
        findTextView(R.id.ui_608_btn_next).setText(preferenceStore.getString("UI_608/ButtonNext"));

        Intent intent = getIntent();
        // The response must be in the intent under the ServiceResponse class name, because its
        // fields are read without a null check.
        ServiceResponse placeUserResponse = (ServiceResponse) intent
                .getSerializableExtra(ServiceResponse.class.getName());

        findTextView(R.id.ui_608_name_value).setText(placeUserResponse.label);
        // The address value joins description and iconUrl on two lines.
        findTextView(R.id.ui_608_address_value).setText(placeUserResponse.description + "\n" + placeUserResponse.iconUrl);
        findTextView(R.id.ui_608_dob_value).setText(placeUserResponse.url);

        final AppUpdateInfo appUpdateInfo = applicationContext.getAppUpdateInfo();
        // A new loader is created on each load, and the image is requested only when update info
        // exists.
        lazyImageLoader = new ImageLoader(getApplicationContext());
        if (appUpdateInfo != null) {
            lazyImageLoader.displayImage(
                    appUpdateInfo.getExtraParam(getString(R.string.outer_url_IDSendMyNumberConfirm_Img)),
                    findImageView(R.id.ui_608_label3));
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here, and key-up events go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            NavigationState navigationState = NavigationHolder.state;

            // While navigation or the activity is finishing, every key-down is consumed, so no key
            // acts during a transition.
            if (navigationState.getFinishing() || isFinishing()) {
                return true;
            }

            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (navigationState.getFlags() == 0) {
                    navigationState.setVisible(true);
                    // A logged-in user simply finishes this screen. Otherwise UI0601 opens with
                    // "backTransitionFlag" set to true.
                    if (applicationContext.getContextState().isLoggedIn()
                            ) {
                        finish();
                    } else {
                        Intent intent = new Intent(this, UI0601.class);

                        intent.putExtra("backTransitionFlag", true);

                        startScreen(intent);
                    }
                    // The back press is consumed, so super.dispatchKeyEvent does not also handle
                    // it.
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

}
