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

/**
 * Lets the user confirm the captured photo. Next is enabled only while both checkboxes are
 * checked.
 */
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

        // Going back records a retake on photoCheckTracker before finishing. Going forward records
        // acceptance instead.
        photoCheckTracker.setRetake(true);

        finishWithoutIntent();
    }

    @OnClick(R.id.btn_next)
    void onClickNextButton(View view) {
        if (!BaseActivity.isClickAllowed(500L)) { return; }

        photoCheckTracker.accept();

        setNextIntent(getNextIntent());
    }

    /**
     * Both checkboxes share this handler. The argument is ignored, and the state of both boxes is
     * re-read.
     */
    @OnCheckedChanged({R.id.checkBox1, R.id.checkBox2})
    void onCheckedChanged(CheckBox checkBox) {
        refreshNextButton();
    }

    @Override
    protected void setupNavigation() {
        NavigationState ns = NavigationHolder.current;
        // Uses the same navigation values as the guide screen.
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
    protected void bindContent() throws IdSendException {
        // エクストラ情報の取得
        PreferenceStore extra = IdSendBaseActivity.idSendSession.getBytes("extra");

        // 画面ステップの設定
        updateStepUi(getHeaderResId(), false);

        // タイトル設定
        setTextFromResource(labelTitle, getTitleResId());

        // 本文
        setTextFromResource(label1, getLabel1ResId());

        // チェックボックス1
        setHtmlText(checkbox1, getCheckbox1TextResId());

        // チェックボックス2
        setHtmlText(checkbox2, getCheckbox2TextResId());

        // 本人確認書類サンプル
        imageLoader.displayImage(extra.getString(getImageDir() + "/CSF1"), csf1);

        // 書類撮影画像
        showPhoto(shootImage, photoFileLoader.loadBytes(getPhotoResId()));

        // Called once at bind time, so the button and warning match the initial checkbox state
        // before any toggle.
        refreshNextButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(getScreenId(), R.string.channel_sendingdocument);
    }

    // 書類撮影画像
    private void showPhoto(ImageView imageView, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Halves width and height, so a 4000x3000 photo decodes as 2000x1500, a quarter of the
        // pixels.
        options.inSampleSize = 2;
        // Undecodable bytes give a null bitmap and leave the view empty. A null array throws on
        // data.length.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options));
    }

    /**
     * The warning is visible exactly when Next is disabled.
     */
    protected void refreshNextButton() {
        boolean enabled = checkbox1.isChecked() && checkbox2.isChecked();
        labelWarning.setVisibility(enabled ? View.GONE : View.VISIBLE);
        buttonNext.setEnabled(enabled);
    }

    protected abstract int getScreenId();
    protected abstract int getHeaderResId();
    protected abstract @StringRes int getTitleResId();
    protected abstract int getPhotoResId();
    protected abstract @StringRes int getCheckbox1TextResId();
    protected abstract @StringRes int getCheckbox2TextResId();
    protected abstract @StringRes int getLabel1ResId();
    protected abstract String getImageDir();
    protected abstract Intent getNextIntent();
}
