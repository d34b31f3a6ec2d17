/*
 * Runs the multi-step login ID reset flow as a stack of layers on LayerActivity, starting at
 * layout 0070 and moving through 0071, 0072 and 0073. Layer 0070 offers collapsible help sections
 * and links. The forgotten-user-ID response fills a branch list for 0071, which collects branch
 * code, account number and password; 0072 collects a birth date, and 0073 shows the result.
 * selectItem checks the current step's inputs, onMenuSelected copies the entered values into the
 * static TelegramCallback2.pendingValues map, and onItemChosen takes each response and pushes the
 * next layer. createLayer attaches listeners per layer and unbindLayer removes the same set, while
 * the branch fields are shared between the spinner, its listener and the click handler.
 */
package jp.co.cynolia.sapp_jre.ui.service.security;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.common.SfesIntentFactory;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.ui.LayerActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.base.util.TextDecorator;
import jp.co.cynolia.sapp_jre.ui.NUI0010;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;

/**
 * Reacts to clicks, text changes and responses through LayerActivity callbacks, switching on the
 * current layer or the clicked view id.
 */
public class NUIUserIDInitialize extends LayerActivity {
    /**
     * Display strings for the branch spinner, index-aligned with branchCodes and rebuilt by
     * populateBranches.
     */
    private String[] branchLabels;
    private Spinner branchSpinner;
    private String[] branchCodes;

    /**
     * Stays false until the user first taps the branch row, so a selection callback that arrives
     * earlier does not write a code into the branch field; createLayer, unbindLayer and
     * onSessionEnd reset it.
     */
    private boolean branchSpinnerReady;
    private OnItemSelectedListener branchSelectListener;

    /**
     * Layout resource ids that double as layer ids for pushLayer, getCurrentLayer and the switches
     * below.
     */
    private static final int LAYOUT_0070 = R.layout.actv_0070;
    private static final int LAYOUT_0071 = R.layout.actv_0071;
    private static final int LAYOUT_0072 = R.layout.actv_0072;
    private static final int LAYOUT_0073 = R.layout.actv_0073;

    /**
     * 各種ボタン
     */
    // ログインIDをお忘れの方
    private static final int ID_FORGOTTEN_USERID = R.id.btn_0070_forgotten_userid;
    // 次へ　※ステップ① の場合
    private static final int ID_UI0071_NEXT = R.id.btn_ui0071_next;
    // 次へ　※ステップ② の場合
    private static final int ID_UI0072_NEXT = R.id.btn_ui0072_next;
    /**
     * These ids are also stored as entry types, which getScreenId switches on.
     */
    private static final int ID_FORGOTTEN_LINK1 = R.id.btn_0070_forgotten_id_pw_link1;
    private static final int ID_FORGOTTEN_LINK2 = R.id.btn_0070_forgotten_id_pw_link2;
    private static final int ID_HELP_USERID_LAYOUT = R.id.layout_0071_help_userid_init;
    private static final int ID_FORGOTTEN_ACCOUNT_LAYOUT = R.id.layout_0071_fogotten_account_info;

/////////////////////// オンオーバーライドのメソッド
    /**
     * 支店コードSpinnerのデータを準備する。
     *
     * @param str 取得した電文の項目配列
     */
    private void populateBranches(String[] str) {
        // Field 6 of the response holds the branch count, capped by the max_branch_count resource;
        // for example a count of 5 against a limit of 3 keeps only the first three branches.
        int branchCount = TelegramFieldParser.getInt(str, 6);
        // 本来Spinnerに格納するデータはmax_branch_countずつだけに限れる。
        int maxCount = getIntResource(R.string.max_branch_count);
        if (branchCount > maxCount) branchCount = maxCount;
        // 支店データを格納する配列を用意する
        branchLabels = new String[branchCount];
        branchCodes = new String[branchCount];
        for (int i = 0; i < branchCount; i++) {
            // Each branch takes two fields, the code just before the name: branch 0 reads code 7
            // and name 8, branch 1 reads code 9 and name 10.
            int offset = 8 + (2 * i);
            // スピナーのラベルとしたい文字列 → 支店名 (支店コード)
            branchLabels[i] = TelegramFieldParser.getTrimmedField(str, offset) + "  (" + TelegramFieldParser.getInt(str, offset - 1) + ")";
            // 支店コードの数値のみ別で格納
            branchCodes[i] = String.valueOf(TelegramFieldParser.getInt(str, offset - 1));
        }
    }

