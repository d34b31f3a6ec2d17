/*
 * Shows the confirmation screen for a convenience-store payment and collects the PIN that
 * authorises it. onCreate fills the labels from the ConveniPayment passed in the starting intent
 * and decides whether the agreement box is shown. onStart wires the click listeners and a text
 * watcher that keep the pay button enabled only while a PIN is typed and the box is ticked.
 * Tapping pay validates the PIN and sends a request; dismissProgress writes the T0601 type and the
 * PIN into the shared TelegramCallback2 state, and buildIntent reads the reply, showing an error
 * dialog or moving on to UI0433.
 */
package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.ConveniPayment;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.OneButtonDialog;

public class UI0432 extends BaseServiceActivity
{
    /**
     * Set once in onCreate from the intent extra and read later by onStart, the error dialog and
     * buildIntent.
     */
    private ConveniPayment confirmInfo;
    private CheckBox agreementCheck;
    private EditText passwordField;
    private TextWatcher textWatcher;
    private Button payButton;

    /**
     * The enabled flag and the click listener always change together. Example: PIN "123" with the
     * box ticked has length 3, under 4, so the button is disabled and its listener removed; a
     * fourth character enables it again.
     */
    private void updatePayButtonState()
    {
        boolean enabled = passwordField.getText().toString().length() >= 4 && agreementCheck.isChecked();
        if (enabled)
        {
            payButton.setEnabled(true);
            payButton.setOnClickListener(this);
            return;
        }
        payButton.setEnabled(false);
        payButton.setOnClickListener(null);
    }

