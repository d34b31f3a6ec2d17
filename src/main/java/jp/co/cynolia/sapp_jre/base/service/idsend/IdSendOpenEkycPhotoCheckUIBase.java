/*
 * Provides a base review screen where the user checks a captured photo against a sample image. The
 * user must tick both confirmation boxes before the next button is enabled, and a warning stays
 * visible until then. loadEkycData fills the texts from subclass resources and loads the sample
 * image from "extra" preferences. It decodes the stored photo bytes chosen by getPhotoSideCode,
 * then calls refreshNextButton. The prev and next buttons set the shared status flag to opposite
 * values before leaving. Subclasses supply the resources, step, photo index and next intent.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public abstract class IdSendOpenEkycPhotoCheckUIBase extends IdSendOpenUIBase {

    @BindView(R.id.title) TextView labelTitle;
    @BindView(R.id.label1) TextView label1;
    @BindView(R.id.checkBox1) CheckBox checkbox1;
    @BindView(R.id.checkBox2) CheckBox checkbox2;
    @BindView(R.id.csf1) ImageView csf1;
    @BindView(R.id.label_warning) TextView labelWarning;
    @BindView(R.id.btn_next) ImageView buttonNext;
    @BindView(R.id.img_photo) ImageView shootImage;

    private ImageLoader imageLoader;

    @OnClick(R.id.btn_prev)
    void OnClickPrevButton(View view) {
        if (!BaseActivity.isClickAllowed(500L)) { return; }

        // Going back asks the capture screen to restart its camera. Going forward clears that.
        status.setEnabled(true);

        finishWithoutIntent();
    }

    @OnClick(R.id.btn_next)
    void onClickNextButton(View view) {
        if (!BaseActivity.isClickAllowed(500L)) { return; }

        status.setEnabled(false);

        setNextIntent(getNextIntent());
    }

    /**
     * Both checkboxes share this handler; the argument is ignored because the state is always
     * recomputed from both boxes.
     */
    @OnCheckedChanged({R.id.checkBox1, R.id.checkBox2})
    void onCheckedChanged(CheckBox checkBox) {
        refreshNextButton();
    }

    @Override
    protected void loadContent() {
        // Same request code 52, transition 0 and flags 7 as the guide screen.
        NavigationState ns = NavigationHolder.current;
        ns.setRequestCode(52);
        ns.setTransition(0);
        ns.setFlags(7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0528_and_ekyc_photocheck);
        ButterKnife.bind(this);
        imageLoader = new ImageLoader(getApplicationContext());
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        // エクストラ情報の取得
        PreferenceStore extra = IdSendBaseActivity.idSendSession.getPreferences("extra");

        // 画面ステップの設定
        updateStepUi(getRequiredPhotoCount(), false);

        // タイトル設定
        setTextFromResource(labelTitle, getTitleRes());

        // 本文
        setTextFromResource(label1, getLabel1Res());

        // チェックボックス1
        setHtmlText(checkbox1, getCheck1Res());

        // チェックボックス2
        setHtmlText(checkbox2, getCheck2Res());

        // 本人確認書類サンプル
        imageLoader.displayImage(extra.getString(getScreenId() + "/CSF1"), csf1);

        // 書類撮影画像
        showPhoto(shootImage, idSendService.loadBytes(getPhotoSideCode()));

        // Runs last so that the warning and button match the current checkbox states when the
        // screen first shows its content, before any box is toggled.
        refreshNextButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(getPageTitleRes(), R.string.channel_sendingdocument);
    }

    // 書類撮影画像
    private void showPhoto(ImageView imageView, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension: a 4000x3000 photo decodes to 2000x1500, a
        // quarter of the pixels. If the bytes are not a decodable image, decodeByteArray returns
        // null and the view shows no bitmap.
        options.inSampleSize = 2;
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options));
    }

    protected void refreshNextButton() {
        // With only checkbox1 ticked, enabled is false, so the warning is VISIBLE and the button
        // is disabled; ticking checkbox2 as well hides the warning and enables the button.
        boolean enabled = checkbox1.isChecked() && checkbox2.isChecked();
        labelWarning.setVisibility(enabled ? View.GONE : View.VISIBLE);
        buttonNext.setEnabled(enabled);
    }

    protected abstract @StringRes int getPageTitleRes();
    /** The step shown in the header (1 document, 2 selfie). */
    protected abstract int getRequiredPhotoCount();
    protected abstract @StringRes int getTitleRes();
    /** The index under which the capture screen stored the photo. */
    protected abstract int getPhotoSideCode();
    protected abstract @StringRes int getCheck1Res();
    protected abstract @StringRes int getCheck2Res();
    protected abstract @StringRes int getLabel1Res();
    protected abstract Intent getNextIntent();
}
