/*
 * Shows the QuickLogin completion screen, or, when launched without the completion flag, fetches a
 * push registration token and forwards to a login screen. The completion flag from the intent
 * decides which path onCreate, onNewIntent, onResume and onPause take. On the completion path,
 * onResume builds the layout, picks a biometric or fingerprint authenticator and fetches a
 * blacklist whose callback may open the fingerprint setup dialogs. The buttons start a two-step
 * request chain: buildIntent reads each response and either sends step two or builds the next
 * screen's intent, while dismissProgress sets the current request's type by step.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.linker.ServiceTarget;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.common.SfesIntentFactory;
import jp.co.cynolia.sapp_jre.base.service.common.TransitionConstants;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramResponseMapper;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AuthenticatorBase;
import jp.co.cynolia.sapp_jre.base.util.BiometricAuthenticator;
import jp.co.cynolia.sapp_jre.base.util.BlackListFetchTask;
import jp.co.cynolia.sapp_jre.base.util.FingerprintAuthenticator;
import jp.co.cynolia.sapp_jre.base.util.FingerprintResultListener;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.RegistrationTokenTask;
import jp.co.cynolia.sapp_jre.base.util.ResultCallback;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.OneButtonDialog;
import jp.co.cynolia.sapp_jre.ui.component.common.QuickLoginUser;
import jp.co.cynolia.sapp_jre.ui.component.common.TwoButtonDialog;

/**
 * QuickLogin登録完了画面（NUI0007）
 */
public final class NUI0007 extends BaseServiceActivity implements FingerprintResultListener {

	/**
	 * Read from the intent_for_0007 extra; true means this instance shows the completion layout
	 * instead of forwarding to another screen.
	 */
	private boolean showCompletion;

	/**
	 * Started only when no cached registration token exists; kept so onDestroy can cancel it.
	 */
	private RegistrationTokenTask regIdTask;

	/**
	 * Rebuilt on every completion-path onResume; the dialog handlers and WeakCallback all call
	 * into it.
	 */
	private AuthenticatorBase fingerprintManager;
	private OneButtonDialog introDialog;
	private OneButtonDialog completeDialog;
	private TwoButtonDialog setupDialog;

	/**
	 * Markers for the two-request chain: step one expects a response whose field 6 decides between
	 * finishing and sending step two, and step two expects the one-time mail response.
	 */
	private int stepOne = 1;
	private int stepTwo = 2;
	private int currentStep = stepOne;

    /**
     * Indicates if user should set mail address after QuickLogin.
     */
    private boolean needsMailSetting;

