/*
 * Shows a guide image whose URL comes from the session's "extra" preferences, and on next picks
 * the following screen from the session state. The tap does not navigate directly: it stores the
 * chosen intent as pending and calls sendRequest. buildIntent starts that pending intent, or
 * UI0061 when none is stored. dismissProgress sets the telegram type of the current request: T5104
 * while a tap is pending, otherwise T5102 with the stored intent dropped. The back key also calls
 * sendRequest, but with no pending intent.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0520;

public class UI0069 extends IdSendOpenUIBase {

    /**
     * Created in onCreate; loadEkycData uses it to load the guide image.
     */
    private ImageLoader imageLoader;

    @BindView(R.id.image_ui0069_csf_guide)
    ImageView imageGuide;

    /**
     * The intent stays stored after hasPendingIntent resets, and is only dropped when
     * dismissProgress runs with the flag already off.
     */
    private Intent pendingIntent;
    private boolean hasPendingIntent = false;

    private void setPendingIntent(Intent intent) {
        this.hasPendingIntent = true;
        this.pendingIntent = intent;
        // Flag and intent are both set before the request goes out, so they describe this tap when
        // the request is handled.
        sendRequest();
    }

    @Override
    public Intent buildIntent(String params[], String param) {
        if (this.pendingIntent != null) {
            startScreen(this.pendingIntent);
        } else {
            Intent intent = new Intent(this, UI0061.class);
            startScreenDefault(intent);
        }
        // Returns null because the screen is started here rather than handed back to the caller.
        return null;
    }

    @Override
    protected void loadContent() {
        NavigationState nav = NavigationHolder.current;

        nav.setRequestCode(52);
        nav.setTransition(0);

        // A flags value of 0 is what lets dispatchKeyEvent turn the back key into a request.
        nav.setFlags(0);
    }

    @Override
    public void dismissProgress() {
        if (hasPendingIntent) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5104);
        } else {
            this.pendingIntent = null;
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5102);
        }
        // The reset means a following back-key request is treated as not coming from the next
        // button.
        this.hasPendingIntent = false;
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        PreferenceStore pref = IdSendBaseActivity.idSendSession.getPreferences("extra");
        // The URL is read from the "UI_69/CSFURL" key of the "extra" preferences.
        String url = pref.getString("UI_69/CSFURL");

        imageLoader.displayImage(url, this.imageGuide);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        if (KeyEvent.ACTION_DOWN == evt.getAction()) {
            NavigationState nav = NavigationHolder.current;

            // Consumes every key-down while navigation or this activity is finishing, so no second
            // request starts during the exit.
            if (nav.getFinishing() || isFinishing()) {

                return true;
            }

            // Back becomes a request only while the flags are 0, as loadContent sets them; any
            // other flag value falls through to the default handling.
            if (KeyEvent.KEYCODE_BACK == evt.getKeyCode()
                    && 0 == nav.getFlags()) {
                sendRequest();
                return true;
            }
        }
        return super.dispatchKeyEvent(evt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_0069);
        ButterKnife.bind(this);

        imageLoader = new ImageLoader(getApplicationContext());
    }

    @OnClick({R.id.btn_ui0069_next})
    public void onNextButton() {
        if (!BaseActivity.isClickAllowed(500L)) return; // prevent double tap
        boolean isValidFaceMatching = true;
        ScreenState state = IdSendSessionManager.getInstance().getSessionInfo();

        // Face matching counts as valid only if every current item is matched; the first unmatched
        // item stops the loop, and an empty list leaves it valid.
        for (IdSendData datum : state.getCurrentItems()) {
            if (!datum.isFaceMatched()) {
                isValidFaceMatching = false;
                break;
            }
        }

        Intent intent;
        // Any of the three state flags, or a failed match, sends the user to UI0068; NUI0520 is
        // chosen only when all are clear. Example: tab bar shown, not cancelable, footer shown,
        // but one item unmatched, gives UI0068.
        if (state.isTabBarHidden() || state.isCancelable() || state.isFooterHidden() || !isValidFaceMatching) {
            intent = new Intent(this, UI0068.class);
        } else {
            intent = new Intent(this, NUI0520.class);
        }
        // Both extras are false whichever screen was chosen.
        intent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", false);
        intent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_NEXT_TRANSITION_FLAG", false);
        setPendingIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0069, R.string.channel_sendingdocument);
    }
}
