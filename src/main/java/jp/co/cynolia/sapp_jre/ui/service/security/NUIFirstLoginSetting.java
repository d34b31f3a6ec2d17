/*
 * Runs a first-login setup flow as a stack of layers inside one activity: choosing and confirming
 * a new login ID, logging in with it, setting and confirming a new login password, setting a
 * passcode, and a quick-login step that leads on to NUI0033. The LayerActivity callbacks
 * createLayer, bindLayer and unbindLayer attach and detach listeners for the layer in play, while
 * onTextInputChanged keeps each layer's button and check icons in step with what has been typed. A
 * button press has three stages here: selectItem validates input and throws RetryException on bad
 * values, onMenuSelected puts request values into the shared TelegramCallback2.pendingValues map,
 * and onItemChosen reads the response fields, stores state and pushes the next layer.
 * proceedToNextScreen picks the next step from needsUserIdSetup, LoginAttemptState and the account
 * type, and onSessionEnd clears the state kept between layers.
 */
package jp.co.cynolia.sapp_jre.ui.service.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import login.LoginAttemptState;
import validation.PasswordRuleChecker;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.context.ContextState;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramResponseMapper;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.LayerActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.NUI0033;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;
import jp.co.cynolia.sapp_jre.ui.component.common.RBTextView;

/**
 * <pre>
 *  : 初回ログイン設定画面
 * </pre>
 */
public class NUIFirstLoginSetting extends LayerActivity {


    /**
     * Layout resources that double as layer ids: setStartLayout, pushLayer and every switch on the
     * current layer compare against them, so a layer is known only by its layout resource.
     * proceedToNextScreen pushes R.layout.actv_0077 directly, which is the same value as
     * LAYOUT_LOGIN.
     */
    public static final int LAYOUT_NEW_USERID = jp.co.cynolia.sapp_jre.R.layout.actv_0040; // 新規ログインID設定
    public static final int LAYOUT_NOW_USERID = jp.co.cynolia.sapp_jre.R.layout.actv_0041; // 新しいログインID確認
    public static final int LAYOUT_LOGIN = jp.co.cynolia.sapp_jre.R.layout.actv_0077; // ログイン
    public static final int LAYOUT_LOGIN_PASSWORD = jp.co.cynolia.sapp_jre.R.layout.actv_0042; // ログインパスワード設定
    public static final int LAYOUT_PASSWORD_CONFIRM = jp.co.cynolia.sapp_jre.R.layout.actv_0045; // 新しいログインパスワード確認
    public static final int LAYOUT_PASSCODE = jp.co.cynolia.sapp_jre.R.layout.actv_0043; // パスコード設定
    public static final int LAYOUT_QUICK_LOGIN = jp.co.cynolia.sapp_jre.R.layout.actv_0044; // クイックログイン設定

    /**
     * Button ids used as case labels in selectItem and onItemChosen. The two one-time mail ids are
     * never given click listeners here; proceedToNextScreen passes them to onItemSelected2 itself,
     * and their responses are handled in onItemChosen.
     */
    private static final int BTN_NEW_ID_SET = jp.co.cynolia.sapp_jre.R.id.btn_ui0040_set; // 「設定」ボタン
    private static final int BTN_LOGIN = jp.co.cynolia.sapp_jre.R.id.btn_ui0077_login; // 「ログイン」ボタン
    private static final int BTN_LOGIN_PASSWORD_SET = jp.co.cynolia.sapp_jre.R.id.btn_ui0042_set; // 「設定」ボタン
    private static final int BTN_PASSCODE_SET = jp.co.cynolia.sapp_jre.R.id.btn_ui0043_set; // 「設定」ボタン
    private static final int BTN_ONETIME_MAIL_CHECK = jp.co.cynolia.sapp_jre.R.id.btn_onetime_mail_check; // その他:インタネットバンキングワンタイムパスワードメールの確認
    private static final int BTN_ONETIME_MAIL_COUNT = jp.co.cynolia.sapp_jre.R.id.btn_onetime_mail_count; // その他:インタネットバンキングワンタイムパスワードメールの送信設定



    /**
     * Set when the one-time mail check response carries "2" in field 6; together with
     * oneTimeMailChecked it decides, for account type "1", whether proceedToNextScreen opens the
     * service main screen or requests the send-setting step. Both flags are cleared in
     * onSessionEnd.
     */
    private boolean oneTimeMailCounted;
    private boolean oneTimeMailChecked;
    /**
     * Built when the passcode or login password layer is created to load a help image, and set
     * back to null by unbindLayer for any layer.
     */
    private AppUpdateInfo urlProvider;
    private ImageLoader imageLoader;
    /**
     * Assigned only in initLoginPasswordView; updatePasswordMatchState dereferences it, so match
     * checks must not run before the login password layer has been created.
     */
    private LinearLayout passwordErrorLayout;
    /**
     * Kept when the ID-set response arrives and shown on the ID confirmation and login layers; the
     * login request reads it back from the login layer's text view.
     */
    private String savedUserId; // 新ログインID
    private String savedPassword; // 新ログインパスワード
    /**
     * Set from field 6 of the ID-set response, where 1 means true. While true, proceedToNextScreen
     * pushes the login layer before looking at LoginAttemptState; a successful login clears it.
     */
    private boolean needsUserIdSetup; // ログインID作成要否
    /**
     * Entries longer than this go to applyPasswordLimit instead of the rule and match checks.
     */
    private final int passwordMaxLength = 12; // ログインパスワード最大文字数
    /**
     * Last seen values of the two password fields, so onPasswordInputChanged can tell which field
     * changed; both start empty, so an empty field causes no work at first.
     */
    private String lastPassword = ""; // 前回ログインパスワード保存用
    private String lastConfirmPassword = ""; // 前回ログインパスワード確認用保存用
    /**
     * Maps a rule icon's view id to whether the password meets that rule; replaced by
     * updateRuleChecks on each password change and read by updatePasswordMatchState, which
     * therefore judges the rules of the last evaluated password even when only the confirmation
     * changed.
     */
    private HashMap<Integer, Boolean> ruleResults = new HashMap<Integer, Boolean>(); // 規格判定結果


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        // 基本処理
        super.onResume();

