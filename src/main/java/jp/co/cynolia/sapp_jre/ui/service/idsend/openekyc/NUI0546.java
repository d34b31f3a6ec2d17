/*
 * Screen that shows two images whose URLs come from the session's local "extra" store and offers a
 * restart. On start it sends a request when canSendNow allows, then resets the picture capture
 * session. The restart button sets status to -1 and calls resumeOrRestart. buildIntent and
 * dismissProgress are overridden to reset the session and to tag the current telegram request as
 * T5102.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class NUI0546 extends IdSendOpenUIBase {

    @BindView(R.id.csf1) ImageView csf1;
    @BindView(R.id.csf2) ImageView csf2;

    private ImageLoader imageLoader;

    @Override
    protected void loadContent() {
        NavigationState navigation = NavigationHolder.state;
        // Writes this screen's request code, transition and flags into the shared navigation
        // state.
        navigation.setRequestCode(51);
        navigation.setTransition(0);
        navigation.setFlags(7);
    }

    @Override
    public Intent buildIntent(String[] permissions, String action) {
        // Resets the session and returns null, so no Intent is built here.
        resetSession();
        return null;
    }

    @Override
    public void dismissProgress() {
        // Marks the shared TelegramCallback2.currentRequest as TelegramType.T5102.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5102);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        PreferenceStore extra = idSendSession.getPreferences("extra");
        // imageLoader is only assigned in onCreate. Both URLs come from the local "extra" store.
        imageLoader.displayImage(extra.getString("UI_546/CSF1"), csf1);
        imageLoader.displayImage(extra.getString("UI_546/CSF2"), csf2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0546);
        ButterKnife.bind(this);

        imageLoader = new ImageLoader(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request is sent only when canSendNow is true; the capture session is reset either
        // way, after any sendRequest call returns.
        if (canSendNow()) {
            sendRequest();
        }
        ((PictureSession) idSendSession.getCaptureSession()).reset();

        AnalyticsTracker.trackPageByResIdOnly(
                status.getState() == 1 ? R.string.page_0546_A : R.string.page_0546_B,
                R.string.channel_sendingdocument);
    }

    /**
     * Restart ボタンクリック
     */
    @OnClick(R.id.ui0546_btn_top)
    void onClickRestart() {
        // Taps within 500 ms of an allowed click are ignored.
        if (!BaseActivity.isClickAllowed(500L)) return;
        // State -1 is stored before resumeOrRestart runs.
        status.setState(-1);
        resumeOrRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
