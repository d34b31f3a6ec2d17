/*
 * Shows the mail address and registration number passed in the launching intent, and asks for a
 * segment banner when it is created. The banner request is keyed by the banner view id:
 * `dismissProgress` fills that request's telegram type and ATID field, and `buildIntent` reads the
 * returned banner struct to show or hide the image. `pendingCode` tells these handlers which
 * action a response belongs to. The Next button continues to the service main screen, and tapping
 * the banner opens it once its data has arrived.
 */
package jp.co.cynolia.sapp_jre.ui.service.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.RequestInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramResponseMapper;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public final class NUI0151 extends BaseServiceActivity {

    /**
     * Value written into the ATID field of the banner request in `dismissProgress`.
     */
    private static final String TELEGRAM_ID = "SPFJG3";

    @BindView(R.id.ui0151_segment_banner_view) protected ImageView segmentBannerView; /* \u30bb\u30b0\u30e1\u30f3\u30c8\u30d0\u30ca\u30fc */

    /**
     * Read from the intent extras in `onCreate` and written to the screen in `onResume`.
     */
    private String mailAddress;
    private String registrationNumber;

    /**
     * Null until a banner response has been handled; the banner click handler ignores taps while
     * it is null.
     */
    private RequestInfo bannerInfo;

    @Override
    public void onItemSelected2(int itemId) {

        // Stored before branching, because `buildIntent` and `dismissProgress` test `pendingCode`
        // to tell which action is in progress.
        pendingCode = itemId;

        if(itemId == R.id.btn_ui0151_next){
            onPrepare();
            // The flag is put into the application context before the main screen is opened, so
            // that screen can read it.
            applicationContext.putExtra("IS_NEED_TO_SEND_PNP_FLAG", Boolean.TRUE);
            openServiceMainScreen();
        }
    }

    @Override
    public Intent buildIntent(String[] response, String binderId) {

        // Only the banner response is processed here; the method returns null in every case.
        if (pendingCode == R.id.ui0151_segment_banner_view) {
            // User info from the response is applied first, so the struct read next from the app
            // context reflects this response.
            TelegramResponseMapper.applyUserInfo(response);

            bannerInfo = AppContextHelper.getAppContext().getStruct();

            // The banner is shown only when the struct exists and its label is non-empty; the
            // label is the image source for the loader and the value sent to analytics.
            if(bannerInfo!=null && StringUtils.isNotEmpty(bannerInfo.getLabel())){

                segmentBannerView.setVisibility(View.VISIBLE);

                ImageLoader imageLoader = new ImageLoader(applicationContext);
                imageLoader.displayImage(bannerInfo.getLabel(),segmentBannerView);

                // Element 12 records that the banner was shown; the click handler records element
                // 13 when it is tapped.
                AnalyticsTracker.trackElementByResId(R.string.page_0151, R.string.channel_security, 12, bannerInfo.getLabel());
            }else{
                segmentBannerView.setVisibility(View.GONE);
            }
        }
        return null;
    }

    @Override
    protected void loadContent() {
        // Adjusts the shared current navigation state: transition 0 and flags 1.
        NavigationState currentNavigation = NavigationHolder.current;
        currentNavigation.setTransition(0);
        currentNavigation.setFlags(1);
    }

    @Override
    public void dismissProgress() {
        // Only the banner request gets telegram type T0230 and this screen's ATID value.
        if (pendingCode==R.id.ui0151_segment_banner_view) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0230);
            TelegramCallback2.pendingValues.put(TelegramField.ATID.getCode(), TELEGRAM_ID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actv_0151);
        ButterKnife.bind(this);

        // \u9053\u5177\u7acb\u3066
        Intent intent = getIntent();
        mailAddress = intent.getStringExtra(getString(R.string.intent_for_accession_mail_address));
        registrationNumber = intent.getStringExtra(getString(R.string.intent_for_registration));

        // Starts the banner request with the banner view id, the code that `buildIntent` and
        // `dismissProgress` check.
        sendRequestWithCode(R.id.ui0151_segment_banner_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in `onResume`, so the two values are written again each time the screen comes back
        // to the foreground.
        findTextView(R.id.txt_ui0151_mail_address_code).setText(mailAddress);
        findTextView(R.id.txt_ui0151_collect).setText(registrationNumber);
    }

    @Override
    public void onStart() {
        // The Next listener is attached here and removed in `onStop`, so taps are handled only
        // while the screen is started.
        super.onStart();
        (findViewById(R.id.btn_ui0151_next)).setOnClickListener(this);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0151, R.string.channel_login);
    }

    @Override
    public void onStop() {
        super.onStop();
        (findViewById(R.id.btn_ui0151_next)).setOnClickListener(null);
    }

    @OnClick(R.id.ui0151_segment_banner_view)
    public void onClickSegmentBannerView(View view) {
        // The tap is dropped when `isClickAllowed` rejects it for the 500 ms window.
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        // Nothing can be opened before a banner response has supplied the struct.
        if (bannerInfo == null) {
            return;
        }

        AnalyticsTracker.trackElementByResId(R.string.page_0151, R.string.channel_security, 13, bannerInfo.getLabel());
        // `onPrepare` runs before `openBanner`, the same order the Next path uses before leaving
        // the screen.
        onPrepare();
        openBanner(bannerInfo);
    }
}
