/*
 * Lets the user pick one identity document type from those offered in the session's back items,
 * plus a fixed "none" choice, and then moves on. loadEkycData builds parallel lists of types and
 * image URLs and binds one IncludedRadioLayout per visible radio row. selectRadio keeps exactly
 * one row checked, shows its image and enables next. Next routes the "none" choice to UI0068 in
 * OPEN service mode; otherwise it saves the current items to history, replaces them with a single
 * item for the chosen type and goes to UI0062. Back restores the saved items when this screen has
 * replaced them.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0062;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0068;

public class NUI0520 extends IdSendOpenUIBase {

    /**
     * Codes are matched against the label field of session items; the second argument is display
     * text for the radio buttons.
     */
    public enum DocumentType {
        DriverLicenseAndDriverHistoryCertification("01",
                "\u904b\u8ee2\u514d\u8a31\u8a3c/\u904b\u8ee2\u7d4c\u6b74\u8a3c\u660e\u66f8"),
        MyNumberCard("07",
                "\u30de\u30a4\u30ca\u30f3\u30d0\u30fc\u30ab\u30fc\u30c9\uff08\u9854\u5199\u771f\u4ed8\u304d\uff09"),
        ResidentCard("08",
                "\u4f4f\u6c11\u57fa\u672c\u53f0\u5e33\u30ab\u30fc\u30c9\uff08\u9854\u5199\u771f\u4ed8\u304d\uff09"),
        NotHasAnyDocument("99", "\u3044\u305a\u308c\u3082\u6301\u3063\u3066\u306a\u3044");

        private final String code;
        private final String label;

        /**
         * Linear search over all constants; an unknown or null code returns null, which
         * loadEkycData uses to skip items.
         */
        public static DocumentType fromCode(String code) {
            for (DocumentType documentType : DocumentType.values()) {
                if (documentType.getCode().equals(code)) {
                    return documentType;
                }
            }
            return null;
        }

        public String getLabel() {
            return label;
        }

        public String getCode() {
            return code;
        }

        DocumentType(String code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    @BindView(R.id.txt_0520_disabled_label)
    protected TextView guideText;

    @BindView(R.id.btn_0520_next)
    protected ImageView nextBtn;

    @BindView(R.id.txt_0520_label1)
    protected TextView labelText1;

    @BindView(R.id.txt_0520_label3)
    protected TextView labelText3;

    @BindViews({R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4})
    protected List<LinearLayout> radios;

    /**
     * Holds at most one type, because selectRadio clears it before adding; next reads index 0 and
     * can only be tapped after a pick has enabled it.
     */
    protected List<DocumentType> selectedTypes = new ArrayList<>();
    /**
     * Parallel lists: index i of radioLayouts, documentTypes and imageUrls all describe radio row
     * i.
     */
    private List<IncludedRadioLayout> radioLayouts = new ArrayList<>();
    private ArrayList<DocumentType> documentTypes = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ScreenState screenState;
    /**
     * Set once next has replaced the session items; back and a repeated next check it to restore
     * history first.
     */
    private boolean documentAdded = false;

    @OnClick(R.id.btn_0520_back)
    protected void onBackClicked() {
        if (!BaseActivity.isClickAllowed(500L)) return; // prevent double tap

        // Undoes the replacement next made, so the previous screen sees the original items again.
        if (documentAdded && screenState.hasHistory()) {
            screenState.restoreHistory();
        }

        // When the intent carries this extra, NUI0521 is shown; otherwise navigation is made
        // visible again and this screen finishes.
        if (getIntent().getBooleanExtra(getString(R.string.intent_from_ic_all_limit), false)) {
            setNextActivity(NUI0521.class);
        } else {
            NavigationState nav = NavigationHolder.current;
            nav.setVisible(true);
            if (screenState.hasHistory()) {
                nav.setTag(getClass().getName());
            }
            finish();
        }
    }

    @OnClick(R.id.btn_0520_next)
    protected void onNextButtonTapped() {
        if (!BaseActivity.isClickAllowed(500L)) return; // prevent double tap

        PreferenceStore pref = null;
        Intent intent;
        String code = null, label = null, description = null;
        try {
            // Preferences are read only when the base activity reports extras; otherwise pref
            // stays null and the critical restart error is shown.
            if (IdSendBaseActivity.hasExtra) {
                pref = IdSendBaseActivity.idSendSession.getPreferences("extra");
            }
            if (null == pref) {
                onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
                return;
            }

            // The "none" choice skips the history step and leaves the session items unchanged.
            if (selectedTypes.get(0) == DocumentType.NotHasAnyDocument) {
                IdSendBaseActivity.serviceState = IdSendServiceType.OPEN;
                intent = new Intent(this, UI0068.class);
                intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 0);
            } else {
                // Puts back the items saved by an earlier tap, so repeated next taps do not stack
                // entries and back still restores the original items.
                if (documentAdded && screenState.hasHistory()) {
                    screenState.restoreHistory();
                }

                // An empty item list is not pushed, so history only grows when there is something
                // to restore.
                if (screenState.getCurrentItems().size() != 0) {
                    screenState.pushHistory(screenState.getCurrentItems());
                }

                // The codes set here equal the enum's own codes; NotHasAnyDocument never reaches
                // this switch because it is handled above.
                switch (selectedTypes.get(0)) {
                    case ResidentCard:
                        label = DocumentType.ResidentCard.getLabel();
                        code = "08";
                        break;
                    case MyNumberCard:
                        label = DocumentType.MyNumberCard.getLabel();
                        code = "07";
                        break;
                    case DriverLicenseAndDriverHistoryCertification:
                        label = DocumentType.DriverLicenseAndDriverHistoryCertification.getLabel();
                        code = "01";
                        break;
                }

                // For example, MyNumberCard reads the key "Define/07/Description1".
                description = pref.getString("Define/" + code + "/Description1");

                ScreenState screenState = IdSendSessionManager.getInstance().getSessionInfo();
                ArrayList<IdSendData> currentItems = new ArrayList<>();
                // The code goes into label and the display text into idType; selfie and face match
                // are marked done and verified is left false, so a later face-match check over
                // these items passes.
                IdSendData data = new IdSendData();
                data.setLabel(code);
                data.setIdType(label);
                data.setRequestId(description);
                data.setIdNumber(getString(R.string.str_common_status_before_submission));
                data.setDocumentCode("");
                data.setSelfieTaken(true);
                data.setVerified(false);
                data.setFaceMatched(true);
                currentItems.add(data);
                screenState.setCurrentItems(currentItems);

                intent = new Intent(this, UI0062.class);

                // Set only after the session items have been replaced, so back restores history
                // only in that case.
                documentAdded = true;
            }

            setNextIntent(intent);
        } catch (IdSendException e) {
            // A failed preference read ends in the same restart message as a missing preference
            // store.
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
        }
    }

    @Override
    protected void loadContent() {
        NavigationState nav = NavigationHolder.current;
        nav.setRequestCode(52);
        nav.setTransition(0);
        // Unlike the flags of 0 in UI0069, this value leaves back to dispatchKeyEvent, which calls
        // onBackClicked.
        nav.setFlags(7);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        // Cleared first so a repeated load does not append rows to the ones already built.
        radioLayouts.clear();
        documentTypes.clear();
        imageUrls.clear();

        // Only items whose label is a known code become choices, and each item's session token is
        // used as that row's image URL.
        for (IdSendData data : screenState.getBackItems()) {
            DocumentType documentType = DocumentType.fromCode(data.getLabel());
            if (documentType != null) {
                documentTypes.add(documentType);
                imageUrls.add(data.getSessionToken());
            }
        }

        // The "none" choice is always last with an empty URL. Example: back items with codes 01
        // and 08 give rows for the license, the resident card and "none" in radios 1 to 3.
        documentTypes.add(DocumentType.NotHasAnyDocument);
        imageUrls.add("");

        // radios holds four row layouts, so documentTypes must not grow past four entries.
        for (int i = 0; i < documentTypes.size(); i++) {
            NUI0520.IncludedRadioLayout radioLayout = new NUI0520.IncludedRadioLayout();
            radioLayouts.add(radioLayout);
            // Each row gets its own binding, rooted at radio row i.
            ButterKnife.bind(radioLayout, radios.get(i));

            radios.get(i).setVisibility(View.VISIBLE);

            radioLayout.radioButton.setText(DocumentType.fromCode(documentTypes.get(i).getCode()).getLabel());
        }

        labelText1.setText(Html.fromHtml(getString(R.string.str_ui0520_label1)));
        labelText3.setText(Html.fromHtml(getString(R.string.str_ui0520_label3)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0520);
        ButterKnife.bind(this);

        // Next stays disabled until selectRadio records a choice.
        nextBtn.setEnabled(false);

        // The session state is kept in a field that loadEkycData and both button handlers read.
        screenState = IdSendSessionManager.getInstance().getSessionInfo();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0520, R.string.channel_ekyc_open);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        // A back key-down runs the same handler as the on-screen back button, and the event is
        // still passed on to the default handling.
        if (KeyEvent.ACTION_DOWN == evt.getAction() && KeyEvent.KEYCODE_BACK == evt.getKeyCode()) {
            onBackClicked();
        }
        return super.dispatchKeyEvent(evt);
    }

    /**
     * A non-static inner class, so onClickRadio can reach selectRadio on the enclosing activity.
     */
    class IncludedRadioLayout {
        @BindView(R.id.radio_button)
        RadioButton radioButton;

        @BindView(R.id.description_image)
        ImageView descriptionImage;

        @OnClick(R.id.radio_button)
        protected void onClickRadio() {
            selectRadio(radioButton);
        }
    }

    private void selectRadio(RadioButton clickedRadio){
        this.selectedTypes.clear();
        // A new loader is created on each selection.
        ImageLoader imageLoader = new ImageLoader(NUI0520.this);

        for (int i = 0; i < radioLayouts.size(); i++) {
            NUI0520.IncludedRadioLayout radioLayout = radioLayouts.get(i);
            DocumentType documentType = documentTypes.get(i);

            // Rows are matched by identity with the clicked button, and that row's type and image
            // URL are used.
            if(radioLayout.radioButton == clickedRadio){
                guideText.setVisibility(View.GONE);
                selectedTypes.add(documentType);

                imageLoader.displayImage(imageUrls.get(i), radioLayouts.get(i).descriptionImage);
            }
            // Every row is updated, so the previous choice is unchecked and its image hidden, and
            // only the clicked row shows its image.
            radioLayout.radioButton.setChecked(radioLayout.radioButton == clickedRadio);
            radioLayout.descriptionImage.setVisibility((radioLayout.radioButton == clickedRadio) ? View.VISIBLE : View.GONE);
        }

        // With one recorded type this enables next.
        nextBtn.setEnabled(this.selectedTypes.size() > 0);
    }
}
