/*
 * Screen of the eKYC ID-send flow where the user types a password twice and then starts the send.
 * ButterKnife routes edits and taps here. Each password edit re-evaluates the rules through
 * PasswordRuleChecker into conditionResults and redraws the check icons. Each edit of either field
 * recomputes the match, and only that check can enable the Setting button. Tapping Setting stores
 * the first field as the session code and runs the send on a new thread, whose completion callback
 * clears the code and both inputs; the camera state listener is registered in onCreate and removed
 * in onDestroy.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.framework.CameraManager2;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import validation.PasswordRuleChecker;
import jp.co.cynolia.sapp_jre.ui.component.common.RBTextView;

public class NUI0545 extends IdSendOpenUIBase {

    /**
     * Upper bound on characters per field; longer text goes to InputValidator instead of the rule
     * and match checks.
     */
    private static final int MAX_PASSWORD_LENGTH = 12;

    @BindView(R.id.login_csf_image) ImageView csf1;
    @BindView(R.id.edit_loginpass) EditText input1;
    @BindView(R.id.edit_loginpass_edit_confirmation) EditText input2;
    @BindView(R.id.btn_login_pwd_viewHidden) ImageView inputVisibleBtn;
    @BindView(R.id.btn_login_pwd_confirm_viewHidden) ImageView inputConfirmVisibleBtn;
    @BindView(R.id.ui0545_setting) RBTextView textSetting;

    /**
     * Error row shown only when the confirmation is non-empty and differs from the password; it is
     * assigned in initConditionViews, so it is null before onCreate runs.
     */
    private LinearLayout confirmErrorLayout;
    /**
     * Kept so onDestroy can unregister the same listener instance that configureRequest received.
     */
    private CameraManager2.StateListener frameworkListener;

    private ImageLoader imageLoader;
    /**
     * Last text handled by each watcher; an edit event carrying the same text as before returns
     * early, so repeated events with identical content do no work.
     */
    private String lastPassword = "";
    private String lastConfirmPassword = "";

    /**
     * Map from check-icon view ID to whether that rule passed; replaced whole on each password
     * edit, and read again by updateConfirmState when only the confirmation changes.
     */
    private HashMap<Integer, Boolean> conditionResults = new HashMap<>();

    /***********************************
     * OVERRIDE / OVERLOAD METHODS
     ***********************************/

    @Override
    protected void loadContent() {
        // NavigationHolder.state is shared, so this screen writes its own request code, transition
        // and flags into it.
        NavigationState navigation = NavigationHolder.state;
        navigation.setRequestCode(52);
        navigation.setTransition(0);
        navigation.setFlags(7);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        // localに保持しているデータから表示
        PreferenceStore extra = idSendSession.getPreferences("extra");

        updateStepUi(3, false);

        // imageLoader is only assigned in onCreate. The URL comes from the local "extra" store
        // under UI_545/CSF1.
        imageLoader.displayImage(extra.getString("UI_545/CSF1"), this.csf1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, since the binder looks views up in the
        // inflated layout and fails when a required one is missing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0545);
        ButterKnife.bind(this);

        // The listener is stored before registration so onDestroy can remove the same instance.
        frameworkListener = createCallback();
        configureRequest(frameworkListener);
        imageLoader = new ImageLoader(getApplicationContext());

        // Runs after bind because it calls setNextEnabled, which uses the bound textSetting;
        // Setting starts disabled.
        initConditionViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this frameworkListener is null, so the listener is not reused once the activity is
        // gone.
        idSendSession.getCameraManager().removeSessionListener(frameworkListener);
        frameworkListener = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideKeyboardFor(R.id.edit_loginpass);
        hideKeyboardFor(R.id.edit_loginpass_edit_confirmation);
        // Page name depends on status: state 1 is tracked as page A, any other value as page B.
        AnalyticsTracker.trackPageByResIdOnly(
                status.getState() == 1 ? R.string.page_0545_A : R.string.page_0545_B,
                R.string.channel_sendingdocument);
    }

    /**
     * Setting ボタンクリック
     */
    @OnClick(R.id.ui0545_setting)
    void onClickNextButton() {
        // Taps within 500 ms of an allowed click are ignored, so one tap starts one send.
        if (!BaseActivity.isClickAllowed(500L)) return;

        // The first field's text becomes the session code here on the UI thread, before the
        // background thread starts.
        IdSendSessionManager.getInstance().setSessionCode(input1.getText().toString());

        // The send runs off the UI thread; views are touched again only through runOnUiThread in
        // startPasswordReset.
        new Thread(this::runPasswordReset).start();
    }

    /**
     * text changes listener
     ***************/

    @OnTextChanged(R.id.edit_loginpass)
    public void onPasswordEdited() {
        String inputPass = input1.getText().toString();
        final String inputConfirmPass = input2.getText().toString();
        // Skips events whose text equals the last handled text, so rule icons and the Setting
        // state are not recomputed for nothing.
        if (Objects.equals(lastPassword, inputPass)) {
            return;
        }

        // Example: a 13-character paste goes to applyInputLimit and the icons and confirm state
        // keep their previous values; at 12 or fewer both are refreshed. lastPassword is updated
        // in both cases.
        if (inputPass.length() > MAX_PASSWORD_LENGTH) {
            applyInputLimit(findEditText(R.id.edit_loginpass), inputPass);
        } else {
            updatePasswordRules(inputPass);
            // A password change can make or break the match, so the confirm state is recomputed
            // here too.
            updateConfirmState(inputPass, inputConfirmPass);
        }
        lastPassword = inputPass;
    }

    @OnTextChanged(R.id.edit_loginpass_edit_confirmation)
    public void onConfirmPasswordEdited() {
        String inputPass = input1.getText().toString();
        final String inputConfirmPass = input2.getText().toString();
        if (Objects.equals(lastConfirmPassword, inputConfirmPass)) {
            return;
        }

        if (inputConfirmPass.length() > MAX_PASSWORD_LENGTH) {
            applyInputLimit(findEditText(R.id.edit_loginpass_edit_confirmation), inputConfirmPass);
        } else {
            // Only the match is rechecked; rule results come from the last password edit stored in
            // conditionResults.
            updateConfirmState(inputPass, inputConfirmPass);
        }
        lastConfirmPassword = inputConfirmPass;
    }

    /**
     * button tap listener
     **************/
    @OnClick(value = {R.id.btn_login_pwd_viewHidden, R.id.btn_login_pwd_confirm_viewHidden})
    protected void onShowHidePasswordTapped(View view) {
        if (!BaseActivity.isClickAllowed(500L)) return;
        // Once the don't-show-again flag is stored, taps toggle directly; until then each tap
        // opens the hint dialog instead.
        if (getPrefs().getBoolean(getString(R.string.dontShowAgainPasswordDialogForSpeedOpen), false)) {
            toggleVisibility(view);
        } else {
            // Display confirm dialog if it's 1st time
            showPasswordHintDialog(view);
        }
    }

    private void initConditionViews() {
        LinearLayout list = findViewById(R.id.ui0545_login_condition_list_layout);

        // Both labels are looked up inside the condition list layout, not the whole window.
        TextView label1 = list.findViewById(R.id.txt_loginpass);
        label1.setText(R.string.str_ui0545_input_label1);

        TextView label2 = list.findViewById(R.id.txt_loginpass_confirmation);
        label2.setText(R.string.str_ui0545_input_label2);

        confirmErrorLayout = list.findViewById(R.id.login_password_confirm_error);
        confirmErrorLayout.setVisibility(View.GONE);

        setNextEnabled(false);
    }

    private void clearInputs() {
        input1.setText("");
        input2.setText("");
    }

    private void startPasswordReset() {
        // Completion callback for sendIdSend; runOnUiThread lets it clear the fields whatever
        // thread calls it.
        IdSendSessionManager.getInstance().setSessionCode(null);
        runOnUiThread(this::clearInputs);
    }

    /** Sends the ID-send telegram and pictures (code 520); the password is cleared once the send completes. */
    private void runPasswordReset() {
        sendIdSend(this::startPasswordReset);
    }

    private void onHintDialogButtonClick(View view, DialogInterface dialogInterface, int whichButton) {
        // Only whichButton -2 stores the don't-show-again flag and toggles the field; any other
        // button changes nothing, so the dialog appears again on the next tap.
        boolean isPositive = -2 == whichButton;
        if (isPositive) {
            getPrefs().edit().putBoolean(getString(R.string.dontShowAgainPasswordDialogForSpeedOpen), true).apply();
            toggleVisibility(view);
        }
    }

    /**
     * The tapped button's ID picks the field. The visible state is exactly
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD and the hidden state is TYPE_CLASS_TEXT |
     * TYPE_TEXT_VARIATION_PASSWORD, with the icon swapped to match. Any other type value counts as
     * hidden, so the first toggle from such a value makes the text visible.
     */
    private void toggleVisibility(View view) {

        EditText input;

        if (view.getId() == inputVisibleBtn.getId()) {
            input = input1;
            if (input.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputVisibleBtn.setImageResource(R.drawable.icon_pwd_show);
            } else {
                input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                inputVisibleBtn.setImageResource(R.drawable.icon_pwd_hide);
            }
            // Puts the cursor back at the end of the text after the type change.
            input1.setSelection(input.getText().toString().length());

        } else if (view.getId() == inputConfirmVisibleBtn.getId()) {
            input = input2;
            if (input.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputConfirmVisibleBtn.setImageResource(R.drawable.icon_pwd_show);
            } else {
                input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                inputConfirmVisibleBtn.setImageResource(R.drawable.icon_pwd_hide);
            }
            input2.setSelection(input.getText().toString().length());
        }
    }

    /**
     * A RetryException from validateMaxLength is reported through onError2 instead of escaping the
     * text watcher.
     */
    private void applyInputLimit(EditText editText, String newStr) {
        try {
            InputValidator.validateMaxLength(editText, newStr, MAX_PASSWORD_LENGTH);
        } catch (RetryException e) {
            onError2(e);
        }
    }

    private void showPasswordHintDialog(View view) {
        // The lambda captures the tapped view so the dialog result toggles the right field; cancel
        // and OK labels are passed in that order.
        showThreeButtonDialog((dialogInterface, whichButton) -> onHintDialogButtonClick(view, dialogInterface, whichButton)
                , getString(R.string.str_ui0545_pwd_dialog_title),
                getString(R.string.MSG_PWD_SHOW_ATTENTION),
                getString(R.string.BUTTON_CANCEL), getString(R.string.BUTTON_OK));
    }

    /**
     * Only equal fields with every rule met show check_ok, hide the error row and enable Setting,
     * returning early; every other path ends by disabling it. Example: "Abcd1234" against "Abcd12"
     * is non-empty and different, so the error row shows. An empty confirmation shows check_ng
     * without the row, and equal text that fails a rule shows check_ng and hides the row.
     */
    private void updateConfirmState(String inputPass, String inputConfirmPass) {
        if (inputPass.equals(inputConfirmPass)) {
            boolean passwordValid = PasswordRuleChecker.allRulesMet(conditionResults);
            if (passwordValid) {
                setImageDrawableFromResource(R.id.imgv_login_check_green_2, R.drawable.check_ok);
                confirmErrorLayout.setVisibility(View.GONE);
                setNextEnabled(true);
                return;
            } else {
                setImageDrawableFromResource(R.id.imgv_login_check_green_2, R.drawable.check_ng);
                confirmErrorLayout.setVisibility(View.GONE);
            }
        } else if (inputConfirmPass.length() > 0) {
            setImageDrawableFromResource(R.id.imgv_login_check_green_2, R.drawable.check_ng);
            confirmErrorLayout.setVisibility(View.VISIBLE);
        } else {
            setImageDrawableFromResource(R.id.imgv_login_check_green_2, R.drawable.check_ng);
            confirmErrorLayout.setVisibility(View.GONE);
        }
        setNextEnabled(false);
    }

    private void updatePasswordRules(String inputPass) {
        // evaluateRules returns a fresh map keyed by icon view ID. Each entry paints its own icon,
        // and the combined result paints imgv_login_check_green_1.
        conditionResults = PasswordRuleChecker.evaluateRules(inputPass);

        for (Map.Entry<Integer, Boolean> entry : conditionResults.entrySet()) {
            int viewId = entry.getKey();
            boolean passed = entry.getValue();

            setImageDrawableFromResource(viewId, passed ? R.drawable.check_ok : R.drawable.check_ng);
        }

        if (PasswordRuleChecker.allRulesMet(conditionResults)) {
            setImageDrawableFromResource(R.id.imgv_login_check_green_1, R.drawable.check_ok);
        } else {
            setImageDrawableFromResource(R.id.imgv_login_check_green_1, R.drawable.check_ng);
        }
    }

    private void setNextEnabled(boolean isEnabled) {
        this.textSetting.setEnabled(isEnabled);
    }

}
