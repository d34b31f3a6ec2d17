/*
 * Drives a screen where the user picks or types a mail address, requests a one-time key for it,
 * then submits that key. onCreate reads the registered addresses from the intent extras and fixes
 * the starting mode. onStart wires views and listeners for that mode, and onStop detaches the same
 * ones. A button press stores its id in pendingButtonId and validates the input before sending.
 * dismissProgress and buildIntent later switch on that stored id to fill the request and handle
 * the reply; a successful key check opens NUI0151.
 */
package jp.co.cynolia.sapp_jre.ui.service.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;

/**
 * ワンタイムメール設定画面
 */
public class NUIOneTimeMailSetting extends BaseServiceActivity {

    /**
     * Holds MODE_REGISTERED, MODE_NEW or MODE_SET. onCreate sets it to MODE_REGISTERED or
     * MODE_SET. onItemSelected2 afterwards only swaps MODE_REGISTERED and MODE_NEW, so a screen
     * that starts in MODE_SET stays there; the onStart, onStop and onDestroy checks rely on this.
     */
    private int addressMode;

    /**
     * 登録済みアドレスから選択するモードです。
     */
    private int MODE_REGISTERED = 0;

    /**
     * 新しいアドレスを入力するモードです。
     */
    private int MODE_NEW = 1;

    /**
     * 登録済みアドレスがない場合の入力モードです。
     */
    private int MODE_SET = 2;

    /**
     * Id of the button whose request is in flight, or 0 after onStart. submitRequest,
     * dismissProgress and buildIntent all choose their branch from it, so it must be set before
     * any of them runs.
     */
    private int pendingButtonId;

    /**
     * Cached once in onCreate; onStart uses it to choose the help image and whether to show the
     * delivery management address.
     */
    private boolean hasRegisteredAddresses;

    /**
     * Stays false until the user first taps the custom spinner box. An Android Spinner reports its
     * initial selection to the listener without user action, and this flag keeps that callback
     * from filling the address text on its own.
     */
    private boolean addressSpinnerActivated;
    private AdapterView.OnItemSelectedListener addressSelectedListener;
    private TextWatcher textWatcher;

    private String[] addresses;
    private Spinner addressSpinner;
    /**
     * Address returned by the issuance reply. It is kept for the later key check and forwarded to
     * NUI0151, and onStart turns null into "".
     */
    private String mailAddress;

    // 「メールお届け管理」のメールアドレス
    private String deliveryManagementAddress;
    /**
     * Read from the intent extras with a default of false. When true, onStart shows the image
     * block instead of the message block.
     */
    private boolean isMailDeliveryManagement;

    /**
     * Whether there are registered addresses.
     */
    private boolean hasAddresses() {
        // Reloads this.addresses as a side effect. An empty extras array gives false, which leads
        // onCreate to MODE_SET.
        return 0 != loadAddresses();
    }

    /**
     * Load addresses
     * @return number of addresses.
     */
    private int loadAddresses() {
        Bundle b = getIntent().getExtras();
        // The intent extras must carry a String array under this key; the method reads no fallback
        // value.
        String[] availableAddresses = (String[]) b.get(getString(R.string.intent_for_one_time_mail_address));

        // Copies the elements into a new array of the same length, so the spinner adapter and the
        // selection listener index this.addresses rather than the extras array.
        this.addresses = new String[availableAddresses.length];
        for (int i = 0; i < addresses.length; i++) {
            this.addresses[i] = availableAddresses[i];
        }

        return addresses.length;
    }

    /**
     * Create input text watcher.
     */
    private TextWatcher createTextWatcher() {
        // Returns the cached instance. onStop's removeTextChangedListener only works when it gets
        // the same object that onStart added.
        if (null != textWatcher) {
            return textWatcher;
        }

        return textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change in any watched field re-evaluates both buttons, so typing
                // enables or disables them live.
                NUIOneTimeMailSetting.this.updateButtonStates();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOP
            }

