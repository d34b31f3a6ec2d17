/*
 * Shows a login form for the ID-send flow in one of two layouts, password only or login ID plus
 * password, chosen from the QuickLoginState intent extra in onCreate. A single shared TextWatcher
 * is attached in onStart and removed in onStop. On every edit it re-runs updateButtonEnabled,
 * which enables the submit button once the required fields of the current layout are non-empty.
 * Pressing the button validates the inputs, hides the keyboard and calls startIdSend;
 * dismissProgress writes the telegram type and the entered values into the static request state of
 * TelegramCallback2. The backTransition flag, set in onNewIntent, decides whether onResume keeps
 * or clears the typed text.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.struct.DetailRecord;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;

public class UI0081 extends IdSendBaseActivity {
    /**
     * These values of quickLoginState are constant expressions, which is what lets them serve as
     * switch case labels below.
     */
    private final int idAndPasswordState = 2;
    private final int passwordOnlyState = 1;
    // ログイン情報画面の種別。1-本人パスワードのみ入力、2-ログインID・本人パスワード入力
    private int quickLoginState = passwordOnlyState;
    /**
     * 遷移先画面からの戻る時の遷移か判定する
     */
    private boolean backTransition;
    /**
     * 入力チェックを行うTextWatcher
     */
    private TextWatcher textWatcher;

    /**
     * TextViewに設定するTextWatcherを生成します。
     * また、生成したTextWatcherをメンバ変数textWatcherにセットします。
     *
     * @return 生成したTextWatcher
     */
    private TextWatcher createTextWatcher() {
        // Only onTextChanged acts. The same instance is attached to all three inputs, so an edit
        // in any field re-evaluates the button.
        textWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonEnabled();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        return textWatcher;
    }

    /**
     * パスワード入力欄をリセットします。
     */
    private void resetInputs() {
        TextView edtLoginId = findEditText(R.id.ui_81_Input2);
        TextView edtPassword = findEditText(R.id.ui_81_Input3);
        // Input2 holds the password in the ID-and-password layout and Input3 holds it in the
        // password-only layout, so these two fields cover the password of either layout.
        edtLoginId.setTypeface(Typeface.DEFAULT);
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtLoginId.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // After a back transition the typed text is kept; otherwise both fields are emptied.
        // Example: onNewIntent with backTransitionFlag=true keeps the text on that resume, then
        // the flag is reset so the next resume clears again.
        if (!backTransition) {
            edtLoginId.setText("");
            edtPassword.setText("");
        }
        backTransition = false;
    }

    // 必須入力欄がすべて入力されている場合のみボタンを有効にする
    private void updateButtonEnabled() {
        View submitButton = findButton(R.id.ui_81_Button);
        // In password-only mode only Input3 counts; in ID mode Input1 and Input2 must both be
        // non-empty. Any other state value leaves the button as it was.
        switch (quickLoginState) {
            case passwordOnlyState:
                if ("".equals(findEditText(R.id.ui_81_Input3).getText().toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                break;
            case idAndPasswordState:
                if ("".equals(findEditText(R.id.ui_81_Input1).getText().toString()) ||
                    "".equals(findEditText(R.id.ui_81_Input2).getText().toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                break;
        }
    }

    /**
     * ID、パスワードの入力チェックを行います。
     *
     * @return IDパスワードが正しく入力された場合はtrue、そうでない場合はfalse
     */
    private boolean saveLoginInputs() {
        // Only validates; nothing is stored. The validator signals a bad format by throwing
        // RetryException, which is reported through onError2 and turned into false.
        boolean result = true;
        try {
            String loginId;
            String password;
            // In ID mode the login ID is checked as alphanumeric first, so a bad ID is reported
            // before the password is examined.
            if (quickLoginState == idAndPasswordState) {
                loginId = findEditText(R.id.ui_81_Input1).getText().toString();
                InputValidator.validateInputFormat(InputValidator.ALPHANUMERIC, R.string.idsend_user_id, loginId);

                password = findEditText(R.id.ui_81_Input2).getText().toString();
            } else {
                password = findEditText(R.id.ui_81_Input3).getText().toString();
            }
            // The password format rule is the same in both modes; only the source field differs.
            InputValidator.validateInputFormat(InputValidator.PASSWORD_6_12, R.string.idsend_login_password, password);
        } catch (RetryException e) {
            onError2(e);
            result = false;
        }
        return result;
    }

    @Override
    protected String getBaseUrl() {
        // In debug mode the host comes from the extra parameter keyed by the test-domain string,
        // otherwise from AppContextHelper. The server path is appended only if that host passes
        // isValidUrl. A null update info or an invalid host falls back to the parent's URL.
        String baseUrl = "";
        AppUpdateInfo sessionLcm = applicationContext.getAppUpdateInfo();
        if (sessionLcm != null) {
            if (sessionLcm.isDebugMode()) {
                baseUrl = sessionLcm.getExtraParam(getString(R.string.outer_url_TestDomain));
            } else {
                baseUrl = AppContextHelper.getBaseUrl();
            }
            if (InputValidator.isValidUrl(baseUrl)) {
                baseUrl += sessionLcm.getExtraParam(getString(R.string.outer_url_Server));
                return baseUrl;
            }
        }
        return super.getBaseUrl();
    }

    @Override
    protected void onItemSelected2(int itemId) {
        // Clicks from any other view are ignored.
        if (R.id.ui_81_Button != itemId) {
            return;
        }
        // The keyboard is hidden and the send started only after validation passes; on failure
        // saveLoginInputs has already reported the error.
        if (saveLoginInputs()) {
            onPrepare();

            startIdSend();
        }
    }

    @Override
    public Intent buildIntent(String[] arrRequest, String returnScreenId) {
        // The request array is copied into a DetailRecord, which travels to UI0088 under the
        // AttrState key.
        DetailRecord attrState = new DetailRecord();
        populateRequest(attrState, arrRequest);
        Intent intent = new Intent(this, UI0088.class);
        intent.putExtra("AttrState", attrState);
        return intent;
    }

    @Override
    protected void loadContent() {
        // Writes to the static NavigationHolder.current, so the settings apply to whatever reads
        // that shared state next.
        NavigationState m = NavigationHolder.current;
        m.setRequestCode(51);
        m.setTransition(0);
        m.setFlags(0);
    }

    @Override
    public void clearInputFields() {
        // Input1, the login ID, is not cleared here; only Input2 and Input3 are.
        clearTextFields(new int[]{ R.id.ui_81_Input2, R.id.ui_81_Input3 });
    }

    @Override
    public void dismissProgress() {
        // Chooses the telegram per layout and puts the raw field text into the static
        // pendingValues map keyed by field code. T0122 carries only PASSWD from Input3; T0121
        // carries USEID from Input1 and PASSWD from Input2.
        switch (quickLoginState) {
            case passwordOnlyState:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0122);
                TelegramCallback2.pendingValues.put(TelegramField.PASSWD.getCode(), findEditText(R.id.ui_81_Input3).getText().toString());
                break;
            case idAndPasswordState:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0121);
                TelegramCallback2.pendingValues.put(TelegramField.USEID.getCode(), findEditText(R.id.ui_81_Input1).getText().toString());
                TelegramCallback2.pendingValues.put(TelegramField.PASSWD.getCode(), findEditText(R.id.ui_81_Input2).getText().toString());
                break;
        }
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        // Title, labels, hints and button text all come from the "extra" preference store rather
        // than from layout resources.
        PreferenceStore extra = idSendSession.getPreferences("extra");

        findTextView(R.id.ui_81_Title).setText(extra.getString("UI_81/Title"));
        findTextView(R.id.ui_81_Label1).setText(extra.getString("UI_81/Label1"));
        findTextView(R.id.ui_81_Label2).setText(extra.getString("UI_81/Label2"));
        findTextView(R.id.ui_81_Label3).setText(extra.getString("UI_81/Label3"));
        findTextView(R.id.ui_81_Label4).setText(extra.getString("UI_81/Label4"));
        findTextView(R.id.ui_81_Label5).setText(extra.getString("UI_81/Label5"));

        findEditText(R.id.ui_81_Input1).setHint(extra.getString("UI_81/Input1"));
        findEditText(R.id.ui_81_Input2).setHint(extra.getString("UI_81/Input2"));
        // Input3 reads the UI_81/Input2 key, so both password fields show the same hint text.
        findEditText(R.id.ui_81_Input3).setHint(extra.getString("UI_81/Input2"));

        findButton(R.id.ui_81_Button).setText(extra.getString("UI_81/Button"));
    }

    @Override
    public void onPrepare() {
        // All three inputs are handled whatever the layout, including the hidden ones.
        hideKeyboardFor(R.id.ui_81_Input1);
        hideKeyboardFor(R.id.ui_81_Input2);
        hideKeyboardFor(R.id.ui_81_Input3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_0081);
        createTextWatcher();
        // The intent value overrides the field default. With no extra the screen opens in
        // ID-and-password mode, not the password-only value the field starts with.
        quickLoginState = getIntent().getIntExtra("QuickLoginState", idAndPasswordState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textWatcher = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the existing activity is brought back, onNewIntent runs before onResume, so the
        // flag is already in place when resetInputs reads it.
        backTransition = intent.getBooleanExtra("backTransitionFlag", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before resetInputs. Setting the text afterwards also fires the watcher added in
        // onStart, so the button ends up matching the cleared or kept fields.
        updateButtonEnabled();
        resetInputs();
    }

    @Override
    protected void onStart() {
        super.onStart();

        setBackgroundResourceOfTile();
        // Listeners added here are removed in onStop, so repeated stop/start cycles do not stack
        // them.
        findEditText(R.id.ui_81_Input1).addTextChangedListener(textWatcher);
        findEditText(R.id.ui_81_Input2).addTextChangedListener(textWatcher);
        findEditText(R.id.ui_81_Input3).addTextChangedListener(textWatcher);

        // Hides the fields and label of the other layout so only the inputs checked by
        // updateButtonEnabled are visible.
        if (quickLoginState == passwordOnlyState) {
            findEditText(R.id.ui_81_Input1).setVisibility(View.GONE);
            findEditText(R.id.ui_81_Input2).setVisibility(View.GONE);
            findEditText(R.id.ui_81_Input3).setVisibility(View.VISIBLE);
            findViewById(R.id.ui_81_Label2).setVisibility(View.GONE);
            findViewById(R.id.ui_81_Label3).setVisibility(View.VISIBLE);
        } else if (quickLoginState == idAndPasswordState) {
            findEditText(R.id.ui_81_Input1).setVisibility(View.VISIBLE);
            findEditText(R.id.ui_81_Input2).setVisibility(View.VISIBLE);
            findEditText(R.id.ui_81_Input3).setVisibility(View.GONE);
            findViewById(R.id.ui_81_Label2).setVisibility(View.VISIBLE);
            findViewById(R.id.ui_81_Label3).setVisibility(View.GONE);
        }

        // Starts disabled; onResume, which follows onStart, recomputes the state from the field
        // contents.
        findButton(R.id.ui_81_Button).setEnabled(false);
        findViewById(R.id.ui_81_Button).setOnClickListener(this);
        setBackgroundFromResource(R.id.ui_81_Button, R.drawable.button_jre_green);

        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0081, R.string.channel_sendingdocument);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Mirrors onStart: detaches the watcher and click listener and drops the backgrounds set
        // there.
        findEditText(R.id.ui_81_Input1).removeTextChangedListener(textWatcher);
        findEditText(R.id.ui_81_Input2).removeTextChangedListener(textWatcher);
        findEditText(R.id.ui_81_Input3).removeTextChangedListener(textWatcher);
        findViewById(R.id.ui_81_Button).setOnClickListener(null);
        clearBackground(R.id.ui_81_Button);
        clearBackgroundImage();
    }
}