	/**
	 * Play Services取得
	 * @return true:取得成功
	 */
	private boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		}else {
			// A resolvable error shows the Play Services dialog with 9000 as its request code;
			// either way false is returned, so no token is fetched.
			if (googleApiAvailability.isUserResolvableError(resultCode)) {
				googleApiAvailability.getErrorDialog(this, resultCode, 9000).show();
			}else {
				AppLogger.logDebug(screenName, "GooglePlayServices取得失敗。");
			}
			return false;
		}
	}

	/**
	 * Closes whichever of the three dialogs is still open and nulls its field, so onResume does
	 * not leave an old dialog behind when it rebuilds the screen.
	 */
	private void dismissDialogs() {
		if (setupDialog != null) {
			setupDialog.dismiss();
			setupDialog = null;
		}

		if (completeDialog != null) {
			completeDialog.dismiss();
			completeDialog = null;
		}

		if (introDialog != null) {
			introDialog.dismiss();
			introDialog = null;
		}
	}

	/**
	 * The "later" choice still marks the prompt as shown, so later resumes skip the blacklist
	 * fetch and the dialogs.
	 */
	private void onSetupButtonClicked(View view) {
		AnalyticsTracker.trackPageByResIdOnly(R.string.page_0007b, R.string.channel_fingertouch);
		setupDialog.dismiss();
		fingerprintManager.setPromptShown(true);
	}

	/**
	 * Continues the same way as the completion buttons: saved QuickLogin users lead to
	 * resumeOrRestart, otherwise a fresh step-one request is sent.
	 */
	private void onCompleteOkClicked(View view) {
		AnalyticsTracker.trackPageByResIdOnly(R.string.page_0007d, R.string.channel_fingertouch);
		completeDialog.dismiss();

		List<QuickLoginUser> quickLoginUserList = applicationContext.getQuickLoginUsers();
		if (quickLoginUserList != null && quickLoginUserList.size() > 0) {
			resumeOrRestart();
		}else {
			currentStep = stepOne;
			sendRequest();
		}
	}

	/**
	 * Enables fingerprint login and marks the prompt shown before opening the completion dialog,
	 * whose context comes from the weak reference captured when the setup dialog was built.
	 */
	private void showSetupCompleted(WeakReference activtyRef, View view) {
		AnalyticsTracker.trackPageByResIdOnly(R.string.page_0007c, R.string.channel_fingertouch);
		setupDialog.dismiss();
		fingerprintManager.setFingerprintLoginEnabled(true);
		fingerprintManager.setPromptShown(true);

		completeDialog = new OneButtonDialog((Context)activtyRef.get());
		completeDialog.setMessage(getString(R.string.str_ui0007_fingertouch_set_finish));
		completeDialog.setButtonText(getString(R.string.str_common_ok));
		completeDialog.setOkClickListener(v -> this.onCompleteOkClicked(v));
		completeDialog.show();
	}

	/**
	 * Closing the intro dialog marks the prompt shown, so it is offered once.
	 */
	private void onIntroOkClicked(View view) {
		AnalyticsTracker.trackPageByResIdOnly(R.string.page_0007a, R.string.channel_fingertouch);
		introDialog.dismiss();
		fingerprintManager.setPromptShown(true);
	}

	private void showFingerprintPrompt() {

		// No dialog appears unless update info exists and isEnabled8 is true. An available or
		// enrolled authenticator gets the setup dialog; failing both, detected hardware gets the
		// intro dialog; with neither, nothing is shown.
		if(applicationContext.getAppUpdateInfo() != null && applicationContext.getAppUpdateInfo().isEnabled8()) {
			if (fingerprintManager.isAvailable() || fingerprintManager.isEnrolled()) {
				// QuickLogin のセットアップ組
				setupDialog = new TwoButtonDialog(this);
				setupDialog.setMessage(getString(R.string.str_ui0007_fingertouch_set_start));
				setupDialog.setNegativeText(getString(R.string.str_common_after));
				setupDialog.setPositiveText(getString(R.string.str_common_set));
				setupDialog.setNegativeClickListener(v -> this.onSetupButtonClicked(v));

				WeakReference activityRef = new WeakReference(this);
				setupDialog.setPositiveClickListener(v -> this.showSetupCompleted(activityRef, v));

				setupDialog.show();
			} else if (fingerprintManager.isHardwareDetected()) {
				// 環境の対応が取れている組
				introDialog = new OneButtonDialog(this);
				introDialog.setMessage(getString(R.string.str_ui0007_fingertouch_introduce));
				introDialog.setButtonText(getString(R.string.str_common_ok));
				introDialog.setOkClickListener(v -> this.onIntroOkClicked(v));

				introDialog.show();
			}
		}
	}

	/**
	 * The activity is passed as the listener when onResume builds the authenticator; these
	 * callbacks have empty bodies, so authentication results change nothing on this screen.
	 */
	@Override
	public void onCryptoReady(BiometricPrompt.AuthenticationResult cryptoObject) {

	}

	@Override
	public void onAuthSucceeded(androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {

	}

	@Override
	public void onAuthError(int errMsgId, CharSequence errString) {

	}

	@Override
	public void onAuthHelp(int helpMsgId, CharSequence helpString) {

	}

	@Override
	public void onAuthFailed() {

	}

	@Override
	public void onError2(Exception e) {
			super.onError2(e);
	      }

	@Override
	public void onItemSelected2(int id) {

		// Returns early when isClickAllowed rejects the tap for the 500 ms window.
		if (!BaseActivity.isClickAllowed(500L)) {
			return;
		}

		switch (id) {

		case R.id.btn_ui0007_quick_login:
		case R.id.btn_ui0007_mail_setting:
			// Both buttons share one path: saved QuickLogin users lead to resumeOrRestart, while a
			// null or empty list restarts the chain at step one.
			List<QuickLoginUser> quickLoginUserList2 = applicationContext.getQuickLoginUsers();
			if (quickLoginUserList2 != null && quickLoginUserList2.size() > 0) {
				resumeOrRestart();
			}else {
				currentStep = stepOne;
				sendRequest();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dismissProgress() {

		// Uses T0096 for step one and T0097 for step two, each with the SEND_IN_A_ROW suffix; any
		// other step value leaves the request unchanged.
		if (currentStep == stepOne) {
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0096.withSuffix("SEND_IN_A_ROW"));
		} else if (currentStep == stepTwo) {
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0097.withSuffix("SEND_IN_A_ROW"));
		}
	}

	@Override
	public Intent buildIntent(String[] fields, String transition) {

		Intent intent = null;
		if (currentStep == stepOne) {
			// Field 6 picks the outcome: 1 finishes login and targets screen 0331, 2 sends step
			// two, and anything else yields a null intent.
			int v1 = TelegramFieldParser.getInt(fields, 6);
			switch (v1) {
				case 1:
					// 【プッシュ通知設定】フラグを設定
					applicationContext.putExtra("IS_NEED_TO_SEND_PNP_FLAG", true);

					putBooleanPref(getString(R.string.pushSettingDisplayed), false);
					// スクリーンショットをアップロード
					if (applicationContext.getGcmInfo() != null) {
						sendScreenshot();

						// The cast assumes the saved target is a ServiceTarget; only an enabled
						// target marks the GCM info ready for transition.
						ServiceTarget savedServiceTarget = (ServiceTarget) applicationContext.getGcmInfo().getTarget();

						if(savedServiceTarget.isEnabled()){
							applicationContext.getGcmInfo().setTransitionReady(true);
						}

					}

					Map map = new HashMap<>();
					map.put("actionCode", TransitionConstants.STATUS_CODE_00);
					intent = new SfesIntentFactory().buildSfesIntent("0331", map);

					break;
				case 2:
					// 連続実行
					currentStep = stepTwo;
					sendRequest();
					break;
				default:
					break;
			}
		} else if (currentStep == stepTwo) {
			// The step-two response is turned directly into the one-time mail intent.
			intent = TelegramResponseMapper.createOneTimeMailIntent(fields, this);
		}

		return intent;
	}

	/**
	 * 画面遷移情報を設定する。
	 */
	@Override
	protected void loadContent() {
		NavigationState navigationState = NavigationHolder.state;
		navigationState.setRequestCode(2);
		navigationState.setTransition(0);
		navigationState.setFlags(1);
	}


	/**
	 * Called when the activity is first created.
	 * @param savedInstanceState Saved activity state
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // getExtras() has no null check here, so the launching intent must carry extras. On the
		 // completion path onCreate stops, and onResume sets up the layout.
		 showCompletion = getIntent().getExtras().getBoolean(getString(R.string.intent_for_0007));
		if (showCompletion) {
			return;
		}
		setContentView(R.layout.actv_0001);
		final String version = StringUtils.format(R.string.str_ui0001_version, getAppVersionName());
		TextView txtVersion = findTextView(R.id.txt_ui0001_version);
		txtVersion.setText(version);
		// RegIDの取得
		String regId = "";
		// A token is looked up only when user info passes isSafe and Play Services is available.
		// An empty cached token starts RegistrationTokenTask, and the logged value stays empty.
		if (isSafe(applicationContext.getUserInfo()) && isPlayServicesAvailable()) {
			regId = RegistrationTokenTask.getToken(AppContextHelper.getAppContext());
			if ("".equals(regId)) {
				regIdTask = new RegistrationTokenTask(this, true);
				regIdTask.execute();
			}
		}
		AppLogger.logDebug(screenName, "regid = " + regId);
		// 【直接ログイン表示】場合
		if (UI0001.directLoginDisplay) {
			startScreen(getIntent().setClass(this, NUI0002.class));
		} else {
			startScreen(getIntent().setClass(this, NUI0030.class));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (regIdTask != null) {
			regIdTask.cancel(true);
			regIdTask = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike onCreate, missing extras are tolerated here; the mail-setting flag defaults to
		// false.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			showCompletion = extras.getBoolean(getString(R.string.intent_for_0007));
			needsMailSetting = extras.getBoolean(getString(R.string.intent_needs_mail_setting), false);
			if (showCompletion) {
				return;
			}
		}
		// The new intent is forwarded when extras are absent or the completion flag is false.
		startScreen(intent.setClass(this, NUI0002.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the listener on the button that onResume wired, which then reattaches it.
		if (showCompletion) {
			if(needsMailSetting){
				findViewById(R.id.btn_ui0007_mail_setting).setOnClickListener(null);
			}else {
				findViewById(R.id.btn_ui0007_quick_login).setOnClickListener(null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (showCompletion) {
			// The layout is replaced on every resume, so dialogs are dismissed and listeners are
			// set again each time.
			setContentView(R.layout.actv_0007);
			applicationContext.getContextState().setQuickLogin(true);
			dismissDialogs();
			TextView txtQuickLoginCompleted = (TextView) findViewById(R.id.txt_ui0007_quick_login_completed);

			// When mail setting is needed, only the mail button is shown and wired; otherwise the
			// quick login button keeps its layout visibility.
			if(needsMailSetting){
				findViewById(R.id.btn_ui0007_mail_setting).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_ui0007_mail_setting).setOnClickListener(this);
				findViewById(R.id.btn_ui0007_quick_login).setVisibility(View.GONE);
			} else {
				findViewById(R.id.btn_ui0007_quick_login).setOnClickListener(this);
			}

			// トラッキング
			AnalyticsTracker.trackPageByResIdOnly(R.string.page_0007, R.string.channel_login);

			// API level 28 (P) and above use the biometric authenticator; older versions use the
			// fingerprint one with the application context.
			fingerprintManager = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
					? new BiometricAuthenticator(this, this)
					: new FingerprintAuthenticator(this.getApplicationContext(), this);

			// The blacklist fetch, and any dialog it leads to, runs only while no prompt has been
			// marked shown and a network connection exists.
			if (!fingerprintManager.isPromptShown()) {
				if (AppContextHelper.isNetworkConnected()) {
					new BlackListFetchTask(this, new WeakCallback(this)).execute();
				}
			}
		}
	}

	/**
	 * Holds the activity weakly so the fetch does not keep a closed screen alive; a cleared
	 * reference makes onSuccess return at once.
	 */
	private static class WeakCallback implements ResultCallback {
		private WeakReference<NUI0007> activityRef;

		public WeakCallback(NUI0007 activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void onSuccess(Object result) {
			if (activityRef.get() == null) {
				return;
			}
			String text = (String) result;
			(activityRef.get()).onNoIntent();
			// Carriage returns are stripped before the text becomes the blacklist, and only then
			// is the prompt chosen; a failed fetch shows no prompt.
			text = text.replaceAll("\r", "");
            activityRef.get().fingerprintManager.setBlackList(text);

            activityRef.get().showFingerprintPrompt();
		}

		@Override
		public void onFailure(Exception e) {

		}

		@Override
		public void onCancel() {
			activityRef.get().showProgress();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
