/*
 * Handles a one-time key screen that makes two kinds of request. The issuance button sends a T0003
 * request whose reply lists addresses to show. The attestation button validates the typed key and
 * sends a T0004 request that carries it under the SQCD field. issuanceMode records which of the
 * two was pressed last, and dismissProgress and buildIntent both read it to decide how to prepare
 * the request and how to read the reply. A text watcher keeps the attestation button disabled
 * while the key field is empty, and listeners are attached in onStart and removed in onStop.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.TextDecorator;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;

public final class NUI0004 extends BaseServiceActivity {
    private RBIconButton attestationButton;
    /**
     * Set to true by the issuance button and false by the attestation button. It keeps that value
     * until the next such tap, including while the reply is awaited.
     */
    private boolean issuanceMode;
    /**
     * Created once and reused, so the same instance can be added in onStart and removed in onStop.
     */
    private TextWatcher textWatcher;


    /**
     * Shows the send section and fills views named txt_ui0004_address_1, _2 and so on, looked up
     * by name. For example, three addresses fill views 1 to 3 and leave 4 and 5 as they were.
     */
    private void showAddresses(String[] addrs) {
        findViewById(R.id.layout_ui0004_onetime_key_send).setVisibility(View.VISIBLE);

        // At most five address views exist in the layout
        for (int i = 0; i < addrs.length; i++) {
            String name  = "txt_ui0004_address_" + (i + 1);
            int viewId  = applicationContext.getResources()
                    .getIdentifier(name, "id", getPackageName());
            TextView tv = ((TextView) findViewById(viewId));
            tv.setText(addrs[i]);
            tv.setVisibility(View.VISIBLE);
            // Stops after the fifth address, however long the array is.
            if (i + 1 == 5) {
                break;
            }
        }
    }

    /**
     * Creates the watcher lazily; later calls return the cached instance.
     */
    private TextWatcher getTextWatcher() {
        if (textWatcher != null) {
            return textWatcher;
        }

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit, so clearing the field disables the attestation button
                // again.
                boolean valid =
                        hasInputText(R.id.edit_ui0004_onetime_key_input);
                attestationButton.setDisabled(!valid);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        
        return textWatcher;
    }

    /**
     * Runs the DEFAULT_LENGTH single-value check and then the array check, and shows any
     * RetryException from either through onError2. Returns true only when both checks pass.
     */
    private boolean validateOnetimeKey() {
        try {
            String onetimeKey
                    = findEditText(R.id.edit_ui0004_onetime_key_input).getText().toString();
            InputValidator.validateInput(InputValidator.DEFAULT_LENGTH, R.string.ui0004_onetime, onetimeKey);
            InputValidator.validateInputs(new int[]{R.string.ui0004_onetime}, new String[]{onetimeKey});
            return true;
        } catch (RetryException ex) {
            onError2(ex);
            return false;
        }
    }

    @Override
    public void onItemSelected2(int itemId) {
        // Only issuance and a valid attestation reach sendRequest after the switch. Issuance skips
        // onPrepare, so the keyboard is not hidden for it. The mail_miss link opens NUI0010 with
        // its own id as the extra. Unknown ids and failed validation return without sending.
        switch (itemId) {
            case R.id.btn_ui0004_issuance:
                issuanceMode = true;
                break;
            case R.id.layout_ui0004_mail_miss: {
                    Intent intent = new Intent(this, NUI0010.class);
                    intent.putExtra(getString(R.string.intent_for_webview), itemId);
                    startScreen(intent);
                    return;
                }
            case R.id.btn_ui0004_onetime_key_attestation:
                issuanceMode = false;
                if (validateOnetimeKey()) {
                    onPrepare();
                    break;
                }
                return;
            default:
                return;
        }
        sendRequest();
    }

    protected boolean hasInputText(int itemId) {
        return getTextValue(itemId).length() > 0;
    }

    @Override
    public Intent buildIntent(String[] row, String headerNum) {
        String[] addrs;
        // Issuance reply: field 6 is the address count, capped at the max_address_count resource,
        // and the addresses start at field 7. For example, a count of 3 reads fields 7, 8 and 9.
        // Null is returned because no screen opens.
        if (issuanceMode) {
            int cnt = TelegramFieldParser.getInt(row, 6);
            int max = getIntResource(R.string.max_address_count);
            if (cnt > max) {
                cnt = max;
            }
            addrs = new String[cnt];
            for (int i = 0; i < addrs.length; i++) {
                addrs[i] = TelegramFieldParser.getTrimmedField(row, i+7);
            }
            showAddresses(addrs);
            return null;
        } else {
            try {
                // Attestation reply: field 6 is cached through writeCachedData. If that throws
                // IdSendException, the error is shown and no screen opens.
                String key = TelegramFieldParser.getTrimmedField(row, 6);
                writeCachedData(key);
            } catch (IdSendException ex) {
                onError2(ex);
                return null;
            }
            int resId = R.string.page_0004;
            int interactiveMode = R.string.channel_login;
            // The last argument is 1 when the address section is not visible and 0 otherwise. In
            // this class only showAddresses makes it visible, after an issuance reply.
            AnalyticsTracker.trackPageUnchecked(resId, interactiveMode,
                    findViewById(R.id.layout_ui0004_onetime_key_send).getVisibility() != View.VISIBLE
                    ? 1 : 0);
            return new Intent(this, NUI0007.class)
                    .putExtra(getString(R.string.intent_for_0007), true);
        }
    }

    @Override
    protected void loadContent() {
        NavigationState navInfo = NavigationHolder.state;
        navInfo.setTransition(0);
        navInfo.setFlags(0);
    }

    @Override
    public void dismissProgress() {
        // Prepares the request for the last button pressed. For attestation, the typed key goes
        // into the static pendingValues map under the SQCD field code.
        if (issuanceMode) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0003);
        } else {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0004);
            String fieldId = TelegramField.SQCD.getCode();
            String onetimeText =
                    findEditText(R.id.edit_ui0004_onetime_key_input).getText().toString();
            TelegramCallback2.pendingValues.put(fieldId, onetimeText);
        }
    }

    @Override
    public void onPrepare() {
        hideKeyboardFor(R.id.edit_ui0004_onetime_key_input);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0004);
        
        attestationButton = (RBIconButton) findViewById(R.id.btn_ui0004_onetime_key_attestation);
        // Created before onStart adds it to the key field; onDestroy clears it.
        textWatcher = getTextWatcher();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textWatcher = null;
        attestationButton = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The phrase passed below is matched within the explanation string resource and given the
        // bold decoration.
        int similar = R.string.deco_type_bold;
        findTextView(R.id.txt_ui0004_onetime_key_input_explain).setText(
                TextDecorator.decorateResourceMatch(
                        R.string.str_ui0004_onetime_key_input_explain,
                        "\u300c\u8a8d\u8a3c\u3059\u308b\u300d",
                        new int[]{similar}));
        findViewById(R.id.btn_ui0004_issuance).setOnClickListener(this);
        findViewById(R.id.layout_ui0004_mail_miss).setOnClickListener(this);
        attestationButton.setOnClickListener(this);
        findTextView(R.id.edit_ui0004_onetime_key_input).addTextChangedListener(textWatcher);
        clearKeyListener(R.id.edit_ui0004_onetime_key_input);
        // Sets the button state at start, because the watcher reacts only to later edits. For
        // example, text kept from before a stop leaves the button enabled.
        boolean valid = hasInputText(R.id.edit_ui0004_onetime_key_input);
        attestationButton.setDisabled(!valid);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the same watcher instance that onStart added, so repeated starts and stops never
        // stack listeners.
        findTextView(R.id.edit_ui0004_onetime_key_input).removeTextChangedListener(textWatcher);
        findViewById(R.id.btn_ui0004_issuance).setOnClickListener(null);
        findViewById(R.id.layout_ui0004_mail_miss).setOnClickListener(null);
        findViewById(R.id.btn_ui0004_onetime_key_attestation).setOnClickListener(null);
    }
}
