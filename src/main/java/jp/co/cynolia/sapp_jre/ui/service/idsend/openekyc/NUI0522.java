/*
 * Shows a screen where the user picks one of up to three ways to continue sending documents, then
 * routes to the next activity that matches the choice. loadEkycData fills the labels, radio
 * descriptions, images and a linked notice once per instance. It then either shows a fixed image
 * when the update info's isEnabled16 is false, or asks IdSendEkycHelper for a matching ID
 * asynchronously. On success the choice area appears and the callback decides which of the first
 * two radio frames show; on error a maintenance image is shown instead. selectRadioButton is the
 * one place that syncs checked state, description visibility, the Next button and the hint label,
 * and onClickNextButton reads that state to build the next Intent.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.IdSendEkycHelper;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0068;

public class NUI0522 extends IdSendOpenUIBase {

    /**
     * Guards loadEkycData so its views, link and availability request are set up only on the first
     * call for this instance; onCreate resets it to false, so a recreated activity rebuilds
     * everything.
     */
    private boolean initialized;
    @BindView(R.id.ui0522_Label2)
    TextView labelText2;
    @BindView(R.id.ui0522_Label5)
    TextView labelText5;
    @BindView(R.id.ui0522_Label6)
    TextView labelText6;
    @BindView(R.id.maintenance_csf)
    ImageView maintenanceCsfImage;
    @BindView(R.id.ui0522_eKYC_Choices)
    View ekycChoiceView;
    @BindView(R.id.ui0522_PrevButton)
    ImageView buttonPrev;
    @BindView(R.id.ui0522_NextButton)
    ImageView buttonNext;
    @BindView(R.id.radio1_frame)
    View radioFrame1;
    @BindView(R.id.radio2_frame)
    View radioFrame2;
    @BindView(R.id.radio1_button)
    RadioButton radioButton1;
    @BindView(R.id.radio2_button)
    RadioButton radioButton2;
    @BindView(R.id.radio3_button)
    RadioButton radioButton3;
    @BindView(R.id.radio1_description)
    WebView radioDescription1;
    @BindView(R.id.radio2_description)
    WebView radioDescription2;
    @BindView(R.id.radio3_description)
    WebView radioDescription3;
    @BindView(R.id.radio1_csf)
    ImageView radioCsf1;
    @BindView(R.id.radio2_csf)
    ImageView radioCsf2;
    @BindView(R.id.radio1_badge)
    ImageView radioBadge1;

    /**
     * Created in onCreate from the application context and used for every remote image on this
     * screen, so it must exist before loadEkycData runs.
     */
    private ImageLoader imageLoader;

    /**
     * Filled from the update info's extra params in loadEkycData, and both stay null when
     * getAppUpdateInfo returns null. The contingency image is used when isEnabled16 is false; the
     * maintenance image is used when the matching-ID request fails.
     */
    private String contingencyImageUrl = null;
    private String maintenanceImageUrl = null;
    /**
     * Target of every link built by setHtmlLinks. The ClickableSpan ignores the URL stored in the
     * replaced URLSpan and reads this field at tap time.
     */
    private String linkUrl;

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range and flags. The link text stays in
     * place, but a tap opens linkUrl through openExternalLink with an ACTION_VIEW intent, and the
     * link draws in a fixed colour without an underline.
     */
    private void replaceWithClickableLink(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Positions and flags are read before removeSpan, because a removed span reports -1 for
        // its start and end.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                openExternalLink(intent);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#1A5189"));
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML into spans, replaces every URLSpan with the custom ClickableSpan and puts
     * the result in the TextView. The ImageGetter ignores the img src and returns the link icon
     * for any image tag, sized 15dp square; at density 2.0 that is 30 by 30 pixels.
     */
    private void setHtmlLinks(TextView textView, String html) {
        CharSequence source = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = getResources().getDrawable(R.drawable.icon_link);
                int toPx = (int) (15 * getResources().getDisplayMetrics().density);
                d.setBounds(0, 0, toPx, toPx);
                return d;
            }
        }, null);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(source);
        // The spans are collected into an array first, so removing them inside the loop doesn't
        // disturb the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, source.length(), URLSpan.class);
        for (URLSpan span : urls) {
            replaceWithClickableLink(strBuilder, span);
        }
        textView.setText(strBuilder);
        // LinkMovementMethod passes taps on to the ClickableSpans; without it the text still shows
        // but clicks do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialized = false;
        setContentView(R.layout.actv_0522);
        ButterKnife.bind(this);

        imageLoader = new ImageLoader(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0522, R.string.channel_sendingdocument);
    }

    @Override
    protected void loadContent() {
        NavigationState state = NavigationHolder.current;
        state.setRequestCode(52);
        state.setTransition(0);
        state.setFlags(7);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        PreferenceStore store = IdSendBaseActivity.idSendSession.getPreferences("extra");
        if (initialized) {
            return;
        }
        initialized = true;

        // abFlag picks the label text and the retry button image here. In the success callback it
        // also decides which radio frame stays hidden: 1 hides frame one and 2 hides frame two.
        // The listener below captures it as effectively final.
        int abFlag = status.getState();

        if (abFlag == 1) {
            setTextFromResource(labelText2, R.string.str_ui0522_label2_camera);
            buttonPrev.setImageResource(R.drawable.btn_retry_cam);
        } else {
            setTextFromResource(labelText2, R.string.str_ui0522_label2_ic);
            buttonPrev.setImageResource(R.drawable.btn_retry_ic);
        }

        // outer setting
        final AppUpdateInfo outerInfo = applicationContext.getAppUpdateInfo();
        if (outerInfo != null) {
            contingencyImageUrl = outerInfo.getExtraParam(getString(R.string.outer_url_IDSendEkycAccountOpenChangeMethodContingency_Img));
            maintenanceImageUrl = outerInfo.getExtraParam(getString(R.string.outer_url_IDSendEkycAccountOpenChangeMethodMaintenance_Img));
        }

        // loading web and picture contents
        // radio1
        loadWebContent(radioDescription1, R.string.str_ui0521_radio1_description);
        imageLoader.displayImage(store.getString("SendTypeRadio/Radio1CSF"), radioCsf1);
        imageLoader.displayImage(store.getString("SendTypeRadio/RecommendCSF"), radioBadge1);
        // radio2
        loadWebContent(radioDescription2, R.string.str_ui0521_radio2_description);
        imageLoader.displayImage(store.getString("SendTypeRadio/Radio2CSF"), radioCsf2);
        // radio3
        setHtmlText(radioButton3, R.string.str_ui0521_radio3_title);
        loadWebContent(radioDescription3, R.string.str_ui0521_radio3_description);

        // Splits the label text around the link text and rebuilds it as HTML with an anchor
        // followed by an icon image. For a label 'See LINK for details' and link text 'LINK', the
        // result is 'See <a href='url'>LINK</a><img src='icon_link'> for details'. The label must
        // contain the link text; otherwise indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String text = AppContextHelper.getAppContext().getResources().getString(R.string.str_ui0522_label6);
        linkUrl = store.getString("UI_522/LinkURL1");
        String linkText = AppContextHelper.getAppContext().getResources().getString(R.string.str_ui0522_label6_linktext);
        String html = String.format("%s<a href='%s'>%s</a><img src='%s'>%s",
                text.substring(0, text.indexOf(linkText)),
                linkUrl,
                linkText,
                "icon_link",
                text.substring(text.indexOf(linkText) + linkText.length()));
        setHtmlLinks(labelText6, html);

        // 初期化
        ekycChoiceView.setVisibility(View.GONE);
        // Everything that depends on availability starts hidden and is revealed only by the
        // success callback below.
        radioFrame1.setVisibility(View.GONE);
        radioFrame2.setVisibility(View.GONE);

        // When update info exists and isEnabled16 is false, the contingency image is shown,
        // nothing is selected, and the method returns before the availability request, so the
        // choice area stays hidden. A null update info skips this branch.
        if (applicationContext.getAppUpdateInfo() != null && !applicationContext.getAppUpdateInfo().isEnabled16()) {
            // systems down configured here
            imageLoader.displayImage(contingencyImageUrl, maintenanceCsfImage);
            maintenanceCsfImage.setVisibility(View.VISIBLE);
            selectRadioButton(null);
            return;
        }

        // check ekyc availability
        showProgress();
        // Both device-model checks run now, before the request, and the listener captures them as
        // finals. A model in the allow list built from the "ekyc_thick" keys hides radio frame
        // one; a model found among the "ekyc_ic" keys hides radio frame two.
        final PreferenceStore eKycStoreThickPreference = IdSendBaseActivity.idSendSession.getPreferences("ekyc_thick");
        final PreferenceStore eKycStoreICPreference = IdSendBaseActivity.idSendSession.getPreferences("ekyc_ic");

        final boolean isDeviceModelInList =
                IdSendEkycHelper.isDeviceModelInAllowList(eKycStoreThickPreference.getKeys());
        final boolean isDeviceModelDeny =
                IdSendEkycHelper.isDeviceModelInList(eKycStoreICPreference.getAllKeys());
        // The callbacks decide what the user can choose. No frame around radio three is toggled
        // here, so on success it stays available inside the choice area.
        IdSendEkycHelper.requestMatchingId(applicationContext, new IdSendEkycHelper.MatchingIdListener() {
            @Override
            public void onSuccess() {
                onNoIntent();

                ekycChoiceView.setVisibility(View.VISIBLE);

                // Frame two needs all four conditions: eKYC support, NFC enabled, a first current
                // item whose label isn't "08", and no deny-list match. getCurrentItems must not be
                // empty, or get(0) throws.
                boolean isEkycEnabled = IdSendEkycHelper.isEkycSupported() &&
                        IdSendEkycHelper.isNfcEnabled(applicationContext) &&
                        !"08".equals(((IdSendData) sessionData.getCurrentItems().get(0)).getLabel()) &&
                        !isDeviceModelDeny;
                // Examples: abFlag 0, not allow-listed and eKYC enabled shows both frames; abFlag
                // 1 hides frame one; abFlag 2 hides frame two whatever isEkycEnabled says.
                if (abFlag == 1 || isDeviceModelInList) {
                    // radio1 stays hidden
                } else {
                    radioFrame1.setVisibility(View.VISIBLE);
                }
                if (!isEkycEnabled || abFlag == 2) {
                    // radio2 stays hidden
                } else {
                    radioFrame2.setVisibility(View.VISIBLE);
                }
                // Both callbacks end with no radio checked, which keeps Next disabled until the
                // user picks one.
                selectRadioButton(null);
            }

            @Override
            public void onError(@NonNull ErrorResult error) {
                onNoIntent();

                // The SDK error code is reported as a string, and then the maintenance image is
                // shown while the choice area stays hidden.
                reportErrorIfNeeded(IdSendSessionManager.getInstance().getUserId(), "FenvarelKycSdk", "getMatchingID",
                        String.valueOf(error.getCode()), true, false);
                imageLoader.displayImage(maintenanceImageUrl, maintenanceCsfImage);
                maintenanceCsfImage.setVisibility(View.VISIBLE);
                selectRadioButton(null);
            }
        });
    }

    /**
     * Retry path: sets the OPEN_EKYC state and moves to NUI0524 without the send-method extra that
     * the Next button adds. Nothing happens when isClickAllowed(500L) refuses the click.
     */
    @OnClick(R.id.ui0522_PrevButton)
    protected void onClickPrevButton(View view) {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }

        IdSendBaseActivity.serviceState = IdSendServiceType.OPEN_EKYC;
        setNextActivity(NUI0524.class);
    }

    /**
     * Builds the next Intent from the checked radio. Radios one and two go to NUI0524 under
     * OPEN_EKYC with send-method extra 1 or 2; radio three goes to UI0068 under OPEN with extra 0.
     * selectRadioButton keeps at most one radio checked, so at most one branch sets the intent.
     */
    @OnClick(R.id.ui0522_NextButton)
    protected void onClickNextButton(View view) {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }

        Intent intent = null;

        if (radioButton1.isChecked()) {
            IdSendBaseActivity.serviceState = IdSendServiceType.OPEN_EKYC;
            intent = new Intent(this, NUI0524.class);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 1);
        }

        if (radioButton2.isChecked()) {
            IdSendBaseActivity.serviceState = IdSendServiceType.OPEN_EKYC;
            intent = new Intent(this, NUI0524.class);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 2);
        }

        if (radioButton3.isChecked()) {
            IdSendBaseActivity.serviceState = IdSendServiceType.OPEN;
            intent = new Intent(this, UI0068.class);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 0);
        }

        setNextIntent(intent);
    }

    @OnClick({R.id.radio1_button, R.id.radio2_button, R.id.radio3_button})
    protected void onClickRadioButton(RadioButton radio) {
        if (!BaseActivity.isClickAllowed(500L)) {
            selectRadioButton(radio);
            return;
        }

        selectRadioButton(radio);
    }

    /**
     * Compares by identity, so passing null unchecks all three radios and any other button checks
     * only itself. It then shows only the checked radio's description. Next is enabled and
     * labelText5 hidden only when a radio is checked; with null, Next stays disabled and
     * labelText5 visible.
     */
    void selectRadioButton(RadioButton radio) {
        radioButton1.setChecked(radioButton1 == radio);
        radioButton2.setChecked(radioButton2 == radio);
        radioButton3.setChecked(radioButton3 == radio);
        radioDescription1.setVisibility(radioButton1.isChecked() ? View.VISIBLE : View.GONE);
        radioDescription2.setVisibility(radioButton2.isChecked() ? View.VISIBLE : View.GONE);
        radioDescription3.setVisibility(radioButton3.isChecked() ? View.VISIBLE : View.GONE);

        if (!radioButton1.isChecked() && !radioButton2.isChecked() && !radioButton3.isChecked()) {
            buttonNext.setEnabled(false);
            labelText5.setVisibility(View.VISIBLE);
        } else {
            buttonNext.setEnabled(true);
            labelText5.setVisibility(View.GONE);
        }
    }
}
