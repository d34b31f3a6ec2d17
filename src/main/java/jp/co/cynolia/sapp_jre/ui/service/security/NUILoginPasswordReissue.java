/*
 * Runs a three-layer password reissue flow. Layer 0074 advances to 0075, which asks for a user ID
 * and PIN and sends an issuance request. The response is parsed into addresses that layer 0076
 * displays, together with a button back to login and a customer-center link. Each layer attaches
 * its listeners in `createLayer` and detaches them in `unbindLayer`. The link buttons record an
 * entry type that `getScreenId` turns into the URL opened by `openBrowser`.
 */
package jp.co.cynolia.sapp_jre.ui.service.security;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.ui.LayerActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.TextDecorator;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;

public class NUILoginPasswordReissue extends LayerActivity {
    private static final int LAYOUT_ACTV_0076 = R.layout.actv_0076;

    private static final int BTN_NEXT_0074_ID = R.id.btn_ui0074_next; /* Next button */
    private static final int BTN_ISSUANCE_0075_ID = R.id.btn_ui0075_issuance; /* Issuance button */
    private static final int FORGOTTEN_LINK1_ID = R.id.btn_0075_forgotten_id_pw_link1; /* Forgotten ID and Password URL 1 */
    private static final int FORGOTTEN_LINK2_ID = R.id.btn_0075_forgotten_id_pw_link2; /* Forgotten ID and Password URL2 */
    private static final int CUSTOMER_CENTER_ID = R.id.btn_ui0076_customer_center; /* Customer center button */
    private static final int LAYOUT_ACTV_0074 = R.layout.actv_0074;

    private static final int LAYOUT_ACTV_0075 = R.layout.actv_0075;
    /**
     * Built by `parseAddresses` before layer 0076 is pushed, and cleared when the session ends.
     */
    private String addressText;

    /**
     * Extraction of address fields from service response
     *
     * @param response - response from service
     */
    private void parseAddresses(String[] response) {
        // Index 6 holds the address count, capped at the `max_address_count` resource. The
        // addresses follow from index 7, so the response must hold at least 7 plus the count
        // entries.
        int numberOfAddressess = TelegramFieldParser.getInt(response, 6);
        if (numberOfAddressess > getIntResource(R.string.max_address_count)) {
            numberOfAddressess = getIntResource(R.string.max_address_count);
        }

        // A count of 3 gives `response[7]`, `"\n"`, `response[8]`, `"\n"`, `response[9]`. A count
        // of zero or less gives an empty string.
        if (numberOfAddressess > 0) {
            addressText = response[7];
            for (int i = 1; i < numberOfAddressess; i++) {
                addressText += "\n" + response[i + 7];
            }
        } else {
            addressText = "";
        }
    }