    /**
     * 支店コードSpinnerのリスナー。
     */
    private OnItemSelectedListener createBranchSelectListener() {
        // The listener is also kept in a field so unbindLayer can detach it; it copies the chosen
        // position's code into the branch input, which in turn drives the text watcher.
        branchSelectListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 「支店コード」入力コントロール
                if (branchSpinnerReady) {
                    TextView t = (TextView) findTextView(R.id.input_ui0071_branch_code);
                    t.setText(branchCodes[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        return branchSelectListener;
    }

    /**
     * ログインＩＤ・ログインパスワードをお忘れの開閉ボタンの表示切替 現在どちらの矢印が表示されているかを判断して開閉する。
     */
    private void toggleForgottenIdPw() {
            View helpLayout = findViewById(R.id.layout_0070_toogle_forgotten_id_pw);
            ImageView plusImg = (ImageView) findViewById(R.id.img_0070_toggle_forgotten_id_pw_plus);
            ImageView minusImg = (ImageView) findViewById(R.id.img_0070_toggle_forgotten_id_pw_minus);
            // 8 is View.GONE: a hidden section is opened with the minus icon shown, while any
            // other visibility, including INVISIBLE, closes it and shows the plus icon.
            if (8 == helpLayout.getVisibility()) {
                plusImg.setVisibility(View.GONE);
                minusImg.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.VISIBLE);
            } else {
                plusImg.setVisibility(View.VISIBLE);
                minusImg.setVisibility(View.GONE);
                helpLayout.setVisibility(View.GONE);
            }
    }

    /**
     * 初期化手続きのご案内の開閉ボタンの表示切替
     */
    private void toggleForgottenPw() {
            View helpLayout = findViewById(R.id.layout_0070_toogle_forgotten_pw);
            ImageView plusImg = (ImageView) findViewById(R.id.img_0070_toggle_forgotten_pw_plus);
            ImageView minusImg = (ImageView) findViewById(R.id.img_0070_toggle_forgotten_pw_minus);
            if (8 == helpLayout.getVisibility()) {
                plusImg.setVisibility(View.GONE);
                minusImg.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.VISIBLE);
            } else {
                plusImg.setVisibility(View.VISIBLE);
                minusImg.setVisibility(View.GONE);
                helpLayout.setVisibility(View.GONE);
            }
    }

    /**
     * ヘルプ参照ボタンを押下した際のページ遷移
     */
    private void openHelpScreen() {
        // The entry type set by the caller just before this call is passed as the extra under the
        // intent_for_webview key.
        Intent nextScreenIntent = new Intent(this, NUI0010.class);
        nextScreenIntent.putExtra(getString(R.string.intent_for_webview), getEntryType());
        startScreen(nextScreenIntent);
    }

    @Override
    protected void onItemSelected2(int id) {
        // Routes clicks by view id; any id not listed here is handed to the base class.
        switch (id) {
            // 初期化手続きのご案内の開閉ボタン
            case R.id.layout_0070_forgotten_pw:
                toggleForgottenPw();
                break;
            // 初期化手続きのご案内
            case R.id.btn_0070_forgotten_login_password:
                // Passes the clicked button's id under "buttonID" when building the intent for
                // screen "0080".
                Map<String, Object> pwdParameters = new HashMap<String, Object>();
                pwdParameters.put("buttonID", id);
                startScreen(new SfesIntentFactory().buildSfesIntent("0080", pwdParameters));
                break;

            // 支店コード選択欄
            case R.id.layout_ui0071_branch_code:
                // The first tap marks the spinner ready and shows the first branch code, so it
                // expects populateBranches to have produced at least one entry.
                if (!branchSpinnerReady) {
                    // 初回表示の場合は、Spinnerのデフォルトのインデックスをつける
                    branchSpinnerReady = true;
                    TextView branchTxt = findTextView(R.id.input_ui0071_branch_code);
                    branchTxt.setText(branchCodes[0]);
                }
                // The spinner itself is made invisible in createLayer, so this programmatic click
                // is what opens its list for the user.
                branchSpinner.performClick();
                break;
            // 生年月日欄のスピナー
            case R.id.layout_ui0072_birth_date_input:
                showBirthdayPicker(R.id.input_ui0072_birth_date_input);
                break;
            // 支店番号・口座番号をお忘れの方
            case R.id.layout_0071_fogotten_account_info:
                // The entry type set here is what getScreenId later switches on to pick the extra
                // parameter.
                setEntryType(R.id.layout_0071_fogotten_account_info);
                openBrowser();
                break;
            // ユーザID初期化のヘルプ
            case R.id.layout_0071_help_userid_init:
                setEntryType(R.id.layout_0071_help_userid_init);
                openHelpScreen();
                break;
            // ログインＩＤ・ログインパスワードをお忘れの方
            case R.id.layout_0070_forgotten_id_pw:
            // ログインＩＤ・ログインパスワードをお忘れの方の開閉ボタン
            case R.id.btn_0070_forgotten_id_pw_close:
                toggleForgottenIdPw();
                break;
            // ログインパスワードをお忘れの方
            case R.id.btn_0070_forgotten_login_password_app:
                Map<String, Object> loginParameters = new HashMap<String, Object>();
                String url = getBaseUrl();
                // The target is the configured base URL plus a fixed command query, handed to the
                // same "0080" screen under the "url" key.
                loginParameters.put("url", url + "?CMD=START&CID=S_START_LOGIN_PASSWORD_REISSUE_BY_KNOWLEDGE_AUTH");
                startScreen(new SfesIntentFactory().buildSfesIntent("0080", loginParameters));
                break;
            // 各種お忘れはこちら
            case R.id.btn_0070_forgotten_id_pw_link1:
                setEntryType(R.id.btn_0070_forgotten_id_pw_link1);
                openBrowser();
                break;
            // 各種お忘れはこちら
            case R.id.btn_0070_forgotten_id_pw_link2:
                setEntryType(R.id.btn_0070_forgotten_id_pw_link2);
                openBrowser();
                break;
            // ログイン画面へ戻るボタン
            case R.id.btn_ui0073_login_again:
                // Starts the login screen first, then shows the login-again message with the given
                // code.
                startScreen(createLoginIntent());
                showErrorDialog(40120, R.string.str_0073_login_again_dialog);
                break;
            default:
                super.onItemSelected2(id);
        }
    }

    @Override
    protected void onTextInputChanged() {
        // Enables Next on 0071 only when a branch code is present, the account number is exactly 7
        // characters and the password is 6 to 12; for example, a 6-character account number keeps
        // it disabled. On 0072 it needs a non-empty birth date, and other layers are left alone.
        switch (getCurrentLayer()) {
            case LAYOUT_0071:
                boolean enable = !StringUtils.isEmpty(getTextValue(R.id.input_ui0071_branch_code))
                        && InputValidator.isValidLength(getTextValue(R.id.edit_ui0071_account_number), 7, 7)
                        && InputValidator.isValidLength(getTextValue(R.id.edit_ui0071_loginpass), 6, 12);
                RBIconButton nextBtn = (RBIconButton) findViewById(R.id.btn_ui0071_next);
                nextBtn.setDisabled(!enable);
                break;
            case LAYOUT_0072:
                enable = !StringUtils.isEmpty(getTextValue(R.id.input_ui0072_birth_date_input));
                RBIconButton nextButton = (RBIconButton) findViewById(R.id.btn_ui0072_next);
                nextButton.setDisabled(!enable);
                break;
        }
    }

    @Override
    protected void selectItem(int id) throws RetryException {
        // Only the two Next buttons are checked; any other id returns before the final check
        // below, so it never runs with these zero defaults.
        int digitsType = 0;
        String content = "";
        int key = 0;
        switch (id) {
            case R.id.btn_ui0071_next:
                // For 0071 the password format and presence and the 3-digit branch code are
                // checked first, and the account number is left to the shared check at the end.
                InputValidator.validateInputFormat(InputValidator.PASSWORD_6_12,
                        R.string.actv_0071_pw, getTextValue(R.id.edit_ui0071_loginpass));
                InputValidator.validateInputs(
                        new int[] { R.string.actv_0071_pw }, new String[] { getTextValue(R.id.edit_ui0071_loginpass) });
                InputValidator.validateInput(InputValidator.NUMERIC_3, R.string.actv_0071_branch_code,
                        getTextValue(R.id.input_ui0071_branch_code));
                content = getTextValue(R.id.edit_ui0071_account_number);
                digitsType = InputValidator.NUMERIC_7;
                key = R.string.actv_0071_account_number;
                break;
            case R.id.btn_ui0072_next:
                content = getTextValue(R.id.input_ui0072_birth_date_input);
                digitsType = InputValidator.NOT_EMPTY;
                key = R.string.actv_0072_birthday;
                break;
            default:
                return;
        }
        // One call finishes both cases: the 7-digit account number for 0071 or the non-empty birth
        // date for 0072.
        InputValidator.validateInput(digitsType, key, content);
    }

    @Override
    protected void onItemChosen(String[] response, int id) {
        int nextLayout = -1;
        switch (id) {
            // The branches must be filled before pushing 0071, because createLayer builds the
            // spinner adapter from branchLabels.
            case ID_FORGOTTEN_USERID:
                populateBranches(response);
                nextLayout = LAYOUT_0071;
                break;
            case ID_UI0071_NEXT:
                nextLayout = LAYOUT_0072;
                break;
            case ID_UI0072_NEXT:
                nextLayout = LAYOUT_0073;
                break;
            default:
                nextLayout = -1;
        }
        // -1 means no next layer, so a response for any other id leaves the current layer in
        // place.
        if (nextLayout != -1) pushLayer(nextLayout);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onMenuSelected(int id) {
        switch (id) {
            case ID_UI0071_NEXT:
                // Stores the step-one inputs as raw text under their field codes in the shared
                // static map.
                TelegramCallback2.pendingValues.put(TelegramField.BCHNO.getCode(), getTextValue(R.id.input_ui0071_branch_code));
                TelegramCallback2.pendingValues.put(TelegramField.ACNO.getCode(), getTextValue(R.id.edit_ui0071_account_number));
                TelegramCallback2.pendingValues.put(TelegramField.PASSWD.getCode(), getTextValue(R.id.edit_ui0071_loginpass));
                break;
            case ID_UI0072_NEXT:
                // Reads the inherited calendar; Calendar.MONTH counts from zero, hence the +1, so
                // 5 March 1990 becomes "1990", "03" and "05".
                String year = String.format("%04d", calendar.get(Calendar.YEAR));
                String month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
                String day = String.format("%02d", calendar.get(Calendar.DATE));
                TelegramCallback2.pendingValues.put(TelegramField.BYEAR.getCode(), year);
                TelegramCallback2.pendingValues.put(TelegramField.BMONTH.getCode(), month);
                TelegramCallback2.pendingValues.put(TelegramField.BDAY.getCode(), day);
                break;
        }
    }

    @Override
    protected void onSessionEnd() {
        // Drops the branch data and spinner references so a later session starts without the
        // previous list.
        branchSpinner = null;
        branchLabels = null;
        branchCodes = null;
        branchSelectListener = null;
        branchSpinnerReady = false;
    }

    @Override
    protected void createLayer(int layerId) {
        // The decoration type and the red alert color are passed together with each phrase to the
        // text decorator.
        int[] colors = { R.string.deco_type_color, R.color.for_txt_alert_red };
        SpannableString textStr;
        switch (layerId) {
            case LAYOUT_0070:
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0070, R.string.channel_login);
                // Nests decorator calls so each listed phrase in the resource text is handled in
                // turn.
                textStr = TextDecorator.applySpans(
                        TextDecorator.decorateResourceMatch(R.string.str_0070_forgotten_id_pw_announce1, "デビットカード・キャッシュカード", colors),
                        "Thank Youレター", colors);
                TextView t = (TextView) findTextView(R.id.str_0070_forgotten_id_pw_announce1);
                t.setText(textStr);
                findViewById(ID_FORGOTTEN_USERID).setOnClickListener(this);
                findViewById(R.id.layout_0070_forgotten_pw).setOnClickListener(this);
                findViewById(R.id.btn_0070_forgotten_login_password_app).setOnClickListener(this);
                findViewById(R.id.btn_0070_forgotten_login_password).setOnClickListener(this);
                findViewById(R.id.layout_0070_forgotten_id_pw).setOnClickListener(this);
                findViewById(R.id.btn_0070_forgotten_id_pw_link1).setOnClickListener(this);
                findViewById(R.id.btn_0070_forgotten_id_pw_link2).setOnClickListener(this);
                findViewById(R.id.btn_0070_forgotten_id_pw_close).setOnClickListener(this);
                break;
            case LAYOUT_0071:
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0071, R.string.channel_login);
                TextView tv = (TextView) findTextView(R.id.box_0071_userid_init);
                textStr = TextDecorator.applySpans(
                        TextDecorator.decorateResourceMatch(R.string.str_0071_userid_init, "初期化", colors), "再設定", colors);
                tv.setText(textStr);
                // Each watcher added here has a matching removal in unbindLayer.
                findTextView(R.id.input_ui0071_branch_code).addTextChangedListener(textWatcher);
                findViewById(R.id.layout_ui0071_branch_code).setOnClickListener(this);
                findEditText(R.id.edit_ui0071_account_number).addTextChangedListener(textWatcher);
                findEditText(R.id.edit_ui0071_loginpass).addTextChangedListener(textWatcher);
                findViewById(ID_UI0071_NEXT).setOnClickListener(this);
                findViewById(ID_HELP_USERID_LAYOUT).setOnClickListener(this);
                findViewById(ID_FORGOTTEN_ACCOUNT_LAYOUT).setOnClickListener(this);
                // The spinner is kept invisible and opened only from the branch row; ready is
                // reset so a rebuilt layer again waits for the first tap.
                branchSelectListener = createBranchSelectListener();
                branchSpinner = (Spinner) findViewById(R.id.ui_71_Spinner);
                branchSpinner.setVisibility(View.INVISIBLE);
                ArrayAdapter<String> meetingTimeSpinner = new ArrayAdapter<String>(this,
                        R.layout.simple_spinner_item_center, branchLabels);
                branchSpinner.setAdapter(meetingTimeSpinner);
                branchSpinner.setOnItemSelectedListener(branchSelectListener);
                branchSpinnerReady = false;
                // Steps 0071 and 0072 both set the same confirm-stop message on the shared
                // navigation state.
                NavigationHolder.navigationState.setMessage(getString(R.string.MSG_CONFIRM_STOP_SETTING));
                break;
            case LAYOUT_0072:
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0072, R.string.channel_login);
                findViewById(R.id.layout_ui0072_birth_date_input).setOnClickListener(this);
                findTextView(R.id.input_ui0072_birth_date_input).addTextChangedListener(textWatcher);
                findViewById(R.id.btn_ui0072_next).setOnClickListener(this);
                NavigationHolder.navigationState.setMessage(getString(R.string.MSG_CONFIRM_STOP_SETTING));
                break;
            case LAYOUT_0073:
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0073, R.string.channel_login);
                TextView tx = (TextView) findTextView(R.id.txt_ui0073_userid_number);
                textStr = TextDecorator.applySpans(
                        TextDecorator.applySpans(
                                TextDecorator.decorateResourceMatch(
                                        R.string.str_security_ui0073_userid_number, "支店番号", colors),
                                "口座番号", colors),"10桁", colors);
                tx.setText(textStr);
                findViewById(R.id.btn_ui0073_login_again).setOnClickListener(this);
                break;
        }
        // Runs once the listeners are attached so the Next button state matches the fields as the
        // layer first appears.
        onTextInputChanged();
    }

    @Override
    protected void bindLayer(int layerId) {
        switch (layerId) {
            case LAYOUT_0071:
                // The branch, account and password fields all have the keyboard hidden when layer
                // 0071 is bound.
                hideKeyboardFor(R.id.input_ui0071_branch_code);
                hideKeyboardFor(R.id.edit_ui0071_account_number);
                hideKeyboardFor(R.id.edit_ui0071_loginpass);
                break;
        }
    }

    @Override
    protected String getScreenId() {
        // Only the two link entry types and the forgotten-account row map to an extra parameter
        // from the app update info; any other entry type yields "".
        String extraParam = "";
        int id = getEntryType();
        switch (id) {
            case ID_FORGOTTEN_LINK1:
                extraParam = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_Known_All_Account_Info));
                break;
            case ID_FORGOTTEN_LINK2:
                extraParam = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_Forgotten_All_Account_Info));
                break;
            case ID_FORGOTTEN_ACCOUNT_LAYOUT:
                extraParam = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_Forgotten_Branch_Account));
                break;
        }
        return extraParam;
    }

    // パスワード・生年月日の入力欄ID
    @Override
    public int[] getLayerIds() {
        // The password and birth date fields are the ids reported by getLayerIds.
        return new int[] { R.id.edit_ui0071_loginpass, R.id.input_ui0072_birth_date_input };
    }

    @Override
    protected void unbindLayer(int layerId) {
        // Mirrors createLayer per layer, clearing click listeners and watchers and resetting
        // spinner readiness so no stale callbacks stay on the views.
        switch (layerId) {
            case LAYOUT_0070:
                findViewById(ID_FORGOTTEN_USERID).setOnClickListener(null);
                findViewById(R.id.layout_0070_forgotten_pw).setOnClickListener(null);
                findViewById(R.id.btn_0070_forgotten_login_password_app).setOnClickListener(null);
                findViewById(R.id.btn_0070_forgotten_login_password).setOnClickListener(null);
                findViewById(R.id.layout_0070_forgotten_id_pw).setOnClickListener(null);
                findViewById(R.id.btn_0070_forgotten_id_pw_link1).setOnClickListener(null);
                findViewById(R.id.btn_0070_forgotten_id_pw_link2).setOnClickListener(null);
                findViewById(R.id.btn_0070_forgotten_id_pw_close).setOnClickListener(null);
                break;
            case LAYOUT_0071:
                branchSpinner.setOnItemSelectedListener(null);
                branchSelectListener = null;
                findViewById(R.id.layout_ui0071_branch_code).setOnClickListener(null);
                findTextView(R.id.input_ui0071_branch_code).removeTextChangedListener(textWatcher);
                findEditText(R.id.edit_ui0071_account_number).removeTextChangedListener(textWatcher);
                findEditText(R.id.edit_ui0071_loginpass).removeTextChangedListener(textWatcher);
                findViewById(ID_UI0071_NEXT).setOnClickListener(null);
                findViewById(ID_HELP_USERID_LAYOUT).setOnClickListener(null);
                findViewById(ID_FORGOTTEN_ACCOUNT_LAYOUT).setOnClickListener(null);
                branchSpinnerReady = false;
                break;
            case LAYOUT_0072:
                findTextView(R.id.input_ui0072_birth_date_input).removeTextChangedListener(textWatcher);
                findViewById(R.id.layout_ui0072_birth_date_input).setOnClickListener(null);
                findViewById(R.id.btn_ui0072_next).setOnClickListener(null);
                break;
            case LAYOUT_0073:
                findViewById(R.id.btn_ui0073_login_again).setOnClickListener(null);
                break;
        }
    }

    @Override
    protected void resetSession() {
        // Sets the shared navigation state's request code to 4 when the session is reset.
        NavigationHolder.navigationState.setRequestCode(4);
    }

    @Override
    protected void clearLayerItems() {
        // Selects the stack definition and makes layer 0070 the first one shown.
        setStackId(R.xml.nsecurity_user_id_initialize);
        setStartLayout(LAYOUT_0070);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While navigation or the activity is finishing, every key-down is consumed and ignored.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            NavigationState navigationState = NavigationHolder.navigationState;
            boolean finishing = navigationState.getFinishing();
            if (finishing || isFinishing()) {
                return true;
            }
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                // With navigation flags at 0 the back key sets the state visible; with other flags
                // it goes straight to the base handling.
                if (navigationState.getFlags() == 0) {
                    navigationState.setVisible(true);
                } else {
                    return super.dispatchKeyEvent(event);
                }
                int typed = getCurrentLayer();
                // Back on the first layer returns to the login screen; on later layers it falls
                // through to the base class.
                if (LAYOUT_0070 == typed) {
                    startScreen(createLoginIntent());
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a field on return: on 0071, t ends up as the password field, so only the password
        // is cleared while the branch code and account number remain.
        int typed = getCurrentLayer();
        TextView t = null;
        switch (typed) {
            case LAYOUT_0071:
                t = (TextView) findTextView(R.id.input_ui0071_branch_code);
                t.setTypeface(Typeface.DEFAULT);
                t = (TextView) findEditText(R.id.edit_ui0071_account_number);
                t.setTypeface(Typeface.DEFAULT);
                t = (TextView) findEditText(R.id.edit_ui0071_loginpass);
                t.setTypeface(Typeface.DEFAULT);
                // The password transformation is applied after the typeface reset, so the field
                // stays masked.
                t.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case LAYOUT_0072:
                // On 0072 the birth date text is cleared, which disables Next again through the
                // watcher until a new date is chosen.
                t = (TextView) findTextView(R.id.input_ui0072_birth_date_input);
                break;
            default:
                t = null;
                break;
        }
        if (t != null) {
            t.setText("");
        }
    }
}
