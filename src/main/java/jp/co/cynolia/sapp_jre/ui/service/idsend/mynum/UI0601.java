/*
 * Drives a login screen with two modes, password only (quickLoginState 1) or user ID plus password
 * (2). On each resume it sends request 120, which returns the mode in field 6, and buildIntent
 * then rebuilds the inputs for that mode. The submit button sends a second request whose fields
 * dismissProgress fills from the visible inputs. Its reply is routed by buildIntent on the result
 * code in field 6. Both methods tell the two requests apart only by whether
 * BaseServiceActivity.pendingCode equals 120, and they share the mode through quickLoginState.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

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
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.ServiceResponse;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;

public class UI0601 extends IdSendBaseActivity {
    /**
     * Set from the intent in onNewIntent; while true, the next setupPasswordFields keeps the typed
     * passwords instead of blanking them.
     */
    private boolean backTransitionFlag;
    /**
     * One shared watcher instance, so each remove call in setupViewsForState and onStop detaches
     * exactly what was added.
     */
    private TextWatcher textWatcher;
    private final int statePasswordOnly;
    private final int stateUserIdLogin;
    // 1: password only, 2: user ID and password
    private int quickLoginState;
    /**
     * Request code 120 is passed to sendRequestWithCode and compared with pendingCode as a literal
     * rather than through this field.
     */
    private final int screenCode;

    /**
     * Returns false after onError2 has reported the problem, and onItemSelected2 then sends
     * nothing. In mode 2 the user ID must be alphanumeric before the password from Input2 is
     * checked; in any other mode only Input3 is checked. Both paths use the 6-12 password rule.
     */
    private boolean storeCredentials() {
        try {
            String password;
            if (this.quickLoginState == 2) {
                InputValidator.validateInputFormat(InputValidator.ALPHANUMERIC, jp.co.cynolia.sapp_jre.R.string.idsend_user_id, findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).getText().toString());
                password = findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).getText().toString();
            } else {
                password = findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).getText().toString();
            }
            InputValidator.validateInputFormat(InputValidator.PASSWORD_6_12, jp.co.cynolia.sapp_jre.R.string.idsend_login_password, password);
            return true;
        } catch (RetryException e2) {
            onError2(e2);
            return false;
        }
    }

    /**
     * Every keystroke in any of the three inputs re-evaluates the button, so it turns on as soon
     * as the required fields are non-empty.
     */
    private TextWatcher createTextWatcher() {
        this.textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                UI0601.this.updateButtonState();
            }
        };
        return this.textWatcher;
    }

    /**
     * The typeface is set before the masking transformation on both password inputs. The flag is
     * reset at the end, so a back transition preserves input only once.
     */
    private void setupPasswordFields() {
        TextView password1 = findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2);
        TextView password2 = findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3);
        password1.setTypeface(Typeface.DEFAULT);
        password2.setTypeface(Typeface.DEFAULT);
        password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (!this.backTransitionFlag) {
            password1.setText("");
            password2.setText("");
        }
        this.backTransitionFlag = false;
    }

    /**
     * Mode 1 needs Input3 non-empty and mode 2 needs both Input1 and Input2 non-empty; either case
     * falls through to disable the button. For any other mode value it returns early and leaves
     * the button as it was.
     */
    private void updateButtonState() {
        View button = findButton(jp.co.cynolia.sapp_jre.R.id.ui_601_Button);
        if (this.quickLoginState == 1) {
            if (!"".equals(findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).getText().toString())) {
                button.setEnabled(true);
                return;
            }
        } else if (this.quickLoginState == 2) {
            if (!"".equals(findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).getText().toString()) && !"".equals(findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).getText().toString())) {
                button.setEnabled(true);
                return;
            }
        } else {
            return;
        }
        button.setEnabled(false);
    }

    /**
     * Removing the watcher before adding it keeps a single registration, even though this runs
     * from both onStart and buildIntent. Visibility 8 is View.GONE and 0 is View.VISIBLE. Label1
     * and Input1's label state are never toggled. The button starts disabled until
     * updateButtonState enables it.
     */
    private void setupViewsForState() {
        setBackgroundResourceOfTile();
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).removeTextChangedListener(this.textWatcher);
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).removeTextChangedListener(this.textWatcher);
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).removeTextChangedListener(this.textWatcher);
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).addTextChangedListener(this.textWatcher);
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).addTextChangedListener(this.textWatcher);
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).addTextChangedListener(this.textWatcher);
        if (this.quickLoginState == 1) {
            findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).setVisibility(8);
            findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).setVisibility(8);
            findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).setVisibility(0);
            findViewById(jp.co.cynolia.sapp_jre.R.id.ui_601_Label2).setVisibility(8);
            findViewById(jp.co.cynolia.sapp_jre.R.id.ui_601_Label3).setVisibility(0);
        } else if (this.quickLoginState == 2) {
            findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).setVisibility(0);
            findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).setVisibility(0);
            findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).setVisibility(8);
            findViewById(jp.co.cynolia.sapp_jre.R.id.ui_601_Label2).setVisibility(0);
            findViewById(jp.co.cynolia.sapp_jre.R.id.ui_601_Label3).setVisibility(8);
        }
        findButton(jp.co.cynolia.sapp_jre.R.id.ui_601_Button).setEnabled(false);
        findViewById(jp.co.cynolia.sapp_jre.R.id.ui_601_Button).setOnClickListener(this);
        setBackgroundFromResource(jp.co.cynolia.sapp_jre.R.id.ui_601_Button, jp.co.cynolia.sapp_jre.R.drawable.button_jre_green);
    }

    /**
     * quickLoginState starts at 1 here, but onCreate replaces it with the intent extra, which
     * defaults to 2.
     */
    public UI0601() {
        this.statePasswordOnly = 1;
        this.stateUserIdLogin = 2;
        this.quickLoginState = 1;
        this.screenCode = 120;
    }

    /**
     * In debug mode the host comes from the test-domain extra parameter, otherwise from
     * AppContextHelper. Only a host that passes isValidUrl gets the server path extra appended; a
     * missing update info or an invalid host falls back to the superclass URL.
     */
    protected String getBaseUrl() {
        AppUpdateInfo appUpdateInfo = applicationContext.getAppUpdateInfo();
        if (appUpdateInfo != null) {
            String baseUrl = appUpdateInfo.isDebugMode() ? appUpdateInfo.getExtraParam(getString(jp.co.cynolia.sapp_jre.R.string.outer_url_TestDomain)) : AppContextHelper.getBaseUrl();
            if (InputValidator.isValidUrl(baseUrl)) {
                return baseUrl + appUpdateInfo.getExtraParam(getString(jp.co.cynolia.sapp_jre.R.string.outer_url_Server));
            }
        }
        return super.getBaseUrl();
    }

    public void onPrepare() {
        hideKeyboardFor(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1);
        hideKeyboardFor(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2);
        hideKeyboardFor(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3);
    }

    /**
     * Validation runs before hiding the keyboard and sending, so an invalid entry leaves the
     * keyboard open and sends nothing.
     */
    protected void onItemSelected2(int itemId) {
        if (itemId == jp.co.cynolia.sapp_jre.R.id.ui_601_Button && storeCredentials()) {
            onPrepare();
            sendRequestWithCode(jp.co.cynolia.sapp_jre.R.id.ui_601_Button);
        }
    }

    /**
     * The mode request is repeated on every resume, so returning to the screen refreshes the
     * layout from the server.
     */
    protected void onResume() {
        super.onResume();
        sendRequestWithCode(120);
    }

    /**
     * For request 120, field 6 is parsed as the new mode and the screen is rebuilt in the order
     * views, button state, password fields. For any other request, field 6 is stored trimmed as
     * the response code on the shared user profile. In mode 2, code "0" parses the My Number data
     * and opens UI0608 carrying the profile. Any other code opens UI0610 with that code. Outside
     * mode 2 it starts service "253" for result 48 and returns null.
     */
    public Intent buildIntent(String[] fields, String error) {
        if (BaseServiceActivity.pendingCode == 120) {
            this.quickLoginState = TelegramFieldParser.getInt(fields, 6);
            setupViewsForState();
            updateButtonState();
            setupPasswordFields();
        } else {
            ServiceResponse response = IdSendSessionManager.getInstance().getUserProfile();
            response.code = TelegramFieldParser.getTrimmedField(fields, 6);
            if (this.quickLoginState == 2) {
                Intent intent;
                if (response.code.equals("0")) {
                    super.parseMyNumberInfo(response, fields);
                    intent = new Intent(this, UI0608.class);
                    intent.putExtra(response.getClass().getName(), response);
                    return intent;
                }
                intent = new Intent(this, UI0610.class);
                intent.putExtra("acceptableCode", response.code);
                return intent;
            } else {
                startScreenForResult(createServiceIntent("253"), 48);
            }
        }
        return null;
    }

    /**
     * Fixes request code 51, transition 0 and flags 0 on the current navigation entry.
     */
    protected void loadContent() {
        NavigationHolder.current.setRequestCode(51);
        NavigationHolder.current.setTransition(0);
        NavigationHolder.current.setFlags(0);
    }

    protected void onStart() {
        super.onStart();
        setupViewsForState();
    }

    /**
     * Undoes what setupViewsForState attached (watchers, click listener, button background), so
     * onStart can attach them again.
     */
    protected void onStop() {
        super.onStop();
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).removeTextChangedListener(this.textWatcher);
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).removeTextChangedListener(this.textWatcher);
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).removeTextChangedListener(this.textWatcher);
        findViewById(jp.co.cynolia.sapp_jre.R.id.ui_601_Button).setOnClickListener(null);
        clearBackground(jp.co.cynolia.sapp_jre.R.id.ui_601_Button);
        clearBackgroundImage();
    }

    /**
     * Only the two password inputs are cleared; the user ID in Input1 is kept.
     */
    public void clearInputFields() {
        clearTextFields(new int[]{jp.co.cynolia.sapp_jre.R.id.ui_601_Input2, jp.co.cynolia.sapp_jre.R.id.ui_601_Input3});
    }

    /**
     * All texts and hints come from the "extra" preference store of the ID-send session, keyed by
     * "UI_601/" names. A lookup failure propagates as IdSendException.
     */
    protected void loadEkycData() throws IdSendException {
        PreferenceStore pref = IdSendBaseActivity.idSendSession.getPreferences("extra");
        findTextView(jp.co.cynolia.sapp_jre.R.id.ui_601_Title).setText(pref.getString("UI_601/Title"));
        findTextView(jp.co.cynolia.sapp_jre.R.id.ui_601_Label1).setText(pref.getString("UI_601/Label1"));
        findTextView(jp.co.cynolia.sapp_jre.R.id.ui_601_Label2).setText(pref.getString("UI_601/Label2"));
        findTextView(jp.co.cynolia.sapp_jre.R.id.ui_601_Label3).setText(pref.getString("UI_601/Label3"));
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).setHint(pref.getString("UI_601/Input1"));
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).setHint(pref.getString("UI_601/Input2"));
        findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).setHint(pref.getString("UI_601/Input2"));
        findButton(jp.co.cynolia.sapp_jre.R.id.ui_601_Button).setText(pref.getString("UI_601/Button"));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(jp.co.cynolia.sapp_jre.R.layout.ui_0601);
        this.textWatcher = createTextWatcher();
        // With no "QuickLoginState" extra the screen starts in mode 2, user ID plus password,
        // until request 120 answers.
        this.quickLoginState = getIntent().getIntExtra("QuickLoginState", 2);
        AnalyticsTracker.trackPageByResIdOnly(jp.co.cynolia.sapp_jre.R.string.page_0601, jp.co.cynolia.sapp_jre.R.string.channel_sendingdocument);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.backTransitionFlag = intent.getBooleanExtra("backTransitionFlag", false);
    }

    /**
     * Fills the shared pendingValues map and sets the type on TelegramCallback2.currentRequest for
     * whichever request is pending. Request 120 sends the cached value under TMID. Mode 1 sends
     * the Input3 password as T0122b. Mode 2 sends user ID and Input2 password as T0121b. Any other
     * mode returns before anything is added.
     */
    public void dismissProgress() {
        HashMap<String, String> params;
        String key;
        String value;
        if (BaseServiceActivity.pendingCode == 120) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0120b);
            params = TelegramCallback2.pendingValues;
            key = TelegramField.TMID.getCode();
            value = readCachedData();
        } else {
            if (this.quickLoginState == 1) {
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0122b);
                params = TelegramCallback2.pendingValues;
                key = TelegramField.PASSWD.getCode();
                value = findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input3).getText().toString();
            } else if (this.quickLoginState == 2) {
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0121b);
                params = TelegramCallback2.pendingValues;
                // Only mode 2 adds a second field; the user ID goes in here, and the shared final
                // put adds the password.
                params.put(TelegramField.USEID.getCode(), findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input1).getText().toString());
                key = TelegramField.PASSWD.getCode();
                value = findEditText(jp.co.cynolia.sapp_jre.R.id.ui_601_Input2).getText().toString();
            } else {
                return;
            }
        }
        params.put(key, value);
    }
}