    /**
     * Toggles the forgotten ID / password panel
     */
    private void toggleForgottenPanel() {
        View forgottenLayout = findViewById(R.id.layout_0075_toogle_forgotten_id_pw);
        ImageView plusIcon = (ImageView) findViewById(R.id.img_0075_toggle_forgotten_id_pw_plus);
        ImageView minusIcon = (ImageView) findViewById(R.id.img_0075_toggle_forgotten_id_pw_minus);
        // The panel's visibility decides the direction of the toggle, and the plus and minus icons
        // are set to mirror it (minus while open, plus while closed).
        if (View.GONE == forgottenLayout.getVisibility()) {
            plusIcon.setVisibility(View.GONE);
            minusIcon.setVisibility(View.VISIBLE);
            forgottenLayout.setVisibility(View.VISIBLE);
        } else {
            plusIcon.setVisibility(View.VISIBLE);
            minusIcon.setVisibility(View.GONE);
            forgottenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onTextInputChanged() {
        // Acts only on layer 0075. Issuance stays disabled unless the ID passes `isValidLength`
        // for 8 to 12 and the PIN for 4 to 12; a 7-character ID keeps it disabled.
        if (getCurrentLayer() == LAYOUT_ACTV_0075) {
            RBIconButton btnIssuance = (RBIconButton) findViewById(R.id.btn_ui0075_issuance);
            btnIssuance.setDisabled(!(InputValidator.isValidLength(getTextValue(R.id.edit_ui0075_userid), 8, 12) && InputValidator
                    .isValidLength(getTextValue(R.id.edit_ui0075_pin), 4, 12)));
        }
    }

    @Override
    protected void selectItem(int buttonId) throws RetryException {
        // Only the issuance button is validated: format checks for ID and PIN come first, then the
        // general input checks for each.
        if (buttonId == R.id.btn_ui0075_issuance) {
            InputValidator.validateInputFormat(InputValidator.ALPHANUMERIC, R.string.actv_0075_id, getTextValue(R.id.edit_ui0075_userid));
            InputValidator.validateInputFormat(InputValidator.PIN_4_12, R.string.actv_0075_pin, getTextValue(R.id.edit_ui0075_pin));
            InputValidator.validateInputs(new int[]{R.string.actv_0075_id}, new String[]{getTextValue(R.id.edit_ui0075_userid)});
            InputValidator.validateInputs(new int[]{R.string.actv_0075_pin}, new String[]{getTextValue(R.id.edit_ui0075_pin)});
        }
    }

    @Override
    protected void onItemSelected2(int buttonId) {
        switch (buttonId) {

            case R.id.btn_ui0076_issuance: {
                /* Return to the login screen */
                Intent intent = new Intent();
                // `CLEAR_TOP` with `SINGLE_TOP` brings back an existing login activity and
                // finishes those above it, instead of stacking a new one. The extra asks that
                // screen for direct login display.
                intent.setClassName("jp.co.cynolia.sapp_jre", "jp.co.cynolia.sapp_jre.ui.UI0001");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("DIRECT_LOGIN_DISPLAY", true);
                startScreen(intent);
            }
            break;

            case R.id.btn_0075_forgotten_id_pw_link1:
                // The entry type must be set before `openBrowser`, because `getScreenId` picks the
                // URL from it.
                setEntryType(FORGOTTEN_LINK1_ID);
                openBrowser();
                break;

            case R.id.btn_0075_forgotten_id_pw_link2:
                setEntryType(FORGOTTEN_LINK2_ID);
                openBrowser();
                break;

            case R.id.btn_ui0076_customer_center:
                setEntryType(CUSTOMER_CENTER_ID);
                openBrowser();
                break;

            case R.id.btn_0075_forgotten_id_pw_close:
            // The close button and the panel header both toggle the same panel.
            case R.id.layout_0075_forgotten_id_pw:
                toggleForgottenPanel();
                break;

            default:
                // Ids not handled here go to the base class.
                super.onItemSelected2(buttonId);
                break;
        }
    }

    @Override
    protected void onSessionEnd() {
        addressText = null;
    }

    @Override
    protected void createLayer(int layoutId) {
        switch (layoutId) {

            case LAYOUT_ACTV_0074:
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0074, R.string.channel_login);
                findViewById(BTN_NEXT_0074_ID).setOnClickListener(this);
                break;

            case LAYOUT_ACTV_0075:
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0075, R.string.channel_login);
                // Style array passed to both decorator calls: a color decoration using the alert
                // red color.
                int[] feature = {R.string.deco_type_color, R.color.for_txt_alert_red};
                // Colors the matching phrase in the announcement text, then applies the same style
                // to a second phrase in the result, so both stand out.
                SpannableString originalText = TextDecorator.decorateResourceMatch(R.string.str_0075_forgotten_id_pw_announce1,
                        "\u30c7\u30d3\u30c3\u30c8\u30ab\u30fc\u30c9\u30fb\u30ad\u30e3\u30c3\u30b7\u30e5\u30ab\u30fc\u30c9", feature);
                findTextView(R.id.str_0075_forgotten_id_pw_announce1).setText(
                        TextDecorator.applySpans(originalText, "Thank You\u30ec\u30bf\u30fc", feature));

                findViewById(BTN_ISSUANCE_0075_ID).setOnClickListener(this);
                findViewById(R.id.layout_0075_forgotten_id_pw).setOnClickListener(this);
                findViewById(FORGOTTEN_LINK1_ID).setOnClickListener(this);
                findViewById(FORGOTTEN_LINK2_ID).setOnClickListener(this);
                findViewById(R.id.btn_0075_forgotten_id_pw_close).setOnClickListener(this);
                findEditText(R.id.edit_ui0075_userid).addTextChangedListener(textWatcher);
                findEditText(R.id.edit_ui0075_pin).addTextChangedListener(textWatcher);

                /* Message shown when quitting the flow */
                NavigationHolder.current.setMessage(getString(R.string.MSG_CONFIRM_STOP_SETTING));

                setupScrollTouchListener();
                break;

            case LAYOUT_ACTV_0076:
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0076, R.string.channel_login);
                // `addressText` was filled by `parseAddresses` just before this layer was pushed.
                findTextView(R.id.txt_ui0076_address_1).setText(addressText);
                findViewById(R.id.btn_ui0076_issuance).setOnClickListener(this);
                findViewById(CUSTOMER_CENTER_ID).setOnClickListener(this);
                break;

            default:
                break;
        }
        // Runs for every layer so the issuance button state matches the current inputs on entry;
        // it has an effect only on 0075.
        onTextInputChanged();
    }

    @Override
    protected void bindLayer(int layoutId) {
        // Hides the keyboard for both entry fields when layer 0075 is bound.
        if (layoutId == LAYOUT_ACTV_0075) {
            hideKeyboardFor(R.id.edit_ui0075_userid);
            hideKeyboardFor(R.id.edit_ui0075_pin);
        }
    }

    @Override
    protected String getScreenId() {
        String url = "";
        // Each link id maps to an extra parameter of the app update info; any other entry type
        // yields the empty string.
        switch (getEntryType()) {
            case CUSTOMER_CENTER_ID:
                url = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_Pc_Login_Inquiry));
                break;

            case FORGOTTEN_LINK1_ID:
                url = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_Known_All_Account_Info));
                break;

            case FORGOTTEN_LINK2_ID:
                url = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_Forgotten_All_Account_Info));
                break;
        }

        return url;
    }

    @Override
    public int[] getLayerIds() {
        // Only the PIN field is returned here.
        return new int[]{R.id.edit_ui0075_pin};
    }

    @Override
    protected void onItemChosen(String[] response, int buttonId) {
        // Routes responses: Next pushes the entry layer; issuance parses addresses before pushing
        // 0076, because that layer's `createLayer` reads `addressText`.
        switch (buttonId) {
            case R.id.btn_ui0074_next:
                pushLayer(LAYOUT_ACTV_0075);
                break;

            case R.id.btn_ui0075_issuance:
                parseAddresses(response);
                pushLayer(LAYOUT_ACTV_0076);
                break;
        }
    }

    @Override
    protected void onMenuSelected(int buttonId) {
        if (buttonId == R.id.btn_ui0075_issuance) {
            // The ID and PIN go into the shared pending values under the USEID and PIN codes, for
            // the issuance request.
            HashMap<String, String> pendingValues = TelegramCallback2.pendingValues;
            pendingValues.put(TelegramField.USEID.getCode(), getTextValue(R.id.edit_ui0075_userid));
            pendingValues.put(TelegramField.PIN.getCode(), getTextValue(R.id.edit_ui0075_pin));
        }
    }

    @Override
    protected void unbindLayer(int layoutId) {
        // Mirrors `createLayer`, removing the same listeners and text watchers from each layer so
        // a hidden layer no longer reacts.
        switch (layoutId) {
            case LAYOUT_ACTV_0074:
                findViewById(BTN_NEXT_0074_ID).setOnClickListener(null);
                break;
            case LAYOUT_ACTV_0075:
                disableScrollTouch();
                findViewById(BTN_ISSUANCE_0075_ID).setOnClickListener(null);
                findViewById(R.id.layout_0075_forgotten_id_pw).setOnClickListener(null);
                findViewById(FORGOTTEN_LINK1_ID).setOnClickListener(null);
                findViewById(FORGOTTEN_LINK2_ID).setOnClickListener(null);
                findViewById(R.id.btn_0075_forgotten_id_pw_close).setOnClickListener(null);
                findEditText(R.id.edit_ui0075_userid).removeTextChangedListener(textWatcher);
                findEditText(R.id.edit_ui0075_pin).removeTextChangedListener(textWatcher);
                break;
            case LAYOUT_ACTV_0076:
                findViewById(R.id.btn_ui0076_issuance).setOnClickListener(null);
                findViewById(CUSTOMER_CENTER_ID).setOnClickListener(null);
                break;
            default:
                return;

        }
    }

    @Override
    protected void resetSession() {
        // Sets request code 4 on the current navigation state.
        NavigationHolder.current.setRequestCode(4);
    }

    @Override
    protected void clearLayerItems() {
        // The stack definition and start layout 0074 are set together, so the flow restarts at its
        // first layer.
        setStackId(R.xml.nsecurity_login_password_reissue);
        setStartLayout(LAYOUT_ACTV_0074);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning to layer 0075, both fields get the default typeface again and the PIN is
        // cleared, so it has to be typed again.
        if (getCurrentLayer() == LAYOUT_ACTV_0075) {
            findEditText(R.id.edit_ui0075_userid).setTypeface(Typeface.DEFAULT);
            findEditText(R.id.edit_ui0075_pin).setTypeface(Typeface.DEFAULT);
            findEditText(R.id.edit_ui0075_pin).setText("");
        }
    }
}
