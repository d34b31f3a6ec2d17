/*
 * Shows the app login setup screen: an image whose URL comes from the app update info, plus return
 * and account-transfer-setup buttons. Clicks, the back key and onStart each call
 * sendRequestWithCode with a view id, and buildIntent and dismissProgress branch on pendingCode
 * against those same ids. The first onStart after onCreate loads the image and sends the
 * display-init code; any later onStart sends the background code, for which buildIntent finishes
 * the screen and calls resumeOrRestart.
 */
package jp.co.cynolia.sapp_jre.ui.service.applylogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

/**
 * アプリログインセットアップの画面。
 */
public final class NUI0440 extends BaseServiceActivity {

    /**
     * 画像を描画済みか否かのフラグ
     */
    boolean imageLoaded;

    @Override
    public Intent buildIntent(String[] fromClassNames, String fromClassName) {
        // Both button codes close this screen; any other code does nothing, and null is returned
        // in every case.
        switch (pendingCode) {
            case R.id.btn_ui0440_background:
                finish();
                resumeOrRestart();
                break;
            case R.id.btn_ui0440_return:
                finish();
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void loadContent() {
        // navigation context
        NavigationState n = NavigationHolder.state;
        n.setRequestCode(3);
        n.setTransition(0);
        n.setFlags(7);
    }

    @Override
    public void dismissProgress() {
        switch (pendingCode) {
            case R.id.btn_ui0440_background:
            case R.id.btn_ui0440_return:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0009);
                break;
            // 画面を描画する場合
            case R.id.ui0440_disp_init:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0300);
                // The key is read before the stored request is cleared on the next line; swapping
                // the two would lose it.
                TelegramCallback2.pendingValues.put(TelegramField.LOGINAUTHKEY.getCode(), applicationContext.getLoginAuthRequest().getLoginAuthKey());
                applicationContext.setLoginAuthRequest(null);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // アンドロイドの戻るボタン処理
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the key-down of Back is consumed and routed like the return button; every other
            // event, including Back's key-up, goes to the default handling.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                sendRequestWithCode(R.id.btn_ui0440_return);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick(R.id.btn_ui0440_return)
    protected void onReturn() {
        sendRequestWithCode(R.id.btn_ui0440_return);
    }

    @OnClick(R.id.btn_ui0440_account_transfer_setup)
    protected void onAccountTransferSetup() {
        sendRequestWithCode(R.id.btn_ui0440_return);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0440);
        ButterKnife.bind(this);
        // Reset with each new instance, so the first onStart of a recreated screen loads the image
        // again.
        imageLoaded = false;
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0440, R.string.channel_apply_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: onCreate, then onStart loads the image and sends display-init; after onStop, a
        // second onStart sends the background code instead.
        if (!imageLoaded) {
            // 画像表示
            ImageLoader l = new ImageLoader(applicationContext);
            l.displayImage(applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_ApplyLogin_Setup_Img)),
                    findImageView(R.id.csf_ui0440_bankapp_easy_login_setup));

            // 画面を表示する
            sendRequestWithCode(R.id.ui0440_disp_init);

            imageLoaded = true;
        } else {
            sendRequestWithCode(R.id.btn_ui0440_background);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
