/*
 * Sends this screen's request at most once per instance, then shows a status label with a restart
 * button. onStart calls sendRequest on the first start where canSendNow is true and resets the
 * picture capture session on every start. When the launching intent asks for it, onStart also
 * switches the label to a server-timeout message. The restart button resets the session and then
 * calls resumeOrRestart.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.ui.component.common.RBTextView;

public class NUI0523 extends IdSendOpenUIBase {

    @BindView(R.id.ui0523_Label1)
    protected RBTextView label;

    /**
     * Set before sendRequest so later onStart calls on the same instance don't send again; a
     * recreated activity starts at false.
     */
    boolean hasStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actv_0523);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (canSendNow() && !hasStarted) {
            hasStarted = true;
            sendRequest();
        }

        ((PictureSession) IdSendBaseActivity.idSendSession.getCaptureSession()).reset();

        // The extra defaults to false, so the label keeps its layout text unless the intent sets
        // the extra.
        if (getIntent().getBooleanExtra(getString(R.string.intent_display_server_timeout_error), false)) {
            label.setText(R.string.str_ui0523_error_server_timeout);
        }
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0523, R.string.channel_sendingdocument);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void loadContent() {
        NavigationState state = NavigationHolder.current;
        state.setRequestCode(51);
        state.setTransition(0);
        state.setFlags(7);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
    }

    @Override
    public Intent buildIntent(String[] errorCodeArray, String errorCode) {
        return null;
    }

    @Override
    public void dismissProgress() {
        // Sets the current request to T5102 rather than hiding a view.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5102);
    }

    @OnClick(R.id.btn_ui0523_top)
    void onClickRestart(View view) {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }

        // resetSession runs before resumeOrRestart, so the next step starts from a cleared
        // session; a click refused by isClickAllowed does neither.
        resetSession();
        resumeOrRestart();
    }

}
