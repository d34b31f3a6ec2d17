/*
 * Collects a PIN, a birth date, a branch number and an account number, and keeps the attestation
 * button enabled only while all four look complete. On a click it validates the fields and sends a
 * request. A single TextWatcher, attached in onStart and detached in onStop, re-reads every field
 * on each change and sets the button's disabled state. dismissProgress sets the telegram type and
 * fills TelegramCallback2.pendingValues from the fields and the inherited calendar. buildIntent
 * turns the response into an intent for NUI0007.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;

public final class NUI0141 extends BaseServiceActivity {

    /**
     * Created lazily by getTextWatcher. The same instance has to reach both addTextChangedListener
     * and removeTextChangedListener, otherwise onStop would leave the listener attached.
     */
    private TextWatcher textWatcher;

    private RBIconButton attestationButton;

    /**
     * Caches the trimmed response field at index 6, then builds an intent for NUI0007 with two
     * boolean extras set to true. If IdSendException is thrown by the cache step, intent has not
     * been assigned yet: the error goes to onError2 and null is returned.
     */
    @Override
    public Intent buildIntent(String[] fields, String receiveRes) {
        Intent intent;
        intent = null;
        try {
            writeCachedData(TelegramFieldParser.getTrimmedField(fields, 6));
            intent = new Intent(this, NUI0007.class);
            intent.putExtra(getString(R.string.intent_for_0007), true);
            intent.putExtra(getString(R.string.intent_needs_mail_setting), true);
        } catch (IdSendException ise) {
            onError2(ise);
        }
        return intent;
    }

    /**
     * Returns the stored watcher, creating and storing it on the first call, so every caller gets
     * one shared instance.
     */
    private TextWatcher getTextWatcher() {
        if (textWatcher != null) {
            return textWatcher;
        }
        return textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // Ignores its arguments and re-checks every field, so an edit in any one of them
            // re-evaluates the whole form. Example: PIN "1234", a birth date set, branch "01" and
            // account "1234567" fail at the branch check, and && then skips the account check.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // 暗証番号check
                boolean isAttestationFlag = InputValidator.isValidLength(getTextValue(R.id.edit_ui0141_passcode), 4, 12);

                // 生年月日check
                if (StringUtils.isEmpty(getTextValue(R.id.txt_ui0141_birth_date_input))) {
                    // The birth date is checked only for being non-empty, not for length.
                    isAttestationFlag = false;
                }

                // 支店番号check
                isAttestationFlag = isAttestationFlag && InputValidator.isValidLength(getTextValue(R.id.edit_ui0141_branch_number), 3, 3);

                // 口座番号check
                isAttestationFlag = isAttestationFlag && InputValidator.isValidLength(getTextValue(R.id.edit_ui0141_account_number), 7, 7);

                // Also runs on the programmatic clears in onResume, so the button state follows
                // every reset as well as user edits.
                attestationButton.setDisabled(!isAttestationFlag);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Pairs each string resource id with the value at the same index, so both arrays must keep the
     * same order and length. The birth date is not passed here; only the watcher requires it. A
     * RetryException is reported through onError2 and yields false, which stops onItemSelected2
     * from sending.
     */
    private boolean validateInputs() {
        try {
            String passCode = getTextValue(R.id.edit_ui0141_passcode);
            String branchCode = getTextValue(R.id.edit_ui0141_branch_number);
            String accountNo = getTextValue(R.id.edit_ui0141_account_number);
            int[] languageIds = {
                    R.string.ui0141_pin,
                    R.string.ui0141_branch_code,
                    R.string.ui0141_account_number
            };
            String[] inputValues = new String[]{
                    passCode,
                    branchCode,
                    accountNo
            };
            InputValidator.validateInputs(languageIds, inputValues);
            return true;
        } catch (RetryException retryException) {
            onError2(retryException);
        }
        return false;
    }

    /**
     * The attestation path hides the keyboards and sends only after validateInputs returns true.
     * The birth date view opens the picker and then hides any open keyboard.
     */
    @Override
    public final void onItemSelected2(int viewId) {

        if (viewId == R.id.btn_ui0141_attestation) {
            if (validateInputs()) {
                onPrepare();
                sendRequest();
            }
        } else if (viewId == R.id.txt_ui0141_birth_date_input) {
            showBirthdayPicker(viewId);
            onPrepare();
        }
    }

    @Override
    protected void loadContent() {
        NavigationHolder.navigation.setTransition(0);
        NavigationHolder.navigation.setFlags(0);
    }

    @Override
    public void dismissProgress() {

        // set the telegram type of the current request
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0150);

        // yyyy
        String byear = String.valueOf(calendar.get(Calendar.YEAR));

        // MM
        String bmonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);

        // dd
        String bday = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        // pin
        String pin = findEditText(R.id.edit_ui0141_passcode).getText().toString();

        // branchCode
        String bchno = findEditText(R.id.edit_ui0141_branch_number).getText().toString();

        // acno
        String acno = findEditText(R.id.edit_ui0141_account_number).getText().toString();
        // Writes into the shared pendingValues map, so these field codes overwrite any earlier
        // entries. Calendar.MONTH is zero-based, hence the +1, and String.valueOf adds no zero
        // padding: 5 March 1990 gives "1990", "3", "5".
        HashMap<String, String> hashMap = TelegramCallback2.pendingValues;
        hashMap.put(TelegramField.PIN.getCode(), pin);
        hashMap.put(TelegramField.BYEAR.getCode(), byear);
        hashMap.put(TelegramField.BMONTH.getCode(), bmonth);
        hashMap.put(TelegramField.BDAY.getCode(), bday);
        hashMap.put(TelegramField.BCHNO.getCode(), bchno);
        hashMap.put(TelegramField.ACNO.getCode(), acno);
    }

    /**
     * Hides the soft keyboard for each input, including the birth date view, before a send or the
     * picker.
     */
    @Override
    public void onPrepare() {
        hideKeyboardFor(R.id.edit_ui0141_passcode);
        hideKeyboardFor(R.id.edit_ui0141_branch_number);
        hideKeyboardFor(R.id.edit_ui0141_account_number);
        hideKeyboardFor(R.id.txt_ui0141_birth_date_input);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0141);
        // Assigned here so the button exists before onStart attaches its click listener and before
        // any text change reaches the watcher.
        attestationButton = (RBIconButton) findViewById(R.id.btn_ui0141_attestation);
        textWatcher = getTextWatcher();
    }

    /**
     * Runs after onStart, so the watcher is already attached when the clears below fire. The
     * typeface is reset before the password transformation is applied to the PIN field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TextView editText = findEditText(R.id.edit_ui0141_passcode);
        TextView editText1 = findEditText(R.id.edit_ui0141_branch_number);
        TextView editText2 = findEditText(R.id.edit_ui0141_account_number);
        editText.setTypeface(Typeface.DEFAULT);
        editText1.setTypeface(Typeface.DEFAULT);
        editText2.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Clearing the PIN and the birth date on every resume makes the user re-enter both. Branch
        // and account numbers are kept.
        editText.setText("");
        findTextView(R.id.txt_ui0141_birth_date_input).setText("");
    }

    /**
     * Registers the button click, the birth date tap handling, the shared watcher on all four
     * inputs and the enter key on the account field; onStop undoes each of these.
     */
    @Override
    protected void onStart() {
        super.onStart();
        attestationButton.setOnClickListener(this);
        setupClickableView(R.id.txt_ui0141_birth_date_input, R.drawable.dw_shape_box_white);
        findEditText(R.id.edit_ui0141_passcode).addTextChangedListener(textWatcher);
        findTextView(R.id.txt_ui0141_birth_date_input).addTextChangedListener(textWatcher);
        findEditText(R.id.edit_ui0141_branch_number).addTextChangedListener(textWatcher);
        findEditText(R.id.edit_ui0141_account_number).addTextChangedListener(textWatcher);
        setupEnterKeyListener(R.id.edit_ui0141_account_number);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0141, R.string.channel_login);
    }

    /**
     * Removes the same watcher instance from each field and the listeners set in onStart, so a
     * stopped screen no longer reacts to input.
     */
    @Override
    protected void onStop() {
        super.onStop();
        findEditText(R.id.edit_ui0141_passcode).removeTextChangedListener(textWatcher);
        findTextView(R.id.txt_ui0141_birth_date_input).removeTextChangedListener(textWatcher);
        findEditText(R.id.edit_ui0141_branch_number).removeTextChangedListener(textWatcher);
        findEditText(R.id.edit_ui0141_account_number).removeTextChangedListener(textWatcher);
        attestationButton.setOnClickListener(null);
        clearViewBackground(R.id.txt_ui0141_birth_date_input);
        clearKeyListener(R.id.edit_ui0141_account_number);
    }
}
