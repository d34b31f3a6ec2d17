/*
 * Runs a screen that offers three sending methods as radio buttons and works out which of them to
 * show and pre-select. onCreate resets the one-shot initialized flag, and loadEkycData then reads
 * the session preference stores, the app update info and the caller's intent extra. It hides the
 * first two options when the helper checks fail, and may finish the choice inside the asynchronous
 * requestMatchingId callbacks. The next button maps the checked radio to a service state and a
 * next screen. The back key always goes to UI0062.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0062;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0068;

public class NUI0521 extends IdSendOpenUIBase {

    @BindView(R.id.ui0521_Label1)
    TextView labelText1;
    @BindView(R.id.ui0521_Label2)
    TextView labelText2;
    @BindView(R.id.maintenance_csf)
    ImageView maintenanceCsfImage;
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
     * Reset in onCreate and set on the first loadEkycData call, so the setup runs once per
     * activity instance even if loadEkycData is called again.
     */
    private boolean initialized;

    private ImageLoader imageLoader;

    /**
     * Both URLs stay null when the app update info is null. The maintenance image is shown when
     * the matching-id request fails, and the contingency image when isEnabled16() is false.
     */
    private String contingencyImageUrl = null;
    private String maintenanceImageUrl = null;

    /**
     * These start true and are only ever cleared, so a restriction set in one branch still holds
     * in the later onSuccess callback. They decide which frames appear and which radio is selected
     * by default.
     */
    private boolean radio1Available = true;
    private boolean radio2Available = true;

    private void showFailedDeviceMessage() {
        labelText1.setVisibility(View.VISIBLE);
        setTextFromResource(labelText2, R.string.str_ui0521_label2_faileddevice);
        labelText2.setVisibility(View.VISIBLE);
    }

    /**
     * The extra defaults to true, so a missing extra counts as a selfie success; this returns true
     * only when the caller explicitly put false.
     */
    boolean isSelfieFailed() {
        Intent intent = getIntent();
        return !(intent.getBooleanExtra(getString(R.string.intent_from_selfie_success), true));
    }

    /**
     * Compares by reference, so exactly the given button ends up checked and only its description
     * stays visible. A button that is not one of the three unchecks all of them and hides every
     * description.
     */
    void selectRadio(RadioButton radioButton) {
        this.radioButton1.setChecked(this.radioButton1 == radioButton);
        this.radioButton2.setChecked(this.radioButton2 == radioButton);
        this.radioButton3.setChecked(this.radioButton3 == radioButton);
        this.radioDescription1.setVisibility(this.radioButton1.isChecked() ? View.VISIBLE : View.GONE);
        this.radioDescription2.setVisibility(this.radioButton2.isChecked() ? View.VISIBLE : View.GONE);
        this.radioDescription3.setVisibility(this.radioButton3.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes fixed request code, transition and flag values into the shared
     * NavigationHolder.state, which other screens read as well.
     */
    @Override
    protected void loadContent() {
        NavigationState state;
        state = NavigationHolder.state;
        state.setRequestCode(52);
        state.setTransition(0);
        state.setFlags(7);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        final PreferenceStore ctData = IdSendBaseActivity.idSendSession.getPreferences("extra");
        if (this.initialized) {
            return;
        }
        this.initialized = true;

        AppUpdateInfo updateInfo = this.applicationContext.getAppUpdateInfo();
        if (null != updateInfo) {
            this.contingencyImageUrl = updateInfo.getExtraParam(getString(R.string.outer_url_IDSendEkycAccountOpenSelectMethodContingency_Img));
            this.maintenanceImageUrl = updateInfo.getExtraParam(getString(R.string.outer_url_IDSendEkycAccountOpenSelectMethodMaintenance_Img));
        }

        loadWebContent(this.radioDescription1, R.string.str_ui0521_radio1_description);
        this.imageLoader.displayImage(ctData.getString("SendTypeRadio/Radio1CSF"), this.radioCsf1);
        this.imageLoader.displayImage(ctData.getString("SendTypeRadio/RecommendCSF"), this.radioBadge1);
        loadWebContent(this.radioDescription2, R.string.str_ui0521_radio2_description);
        this.imageLoader.displayImage(ctData.getString("SendTypeRadio/Radio2CSF"), this.radioCsf2);
        setHtmlText(this.radioButton3, R.string.str_ui0521_radio3_title);
        loadWebContent(this.radioDescription3, R.string.str_ui0521_radio3_description);

        // Start with both method frames and the second label hidden; the branches below only
        // reveal them.
        this.radioFrame1.setVisibility(View.GONE);
        this.radioFrame2.setVisibility(View.GONE);
        this.labelText2.setVisibility(View.GONE);

        final PreferenceStore rfData4thick = IdSendBaseActivity.idSendSession.getPreferences("ekyc_thick");
        final PreferenceStore rfData4IC = IdSendBaseActivity.idSendSession.getPreferences("ekyc_ic");
        // The two device-model checks use different helper methods and different key sets (getKeys
        // versus getAllKeys).
        final boolean isThickDeviceModelPresent4thick = IdSendEkycHelper.isDeviceModelInAllowList(rfData4thick.getKeys());
        final boolean isThickDeviceModelPresent4IC = IdSendEkycHelper.isDeviceModelInList(rfData4IC.getAllKeys());
        // Any one condition limits the screen to option 3. The failed-device message appears only
        // when the cause is not solely the selfie result. For example, if the feature is enabled
        // and the model lists do not both match but the selfie failed, option 3 is selected with
        // no message.
        if (!IdSendEkycHelper.isFeatureEnabled() || this.isSelfieFailed() || (isThickDeviceModelPresent4IC && isThickDeviceModelPresent4thick)) {
            if (!IdSendEkycHelper.isFeatureEnabled() || (isThickDeviceModelPresent4IC && isThickDeviceModelPresent4thick)) {
                this.showFailedDeviceMessage();
            }
            this.radioFrame1.setVisibility(View.GONE);
            this.radioFrame2.setVisibility(View.GONE);
            this.selectRadio(this.radioButton3);
        } else {
            // Precondition: sessionData.getCurrentItems() is non-empty, or get(0) throws. Any
            // condition here (helper unsupported, NFC off, or a first-item label of "08")
            // restricts the options before the matching-id step.
            if (!IdSendEkycHelper.isEkycSupported() || !IdSendEkycHelper.isNfcEnabled(this.applicationContext) || "08".equals(((IdSendData) sessionData.getCurrentItems().get(0)).getLabel())) {
                if (isThickDeviceModelPresent4thick) {
                    this.showFailedDeviceMessage();
                    this.radio1Available = false;
                }
                // NFC off or the "08" label removes option 2 for the rest of the screen's life,
                // because radio2Available is never set back to true.
                if (!IdSendEkycHelper.isNfcEnabled(applicationContext) || "08".equals(((IdSendData) sessionData.getCurrentItems().get(0)).getLabel())) {
                    this.radio2Available = false;
                }
                this.radioFrame2.setVisibility(View.GONE);
                if (this.radio1Available) {
                    this.radioFrame1.setVisibility(View.VISIBLE);
                }
                // Without option 1, this returns with option 3 selected and skips the matching-id
                // request. With option 1 available, it selects option 1 and falls through to the
                // request check.
                if (!this.radio1Available) {
                    this.selectRadio(this.radioButton3);
                    return;
                }
                this.selectRadio(this.radioButton1);
            }
            // The request runs when there is no update info or isEnabled16() is true. The progress
            // indicator stays up until one of the callbacks hides it.
            if ((updateInfo == null) || updateInfo.isEnabled16()) {
                // CHECK API RESPONS
                this.showProgress();
                IdSendEkycHelper.requestMatchingId(this.applicationContext, new IdSendEkycHelper.MatchingIdListener() {
                    @Override
                    public void onSuccess() {
                        NUI0521.this.hideLoading();
                        // Example: if the helper is supported and the IC list has no match but the
                        // thick list does, option 1 is dropped and option 2 keeps its earlier
                        // state. In every other case, option 2 is dropped.
                        if (IdSendEkycHelper.isEkycSupported() && !isThickDeviceModelPresent4IC) {
                            if (isThickDeviceModelPresent4thick) {
                                NUI0521.this.radio1Available = false;
                            }
                        } else {
                            NUI0521.this.radio2Available = false;
                        }
                        if (NUI0521.this.radio1Available) {
                            NUI0521.this.radioFrame1.setVisibility(View.VISIBLE);
                        }

                        if (NUI0521.this.radio2Available) {
                            NUI0521.this.radioFrame2.setVisibility(View.VISIBLE);
                        }

                        // Default selection priority is option 1, then option 2, then option 3.
                        if (NUI0521.this.radio1Available) {
                            NUI0521.this.selectRadio(NUI0521.this.radioButton1);
                        } else if (NUI0521.this.radio2Available) {
                            NUI0521.this.selectRadio(NUI0521.this.radioButton2);
                        } else {
                            NUI0521.this.selectRadio(NUI0521.this.radioButton3);
                        }
                    }

                    @Override
                    public void onError(@NonNull ErrorResult errorResult) {
                        NUI0521.this.hideLoading();
                        NUI0521.this.reportErrorIfNeeded(IdSendSessionManager.getInstance().getUserId(), "FenvarelKycSdk", "getMatchingID", String.valueOf(errorResult.getCode()), true, true);
                        NUI0521.this.labelText1.setVisibility(View.GONE);
                        NUI0521.this.radioFrame1.setVisibility(View.GONE);
                        NUI0521.this.radioFrame2.setVisibility(View.GONE);
                        NUI0521.this.imageLoader.displayImage(NUI0521.this.maintenanceImageUrl, NUI0521.this.maintenanceCsfImage);
                        NUI0521.this.maintenanceCsfImage.setVisibility(View.VISIBLE);
                        NUI0521.this.selectRadio(NUI0521.this.radioButton3);
                    }

                });
                // Returns so the contingency layout below never runs; the callbacks complete the
                // screen.
                return;
            }

            // Reached only when the update info exists and isEnabled16() is false. It builds the
            // same layout as the error callback but uses the contingency image.
            this.labelText1.setVisibility(View.GONE);
            this.radioFrame1.setVisibility(View.GONE);
            this.radioFrame2.setVisibility(View.GONE);
            this.imageLoader.displayImage(this.contingencyImageUrl, this.maintenanceCsfImage);
            this.maintenanceCsfImage.setVisibility(View.VISIBLE);
            this.selectRadio(this.radioButton3);
        }
    }

    /**
     * Consumes every key-down while navigation or the activity is finishing, or while the loading
     * view is visible. Back is debounced at 500 ms and opens UI0062 instead of the default back
     * handling. Key-up events and other keys pass to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final NavigationState state = NavigationHolder.state;
            if (state.getFinishing() || isFinishing()) {
                return true;
            }

            final View view = findViewById(R.id.loading);

            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    if (!BaseActivity.isClickAllowed(500L)) {
                        return true;
                    }
                    state.setVisible(true);

                    Intent intent = new Intent(NUI0521.this, UI0062.class);

                    startScreenDefault(intent);
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Option 1 or 2 sets OPEN_EKYC and opens NUI0524 with method extra 1 or 2; option 3 sets OPEN
     * and opens UI0068 with extra 0. If no radio is checked, setNextIntent receives null.
     */
    @OnClick(R.id.ui0521_Button)
    protected void onClickNextButton(View view) {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }

        Intent intent = null;
        if (this.radioButton1.isChecked()) {
            IdSendBaseActivity.serviceState = IdSendServiceType.OPEN_EKYC;
            intent = new Intent(this, NUI0524.class);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 1);
        }
        if (this.radioButton2.isChecked()) {
            IdSendBaseActivity.serviceState = IdSendServiceType.OPEN_EKYC;
            intent = new Intent(this, NUI0524.class);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 2);
        }
        if (this.radioButton3.isChecked()) {
            IdSendBaseActivity.serviceState = IdSendServiceType.OPEN;
            intent = new Intent(this, UI0068.class);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 0);
        }

        this.setNextIntent(intent);
    }

    /**
     * Both paths select the tapped radio, so a fast repeat tap still updates the selection.
     */
    @OnClick({R.id.radio1_button, R.id.radio2_button, R.id.radio3_button})
    protected void onClickRadioButton(RadioButton radioButton) {
        if (!BaseActivity.isClickAllowed(500L)) {
            this.selectRadio(radioButton);
            return;
        }

        this.selectRadio(radioButton);
    }

    /**
     * initialized is reset before anything can call loadEkycData. ButterKnife.bind must follow
     * setContentView, because the binding looks up views in the window. The image loader must
     * exist before loadEkycData uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initialized = false;

        setContentView(R.layout.actv_0521);

        ButterKnife.bind(this);

        this.imageLoader = new ImageLoader(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Records the page view on every start, including returns from later screens.
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0521, R.string.channel_sendingdocument);
    }
}
