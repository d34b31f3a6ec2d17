/*
 * Final screen of the send flow. It resets the capture session in onCreate and fills its texts
 * from the "extra" preference store. A user who is not logged in and has no session id sees a
 * login button, and onStart may send a request automatically. Everyone else sees a main-menu
 * button, which clears the session manager's token and the three IdSend flags before retrying the
 * connection.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class UI0087 extends IdSendBaseActivity {

    @Override
    protected void onItemSelected2(int id) {
        if (id == R.id.btn_login) {
            resumeOrRestart();
        } else if (id == R.id.btn_main_menu) {
            // The token is replaced with an empty string and the started, in-progress and
            // requested flags are all cleared before retryConnection runs.
            IdSendSessionManager.getInstance().setToken("");
            applicationContext.setIdSendStarted(false);
            applicationContext.setIdSendInProgress(false);
            applicationContext.setIdSendRequested(false);
            retryConnection();
        }
    }

    @Override
    public Intent buildIntent(String[] args, String token) {
        // The session is reset as a side effect, and no intent is returned.
        resetSession();
        return null;
    }

    @Override
    protected void loadContent() {
        NavigationHolder.current.setRequestCode(51);
        NavigationHolder.current.setTransition(0);
        NavigationHolder.current.setFlags(6);
    }

    @Override
    public void dismissProgress() {
        // Instead of dismissing anything, this sets the current request's telegram type to T5102.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5102);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        PreferenceStore preferenceStore = IdSendBaseActivity.idSendSession.getPreferences("extra");
        findTextView(R.id.title).setText(preferenceStore.getString("UI_87/Title"));
        findTextView(R.id.info).setText(preferenceStore.getString("UI_87/Body1"));
        findTextView(R.id.info2).setText(preferenceStore.getString("UI_87/Body2"));
        // The same condition as onStart's automatic send chooses which of the two buttons is
        // visible, so only one is shown at a time.
        if (!applicationContext.getContextState().isLoggedIn() && !AppContextHelper.hasSessionId()) {
            findButton(R.id.btn_login).setText(preferenceStore.getString("UI_87/Button1"));
            findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_main_menu).setVisibility(View.GONE);
        } else {
            findButton(R.id.btn_main_menu).setText(preferenceStore.getString("UI_87/Button2"));
            findViewById(R.id.btn_login).setVisibility(View.GONE);
            findViewById(R.id.btn_main_menu).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_0087);
        ((PictureSession) idSendSession.getCaptureSession()).reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setBackgroundResourceOfTile();
        findViewById(R.id.btn_login).setOnClickListener(this);
        setBackgroundFromResource(R.id.btn_login, R.drawable.button_green);
        findViewById(R.id.btn_main_menu).setOnClickListener(this);
        setBackgroundFromResource(R.id.btn_main_menu, R.drawable.button_green);
        // A request is sent on start only when canSendNow() allows it and the user is neither
        // logged in nor holding a session id.
        if(canSendNow()) {
            if (!applicationContext.getContextState().isLoggedIn() && !AppContextHelper.hasSessionId())
            {
                sendRequest();
            }
        }
        // Unlike the other screens, this page is tracked with an extra numeric argument and the
        // detail's email.
        AnalyticsTracker.trackPageByName(super.getLocalizedString(R.string.page_0087), R.string.channel_sendingdocument, 14, IdSendDetail.current.getEmail());
    }

    @Override
    protected void onStop() {
        super.onStop();
        findViewById(R.id.btn_login).setOnClickListener(null);
        clearBackground(R.id.btn_login);
        findViewById(R.id.btn_main_menu).setOnClickListener(null);
        clearBackground(R.id.btn_main_menu);
        clearBackgroundImage();
    }
}