            @Override
            public void afterTextChanged(Editable s) {
                // NOP
            }
        };
    }

    /**
     * Creates an address selection monitor listener.
     */
    private AdapterView.OnItemSelectedListener createAddressSelectedListener() {
        // Also stored in the field so onStart can attach it and onStop can detach it.
        return addressSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Copies the chosen entry into the visible text box. The real Spinner is
                // invisible, so the text box is what the user sees and what validation reads.
                if (addressSpinnerActivated) {
                    findTextView(R.id.txt_ui0150_select_address_spinner).setText(addresses[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // NOP
            }
        };
    }

    /**
     * Update input widgets in address block.
     */
    private void updateAddressViews() {
        // In MODE_REGISTERED the open accordion is shown and the address box is enabled. Issuance
        // stays disabled while no address has been picked.
        if (addressMode == MODE_REGISTERED) {
            findViewById(R.id.layout_ui0150_select_address_accordion_open).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_ui0150_select_address_accordion_close).setVisibility(View.GONE);
            findViewById(R.id.layout_ui0150_select_address_spinner).setEnabled(true);
            findTextView(R.id.txt_ui0150_select_address_spinner).setBackgroundResource(R.drawable.dw_shape_box_white_spinner);
            findTextView(R.id.txt_ui0150_select_address_spinner).invalidate();
            ((RBIconButton) findViewById(R.id.btn_ui0150_issuance)).setDisabled(false);

            // The text box starts empty and is only filled on the first spinner tap, so issuance
            // stays off until then.
            if ("".equals(getTextValue(R.id.txt_ui0150_select_address_spinner))) {
                ((RBIconButton) findViewById(R.id.btn_ui0150_issuance)).setDisabled(true);
            }

        } else if (addressMode == MODE_NEW) {
            findViewById(R.id.layout_ui0150_select_address_accordion_open).setVisibility(View.GONE);
            findViewById(R.id.layout_ui0150_select_address_accordion_close).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_ui0150_select_address_spinner).setEnabled(false);
            findTextView(R.id.txt_ui0150_select_address_spinner).setBackgroundResource(R.drawable.dw_shape_box_gray_spinner);
            findTextView(R.id.txt_ui0150_select_address_spinner).invalidate();

            // For MODE_NEW the regex check in updateButtonStates decides; the empty check after it
            // disables the button again for a blank field. MODE_SET has no branch here because
            // onStart already set the visible layouts.
            updateButtonStates();
            if ("".equals(getTextValue(R.id.edit_ui0150_new_address_input))) {
                ((RBIconButton) findViewById(R.id.btn_ui0150_issuance)).setDisabled(true);
            }
        }
    }

    /**
     * Update button enabled status.
     */
    private void updateButtonStates() {
        // String.format with no arguments returns the pattern unchanged. String.matches tests the
        // whole text: "a@b" passes, while "@b" and "ab" fail.
        String mailRegex = String.format(".+@.+");
        RBIconButton issuance = ((RBIconButton) findViewById(R.id.btn_ui0150_issuance));

        boolean isEnabled = true;
        // The literal cases 0, 1 and 2 equal the values of MODE_REGISTERED, MODE_NEW and MODE_SET.
        switch (addressMode) {
        // A picked registered address is taken as valid without the regex.
        case 0:
            isEnabled = true;
            if ("".equals(getTextValue(R.id.txt_ui0150_select_address_spinner))) {
                isEnabled = false;
            }
            break;
        case 1:
            isEnabled = true;
            if ("".equals(getTextValue(R.id.edit_ui0150_new_address_input))) {
                isEnabled = false;
            } else if (!getTextValue(R.id.edit_ui0150_new_address_input).matches(mailRegex)) {
                isEnabled = false;
            }
            break;
        case 2:
            isEnabled = true;
            if ("".equals(getTextValue(R.id.edit_ui0150_set_address))) {
                isEnabled = false;
            } else if (!getTextValue(R.id.edit_ui0150_set_address).matches(mailRegex)) {
                isEnabled = false;
            }
            break;
        }
        // setDisabled takes the inverse, so a valid address means not disabled.
        issuance.setDisabled(!isEnabled);

        // The key button depends only on the key field, in every mode: any non-empty text enables
        // it.
        isEnabled = true;
        if ("".equals(getTextValue(R.id.edit_ui0150_onetime_key_input))) {
            isEnabled = false;
        }
        ((RBIconButton) findViewById(R.id.btn_ui0150_attestation)).setDisabled(!isEnabled);
    }

    /**
     * Validate the input for the pressed button.
     * @return whether submit acceptable
     */
    private boolean submitRequest() {
        try {
            boolean isSubmitPossible = true;
            switch (pendingButtonId) {

            case R.id.btn_ui0150_issuance:
                // Reads the same field that updateButtonStates checks for the current mode. An
                // unknown mode returns false before any validation.
                String argMailAddress = "";
                if (addressMode == MODE_REGISTERED) {
                    argMailAddress = findTextView(R.id.txt_ui0150_select_address_spinner).getText().toString();
                } else if (addressMode == MODE_NEW) {
                    argMailAddress = findEditText(R.id.edit_ui0150_new_address_input).getText().toString();
                } else if (addressMode == MODE_SET) {
                    argMailAddress = findEditText(R.id.edit_ui0150_set_address).getText().toString();
                } else {
                    return false;
                }
                // Checks the address as half-width text first, then runs the generic input check
                // on it. A failure in either throws RetryException.
                InputValidator.validateInput(InputValidator.HALF_WIDTH_TEXT,
                        R.string.ui0150_mail_address, argMailAddress);
                InputValidator.validateInputs(new int[] { R.string.ui0150_mail_address }, new String[] { argMailAddress });

                break;
            case R.id.btn_ui0150_attestation:
                // The one-time key gets only the default length check; the button state already
                // required a non-empty value.
                InputValidator.validateInput(InputValidator.DEFAULT_LENGTH,
                        R.string.ui0150_onetime,
                        findEditText(R.id.edit_ui0150_onetime_key_input).getText().toString());
                break;
            default:
                isSubmitPossible = false;
                break;
            }
            return isSubmitPossible;
        } catch (RetryException e) {
            // Validation errors go to onError2, and false stops onItemSelected2 from sending
            // anything.
            onError2(e);
            return false;
        }
    }

    /* (非 Javadoc)
     * @see jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity#onItemSelected2(int)
     */
    @Override
    protected void onItemSelected2(int id) {
        switch (id) {
        case R.id.btn_ui0150_issuance:
        case R.id.btn_ui0150_attestation:
            // Stored before validation because dismissProgress and buildIntent read it later to
            // know which request this is.
            pendingButtonId = id;
            if (submitRequest()) {
                // Hides every keyboard before the request goes out.
                onPrepare();
                sendRequest();
            }
            break;
        // Three views share one toggle. NEW becomes REGISTERED and REGISTERED becomes NEW;
        // MODE_SET only refreshes the views.
        case R.id.layout_ui0150_close:
        case R.id.layout_ui0150_select_address_accordion_close_btn:
        case R.id.layout_ui0150_select_address_accordion_open:
            if (addressMode == MODE_NEW) {
                addressMode = MODE_REGISTERED;
                updateAddressViews();

            } else if (addressMode == MODE_REGISTERED) {
                addressMode = MODE_NEW;
                updateAddressViews();

            } else {
                updateAddressViews();
            }
            break;
        case R.id.layout_ui0150_select_address_spinner:
            // On the first tap the text box gets addresses[0], so a value is shown even if the
            // user closes the dropdown without choosing. Later taps just reopen it.
            if (!addressSpinnerActivated) {
                addressSpinnerActivated = true;
                findTextView(R.id.txt_ui0150_select_address_spinner).setText(addresses[0]);
            }
            // Opens the dropdown of the invisible Spinner; the selection comes back through
            // addressSelectedListener.
            addressSpinner.performClick();
            break;
        default:
        }
    }

    @Override
    public Intent buildIntent(String[] fields, String dateTime) {
        Intent intent = null;
        String registrationMode = "";

        switch (pendingButtonId) {
        case R.id.btn_ui0150_issuance:
        {
            // Field 6 of the issuance reply becomes the remembered address and is shown beside the
            // now-visible key-sent notice.
            mailAddress = TelegramFieldParser.getTrimmedField(fields, 6);
            findViewById(R.id.layout_ui0150_onetime_key_send).setVisibility(View.VISIBLE);
            findTextView(R.id.txt_ui0150_address_1).setText(mailAddress);
            break;
        }
        case R.id.btn_ui0150_attestation:
        {
            String address = TelegramFieldParser.getTrimmedField(fields, 6);
            // An empty field 6 in the key reply keeps the address stored from issuance, so NUI0151
            // still gets an address.
            if (!address.equals("")) {
                mailAddress = address;
            }

            intent = new Intent(this, NUI0151.class);
            intent.putExtra(getString(R.string.intent_for_accession_mail_address), mailAddress);

            // A value of exactly 2 in field 7 selects str_0150_29; any other value, including a
            // missing one, selects str_0150_28.
            int registered = TelegramFieldParser.getInt(fields, 7);
            if (registered == 2) {
                registrationMode = getString(R.string.str_0150_29);
            } else {
                registrationMode = getString(R.string.str_0150_28);
            }
            intent.putExtra(getString(R.string.intent_for_registration), registrationMode);

            // The current addressMode is passed to the tracker along with the page and channel.
            AnalyticsTracker.trackPageUnchecked(R.string.page_0150, R.string.channel_security, addressMode);
            break;
        }
        default:
        }
        return intent;
    }
    @Override
    protected void loadContent() {
        // Sets the transition and flags on the shared static navigation state rather than on a
        // per-screen copy.
        NavigationState nextState = NavigationHolder.state;
        nextState.setTransition(0);
        nextState.setFlags(1);
    }

    @Override
    public void dismissProgress() {
        // Writes into the shared static pending values map, so the entries are visible to whatever
        // sends TelegramCallback2.currentRequest.
        HashMap<String, String> replace = TelegramCallback2.pendingValues;
        String addr = null;
        switch (pendingButtonId) {
        case R.id.btn_ui0150_issuance: {
            // The issuance request takes the address from the field that matches the current mode
            // and stores it under the MADDR code.
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0098);

            int resource = 0;
            if (addressMode == MODE_REGISTERED) {
                resource = R.id.txt_ui0150_select_address_spinner;
            } else if (addressMode == MODE_NEW) {
                resource = R.id.edit_ui0150_new_address_input;
            } else if (addressMode == MODE_SET) {
                resource = R.id.edit_ui0150_set_address;
            } else {
                return;
            }

            addr = findTextView(resource).getText().toString();
            replace.put(TelegramField.MADDR.getCode(), addr);
            break;

        } case R.id.btn_ui0150_attestation: {
            // The key check request stores the typed key under the SQCD code.
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0099);

            addr = findEditText(R.id.edit_ui0150_onetime_key_input).getText().toString();
            replace.put(TelegramField.SQCD.getCode(), addr);
            break;

        } case R.layout.actv_0012:
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0014.withSuffix("SEND_IN_A_ROW"));
            break;

        default:
        }
    }

    @Override
    public void onPrepare() {
        // Covers all three text fields, whichever of them the current mode shows.
        hideKeyboardFor(R.id.edit_ui0150_new_address_input);
        hideKeyboardFor(R.id.edit_ui0150_set_address);
        hideKeyboardFor(R.id.edit_ui0150_onetime_key_input);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0150);

        // The watcher is created once per activity, before onStart adds it to any field.
        this.textWatcher = createTextWatcher();

        this.hasRegisteredAddresses = hasAddresses();
        // The mode is chosen here, before onStart, because onStart builds a different layout for
        // MODE_SET.
        addressMode = hasRegisteredAddresses ? MODE_REGISTERED : MODE_SET;

        // Both extras have defaults, so missing keys give false and "".
        isMailDeliveryManagement = getIntent().getExtras().getBoolean(getString(R.string.intent_for_is_mail_delivery_management), false);
        deliveryManagementAddress = getIntent().getExtras().getString(getString(R.string.intent_for_mail_delivery_management_address), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // addressSpinner is only assigned in onStart when the mode is not MODE_SET. Since the mode
        // never enters or leaves MODE_SET, this matches that branch.
        if (addressMode != MODE_SET) {
            addressSpinner.setAdapter(null);
            addressSpinner = null;
        }
        this.textWatcher = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the extra flag is stored in the shared application context when the isSafe
        // check passes. onResume removes it, so it does not outlast the pause.
        if (isSafe(applicationContext.getAppUpdateInfo())) {
            applicationContext.putExtra("KEY_DEEPLINK_DIRECTTRANSFER_UNAVAILABLE", Boolean.TRUE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applicationContext.removeExtra("KEY_DEEPLINK_DIRECTTRANSFER_UNAVAILABLE");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The bold tags are passed as format arguments and rendered by Html.fromHtml.
        String issuance = StringUtils.format(R.string.str_security_ui0150_onetime_key_issuance,
                                        "<b>", "</b>");
        findTextView(R.id.txt_ui0150_onetime_key_issuance).setText(Html.fromHtml(issuance));

        String keyInput = StringUtils.format(R.string.str_security_ui0150_onetime_key_input_explain,
                                        "<b>", "</b>");
        findTextView(R.id.txt_ui0150_onetime_key_input_explain).setText(Html.fromHtml(keyInput));

        ImageLoader imageLoader = new ImageLoader(applicationContext);
        String imageUrl;
        // CSF 1
        if (isMailDeliveryManagement) {
            //「メールお届け管理」利用可能
            findViewById(R.id.layout_ui0150_csf1_image).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_ui0150_csf1_message).setVisibility(View.GONE);

            // The image key differs by whether registered addresses exist; the URL itself comes
            // from the app update info extras.
            imageUrl = getString(hasRegisteredAddresses ? R.string.outer_url_CheckStatusAddressControlInsertInput_Registered_Mail_Img :
                                                          R.string.outer_url_CheckStatusAddressControlInsertInput_Not_Registered_Mail_Img);
            imageLoader.displayImage(applicationContext.getAppUpdateInfo().getExtraParam(imageUrl),
                    findImageView(R.id.csf_ui0150_csf1_image));
        } else {
            //「メールお届け管理」利用不可能
            findViewById(R.id.layout_ui0150_csf1_image).setVisibility(View.GONE);
            findViewById(R.id.layout_ui0150_csf1_message).setVisibility(View.VISIBLE);
        }


        // CSF 2
        imageUrl = getString(R.string.outer_url_CheckStatusAddressControlInsertInput_Info_01_Img);
        imageLoader.displayImage(applicationContext.getAppUpdateInfo().getExtraParam(imageUrl),
                findImageView(R.id.csf_ui0150_csf2_image));

        //「メールお届け管理」利用可能で、メールアドレスが未登録の場合、「メールお届け管理」のアドレスを表示
        if (isMailDeliveryManagement && !hasRegisteredAddresses) {
            findViewById(R.id.layout_ui0150_mail_delivery_management_address).setVisibility(View.VISIBLE);
            findTextView(R.id.txt_ui0150__mail_delivery_management_address).setText(deliveryManagementAddress);
        }
        else {
            findViewById(R.id.layout_ui0150_mail_delivery_management_address).setVisibility(View.GONE);
        }

        // アドレス部
        if (addressMode != MODE_SET) {
            findViewById(R.id.layout_ui0150_select_address).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_ui0150_set_address).setVisibility(View.GONE);

            // 端末アドレスが登録されていたとき
            addressSpinner = (Spinner) findViewById(R.id.spin_ui0150_address);
            // The Spinner stays invisible and only supplies the dropdown; the text box above it
            // shows the choice.
            addressSpinner.setVisibility(View.INVISIBLE);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, addresses);
            addressSpinner.setAdapter(adapter);

            // 押下時
            findViewById(R.id.layout_ui0150_select_address_spinner).setClickable(true);
            findViewById(R.id.layout_ui0150_select_address_spinner).setOnClickListener(this);

            // Watching the text box lets updateButtonStates react when a spinner pick or the first
            // tap fills it.
            findTextView(R.id.txt_ui0150_select_address_spinner).addTextChangedListener(textWatcher);
            findEditText(R.id.edit_ui0150_new_address_input).addTextChangedListener(textWatcher);

            addressSelectedListener = createAddressSelectedListener();
            addressSpinner.setOnItemSelectedListener(addressSelectedListener);

            // アコーディオンの開閉ボタン
            findViewById(R.id.layout_ui0150_select_address_accordion_open).setOnClickListener(this);
            findViewById(R.id.layout_ui0150_select_address_accordion_close_btn).setOnClickListener(this);
            findViewById(R.id.layout_ui0150_close).setOnClickListener(this);

            // Reset on every start, so after a restart the first tap fills the text box again.
            addressSpinnerActivated = false;
        } else {
            findViewById(R.id.layout_ui0150_select_address).setVisibility(View.GONE);
            findViewById(R.id.layout_ui0150_set_address).setVisibility(View.VISIBLE);
            findEditText(R.id.edit_ui0150_set_address).addTextChangedListener(textWatcher);
        }

        // クリア
        pendingButtonId = 0;
        // Null becomes "", while an address kept from an earlier issuance survives a stop and
        // start.
        if (null == mailAddress) {
            mailAddress = "";
        }
        ((RBIconButton) findViewById(R.id.btn_ui0150_issuance)).setDisabled(true);
        findViewById(R.id.btn_ui0150_issuance).setOnClickListener(this);
        ((RBIconButton) findViewById(R.id.btn_ui0150_attestation)).setDisabled(true);
        findViewById(R.id.btn_ui0150_attestation).setOnClickListener(this);

        findEditText(R.id.edit_ui0150_onetime_key_input).addTextChangedListener(textWatcher);
        findEditText(R.id.edit_ui0150_onetime_key_input).setVisibility(View.VISIBLE);

        // Registered here and cleared in onStop.
        setupEnterKeyListener(R.id.edit_ui0150_onetime_key_input);

        // Runs last, once every view and listener for the mode is in place.
        updateAddressViews();
        updateButtonStates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes each listener that onStart attached, using the same mode test so the same views
        // are touched.
        clearKeyListener(R.id.edit_ui0150_onetime_key_input);
        findViewById(R.id.btn_ui0150_issuance).setOnClickListener(null);
        findViewById(R.id.btn_ui0150_attestation).setOnClickListener(null);
        if (addressMode != MODE_SET) {
            addressSpinner.setOnItemSelectedListener(null);

            // アコーディオンの開閉ボタン
            findViewById(R.id.layout_ui0150_select_address_accordion_open).setOnClickListener(null);
            findViewById(R.id.layout_ui0150_select_address_accordion_close_btn).setOnClickListener(null);
            findViewById(R.id.layout_ui0150_close).setOnClickListener(null);
        }
        if (addressMode != MODE_SET) {
            findTextView(R.id.txt_ui0150_select_address_spinner).removeTextChangedListener(textWatcher);
            findEditText(R.id.edit_ui0150_new_address_input).removeTextChangedListener(textWatcher);
        } else {
            findEditText(R.id.edit_ui0150_set_address).removeTextChangedListener(textWatcher);
        }
        // The key field is watched in every mode, so its watcher is always removed.
        findEditText(R.id.edit_ui0150_onetime_key_input).removeTextChangedListener(textWatcher);
    }
}
