/*
 * Drives a screen with an optional ad image and a button back to the login form. onCreate takes
 * the shared context state and derives a file name from its session token. onStart clears the
 * logged-in flag, loads the ad from that token, wires clicks, sends a request when a session id
 * exists, tracks the page and may request a review. onStop removes the listeners onStart set, and
 * onItemSelected2 handles the two items. The ad can be clicked only when the state also has a
 * refresh token, which is used as the link.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import java.io.File;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.ContextState;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.AccountStatus;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * The activity class of 0025 screen.
 *
 */
public final class UI0025 extends BaseServiceActivity implements
        MenuItem.OnMenuItemClickListener {
    /**
     * Ad information of this screen.
     */
    private ContextState adInfo;

    /**
     * Ad file name of this screen.
     */
    private String adFileName = "";

    /**
     * Handler of this screen; its pending callbacks are cleared on item selection.
     */
    private final Handler handler = new Handler();

    @Override
    public void dismissProgress() {
        // Rather than hiding a progress view, this only marks the current request with telegram
        // type T0009.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0009);
    }

    @Override
    protected void loadContent() {
        // The values are set on the shared NavigationHolder.current object itself.
        final NavigationState navigation = NavigationHolder.current;
        navigation.setRequestCode(4);
        navigation.setTransition(0);
        navigation.setFlags(7);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_0025);
        this.adInfo = AppContextHelper.getAppContext().getContextState();

        if (this.adInfo != null && StringUtils.isNotEmpty(this.adInfo
                .getSessionToken())) {
            // Only the last path element is kept before conversion: for a token a/b/ad.png,
            // getName() gives ad.png.
            this.adFileName = StringUtils.convertFileName(new File(this.adInfo
                    .getSessionToken()).getName());
        }

    }

    @Override
    public Intent buildIntent(final String[] classNm, final String id) {
        // The session is cleared as a side effect, and the caller gets no intent back.
        this.clearSession();
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.adInfo = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the flag is cleared again each time the screen comes back.
        applicationContext.getContextState().setLoggedInFlag(false);
        if (this.adInfo != null && StringUtils.isNotEmpty(this.adInfo
                .getSessionToken())) {
            try {
                this.getRequestQueue().get(this.adInfo
                        .getSessionToken(), createImageLoadListener(findImageView(
                        R.id.img_0025_logout_ad)));
            } catch (Exception e) {
                // If starting the image load throws, the ad view is hidden.
                findViewById(R.id.img_0025_logout_ad)
                        .setVisibility(View.GONE);
            }
        }
        findViewById(R.id.btn_0025_back_login_form)
                .setOnClickListener(this);
        // Without a refresh token the ad gets no click listener, because that token is the URL
        // opened in onItemSelected2.
        if (this.adInfo != null && StringUtils.isNotEmpty(this.adInfo
                .getRefreshToken())) {
            findViewById(R.id.img_0025_logout_ad)
                    .setOnClickListener(this);
        }
        if (AppContextHelper.hasSessionId()) {
            this.sendRequest();
        }
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0025,
                R.string.channel_logout);
        // Element 12 is reported on each start with the ad file name, which stays empty when there
        // is no session token.
        AnalyticsTracker.trackElementByResId(R.string.page_0025,
                R.string.channel_logout, 12, this.adFileName);
        final AccountStatus accountStatus = applicationContext.getReviewMessage();
        if (accountStatus!= null && accountStatus.isLocked() && accountStatus.isPending()) {
            requestReview();
            // Clearing pending after the request stops later starts from asking again until it is
            // set once more.
            accountStatus.setPending(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart, so these listeners exist only while the screen is started.
        findViewById(R.id.btn_0025_back_login_form)
                .setOnClickListener(null);
        findViewById(R.id.img_0025_logout_ad)
                .setOnClickListener(null);
    }

    @Override
    public void onItemSelected2(final int itemId) {
        // Drops every callback and message queued on this screen's handler before acting on the
        // selection.
        this.handler.removeCallbacksAndMessages(null);
        pendingCode = itemId;
        switch (itemId) {
            case R.id.btn_0025_back_login_form:
                resumeOrRestart();
                break;
            case R.id.img_0025_logout_ad:
                // The refresh token is parsed as the URI to view; element 13 is tracked after the
                // link is opened.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(this.adInfo.getRefreshToken()));
                openExternalLink(intent);
                AnalyticsTracker.trackElementByResId(R.string.page_0025,
                        R.string.channel_logout, 13, this.adFileName);
                break;
            default:
                // Any other id goes to the base class handling.
                super.onItemSelected2(itemId);
                break;
        }
    }

    @Override
    public void onError2(final Exception ex) {
        super.onError2(ex);
    }
}