        // 対象EditTextに有効なロジックを指定
        int targetLayoutId = 0;
        // Blanks the secret fields of the current layer when the activity resumes: both fields on
        // the password and passcode layers, the single password field on the login layer. Any
        // other layer returns before anything is cleared, so the ID entry layer keeps its text.
        switch (getCurrentLayer()) {
            case LAYOUT_LOGIN:
                targetLayoutId = R.id.edit_ui0077_loginpass;
                break;
            case LAYOUT_LOGIN_PASSWORD:
                findEditText(R.id.edit_loginpass).setText("");
                targetLayoutId = R.id.edit_loginpass_edit_confirmation;
                break;
            case LAYOUT_PASSCODE:
                findEditText(R.id.edit_ui0043_passcode).setText("");
                targetLayoutId = R.id.edit_ui0043_passcode_edit_confirmation;
                break;
            default:
                return;
        }
        // 中断前入力値のクリア
        findEditText(targetLayoutId).setText("");
    }


    /**
     * Lists the confirmation and secret entry fields of all layers; the first new-ID field is not
     * among them.
     */
    @Override
    public int[] getLayerIds() {
        return new int[]{
                R.id.edit_ui0040_new_userid_confirmation, R.id.edit_loginpass,
                R.id.edit_loginpass_edit_confirmation, R.id.edit_ui0043_passcode,
                R.id.edit_ui0043_passcode_edit_confirmation, R.id.edit_ui0077_loginpass,
        };
    }

    /**
     * The flow always begins at the new login ID layer, with setStackId given the
     * nsecurity_first_login_setting XML resource.
     */
    @Override
    protected void clearLayerItems() {
        setStackId(R.xml.nsecurity_first_login_setting);
        setStartLayout(LAYOUT_NEW_USERID);
    }

    /**
     * (レイアウト生成時)
     * <p>
     *     画面レイアウト生成時の独自処理を行う
     * </p>
     *
     * @param layer 対象レイヤー
     */
    @Override
    protected void createLayer(int layer) {

        // 対象レイアウトに対する処理を行う
        switch (layer) {

            case LAYOUT_NEW_USERID:// ログインID設定

                // UA測定
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0040, R.string.channel_login);

                // 対象EditText指定
                findEditText(R.id.edit_ui0040_new_userid).addTextChangedListener(textWatcher);
                // Both ID fields share the activity's textWatcher so the set button is rechecked
                // when either changes; unbindLayer removes the same watcher from both.
                findEditText(R.id.edit_ui0040_new_userid_confirmation).addTextChangedListener(textWatcher);

                // 「設定」ボタンにイベント設定
                findViewById(R.id.btn_ui0040_set).setOnClickListener(this);

                // F5押下時のダイアログのメッセージのテキストを保存する．
                NavigationHolder.instance.setMessage(getString(R.string.MSG_CONFIRM_STOP_SETTING));

                break;

            case LAYOUT_NOW_USERID:// 新しいログインID確認

                // UA測定
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0041, R.string.channel_login);

                // savedUserId is filled in onItemChosen after the ID-set response; if it is empty
                // the text view keeps whatever the layout shows.
                if (!StringUtils.isEmpty(savedUserId)) {
                    // 新ログインIDを画面表示項目に設定
                    findTextView(R.id.txt_ui0041_now_userid_number).setText(savedUserId);
                }
                // 「次へ」ボタンにイベント設定
                findViewById(R.id.btn_ui0041_after_next).setOnClickListener(this);

                break;

            case LAYOUT_LOGIN:// ログイン

                // UA測定
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0077, R.string.channel_login);

                // This text view is the source of the login ID: selectItem validates it and
                // onMenuSelected sends it, so the login step uses the ID just set rather than any
                // typed value.
                if (!StringUtils.isEmpty(savedUserId)) {
                    // 新ログインIDを画面表示項目に設定
                    findTextView(R.id.txt_ui0077_userid_number).setText(savedUserId);
                }

                // 対象EditText指定
                findEditText(R.id.edit_ui0077_loginpass).addTextChangedListener(textWatcher);

                // 「ログイン」ボタンにイベント設定
                findViewById(R.id.btn_ui0077_login).setOnClickListener(this);

                // Paired with disableScrollTouch in unbindLayer for this layer.
                setupScrollTouchListener();

                break;

            case LAYOUT_LOGIN_PASSWORD:// ログインパスワード設定

                // UA測定
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0042, R.string.channel_login);

                // Both password fields feed onTextInputChanged, which routes this layer to
                // onPasswordInputChanged.
                findEditText(R.id.edit_loginpass).addTextChangedListener(textWatcher);
                findEditText(R.id.edit_loginpass_edit_confirmation).addTextChangedListener(textWatcher);

                // All three click listeners set here are cleared in unbindLayer, two directly and
                // the last through targetLayoutId.
                findViewById(R.id.btn_ui0042_set).setOnClickListener(this);
                findViewById(R.id.btn_login_pwd_viewHidden).setOnClickListener(this);
                findViewById(R.id.btn_login_pwd_confirm_viewHidden).setOnClickListener(this);


                // F5押下時のダイアログのメッセージのテキストを保存する．
                NavigationHolder.instance.setMessage(getString(R.string.MSG_CONFIRM_STOP_SETTING));

                // 画面項目の初期値を設定
                initLoginPasswordView();

                break;

            case LAYOUT_PASSCODE:// パスコード設定

                // UA測定
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0043, R.string.channel_login);

                //  項目入力
                findEditText(R.id.edit_ui0043_passcode).addTextChangedListener(textWatcher);
                findEditText(R.id.edit_ui0043_passcode_edit_confirmation).addTextChangedListener(textWatcher);

                // 「設定」ボタンにイベント設定
                findViewById(R.id.btn_ui0043_set).setOnClickListener(this);

                NavigationHolder.instance.setMessage(getString(R.string.MSG_CONFIRM_STOP_SETTING));

                // CSF
                String imageUrl = getString(R.string.outer_url_PasswordNumberSetting_Info_01_Img);
                // The help image URL is a string resource passed through getExtraParam of the app
                // update info before the loader displays it.
                this.urlProvider = this.applicationContext.getAppUpdateInfo();
                this.imageLoader = new ImageLoader(this.applicationContext);
                this.imageLoader.displayImage(this.urlProvider.getExtraParam(imageUrl),
                        findImageView(R.id.csf_ui0043_csf_image));

                break;

            case LAYOUT_PASSWORD_CONFIRM: // 新しいログインパスワード確認

                // UA測定
                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0045, R.string.channel_login);

                // 新しいパスワードを画面表示項目に設定
                if (!StringUtils.isEmpty(savedPassword)) {
                    // Builds one asterisk per character so only the length of the new password is
                    // shown; for an 8-character password the text becomes "********".
                    String star = "";
                    // 新パスワードを画面表示項目に文字数分"*"で設定
                    for (int i = 0; i < savedPassword.length(); i++) {
                        star = star + "*";
                    }
                    findTextView(R.id.txt_ui0042_after_now_loginpass_number).setText(star);
                }
                // 「次へ」ボタンにイベント設定
                findViewById(R.id.btn_ui0042_after_next).setOnClickListener(this);
                break;

            case LAYOUT_QUICK_LOGIN:// クイックログイン設定

                AnalyticsTracker.trackPageByResIdOnly(R.string.page_0044, R.string.channel_login);

                // 「次へ」ボタンにイベント設定
                findViewById(R.id.btn_ui0043_after_quick_login).setOnClickListener(this);

                break;

        }

        // 変更イベント処理を呼び出す．
        onTextInputChanged();
    }

    /**
     * (レイアウト追加後.bind時)
     * <p>
     *     画面のレイアウト追加後、イベント設定等の処理を行う
     * </p>
     *
     * @param layer 対象レイヤー
     */
    @Override
    protected void bindLayer(int layer) {
        // 対象レイアウトに対する処理を行う
        int targetLayoutId = 0;
        // Picks the entry fields handed to hideKeyboardFor: both fields on the ID, password and
        // passcode layers, only the password field on the login layer. The confirmation layers and
        // quick login return without calling it.
        switch (layer) {

            case LAYOUT_NEW_USERID:// ログインID設定
                // 対象EditText指定
                targetLayoutId = R.id.edit_ui0040_new_userid_confirmation;
                // 制御対象に指定
                hideKeyboardFor(R.id.edit_ui0040_new_userid);
                break;

            case LAYOUT_LOGIN_PASSWORD:// ログインパスワード設定
                targetLayoutId = R.id.edit_loginpass_edit_confirmation;
                // 制御対象に指定
                hideKeyboardFor(R.id.edit_loginpass);
                break;
            case LAYOUT_LOGIN:// ログイン
                // 対象EditText指定
                targetLayoutId = R.id.edit_ui0077_loginpass;
                break;

            case LAYOUT_PASSCODE:// パスコード設定
                targetLayoutId = R.id.edit_ui0043_passcode_edit_confirmation;
                // 制御対象に指定
                hideKeyboardFor(R.id.edit_ui0043_passcode);
                break;

            default:
                return;
        }

        hideKeyboardFor(targetLayoutId);
    }

    /**
     * (レイアウト削除時)
     * <p>
     *     指定されたレイアウトを削除する
     * </p>
     *
     * @param layer 対象レイヤー
     */
    @Override
    protected void unbindLayer(int layer) {

        // Cleared on every unbind, whichever layer it is; createLayer rebuilds them for the layers
        // that load images.
        this.urlProvider = null;
        this.imageLoader = null;
        // 対象レイアウトに対する処理を行う
        int targetLayoutId = 0;
        // Each case removes the layer's text watchers and names one button whose click listener is
        // cleared after the switch; targetLayoutId stays 0 for an unknown layer.
        switch (layer) {

            case LAYOUT_NEW_USERID:// ログインID設定

                // イベント削除
                findEditText(R.id.edit_ui0040_new_userid).removeTextChangedListener(textWatcher);
                findEditText(R.id.edit_ui0040_new_userid_confirmation).removeTextChangedListener(textWatcher);

                targetLayoutId = R.id.btn_ui0040_set;
                break;

            case LAYOUT_NOW_USERID:// 新しいログインID確認

                targetLayoutId = R.id.btn_ui0041_after_next;
                break;

            case LAYOUT_LOGIN:// ログイン
                disableScrollTouch();

                // イベント削除
                findEditText(R.id.edit_ui0077_loginpass).removeTextChangedListener(textWatcher);

                targetLayoutId = R.id.btn_ui0077_login;
                break;

            case LAYOUT_LOGIN_PASSWORD:// ログインパスワード設定

                findEditText(R.id.edit_loginpass).removeTextChangedListener(textWatcher);
                findEditText(R.id.edit_loginpass_edit_confirmation).removeTextChangedListener(textWatcher);

                findViewById(R.id.btn_ui0042_set).setOnClickListener(null);
                findViewById(R.id.btn_login_pwd_viewHidden).setOnClickListener(null);
                targetLayoutId = R.id.btn_login_pwd_confirm_viewHidden;

                break;

            case LAYOUT_PASSCODE:// パスコード設定
                // イベント削除
                findEditText(R.id.edit_ui0043_passcode).removeTextChangedListener(textWatcher);
                findEditText(R.id.edit_ui0043_passcode_edit_confirmation).removeTextChangedListener(textWatcher);

                targetLayoutId = R.id.btn_ui0043_set;
                break;

            case LAYOUT_PASSWORD_CONFIRM: // 新しいログインパスワード確認

                targetLayoutId = R.id.btn_ui0042_after_next;
                break;

            case LAYOUT_QUICK_LOGIN:// クイックログイン設定

                targetLayoutId = R.id.btn_ui0043_after_quick_login;
                break;
        }

        // Keeps findViewById from being called with 0 when no case matched.
        if (0 == targetLayoutId) {
            return;
        }
        // ボタンのイベント削除
        findViewById(targetLayoutId).setOnClickListener(null);
    }

    /**
     * (テキスト入力・変更時)
     * <p>
     *     画面のEditText入力・変更時に活性化チェックを行い、ボタンステータスの変更を行う
     * </p>
     *
     */
    @Override
    protected void onTextInputChanged() {

        // 対象EditTextに有効なロジックを指定
        int targetLayoutId1 = 0; // 「入力」項目
        // The two fields, two check icons, button and minimum length differ per layer but feed the
        // same check in updateConfirmCheckIcons.
        int targetLayoutId2 = 0; // 「入力確認」項目
        int targetImgId1 = 0; // チェック画像（最小文字数以上）
        int targetImgId2 = 0; // チェック画像（一致）
        int targetButtonId = 0; // チェック対象に対する「設定」ボタン
        int minLength = 0; // 最小文字数
        switch (getCurrentLayer()) {

            case LAYOUT_NEW_USERID: // ログインID設定
                targetLayoutId1 = R.id.edit_ui0040_new_userid;
                targetLayoutId2 = R.id.edit_ui0040_new_userid_confirmation;
                targetImgId1 = R.id.imgv_ui0040_check_green_1;
                targetImgId2 = R.id.imgv_ui0040_check_green_2;
                targetButtonId = R.id.btn_ui0040_set;
                // New IDs need at least 8 characters in both fields. For "abcd1234" typed twice
                // the button is enabled and both icons turn on; "abcd123" leaves both icons off.
                minLength = 8;
                break;

            case LAYOUT_PASSCODE: // パスコード設定
                targetLayoutId1 = R.id.edit_ui0043_passcode;
                targetLayoutId2 = R.id.edit_ui0043_passcode_edit_confirmation;
                targetImgId1 = R.id.imgv_ui0043_check_green_1;
                targetImgId2 = R.id.imgv_ui0043_check_green_2;
                targetButtonId = R.id.btn_ui0043_set;
                // Passcodes need at least 4 characters, so "1234" typed into both fields enables
                // the set button.
                minLength = 4;
                break;

            // The password layer uses its own rule-based check and returns before
            // updateConfirmCheckIcons.
            case LAYOUT_LOGIN_PASSWORD: // ログインパスワード設定
                // 認証文字列処理
                String oldStr = getTextValue(R.id.edit_loginpass);
                String newStr = getTextValue(R.id.edit_loginpass_edit_confirmation);
                onPasswordInputChanged(oldStr, newStr);
                // 変更イベント処理を抜ける
                return;

            case LAYOUT_LOGIN:// ログイン

                // 入力項目を文字列型で取得し一時保存
                String tggle = getTextValue(R.id.edit_ui0077_loginpass);
                // The login button stays disabled unless InputValidator.isValidLength accepts the
                // password for the bounds 6 and 12; with a 3-character password it is disabled.
                boolean isDisabled = !InputValidator.isValidLength(tggle, 6, 12);
                RBIconButton buttonff = findViewById(R.id.btn_ui0077_login);
                buttonff.setDisabled(isDisabled);
                // 変更イベント処理を抜ける
                return;

            default:
                return;
        }

        updateConfirmCheckIcons(targetLayoutId1, targetLayoutId2, targetImgId1, targetImgId2, targetButtonId,
                minLength);
    }

    /**
     * ボタン押下時の処理を行う
     *
     * @param id 押下されたボタンのID
     */
    @Override
    protected void onItemSelected2(int id) {

        // Handles the next buttons and the visibility toggles directly; other ids, including those
        // passed in by proceedToNextScreen, go to the base class.
        switch (id) {

            // Both confirmation layers move on through proceedToNextScreen, which chooses the next
            // step from state rather than a fixed order; handlePendingIntent runs after it.
            case R.id.btn_ui0041_after_next: // 【新しいログインID確認】画面「次へ」ボタン
            case R.id.btn_ui0042_after_next: // 【新しいログインパスワード確認】画面「次へ」ボタン
                // レイアウト遷移
                proceedToNextScreen();
                handlePendingIntent();
                break;

            case R.id.btn_login_pwd_viewHidden:
            case R.id.btn_login_pwd_confirm_viewHidden:
                // Returns early when BaseActivity.isClickAllowed(500L) refuses the tap, so a quick
                // second tap does not flip visibility again.
                if(!BaseActivity.isClickAllowed(500L)){
                    return;
                }
                SharedPreferences prefs = getPrefs();
                // Flag written by saveDontShowPasswordDialog; it defaults to false, so the warning
                // dialog shows until the user accepts it once.
                boolean dontShowAgain = prefs.getBoolean(getString(R.string.dontShowAgainPasswordDialogForSetting), false);

                if(!dontShowAgain){
                    // 表示切替前に確認ダイアログを表示する
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only BUTTON_NEGATIVE saves the flag and shows the password; any
                            // other dialog button leaves the field unchanged and the warning in
                            // place for next time.
                            if (DialogInterface.BUTTON_NEGATIVE == which) {
                                //click dialog "OK" button:do not show the dialog in next time
                                saveDontShowPasswordDialog();
                                //toggle password visibility
                                togglePasswordVisibility(id);
                            }
                        }
                    };
                    showThreeButtonDialog(listener,getString(R.string.TITLE_PWD_SHOW_CONFIRM),
                            getString(R.string.MSG_PWD_SHOW_ATTENTION),
                            getString(R.string.BUTTON_CANCEL), getString(R.string.BUTTON_OK));
                }else{
                    togglePasswordVisibility(id);
                }
                break;

            // The quick login step ends the flow by starting NUI0033.
            case R.id.btn_ui0043_after_quick_login: // 【クイックログイン設定】画面「次へ」ボタン
                Intent intent = new Intent(this, NUI0033.class);
                navigateTo(intent);
                handlePendingIntent();
                break;

            default:
                super.onItemSelected2(id);
        }
    }

    // 未設定の項目に応じて次の画面へ遷移する
    private void proceedToNextScreen() {
        // Checked first: after a new ID whose response asked for a login, the login layer comes
        // before any other step.
        if (needsUserIdSetup) {
            pushLayer(jp.co.cynolia.sapp_jre.R.layout.actv_0077);
            return;
        }

        // State 1 leads to ID setup, 4 to password setup, 2 to passcode setup and 0 to the end of
        // the flow; any other value pushes nothing. These are the same numbers onItemChosen
        // subtracts from the retry count after each step.
        int state = LoginAttemptState.getState();
        switch (state) {
            case 1:
                pushLayer(LAYOUT_NEW_USERID);
                break;
            case 4:
                pushLayer(LAYOUT_LOGIN_PASSWORD);
                break;
            case 2:
                pushLayer(LAYOUT_PASSCODE);
                break;
            case 0:
                // For account type "1" this method runs more than once: the first pass hands
                // BTN_ONETIME_MAIL_CHECK to onItemSelected2, and when onItemChosen later receives
                // that id it sets the flags and calls back here.
                if ("1".equals(applicationContext.getContextState().getAccountType())) {
                    if (!oneTimeMailChecked) {
                        onItemSelected2(BTN_ONETIME_MAIL_CHECK);
                        break;
                    }
                    // On the second pass, a check response without "2" in field 6 leaves
                    // oneTimeMailCounted false and opens the service main screen; with "2" the
                    // send-setting step below is requested instead, and its response builds the
                    // intent in onItemChosen.
                    if (!oneTimeMailCounted) {
                        openServiceMainScreen();
                        break;
                    }
                    onItemSelected2(BTN_ONETIME_MAIL_COUNT);
                    break;
                }
                // Any other account type goes straight to NUI0033.
                Intent intent = new Intent(this, NUI0033.class);
                navigateTo(intent);
                break;
        }
    }

    /**
     * Flips one password field between masked and plain text, judging the current state by whether
     * its transformation is a PasswordTransformationMethod, and swaps that field's icon to match.
     * The id picks the field; any other id does nothing.
     */
    private void togglePasswordVisibility(int id) {
        EditText passwordView = findEditText(R.id.edit_loginpass);
        EditText confirmView = findEditText(R.id.edit_loginpass_edit_confirmation);

        if (id == R.id.btn_login_pwd_viewHidden) { // 「パスワードを入力」欄の表示・非表示
            if (passwordView.getTransformationMethod() instanceof PasswordTransformationMethod) { // 現在が非表示状態の場合
                passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 表示に切り替える 
                findImageView(R.id.btn_login_pwd_viewHidden).setImageResource(R.drawable.icon_pwd_hide);
            } else {
                passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 非表示に切り替える
                findImageView(R.id.btn_login_pwd_viewHidden).setImageResource(R.drawable.icon_pwd_show);
            }
            // Puts the cursor back after the last character so further typing continues at the
            // end; for "abc" the selection becomes 3.
            passwordView.setSelection(passwordView.getText().toString().length()); // カーソルを末尾にする
        } else if (id == R.id.btn_login_pwd_confirm_viewHidden) { // 「再度パスワードを入力」欄の表示・非表示
            if (confirmView.getTransformationMethod() instanceof PasswordTransformationMethod) { // 現在が非表示状態の場合
                confirmView.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 表示に切り替える 
                findImageView(R.id.btn_login_pwd_confirm_viewHidden).setImageResource(R.drawable.icon_pwd_hide);

            } else {
                confirmView.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 非表示に切り替える
                findImageView(R.id.btn_login_pwd_confirm_viewHidden).setImageResource(R.drawable.icon_pwd_show);
            }
            confirmView.setSelection(confirmView.getText().toString().length()); // カーソルを末尾にする
        }
    }

    /**
     * アイテム選択時チェック処理を行う<br/>
     *
     * @throws RetryException
     */
    @Override
    protected void selectItem(int id) throws RetryException {

        // onClick動作時のイベント種別ごとの処理を行う．
        switch (id) {

            //------------------------------------------------
            // 【新しいログインID設定】ボタン選択時
            //------------------------------------------------

            case BTN_NEW_ID_SET: {
                // inputItems設定
                String inputItems = getTextValue(R.id.edit_ui0040_new_userid);
                // 確認用パラメータを設定する．
                String confirmInputItems = getTextValue(R.id.edit_ui0040_new_userid_confirmation);
                // 確認用チェック処理の実行(インスタンス化省略static呼び出し)
                InputValidator.validateConfirmation(inputItems, confirmInputItems, R.string.actv_0040_newid);
                // 入力形式チェック(インスタンス化省略static呼び出し)
                InputValidator.validateInputFormat(InputValidator.PASSWORD_8_12, R.string.actv_0040_newid, inputItems);
                // 入力ログインID未入力チェック(インスタンス化省略static呼び出し)
                InputValidator.validateInputs(
                        new int[]{R.string.actv_0040_newid},
                        new String[]{inputItems});
                // The first failing check throws RetryException out of selectItem, so a mismatch
                // between the two ID fields is reported before a format error, and the empty-input
                // check runs last.
                break;
            }

            // Runs only the match check and the PASSWORD_ALNUM_8_12 format check; unlike the ID
            // and passcode cases there is no separate empty-input check.
            case BTN_LOGIN_PASSWORD_SET: {
                // inputItems設定
                String inputItems = getTextValue(R.id.edit_loginpass);
                // 確認用パラメータを設定する．
                String confirmInputItems = getTextValue(R.id.edit_loginpass_edit_confirmation);
                // 確認用チェック処理の実行(インスタンス化省略static呼び出し)
                InputValidator.validateConfirmation(inputItems, confirmInputItems, R.string.actv_0042_newpw);
                // 入力形式チェック(インスタンス化省略static呼び出し)
                InputValidator.validateInputFormat(InputValidator.PASSWORD_ALNUM_8_12, R.string.actv_0042_newpw, inputItems);
                break;
            }

            //------------------------------------------------
            // 【パスコード設定】ボタン選択時
            //------------------------------------------------

            case BTN_PASSCODE_SET: {
                // inputItems設定
                String inputItems = getTextValue(R.id.edit_ui0043_passcode);
                // 確認用パラメータを設定する．
                String confirmInputItems = getTextValue(R.id.edit_ui0043_passcode_edit_confirmation);
                // 確認用チェック処理の実行(インスタンス化省略static呼び出し)
                InputValidator.validateConfirmation(inputItems, confirmInputItems, R.string.actv_0043_pin);

                // 入力形式チェック(インスタンス化省略static呼び出し)
                InputValidator.validateInputFormat(InputValidator.PIN_4_12, R.string.actv_0043_pin, inputItems);
                // 入力パスコード未入力チェック(インスタンス化省略static呼び出し)
                InputValidator.validateInputs(
                        new int[]{R.string.actv_0043_pin},
                        new String[]{inputItems});
                // Same check order as the ID case, with the PIN_4_12 format.
                break;
            }

            //------------------------------------------------
            // 【ログイン】ボタン選択時
            //------------------------------------------------
            case R.id.btn_ui0077_login:
                // The login ID is validated from the text view filled from savedUserId, first as
                // ALPHANUMERIC and then for being non-empty, before the password is checked
                // against PASSWORD_6_12.
                InputValidator.validateInputFormat(InputValidator.ALPHANUMERIC, R.string.actv_0077_uid, getTextValue(R.id.txt_ui0077_userid_number));
                //-------------
                // ログインID未入力チェック
                //-------------
                InputValidator.validateInputs(
                        new int[]{R.string.actv_0077_uid},
                        new String[]{getTextValue(R.id.txt_ui0077_userid_number)});
                // inputItems設定
                String inputItems = getTextValue(R.id.edit_ui0077_loginpass);

                // 入力形式チェック(インスタンス化省略static呼び出し)
                InputValidator.validateInputFormat(InputValidator.PASSWORD_6_12, R.string.actv_0077_pw, inputItems);
                break;
        }
    }

    /**
     * アイテム選択時電文要求処理を行う<br/>
     * 選択されたボタンに応じて電文要求パラメータを設定する。
     */
    @Override
    protected void onMenuSelected(int id) {

        // Adds request values for the pressed button to the static TelegramCallback2.pendingValues
        // map, keyed by TelegramField codes; ids not listed add nothing.
        switch (id) {
            //------------------------------------------------
            // 「新しいログインID」ボタン選択時
            //------------------------------------------------
            case R.id.btn_ui0040_set:
                TelegramCallback2.pendingValues.put(TelegramField.NEWID.getCode(), getTextValue(R.id.edit_ui0040_new_userid));
                TelegramCallback2.pendingValues.put(TelegramField.NEWIDC.getCode(), getTextValue(R.id.edit_ui0040_new_userid_confirmation));
                break;

            //------------------------------------------------
            // 「新しいログインパスワード」ボタン選択時
            //------------------------------------------------
            case R.id.btn_ui0042_set:
                TelegramCallback2.pendingValues.put(TelegramField.NEWPW.getCode(), getTextValue(R.id.edit_loginpass));
                TelegramCallback2.pendingValues.put(TelegramField.NEWPWC.getCode(), getTextValue(R.id.edit_loginpass_edit_confirmation));
                break;
            //------------------------------------------------
            // 「パスコード」ボタン選択時
            //------------------------------------------------
            case R.id.btn_ui0043_set:
                TelegramCallback2.pendingValues.put(TelegramField.PIN.getCode(), getTextValue(R.id.edit_ui0043_passcode));
                TelegramCallback2.pendingValues.put(TelegramField.PINC.getCode(), getTextValue(R.id.edit_ui0043_passcode_edit_confirmation));
                break;

            //------------------------------------------------
            // 【ログイン】ボタン選択時
            //------------------------------------------------
            case R.id.btn_ui0077_login:
                // The login sends the ID shown on screen under USEID_OPT and the typed password
                // under PASSWD.
                TelegramCallback2.pendingValues.put(TelegramField.USEID_OPT.getCode(), getTextValue(R.id.txt_ui0077_userid_number));
                TelegramCallback2.pendingValues.put(TelegramField.PASSWD.getCode(), getTextValue(R.id.edit_ui0077_loginpass));
                break;

        }
    }


    /**
     * Loads the password-reset help image, then hides the mismatch message and disables the set
     * button so the layer starts in the not-ready state.
     */
    private void initLoginPasswordView() {
        LinearLayout conditionListLayout = findViewById(R.id.ui0042_login_condition_list_layout);
        urlProvider = applicationContext.getAppUpdateInfo();
        imageLoader = new ImageLoader(applicationContext);
        ImageView imageView = findViewById(R.id.login_csf_image);
        String imgPath = urlProvider.getExtraParam(getString(R.string.outer_url_LoginPassword_Reset_Img));
        imageLoader.displayImage(imgPath, imageView);

        // The error layout is looked up inside the condition list layout rather than across the
        // whole activity.
        this.passwordErrorLayout = conditionListLayout.findViewById(R.id.login_password_confirm_error);
        this.passwordErrorLayout.setVisibility(View.GONE);
        setNextButtonEnabled(false);
    }

    /**
     * Records that the user accepted the show-password warning so onItemSelected2 skips the dialog
     * afterwards.
     */
    private void saveDontShowPasswordDialog() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(getString(R.string.dontShowAgainPasswordDialogForSetting), true);
        // commit writes the preference synchronously, so the flag is stored before the visibility
        // toggle that follows it in the dialog listener.
        edit.commit();
    }

    /**
     * Enables the button only when both entries reach minLength and are equal. The first icon
     * tracks only the first field's length; the second icon uses the same test as the button. With
     * minLength 4, "1234" and "123" give icon one on, icon two off and a disabled button.
     */
    private void updateConfirmCheckIcons(int inputId, int confirmId, int img1, int img2, int buttonId, int minLength) {

        String inputStr = getTextValue(inputId);
        String confirmStr = getTextValue(confirmId);
        boolean isDisabled = !(inputStr.length() >= minLength && confirmStr.length() >= minLength && confirmStr.equals(inputStr));
        RBIconButton buttonff = findViewById(buttonId);
        buttonff.setDisabled(isDisabled);

        if (inputStr.length() >= minLength) {
            setImageDrawableFromResource(img1, R.drawable.bm_icon_check_green_on);
        } else {
            setImageDrawableFromResource(img1, R.drawable.bm_icon_check_green_off);
        }

        if (inputStr.length() >= minLength && confirmStr.length() >= minLength && confirmStr.equals(inputStr)) {
            setImageDrawableFromResource(img2, R.drawable.bm_icon_check_green_on);
        } else {
            setImageDrawableFromResource(img2, R.drawable.bm_icon_check_green_off);
        }

    }

    /**
     * Called on each text change in the password layer with both field values. Each field is
     * compared with its last seen value so only the field that changed is processed; when both
     * differ, both blocks run.
     */
    private void onPasswordInputChanged(String password, String confirmPassword) {
        // 入力項目を文字列型で取得
        String oldStr = password;
        String newStr = confirmPassword;

        // 最大文字数を超える場合、入力値を最大文字数に制限する
        if (!Objects.equals(lastPassword, oldStr)) {

            // Over-long entries, for example a 13th character against a limit of 12, go to
            // applyPasswordLimit and skip the rule and match checks for that change.
            if (oldStr.length() > passwordMaxLength) {
                EditText edit = findEditText(R.id.edit_loginpass);
                applyPasswordLimit(edit,oldStr);
            } else {
                // Rules are evaluated before the match check because updatePasswordMatchState
                // reads ruleResults.
                updateRuleChecks(oldStr);
                updatePasswordMatchState(oldStr, newStr);
            }
            // Updated in both branches, including when the value was too long.
            lastPassword = oldStr;
        }

        if (!Objects.equals(lastConfirmPassword, newStr)) {
            if (newStr.length() > passwordMaxLength) {
                EditText edit2 = findEditText(R.id.edit_loginpass_edit_confirmation);
                applyPasswordLimit(edit2,newStr);
            } else {
                // A confirmation change only reruns the match check, relying on ruleResults from
                // the last password change.
                updatePasswordMatchState(oldStr, newStr);
            }
            lastConfirmPassword = newStr;
        }

    }

    /**
     * Catches the RetryException from validateMaxLength and hands it to onError2, since the
     * text-change path that calls this has no throws clause.
     */
    private void applyPasswordLimit(EditText editText,String str) {
        try {
            InputValidator.validateMaxLength(editText, str, passwordMaxLength);
        } catch (RetryException exception) {
            onError2(exception);
            return;
        }

    }

    private void updateRuleChecks(String password) { 
        // Each key of the returned map is an image view id, set to check_ok or check_ng by its
        // value.
        ruleResults = PasswordRuleChecker.evaluateRules(password);
        for (Map.Entry<Integer, Boolean> entry : ruleResults.entrySet()) {
            int imageViewId = entry.getKey();
            boolean isSatisfied = entry.getValue();
            setImageDrawableFromResource(imageViewId, isSatisfied ? R.drawable.check_ok : R.drawable.check_ng);
        }
        // imgv_login_check_green_1 summarizes all rules at once.
        if (PasswordRuleChecker.allRulesMet(ruleResults)) {
            setImageDrawableFromResource(R.id.imgv_login_check_green_1,
                    R.drawable.check_ok);
        } else {
            setImageDrawableFromResource(R.id.imgv_login_check_green_1,
                    R.drawable.check_ng);
        }
    }

    /**
     * This layer's set button is an RBTextView switched with setEnabled, unlike the RBIconButton
     * setDisabled calls used on other layers.
     */
    private void setNextButtonEnabled(boolean enabled) {
        // 「設定」ボタンの有効化
        RBTextView button = findViewById(R.id.btn_ui0042_set);
        button.setEnabled(enabled);
    }

    /**
     * Sets the match icon, the mismatch message and the set button. Only equal entries that meet
     * every rule enable the button; the message shows only when the entries differ and the
     * confirmation is not empty. For "abc12345" against "abc1234" the message shows and the button
     * stays disabled; with an empty confirmation the message stays hidden.
     */
    private void updatePasswordMatchState(String oldStr, String newStr) {
        // 入力値が一致
        if (oldStr.equals(newStr)) {
            // 規格をすべて満たす場合
            if (PasswordRuleChecker.allRulesMet(ruleResults)) {
                setImageDrawableFromResource(R.id.imgv_login_check_green_2,
                        R.drawable.check_ok);
                passwordErrorLayout.setVisibility(View.GONE);
                // The return skips the disabling call at the end.
                setNextButtonEnabled(true);
                return;
            } else {
                setImageDrawableFromResource(R.id.imgv_login_check_green_2,
                        R.drawable.check_ng);
                passwordErrorLayout.setVisibility(View.GONE);
            }
        } else {
            // 入力値が不一致
            if (newStr.length() > 0) { // 再入力セクションが何か入力済の場合
                setImageDrawableFromResource(R.id.imgv_login_check_green_2,
                        R.drawable.check_ng);
                passwordErrorLayout.setVisibility(View.VISIBLE); // error文の表示
            } else {
                setImageDrawableFromResource(R.id.imgv_login_check_green_2,
                        R.drawable.check_ng);
                passwordErrorLayout.setVisibility(View.GONE);
            }

        }
        // Reached by every path except the fully valid one.
        setNextButtonEnabled(false);
    }

     /**
      * Subtracts type from the retry count in the context state. The callers pass 1, 4 and 2 after
      * the ID, password and passcode steps, so a count of 7 becomes 3 after the password step.
      */
     private void decrementAttemptCount(int type) {

        // 保持値から指定値を差し引く
        ContextState contextState = applicationContext.getContextState();
        int attemptCount = contextState.getRetryCount();
        contextState.setRetryCount(attemptCount - type);
    }

    /**
     * Copies login response fields 6 to 11, trimmed, into the context state and field 12 as an
     * integer into the retry count. Field 8 becomes the account type that proceedToNextScreen
     * checks for the one-time mail branch.
     */
    private void storeLoginResponse(String[] fields) {
        applicationContext.getContextState().setAccountNumber(TelegramFieldParser.getTrimmedField(fields, 6));
        applicationContext.getContextState().setBranchCode(TelegramFieldParser.getTrimmedField(fields, 7));
        applicationContext.getContextState().setAccountType(TelegramFieldParser.getTrimmedField(fields, 8));
        applicationContext.getContextState().setAccountName(TelegramFieldParser.getTrimmedField(fields, 9));
        applicationContext.getContextState().setCustomerName(TelegramFieldParser.getTrimmedField(fields, 10));
        applicationContext.getContextState().setCustomerCode(TelegramFieldParser.getTrimmedField(fields, 11));
        applicationContext.getContextState().setRetryCount(TelegramFieldParser.getInt(fields, 12));
    }

    @Override
    protected void onItemChosen(String[] fields, int id) {

        switch (id) {
            // savedUserId is taken from the input field as the response arrives; a response with 1
            // in field 6 means the login layer must come next.
            case R.id.btn_ui0040_set: // 「新しいログインID設定」ボタン選択時
                // 新ログインIDを一時保持
                savedUserId = getTextValue(R.id.edit_ui0040_new_userid);
                // 応答値に応じてフラグを設定
                if (1 == TelegramFieldParser.getInt(fields, 6)) {
                    needsUserIdSetup = true;
                } else {
                    needsUserIdSetup = false;
                }
                // Subtracts 1 from the retry count, then shows the ID confirmation layer.
                decrementAttemptCount(1);
                pushLayer(LAYOUT_NOW_USERID);
                break;

            case R.id.btn_ui0042_set: // 「ログインパスワード設定」ボタン選択時
                //新ログインパスワードを一時保持
                savedPassword = getTextValue(R.id.edit_loginpass);

                // savedPassword is kept only to show its length as asterisks on the confirmation
                // layer; 4 is then subtracted.
                decrementAttemptCount(4);
                pushLayer(LAYOUT_PASSWORD_CONFIRM);
                break;

            case R.id.btn_ui0043_set: // 「パスコード」ボタン選択時
                // Subtracts 2 and moves on to quick login.
                decrementAttemptCount(2);
                pushLayer(LAYOUT_QUICK_LOGIN);

                break;

            case R.id.btn_ui0077_login:// ログイン処理
                // Cleared before proceedToNextScreen; left true, it would push the login layer
                // again.
                needsUserIdSetup = false;

                storeLoginResponse(fields);
                proceedToNextScreen();
                break;

            // インタネットバンキングワンタイムパスワードメールの確認
            case BTN_ONETIME_MAIL_CHECK:
                // "2" in field 6 marks the send-setting step as needed; oneTimeMailChecked is set
                // either way so the next pass skips the check request.
                if ("2".equals(TelegramFieldParser.getTrimmedField(fields, 6))) {
                    oneTimeMailCounted = true;
                }
                oneTimeMailChecked = true;
                proceedToNextScreen();
                break;
            // インタネットバンキングワンタイムパスワードメールの送信設定
            case BTN_ONETIME_MAIL_COUNT:
                // The send-setting response is turned into an intent by TelegramResponseMapper and
                // opened.
                navigateTo(TelegramResponseMapper.createOneTimeMailIntent(fields, this));
                break;

            default:
                return;
        }
    }


    @Override
    protected void resetSession() {
        // Only resets the navigation request code; the layer state fields are left to
        // onSessionEnd.
        NavigationHolder.instance.setRequestCode(0);
    }



    @Override
    protected void onSessionEnd() {
        // 各項目の保存値を初期化
        savedUserId = null;
        // Clears the state that steers proceedToNextScreen, so a new session starts without a
        // pending login step or earlier one-time mail results.
        needsUserIdSetup = false;

        // ワンタイムチェックフラグをクリア
        oneTimeMailCounted = false;
        oneTimeMailChecked = false;
    }

}
