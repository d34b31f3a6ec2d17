/*
 * Confirms a convenience-store payment once the user enters a PIN and, when required, accepts the
 * terms. onCreate reads the ConvenienceStorePayInfo from the launching intent and fills the
 * read-only views. onStart wires the click listeners, the PIN text watcher and the cached view
 * fields, and onStop removes the listeners and resets the inputs. The pay button is enabled only
 * while the PIN has at least four characters and the agreement box is checked, and it is
 * re-evaluated on every PIN edit and every box click. A pay click validates the PIN and sends the
 * request; dismissProgress writes telegram type T0603 and the PIN into TelegramCallback2's static
 * state, and buildIntent turns the reply into either an on-screen message or a move to UI0433.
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
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.ConvenienceStorePayInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * UI画面：コンビニPAY払出No.確定
 */
public class UI0437 extends BaseServiceActivity {

    /**
     * 金額確定情報
     */
    private ConvenienceStorePayInfo confirmInfo;

    /**
     * 更新処理
     */
    private TextWatcher textWatcher;

    /**
     * 確定ボタン
     */
    private Button payButton;


    /**
     * 利用規約に同意する
     */
    private CheckBox agreementCheck;

    /**
     * 暗証番号入力
     */
    private EditText passwordEdit;

    /**
     * 確定ボタンステータス更新処理を行う。
     */
    private TextWatcher createTextWatcher() {
        // Returns the cached watcher when one exists, so repeated onStart calls hand the same
        // instance to the PIN field; onDestroy drops the cache.
        if (textWatcher != null) {
            return textWatcher;
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to process
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every PIN edit, including programmatic ones such as setText("") in
                // buildIntent and onStop.
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing to process
            }
        };
        return textWatcher;
    }

    /**
     * 確定ボタンステータスを制御する。
     */
    private void updateButtonState() {
        String passwordNumber = passwordEdit.getText().toString();
        // Both conditions must hold: PIN "123" with the box checked stays disabled, "1234" with it
        // checked enables the button, and any PIN with the box unchecked disables it. The click
        // listener is attached and removed together with the enabled state, so a disabled button
        // has no click listener at all.
        if (passwordNumber.length() >= 4 && agreementCheck.isChecked()) {
            payButton.setEnabled(true);
            payButton.setOnClickListener(this);
        } else {
            payButton.setEnabled(false);
            payButton.setOnClickListener(null);
        }
    }


    /**
     * 暗証番号の入力チェックを行う。
     */
    private boolean validatePin() {
        try {
            // Reads the PIN, checks it against the TEXT_4_12 rule and then through validateInputs
            // with its label. A RetryException from either check is passed to onError2 and the
            // method returns false, so no request is sent.
            String pin = getTextValue(R.id.text_0437_password_number);
            InputValidator.validateInput(
                    InputValidator.TEXT_4_12,
                    R.string.common_pin,
                    pin);
            InputValidator.validateInputs(
                    new int[]{
                            R.string.common_pin,
                    },
                    new String[]{
                           pin,
                    });
        } catch (RetryException re) {
            onError2(re);
            return false;
        }
        return true;
    }

    /**
     * アイテムクリック処理
     *
     * @param id アイテムID
     */
    @Override
    protected void onItemSelected2(final int id) {

        switch (id) {
            // Opens the terms page in a web view; its URL is the app update info extra parameter
            // stored under the key held in outer_url_ConveniPay_Rules.
            case R.id.btn_0437_rules:
                // 利用規約
                openWebViewWithTransition(getString(R.string.btn_0432_rules),
                        applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_ConveniPay_Rules)), 48);
                break;
            case R.id.btn_0437_pay:
                // パスワード チェック
                if(validatePin()) {
                    // 通信実施
                    sendRequest();
                }
                break;
            // Ticking the box causes no text change, so the button state is re-evaluated here as
            // well.
            case R.id.ckbox_0437_agreement_check:
                updateButtonState();
                break;
            default:
                super.onItemSelected2(id);
        }
    }

    /**
     * インテントを作成する。
     */
    @Override
    public Intent buildIntent(String sendData[], String customParam) {
        Intent newIntent = null;
        // セッションフラグが立っているか
        String paymentCode = StringUtils.normalize(TelegramFieldParser.getTrimmedField(sendData, 6));
        applicationContext.setConvenienceEnabled(TelegramFieldParser.isFlagSet(sendData, 7));
        confirmInfo.setPaymentCode(paymentCode);
        if (!paymentCode.trim().equals("")) {
            findViewById(R.id.layout_0437_margin_view).setVisibility(View.GONE);
            findViewById(R.id.layout_0437_error_message).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.txt_0437_error_message);
            textView.setText(confirmInfo.getPaymentCode());
            ScrollView view = findViewById(R.id.scroll_view);
            view.fullScroll(ScrollView.FOCUS_UP);
            // Clearing the PIN fires the text watcher, which disables the confirm button.
            // Unchecking a visible box then keeps it disabled.
            passwordEdit.setText("");
            // For info type "0" the box is hidden, so it is set back to checked and only the PIN
            // has to be re-entered.
            agreementCheck.setChecked(confirmInfo.getInfoType().equals("0"));
        } else {
            newIntent = new Intent(this, UI0433.class);
            newIntent.putExtra("QR_CODE_CONVENI_PAY_STORAGE_NUMBER", confirmInfo.getCompanyCode());
            finish();
        }
        return newIntent;
    }

    @Override
    protected void loadContent() {
        // Resets the shared navigation state; flags 0 is what makes the back key in
        // dispatchKeyEvent go to UI0431.
        final NavigationState nvi = NavigationHolder.state;
        nvi.setRequestCode(0);
        nvi.setTransition(0);
        nvi.setFlags(0);
    }

    @Override
    public void clearInputFields() {
        clearTextFields(new int[]{R.id.text_0437_password_number});
    }

    @Override
    public void dismissProgress() {
        // TelegramCallback2 holds these in static fields, so the PIN is read from the field at
        // this moment; an empty field stores an empty string.
        TelegramType telegramType = TelegramType.T0603;
        TelegramCallback2.currentRequest.setTelegramType(telegramType);
        TelegramCallback2.pendingValues.put(TelegramField.PIN.getCode(), findEditText(R.id.text_0437_password_number).getText().toString());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final NavigationState nvi = NavigationHolder.state;
            // While the navigation state or the activity is finishing, every key press is consumed
            // so it cannot start another screen.
            if (nvi.getFinishing() || isFinishing()) {
                return true;
            }
            // Back with flags 0 replaces the default back handling with an explicit move to UI0431
            // and finishes this screen; with any other flags the event goes to the superclass.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && nvi.getFlags() == 0) {
                openScreen(UI0431.class);
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0437);
        // The launching intent must carry a ConvenienceStorePayInfo under this key, because every
        // later step reads confirmInfo without a null check.
        confirmInfo = (ConvenienceStorePayInfo) getIntent().getExtras().get("QR_CODE_CONVENI_PAY_CONFIRM_INFO");
        // Starts disabled; updateButtonState enables it once the PIN and agreement conditions
        // hold.
        findViewById(R.id.btn_0437_pay).setEnabled(false);
        boolean checkFlg = false;
        // Info type "0" hides the agreement box and pre-checks it, and its analytics page name
        // gets "_agree_" before the company code; other types show the box for the user to tick.
        // The conveniPayAgreed preference therefore records true only for type "0".
        if (confirmInfo.getInfoType().equals("0")) {
            AnalyticsTracker.trackPageByNameOnly(getString(R.string.page_0437) + "_agree_" + confirmInfo.getCompanyCode(), R.string.channel_conveni_pay);
            findViewById(R.id.ckbox_0437_agreement_check).setVisibility(View.GONE);
            CheckBox checkBox = findViewById(R.id.ckbox_0437_agreement_check);
            checkBox.setChecked(true);
            checkFlg = true;
        } else {
            AnalyticsTracker.trackPageByNameOnly(getString(R.string.page_0437) + "_" + confirmInfo.getCompanyCode(), R.string.channel_conveni_pay);
            findViewById(R.id.ckbox_0437_agreement_check).setVisibility(View.VISIBLE);
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(getString(R.string.conveniPayAgreed), checkFlg);
        editor.apply();
        // The confirmation message block is shown only when the pay info is marked confirmed.
        if (confirmInfo.isConfirmed()) {
            findViewById(R.id.layout_0437_confirm_message).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_0437_confirm_message).setVisibility(View.GONE);
        }
        // TextViewに値をセット
        ((TextView) findViewById(R.id.txt_0437_transfer_name)).setText(confirmInfo.getReceiptNumber());
        ((TextView) findViewById(R.id.txt_0437_transfer_content_year)).setText(confirmInfo.getBillingName());
        ((TextView) findViewById(R.id.txt_0437_transfer_content_tex)).setText(confirmInfo.getExpiryDate());
        ((TextView) findViewById(R.id.txt_0437_transfer_money)).setText(confirmInfo.getAmount());
        ((TextView) findViewById(R.id.txt_0437_transfer_payment)).setText(confirmInfo.getCurrency());
        ((TextView) findViewById(R.id.txt_0437_transfer_arrears)).setText(confirmInfo.getMerchantName());

        ((TextView) findViewById(R.id.txt_0437_storage_payment_number_text)).setText(confirmInfo.getCompanyCode());
        ((TextView) findViewById(R.id.txt_0437_payment_number_text)).setText(confirmInfo.getReference());

        ((TextView) findViewById(R.id.txt_0437_confirm_number_text)).setText(confirmInfo.getPaymentLimit());

        ((TextView) findViewById(R.id.txt_0437_payment_type_number_text)).setText(confirmInfo.getIssuer());

        ((TextView) findViewById(R.id.txt_0437_transfer_memo_text)).setText(confirmInfo.getPhone());

        ((TextView) findViewById(R.id.txt_0437_pay_account_bank_name)).setText(confirmInfo.getStorageNumber());
        ((TextView) findViewById(R.id.txt_0437_pay_account_bank_number)).setText("(" + confirmInfo.getConfirmCode() + ")");
        ((TextView) findViewById(R.id.txt_0437_pay_account_branch_name)).setText(confirmInfo.getBarcode());
        ((TextView) findViewById(R.id.txt_0437_pay_account_branch_number)).setText("(" + confirmInfo.getCustomerId() + ")");
        ((TextView) findViewById(R.id.txt_0437_pay_account_type)).setText(confirmInfo.getStatusText());
        ((TextView) findViewById(R.id.txt_0437_pay_account_number)).setText(confirmInfo.getDescription());
        ((TextView) findViewById(R.id.txt_0437_pay_account_name)).setText(confirmInfo.getDueDate());
        ((TextView) findViewById(R.id.txt_0437_pay_account_money)).setText(confirmInfo.getServiceName());
        ((TextView) findViewById(R.id.txt_0437_pay_account_money_afterpay)).setText(confirmInfo.getTradeId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textWatcher = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // When isSafe rejects the app update info, setup stops here: no listeners are wired, and
        // on a first start passwordEdit, agreementCheck and payButton stay unset, which onStop
        // checks for.
        if (!isSafe(applicationContext.getAppUpdateInfo())) {
            return;
        }
        // Registered here and removed in onStop, so they exist only while the screen is started.
        findViewById(R.id.btn_0437_rules).setOnClickListener(this);
        findViewById(R.id.btn_0437_pay).setOnClickListener(this);
        findViewById(R.id.ckbox_0437_agreement_check).setOnClickListener(this);


        textWatcher = createTextWatcher();
        // The field references are taken on each start because updateButtonState and onStop use
        // them.
        passwordEdit = findEditText(R.id.text_0437_password_number);
        passwordEdit.addTextChangedListener(textWatcher);
        hideKeyboardFor(R.id.text_0437_password_number);
        agreementCheck =  findViewById(R.id.ckbox_0437_agreement_check);
        // onStop unchecks the box, so the hidden box of info type "0" must be checked again each
        // time the screen returns.
        if (confirmInfo.getInfoType().equals("0")) {
            agreementCheck.setChecked(true);
        }
        payButton = findViewById(R.id.btn_0437_pay);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart: the listeners are removed, the PIN is cleared (the watcher then
        // disables the button), the keyboard is hidden and the box is unchecked.
        findViewById(R.id.btn_0437_rules).setOnClickListener(null);
        findViewById(R.id.btn_0437_pay).setOnClickListener(null);
        findViewById(R.id.ckbox_0437_agreement_check).setOnClickListener(null);

        // passwordEdit is null when onStart has so far always returned early at the isSafe check.
        if (passwordEdit == null) {
            return;
        }
        passwordEdit.setText("");
        hideKeyboardFor(R.id.text_0437_password_number);
        agreementCheck.setChecked(false);
    }
}
