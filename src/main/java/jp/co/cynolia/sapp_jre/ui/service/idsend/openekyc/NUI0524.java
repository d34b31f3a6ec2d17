/*
 * Displays an image read from the session's "extra" preferences and routes the user into one of
 * two follow-on flows. loadEkycData and onClickNextButton both branch on status.getState(). State
 * 1 shows the UI_524/CSF_Camera image and leads to NUI0525; any other state shows UI_524/CSF_IC
 * and leads to NUI0535. The back key either opens NUI0521 or finishes this screen, depending on an
 * intent flag.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class NUI0524 extends IdSendOpenUIBase {

    // 【UI表示項目】
    //   ・画像

    @BindView(R.id.csf1) ImageView csf1;
    private ImageLoader imageLoader;

    /**
     * The extra's key is a string resource, and a launch without that extra counts as false.
     */
    boolean isFromEkycErrorPopup() {
        return getIntent().getBooleanExtra(getString(R.string.intent_from_ekyc_error_popup), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画像のリクエスト作業
        setContentView(R.layout.actv_0524);
        ButterKnife.bind(this);
        // loadEkycData uses this loader, so the field stays null until onCreate has run.
        imageLoader = new ImageLoader(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0524, R.string.channel_sendingdocument);
    }

    @Override
    protected void loadContent() {
        // NavigationHolder.state is shared static state, so these values stay in effect for any
        // code that reads it after this screen.
        NavigationState navStatus = NavigationHolder.state;
        navStatus.setRequestCode(52);
        navStatus.setTransition(0);
        navStatus.setFlags(7);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        PreferenceStore preferenceStore = IdSendBaseActivity.idSendSession.getPreferences("extra");
        String key;

        // 各種画像取得
        if (status.getState() == 1) {
            key = "UI_524/CSF_Camera";
        } else {
            key = "UI_524/CSF_IC";
        }
        // Any IdSendException from these preference lookups propagates to the caller.
        imageLoader.displayImage(preferenceStore.getString(key), csf1);
    }

    // 後へ戻るボタン
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here. While the screen is finishing, every key-down is
        // swallowed, not just back.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            NavigationState navStatus = NavigationHolder.state;
            // すでに終了処理中なら何もしない(戻るキーの連打対策)
            if (navStatus.getFinishing() || isFinishing()) {
                return true;
            }
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                // ボタン連打チェック
                if (!BaseActivity.isClickAllowed(500L)) {
                    // A repeat press within 500 ms is still consumed, so it neither navigates nor
                    // reaches super.
                    return true;
                }

                // 画面遷移処理
                if (isFromEkycErrorPopup()) {
                    // エラーポップアップから来た場合はNUI0521へ遷移
                    navStatus.setVisible(true);
                    Intent intent = new Intent(this, NUI0521.class);
                    startScreenDefault(intent);
                } else {
                    // 前の画面へ戻る
                    finish();
                }
                // Consuming the back key keeps the default back handling from also running.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick(R.id.btn_next)
    void onClickNextButton(View v) {
        // 重複起動防止
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }

        setNextActivity(status.getState() == 1 ? NUI0525.class : NUI0535.class);
    }
}
