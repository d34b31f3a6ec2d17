/*
 * Provides a base screen that shows an eKYC guide: a title, a sample image and a next button.
 * Subclasses supply the step count, the title and page title resources, and the intent that the
 * next button sets. loadEkycData fills the title and loads the sample image from a URL-like string
 * in the session's "extra" preferences, keyed by screen id. onStart records a page view for
 * analytics.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public abstract class IdSendOpenEkycGuideUIBase extends IdSendOpenUIBase {

    @BindView(R.id.title)
    TextView labelTitle;

    @BindView(R.id.csf1)
    ImageView csf1;

    private ImageLoader imageLoader;

    @OnClick(R.id.btn_next)
    void onClickNextButton(View view) {
        if (!BaseActivity.isClickAllowed(500L)) { return; }

        setNextIntent(getNextIntent());
    }

    @Override
    protected void loadContent() {
        // Sets up the shared NavigationState with request code 52, transition 0 and flags 7. The
        // photo check screen uses the same values.
        NavigationState ns = NavigationHolder.current;
        ns.setRequestCode(52);
        ns.setTransition(0);
        ns.setFlags(7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0525_and_ekyc_guide);
        ButterKnife.bind(this);
        // loadEkycData uses imageLoader and the bound views, so it depends on onCreate having
        // already run.
        imageLoader = new ImageLoader(getApplicationContext());
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        // エクストラ情報の取得
        PreferenceStore extra = IdSendBaseActivity.idSendSession.getPreferences("extra");

        // リソースの取得
        AppContextHelper.getAppContext().getResources();

        // 画面ステップの設定
        updateStepUi(getGuideStepCount(), false);

        // タイトル設定
        setTextFromResource(labelTitle, getTitleRes());

        // The key is the screen id plus "/CSF1", e.g. "UI_525/CSF1".
        imageLoader.displayImage(extra.getString(getScreenId() + "/CSF1"), csf1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(getPageTitleRes(), R.string.channel_sendingdocument);
    }

    /**
     * Subclasses give the page title resource that onStart reports, paired with the
     * sending-document channel.
     */
    protected abstract @StringRes int getPageTitleRes();
    protected abstract int getGuideStepCount();
    protected abstract @StringRes int getTitleRes();
    protected abstract Intent getNextIntent();
}