    /**
     * Shows a server error. Dismissing it clears the PIN and unticks a visible agreement box, which
     * disables the pay button again through the text watcher.
     */
    private void showErrorDialog(String message)
    {
        OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setMessage(message);
        dialog.setButtonText(getString(R.string.str_common_ok));
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                passwordField.setText("");
                agreementCheck.setChecked(confirmInfo.getMakerCode().equals("0"));
            }
        });
        dialog.show();
    }

    /**
     * Runs both input checks on the typed PIN; any RetryException from either is passed to
     * onError2 and blocks the request.
     */
    private boolean validatePin()
    {
        try
        {
            String pin = getTextValue(R.id.text_0432_password_number);
            InputValidator.validateInput(InputValidator.TEXT_4_12, R.string.common_pin, pin);
            InputValidator.validateInputs(new int[] { R.string.common_pin }, new String[] { pin });
            return true;
        }
        catch (RetryException e)
        {
            onError2(e);
            return false;
        }
    }

    @Override
    protected void onItemSelected2(int itemId)
    {
        switch (itemId)
        {
        case R.id.btn_0432_pay:
            // sendRequest only runs when validatePin returns true, so a rejected PIN never leaves
            // the screen.
            if (validatePin())
                sendRequest();
            break;

        case R.id.btn_0432_rules:
            // The rules page URL comes from the app update info's extra parameters, keyed by the
            // rules URL string resource.
            openWebViewWithTransition(getString(R.string.btn_0432_rules),
                    applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_ConveniPay_Rules)),
                    48);
            break;

        case R.id.ckbox_0432_agreement_check:
            // The text watcher only reacts to PIN edits, so ticking or unticking the box has to
            // refresh the button here.
            updatePayButtonState();
            break;

        default:
            super.onItemSelected2(itemId);
        }
    }

    @Override
    public Intent buildIntent(String[] responseFields, String responseBody)
    {
        // Reply field 6 carries an error message, trimmed and normalized before use.
        String errorMsg = StringUtils.normalize(TelegramFieldParser.getTrimmedField(responseFields, 6));
        // The flag in field 7 is stored before the error check, so it is applied even when the
        // reply is an error.
        applicationContext.setConvenienceEnabled(TelegramFieldParser.isFlagSet(responseFields, 7));

        // A message that is blank after trimming counts as success; otherwise no intent is
        // returned and the screen stays open.
        if (!errorMsg.trim().equals(""))
        {
            showErrorDialog(errorMsg);
            return null;
        }

        Intent intent = new Intent(this, UI0433.class);
        intent.putExtra("CONVENI_PAY_MAKER_CODE", confirmInfo.getConfirmInfo());
        // finish() takes this screen off the stack, so UI0433 does not sit above a PIN entry
        // screen.
        finish();
        return intent;
    }

    @Override
    protected void loadContent()
    {
        // Resets the shared navigation state; a flags value of 0 is what lets dispatchKeyEvent
        // handle the back key.
        NavigationState state = NavigationHolder.state;
        state.setRequestCode(0);
        state.setTransition(0);
        state.setFlags(0);
    }

    @Override
    public void clearInputFields()
    {
        clearTextFields(new int[] { R.id.text_0432_password_number });
    }

    @Override
    public void dismissProgress()
    {
        // The PIN is read from the field at call time and placed in static state shared with
        // TelegramCallback2.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0601);
        TelegramCallback2.pendingValues.put(
                TelegramField.PIN.getCode(),
                findEditText(R.id.text_0432_password_number).getText().toString());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only key-down events are handled; key-up and other actions fall through to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            NavigationState state = NavigationHolder.state;
            // Keys are consumed while the activity or the navigation state is finishing, so a
            // second press cannot start another transition.
            if (state.getFinishing() || isFinishing())
                return true;

            // Key code 4 is KeyEvent.KEYCODE_BACK; with flags 0 it opens UI0431 directly and
            // closes this screen instead of using default back handling.
            if (4 == event.getKeyCode() && state.getFlags() == 0)
            {
                openScreen(UI0431.class);
                finish();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0432);

        // The starting intent must carry a ConveniPayment under this key; every later step reads
        // it.
        confirmInfo = (ConveniPayment) getIntent().getExtras().get("CONVENI_PAY_CONFIRM_INFO");
        // Pay starts disabled; only updatePayButtonState enables it.
        findViewById(R.id.btn_0432_pay).setEnabled(false);

        boolean isAgreed;
        // Maker code "0" means agreement is not asked: the box is hidden and pre-ticked, and the
        // tracked page name gets "_agree_" before the confirm info.
        if (confirmInfo.getMakerCode().equals("0"))
        {
            AnalyticsTracker.trackPageByNameOnly(
                    getString(R.string.page_0432) + "_agree_" + confirmInfo.getConfirmInfo(),
                    R.string.channel_conveni_pay);
            findViewById(R.id.ckbox_0432_agreement_check).setVisibility(View.GONE);
            ((CheckBox) findViewById(R.id.ckbox_0432_agreement_check)).setChecked(true);
            isAgreed = true;
        }
        else
        {
            AnalyticsTracker.trackPageByNameOnly(
                    getString(R.string.page_0432) + "_" + confirmInfo.getConfirmInfo(),
                    R.string.channel_conveni_pay);
            findViewById(R.id.ckbox_0432_agreement_check).setVisibility(View.VISIBLE);
            isAgreed = false;
        }

        // commit() writes synchronously, recording whether agreement was preset for this payment.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(getString(R.string.conveniPayAgreed), isAgreed);
        editor.commit();

        ((TextView) findViewById(R.id.txt_0432_transfer_name)).setText(confirmInfo.getAmount());
        ((TextView) findViewById(R.id.txt_0432_transfer_money)).setText(confirmInfo.getCustomerName());

        // Receipt number "0" selects the plain fee title; any other value selects the fee-included
        // title.
        if (confirmInfo.getReceiptNumber().equals("0"))
            ((TextView) findViewById(R.id.txt_0432_transfer_fee_title)).setText(getString(R.string.str_0432_transfer_fee_title));
        else
            ((TextView) findViewById(R.id.txt_0432_transfer_fee_title)).setText(getString(R.string.str_0432_transfer_fee_included_title));

        ((TextView) findViewById(R.id.txt_0432_transfer_fee)).setText(confirmInfo.getPaymentCode());
        ((TextView) findViewById(R.id.txt_0432_pay_account_bank_name)).setText(confirmInfo.getExpiryDate());
        ((TextView) findViewById(R.id.txt_0432_pay_account_bank_number)).setText("(" + confirmInfo.getDueDate() + ")");
        ((TextView) findViewById(R.id.txt_0432_pay_account_branch_name)).setText(confirmInfo.getCompanyName());
        ((TextView) findViewById(R.id.txt_0432_pay_account_branch_number)).setText("(" + confirmInfo.getSettlementDate() + ")");
        ((TextView) findViewById(R.id.txt_0432_pay_account_type)).setText(confirmInfo.getStatus());
        ((TextView) findViewById(R.id.txt_0432_pay_account_number)).setText(confirmInfo.getContact());
        ((TextView) findViewById(R.id.txt_0432_pay_account_name)).setText(confirmInfo.getMemo());
        ((TextView) findViewById(R.id.txt_0432_pay_account_money)).setText(confirmInfo.getPhoneNumber());
        ((TextView) findViewById(R.id.txt_0432_pay_account_money_afterpay)).setText(confirmInfo.getEmail());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dropping the watcher makes getTextWatcher build a new one next time.
        textWatcher = null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // When this check fails, no listeners are attached and the fields stay unset, so the pay
        // button remains disabled.
        if (!isSafe(applicationContext.getAppUpdateInfo()))
            return;

        findViewById(R.id.btn_0432_rules).setOnClickListener(this);
        findViewById(R.id.btn_0432_pay).setOnClickListener(this);
        findViewById(R.id.ckbox_0432_agreement_check).setOnClickListener(this);

        textWatcher = getTextWatcher();
        passwordField = findEditText(R.id.text_0432_password_number);
        passwordField.addTextChangedListener(textWatcher);
        hideKeyboardFor(R.id.text_0432_password_number);

        agreementCheck = (CheckBox) findViewById(R.id.ckbox_0432_agreement_check);
        // onStop unticks the box, so for maker code "0" it must be ticked again on every start.
        if (confirmInfo.getMakerCode().equals("0"))
            agreementCheck.setChecked(true);

        // updatePayButtonState needs this reference; the watcher only calls it on later PIN edits.
        payButton = (Button) findViewById(R.id.btn_0432_pay);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        findViewById(R.id.btn_0432_rules).setOnClickListener(null);
        findViewById(R.id.btn_0432_pay).setOnClickListener(null);
        findViewById(R.id.ckbox_0432_agreement_check).setOnClickListener(null);
        // Clearing the PIN fires the text watcher, which disables the pay button before the box is
        // unticked.
        if (passwordField != null)
            passwordField.setText("");
        hideKeyboardFor(R.id.text_0432_password_number);
        if (agreementCheck != null)
            agreementCheck.setChecked(false);
    }

    private TextWatcher getTextWatcher()
    {
        // Returns the cached watcher so the same instance is reused until onDestroy clears it.
        if (textWatcher != null)
            return textWatcher;

        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updatePayButtonState();
            }
        };
        return textWatcher;
    }
}
