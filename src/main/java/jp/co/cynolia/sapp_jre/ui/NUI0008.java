/*
 * Drives the login screen: it offers password login and fingerprint or biometric quick login,
 * shows two notice lists fetched over HTTP, and routes to ATM search, password reissue, help pages
 * and external links. Each user action stores a code in pendingCode. dismissProgress reads that
 * code to fill the shared request type and pendingValues in TelegramCallback2. buildIntent reads
 * it again to turn the response fields into context state, a follow-up request or the next screen.
 * Quick login runs T0160, then the authenticator, then T0161, after which pendingCode is switched
 * to the password-login code so both paths finish through the same response branch. onResume
 * rebuilds the authenticator and decides the login mode, onStart attaches listeners and starts the
 * notice tasks, and onStop detaches them and drops the authenticator.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.LoginAttemptState;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.background.GpsTrackingService;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.linker.ServiceTarget;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.common.SfesIntentFactory;
import jp.co.cynolia.sapp_jre.base.service.common.TransitionCallback;
import jp.co.cynolia.sapp_jre.base.service.common.TransitionConstants;
import jp.co.cynolia.sapp_jre.base.struct.ThemeColor;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramResponseMapper;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.IdSendActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.AppUtils;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.base.util.AuthenticatorBase;
import jp.co.cynolia.sapp_jre.base.util.BiometricAuthenticator;
import jp.co.cynolia.sapp_jre.base.util.BlackListFetchTask;
import jp.co.cynolia.sapp_jre.base.util.FingerprintAuthenticator;
import jp.co.cynolia.sapp_jre.base.util.FingerprintResultListener;
import jp.co.cynolia.sapp_jre.base.util.HashUtil;
import jp.co.cynolia.sapp_jre.base.util.HttpClientHelper;
import jp.co.cynolia.sapp_jre.base.util.PlistItemParser;
import jp.co.cynolia.sapp_jre.base.util.RegistrationTokenTask;
import jp.co.cynolia.sapp_jre.base.util.ResultCallback;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;
import jp.co.cynolia.sapp_jre.ui.component.common.NotificationLoginAdapter;
import jp.co.cynolia.sapp_jre.ui.component.common.OneButtonDialog;
import jp.co.cynolia.sapp_jre.ui.component.common.QuickLoginUser;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;
import jp.co.cynolia.sapp_jre.ui.service.atm.NUI0910;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIFirstLoginSetting;
import jp.co.cynolia.sapp_jre.ui.service.security.NUILoginPasswordReissue;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NUI0008 extends IdSendActivity implements
        TransitionCallback, FingerprintResultListener {

	/**
	 * Extra parameters from the app update info, assigned in onStart before the click listeners
	 * are attached; onItemSelected2 reads link URLs from it by string-resource key.
	 */
	private Map<String, Object> urlMap;

	private EditText passwordInput;

	/**
	 * Created once by getPasswordWatcher; the same instance is added in onStart and removed in
	 * onStop, so it must stay the same object between those calls.
	 */
	private TextWatcher passwordWatcher;

	private ListView jreNotificationList;

	/**
	 * Code of the last item in the parsed notice response, used as the see-all link; while it is
	 * null the jre notice section stays hidden.
	 */
	private String jreAllDisplayUrl;

	/**
	 * Non-null from onStart until dismissProgress cancels a running task or onDestroy runs; while
	 * it is non-null, onStart starts no new fetch.
	 */
	private JreNotificationTask jreNotificationTask;

	private ListView rbkNotificationList;

	private String rbkAllDisplayUrl;

	private RbkNotificationTask rbkNotificationTask;

	/**
	 * Started in onCreate only when no registration token is stored yet, and cancelled in
	 * onDestroy.
	 */
	private RegistrationTokenTask gcmRegisterTask;

	/**
	 * Registration token, or the empty string when the isSafe check or the Google Play services
	 * check fails.
	 */
	private String regId;
	
	/**
	 * Set when a permission result arrives, so that the next onResume clears it and returns before
	 * rebuilding the authenticator and resetting the password field.
	 */
	private boolean permissionRequested;

	/**
	 * Tracks whether the password field masks its text; onResume resets it to true together with
	 * the show icon.
	 */
	private boolean passwordHidden = true;

	/**
	 * Sent as both PASSWD and USEID in the T0161 quick-login request that dismissProgress builds.
	 */
	private static final String TOUCH_ID_DUMMY = "TOUCHID99999";
	
	/**
	 * Failed fingerprint matches since startFingerTouchAuth; the third failure stops
	 * authentication.
	 */
	private int fingerTouchFailCount = 0;

	/**
	 * True while a quick login is under way. buildIntent uses it to pick the next step for login
	 * state 4 and passes it on with the 0331 intent. The help, error and failure callbacks and the
	 * password login button all reset it.
	 */
	private boolean loginWithFingerTouch = false;

	/**
	 * Last coordinates read by checkLocationAndSearchAtm; dismissProgress copies them into the
	 * T7000 request and the ATM service, and the pair (0, 0) counts as no fix.
	 */
	private double latitude = 0.0;

	private double longitude = 0.0;

	/**
	 * Status text colors: red for failures, green for an accepted fingerprint, grey for the sensor
	 * prompt.
	 */
	private static final String COLOR_RED = "#F4511E";

	private static final String COLOR_GREEN = "#009688";

	private static final String COLOR_GREY = "#676767";

	/**
	 * A pendingCode value with no view behind it; it makes dismissProgress build the T0161
	 * quick-login request.
	 */
	private static final int LOGIN_FLOW_ID = 11890161;

	/**
	 * Overlay for the fingerprint prompt, looked up in onResume and made visible only on the
	 * FingerprintAuthenticator path.
	 */
	private View fingerTouchLoginLayer;
	
	/**
	 * Branch number sent as BCHNO_FINGER_TOUCH: empty after an authenticator success, or the
	 * branch code of the selected quick-login user set by onAccountSelected.
	 */
	private String fingerTouchBchNo;

	/**
	 * Built anew in each full onResume and set to null in onStop, so code that can run outside
	 * that window must check it for null.
	 */
	private AuthenticatorBase fingerTouchAuth;

	private static float cachedDensity;

	/**
	 * Static dialogs shared by every instance of this screen; onResume dismisses both when set,
	 * and onStop also clears activeDialog.
	 */
	private static AlertDialog pendingDialog;

	private static OneButtonDialog activeDialog;

	/**
	 * onError2 matches this suffix on the message of a 10100 ServiceException and shows the
	 * access-restriction dialog instead of the default error handling.
	 */
	private static final String MOBILE_RESTRICTION_CODE = "<618008>";

	/**
	 * Login modes chosen by decideLoginMode: password only, quick login through the authenticator,
	 * or password with the overlay that offers to enable quick login.
	 */
	public enum QL_SELECT {
		QL_LOGIN, QL_LOGIN_FINGER_TOUCH, QL_LOGIN_FINGER_TOUCH_DIALOG;
	}

	/**
	 * Disables the login button while the password field is empty; it runs on every text change
	 * and once in onCreate.
	 */
	private void updateLoginButtonState() {
		final boolean disableButton = StringUtils
				.isEmpty(getTextValue(R.id.input_0008_pw));
		((RBIconButton) findViewById(R.id.btn_ui0008_login))
				.setDisabled(disableButton);
	}

	private void bringExecInfoToFront() {
		findTextView(R.id.txt_exec_info).bringToFront();
	}

	/**
	 * Shows a two-button dialog whose listener does nothing, so any button only closes it; an
	 * empty string is passed before the message.
	 */
	private void showSimpleDialog(final String message, final String okLabel) {
		showTwoButtonDialog(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {// DO NOTHING

					}
				}, "", message, okLabel);
	}

	/**
	 * Records a page view when the dialog is shown and another when OK is tapped, before
	 * dismissing.
	 */
	private void showFingerTouchMessage(final String message) {
		AnalyticsTracker.trackPageByResIdOnly(
				R.string.page_0008a, R.string.channel_fingertouch);
		final OneButtonDialog dialog = new OneButtonDialog(this);
		dialog.setMessage(message);
		dialog.setButtonText(getString(R.string.str_common_ok));
		dialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.trackPageByResIdOnly(
						R.string.page_0008f, R.string.channel_fingertouch);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reads one fix from LocationHelper and sends the ATM search request only if the fix is
	 * usable; with no location, or with both coordinates zero, it shows the same no-location
	 * message. Example: latitude 0.0 with longitude 12.5 still sends, because only the pair (0, 0)
	 * stops at the dialog.
	 */
	private void checkLocationAndSearchAtm() {
		final LocationHelper lh = new LocationHelper(this);
		// GPSなし or 位置測定値なし時のメッセージ表示
		final String message = getString(R.string.MSG_NO_USE_LOCATION);
		if (!lh.hasLocation()) {
			showSimpleDialog(message,
					getString(R.string.str_common_confirm));
			return;
		}
		lh.startLocationUpdates();
		latitude = lh.getLatitude();
		longitude = lh.getLongitude();
		
		if (longitude == 0 && latitude == 0) {
			showSimpleDialog(message,
					getString(R.string.str_common_confirm));
		} else {
			// Coordinates are stored in fields first because dismissProgress reads them when
			// building the T7000 request.
			sendRequestWithCodeAndProgress(R.id.btn_ui0008_atm_search, 48);
		}
	}

	/**
	 * Updates the quick-login overlay's status text, text color and icon, taking the text from a
	 * string resource.
	 */
	private void setFingerTouchStatus(int flagStringId, String color, int resId) {
		TextView tv = (TextView) findViewById(R.id.layer_0008_finger_touch_login_text);
		tv.setText(flagStringId);
		tv.setTextColor(Color.parseColor(color));
		final ImageView tiv = (ImageView) findViewById(R.id.image_finger_touch_icon);
		tiv.setImageResource(resId);

	}

	/**
	 * Same as setFingerTouchStatus, but it takes the text itself, for messages supplied by the
	 * authenticator callbacks.
	 */
	private void setFingerTouchStatusText(String flagStringId, String color,
			int resId) {
		TextView tv = (TextView) findViewById(R.id.layer_0008_finger_touch_login_text);
		tv.setText(flagStringId);
		tv.setTextColor(Color.parseColor(color));
		final ImageView tiv = (ImageView) findViewById(R.id.image_finger_touch_icon);
		tiv.setImageResource(resId);
	}

	/**
	 * QL_LOGIN removes both quick-login overlays. QL_LOGIN_FINGER_TOUCH hides the offer overlay,
	 * wires the quick-login buttons and sends T0160 at once. QL_LOGIN_FINGER_TOUCH_DIALOG removes
	 * the quick-login wiring and shows the offer overlay.
	 */
	private void applyLoginMode(final QL_SELECT loginMode) {
		if (loginMode == QL_SELECT.QL_LOGIN) {
			clearFingerTouchDialog();
			clearFingerTouchLoginListeners();
		} else if (loginMode == QL_SELECT.QL_LOGIN_FINGER_TOUCH) {
			clearFingerTouchDialog();
			setupFingerTouchLogin();
			// The finger-touch branch of buildIntent stores the T0160 values and then starts the
			// authenticator.
			pendingCode = R.id.btn_ui0008_login_finger_touch;
			sendRequest();
		} else if (loginMode == QL_SELECT.QL_LOGIN_FINGER_TOUCH_DIALOG) {
			clearFingerTouchLoginListeners();
			setupFingerTouchDialog();
		}
	}

	/**
	 * Returns true only on SUCCESS; a recoverable error also shows the Google Play services error
	 * dialog, and any other failure is only logged.
	 */
	private boolean checkGooglePlayServices() {
		final int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000)
						.show();
			} else {
				AppLogger.logDebug(screenName, "GooglePlayServices取得失敗。");
			}
			return false;
		}
		return true;
	}

	/**
	 * Hides the rbk notice block, and hides the shared wrapper too when the jre block is already
	 * gone, so the wrapper disappears only when both blocks have.
	 */
	private void hideRbkNotification() {
		findViewById(R.id.layout_0008_rbk_notification).setVisibility(View.GONE);

		if (findViewById(R.id.layout_0008_jre_notification).getVisibility() == View.GONE) {
			findViewById(R.id.layout_0008_notification_with_divider)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Quick login needs isEnabled8 and a supported authenticator, and choosing it also reveals the
	 * quick-login row. Otherwise, with isEnabled8, the offer overlay appears when the
	 * authenticator says a prompt is needed and the user has not opted out of being asked. Every
	 * other case is password only.
	 */
	private void decideLoginMode() {
		QL_SELECT loginMode;
		if (fingerTouchAuth.isSupported()
				&& applicationContext.getAppUpdateInfo().isEnabled8()) {
			findViewById(R.id.rela_0008_pass_finger_touch).setVisibility(
					View.VISIBLE);
			loginMode = QL_SELECT.QL_LOGIN_FINGER_TOUCH;
		} else if ((fingerTouchAuth.isPromptNeeded() && !fingerTouchAuth.isDontAskAgain())
				&& applicationContext.getAppUpdateInfo().isEnabled8()) {
			loginMode = QL_SELECT.QL_LOGIN_FINGER_TOUCH_DIALOG;
		} else {
			loginMode = QL_SELECT.QL_LOGIN;
		}

		applyLoginMode(loginMode);
	}

	/**
	 * Remembers that the password-reveal warning was accepted, so later taps on the eye icon
	 * toggle at once; commit writes the change synchronously.
	 */
	private void saveDontShowPasswordDialog() {
		final SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(
				getString(R.string.dontShowAgainPasswordDialog), true);
		editor.commit();
	}

	/**
	 * Hides the offer overlay and detaches its listeners, so its hidden buttons no longer reach
	 * onItemSelected2.
	 */
	private void clearFingerTouchDialog() {
		findViewById(R.id.layer_0008_finger_touch_dialog).setVisibility(
				View.GONE);
		findViewById(R.id.layer_0008_finger_touch_dialog)
				.setOnTouchListener(null);
		findViewById(R.id.ui0008_finger_touch_dialog_checkbox)
				.setOnClickListener(null);
		findViewById(R.id.ui0008_finger_touch_after_button)
				.setOnClickListener(null);
		findViewById(R.id.ui0008_finger_touch_setting_button)
				.setOnClickListener(null);
	}

	/**
	 * Hides the quick-login row and detaches the quick-login overlay and its buttons.
	 */
	private void clearFingerTouchLoginListeners() {
		findViewById(R.id.rela_0008_pass_finger_touch).setVisibility(
				View.GONE);
		findViewById(R.id.layer_0008_finger_touch_login).setOnClickListener(
				null);
		findViewById(R.id.btn_ui0008_login_finger_touch).setOnClickListener(
				null);
		findViewById(R.id.btn_0008_finger_touch_chancel).setOnClickListener(
				null);
	}

	/**
	 * The touch listener returns true, so touches on the overlay are consumed there and go no
	 * further.
	 */
	private void setupFingerTouchDialog() {
		findViewById(R.id.layer_0008_finger_touch_dialog)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		findViewById(R.id.layer_0008_finger_touch_dialog).setVisibility(
				View.VISIBLE);
		findViewById(R.id.ui0008_finger_touch_dialog_checkbox)
				.setOnClickListener(this);
		findViewById(R.id.ui0008_finger_touch_after_button)
				.setOnClickListener(this);
		findViewById(R.id.ui0008_finger_touch_setting_button)
				.setOnClickListener(this);
	}

	/**
	 * Only wires the listeners; startFingerTouchAuth is what makes this overlay visible.
	 */
	private void setupFingerTouchLogin() {
		findViewById(R.id.layer_0008_finger_touch_login)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		findViewById(R.id.btn_ui0008_login_finger_touch)
				.setOnClickListener(this);
		findViewById(R.id.btn_0008_finger_touch_chancel).setOnClickListener(
				this);
	}

	/**
	 * Clears the navigator's pending flag before resumeOrRestart; used wherever a required object
	 * turns out to be null.
	 */
	private void exitToLogin() {
		NavigationHolder.navigator
				.setPending(false);
		resumeOrRestart();
	}

	/**
	 * FingerprintAuthenticator success: shows the accepted state in green, then sends T0161.
	 */
	@Override
	public void onAuthSucceeded(
			FingerprintManagerCompat.AuthenticationResult result) {
		AppLogger.logDebug("インターフェイスメソッド",
				"onFingerTouchSucceeded");
		setFingerTouchStatus(R.string.str_ui0008_finger_touch_accept,
				COLOR_GREEN, R.drawable.finger_touch_success);
		startFingerTouchLogin();
	}

	/**
	 * Parses the response and treats its last item as the see-all link rather than a notice;
	 * example: 3 parsed items give the link from item 3 and a list of 2. An empty response parses
	 * nothing and leaves jreAllDisplayUrl holding any value from an earlier call, which then
	 * decides visibility. Any exception hides the section.
	 */
	public void showJreNotifications(String response) {

		try {
			List<ThemeColor> items = new ArrayList<ThemeColor>();
			if (response != null && response.length() > 0) {
				items = PlistItemParser.parseItems(response);
			}

			if (items.size() > 0) {
				jreAllDisplayUrl = items.get(items.size() - 1).getCode(); // 重大なお知らせ一覧のURLを取得
				items.remove(items.size() - 1);
			}

			if (jreAllDisplayUrl != null) {
				jreNotificationList.setAdapter(new NotificationLoginAdapter(
						this, items));
				fitListViewHeight(jreNotificationList);
				findViewById(R.id.layout_0008_jre_notification).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.layout_0008_jre_notification).setVisibility(
						View.GONE);
			}
		} catch (Exception e) {
			findViewById(R.id.layout_0008_jre_notification).setVisibility(
					View.GONE);
			AppLogger.logDebug(screenName, "NUI0008 JRE NotificationList exception");
		}

	}

	/**
	 * Shows the authenticator's help text in red; the help event does not count as a failed match.
	 */
	@Override
	public void onAuthHelp(int helpCode, CharSequence helpString) {
		loginWithFingerTouch = false;
		AppLogger.logDebug("インターフェイスメソッド:helpCode:",
				String.valueOf(helpCode));
		AppLogger.logDebug("インターフェイスメソッド:helpString:",
				helpString.toString());
		setFingerTouchStatusText(helpString.toString(), COLOR_RED,
				R.drawable.finger_touch_failure);

	}

	/**
	 * Uses the same parsing as showJreNotifications for the rbk list; hiding goes through
	 * hideRbkNotification so the shared wrapper follows.
	 */
	public void showRbkNotifications(String response) {
		try {
			List<ThemeColor> items = new ArrayList<ThemeColor>();
			if (response != null && response.length() > 0) {
				items = PlistItemParser.parseItems(response);
			}

			if (items.size() > 0) {
				rbkAllDisplayUrl = items.get(items.size() - 1).getCode(); // 重大なお知らせ一覧のURLを取得
				items.remove(items.size() - 1);
			}

			if (rbkAllDisplayUrl != null) {
				rbkNotificationList.setAdapter(new NotificationLoginAdapter(
						this, items));
				fitListViewHeight(rbkNotificationList);
				findViewById(R.id.layout_0008_rbk_notification)
						.setVisibility(View.VISIBLE);
			} else {
				hideRbkNotification();
			}
		} catch (Exception e) {
			hideRbkNotification();
			AppLogger.logDebug(screenName, "NUI0008 RBK NotificationList exception");
		}
	}

	/**
	 * The first two failures show a retry prompt and the third cancels authentication and hides
	 * the overlay. Example: fingerTouchFailCount goes 0 to 1 and then 2 with the retry prompt each
	 * time, then reaches 3 and stopFingerTouch runs.
	 */
	@Override
	public void onAuthFailed() {
		AppLogger.logDebug("インターフェイスメソッド",
				"onFingerTouchFailed");
		loginWithFingerTouch = false;
		++fingerTouchFailCount;
		if (fingerTouchFailCount < 3) {
			setFingerTouchStatus(R.string.str_ui0008_finger_touch_retry,
					COLOR_RED, R.drawable.finger_touch_failure);
		} else {
			stopFingerTouch();
		}
	}

	/**
	 * 指紋認証のみUIの動作を開始します。
	 */
	public void startFingerTouchAuth() {
		// Each new authentication starts with a fresh failure count.
		fingerTouchFailCount = 0;

		final FirebaseCrashlytics crashlytics = FirebaseCrashlytics
				.getInstance();
		// fingerTouchAuth is null between onStop and the next onResume; in that state the problem
		// is recorded and the screen leaves through exitToLogin.
		if (fingerTouchAuth == null) {
			crashlytics.recordException(new NullPointerException());
			crashlytics.setCustomKey("fingerTouchManager", "null");
			exitToLogin();
			return;
		}

		fingerTouchAuth.startAuthentication();

		// Only the fingerprint path uses the in-app overlay and the sensor status text.
		if (fingerTouchAuth instanceof FingerprintAuthenticator) {
			setFingerTouchStatus(R.string.str_ui0008_finger_touch_sensor,
					COLOR_GREY, R.drawable.ic_fp_40px);
			fingerTouchLoginLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the tapped notice URL in the web view; the parameter map is not used.
	 */
	@Override
	public void onTransition(String url, Map<String, String> paramters) {
		openWebViewWithTransition(getString(R.string.str_ui0008_notification),
				url, 48);
	}

	/**
	 * Handles a ServiceException whose error code equals "10100" specially; getClass().equals
	 * leaves subclasses out. Any such 10100 error also stops quick login when an authenticator
	 * exists. All other errors, and 10100 messages without the suffix, go to the superclass.
	 */
	@Override
	public void onError2(Exception e) {
		if (e == null) {
			return;
		}
		if (e.getClass().equals(ServiceException.class)
				&& ((ServiceException) e).getErrorCode().equals(
						String.valueOf(10100))) {
			if (e.getClass().equals(ServiceException.class)
					&& e.getMessage().endsWith(MOBILE_RESTRICTION_CODE)) {
				final AlertDialog theDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.TITLE_ERROR))
						.setMessage(e.getMessage())
						.setNeutralButton(
								getString(R.string.BUTTON_Mobile_Access_Restriction),
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Leaves this screen first, then opens the restriction URL
										// from the extra params only when one is set.
										navigateToLanding();
										String url = applicationContext
												.getAppUpdateInfo()
												.getExtraParam(
														getString(R.string.outer_url_MobileAccessRestriction2));
										if (!StringUtils.isEmpty(url)) {
											startActivity(new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(url)));
										}
									}
								}).setCancelable(false).create();
				// The dialog cannot be cancelled, so only its neutral button closes it.
				NavigationHolder.navigator.setDialog(theDialog);
				onNoIntent();
				theDialog.show();
				// AlertDialog creates its buttons when shown, so the neutral button is fetched
				// only after show().
				final Button settingsButton = theDialog
						.getButton(AlertDialog.BUTTON_NEUTRAL);
				final LinearLayout.LayoutParams neutralButtonLP = (LinearLayout.LayoutParams) settingsButton
						.getLayoutParams();
				final Drawable drawable = getResources().getDrawable(
						R.drawable.icon_link);
				final DisplayMetrics dm = getResources().getDisplayMetrics();
				final float density = dm.density;
				// The link icon is 30dp square, with its bounds shifted 30dp to the left. Example:
				// density 2.0 gives dp_30 = 60 and bounds (-60, 0, 0, 60).
				final int dp_30 = (int) (density * 30.0F);
				drawable.setBounds(-dp_30, 0, 0, dp_30);
				settingsButton.setCompoundDrawables(null, null, drawable, null);
				neutralButtonLP.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				neutralButtonLP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				settingsButton.setLayoutParams(neutralButtonLP);
			} else {
				super.onError2(e);
			}
			if (fingerTouchAuth != null) {
				stopFingerTouch();
			}
		} else {
			super.onError2(e);
		}
	}

	/**
	 * Requires a non-null fingerTouchAuth: onError2 checks first, while onAuthFailed and the
	 * cancel button rely on onResume having set it.
	 */
	public void stopFingerTouch() {
		fingerTouchAuth.cancelAuthentication();
		fingerTouchLoginLayer.setVisibility(View.GONE);
	}

	/**
	 * Opens the URL in an external app when the web view transition fails.
	 */
	@Override
	public void onTransitionError(String url) {
		openExternalLink(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	protected void onItemSelected2(final int resId) {
		// pendingCode selects the request built in dismissProgress and the response handling in
		// buildIntent.
		pendingCode = resId;
		final AppUpdateInfo settings = applicationContext
				.getAppUpdateInfo();

		switch (resId) {
		// The URL cases look up urlMap by a string-resource key and parse the value it holds.
		case R.id.btn_ui0008_jre_bank_plus: {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse((String) urlMap
							.get(getString(R.string.url_nui0008_jre_bank_plus))));
			openExternalLink(intent);
			break;
		}
		case R.id.btn_ui0008_home_loan: {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse((String) urlMap
							.get(getString(R.string.url_nui0008_home_loan))));
			openExternalLink(intent);
			break;
		}
		case R.id.btn_ui0008_interest_rate_list: {
			openWebViewWithTransition(
					getString(R.string.title_ui0609),
					(String) urlMap
							.get(getString(R.string.url_nui0008_interest_rate_list)),
					48);
			break;
		}
		case R.id.btn_ui0008_atm_search: {
			// The ATM service is reset before any check, so a refused or disabled search still
			// leaves it reset.
			applicationContext.resetAtmService();
			if (settings == null) {
				// No-op
			} else if (settings.isEnabled10()) {
				// When this returns true the search runs at once; onRequestPermissionsResult also
				// calls checkLocationAndSearchAtm after a grant.
				if (LocationHelper.requestLocationPermission(this)) {
					checkLocationAndSearchAtm();
				}
			} else {
				// When ATM search is disabled in the settings, the settings' own message, button
				// name and update URL are reported through onError2.
				onError2(new ServiceException(
						getString(R.string.error_code_ae_warning),
						settings.getErrorMessage10(), settings
								.getUpdateButtonName10(), settings
								.getAppUpdateUrl10()));
			}
			break;
		}
		case R.id.btn_ui0008_privacy_policy: {
			openWebViewWithTransition(
					getString(R.string.title_ui0010),
					(String) urlMap
							.get(getString(R.string.url_nui0008_privacy_policy)),
					48);
			break;
		}
		// Uses the link taken from the last notice item in showJreNotifications.
		case R.id.btn_ui0008_jre_all_display: {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(jreAllDisplayUrl));
			openExternalLink(intent);
			break;
		}
		case R.id.btn_ui0008_rakuten_all_display: {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(rbkAllDisplayUrl));
			openExternalLink(intent);
			break;
		}
		case R.id.btn_ui0008_confusion_help: {
			if (settings == null) {
				// No-op
			} else {
				String title = getString(R.string.title_ui0010);
				String url = settings
						.getExtraParam(getString(R.string.outer_url_Tutorial));
				openWebViewWithTransition(title, url, 48);
			}
			break;
		}
		case R.id.btn_ui0008_confusion_faq: {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse((String) urlMap
							.get(getString(R.string.url_nui0008_faq))));
			openExternalLink(intent);
			break;
		}
		case R.id.btn_ui0008_confusion_inquiry: {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse((String) urlMap
							.get(getString(R.string.url_nui0008_inquiry))));
			openExternalLink(intent);
			break;
		}
		// dismissProgress turns this code into a T0320 request.
		case R.id.btn_forgotten_pw: {
			pendingCode = R.id.btn_forgotten_pw;
			sendRequestWithProgress(48);
			break;
		}
		case R.id.btn_0008_idsend: {
			onPrepare();
			super.startIdSend();
			break;
		}
		// isEnabled14 gates password login. loginWithFingerTouch is cleared so that buildIntent
		// sends login state 4 to first-login setting and the 0331 intent carries false.
		case R.id.btn_ui0008_login: {
			onPrepare();
			if (settings == null) {
				// No-op
			} else if (settings.isEnabled14()) {
				pendingCode = R.id.btn_ui0008_login;
				loginWithFingerTouch = false;
				sendRequestWithProgress(48);
			} else {
				onError2(new ServiceException(
						getString(R.string.error_code_ae_warning),
						settings.getErrorMessage1(), settings
								.getUpdateButtonName1(), settings
								.getAppUpdateUrl1()));
			}
			break;
		}
		// Repeats the T0160 step by hand; buildIntent then starts the authenticator.
		case R.id.btn_ui0008_login_finger_touch: {
			AnalyticsTracker.trackPageByResIdOnly(
					R.string.page_0008c, R.string.channel_fingertouch);
			pendingCode = R.id.btn_ui0008_login_finger_touch;
			sendRequestWithProgress(48);
			break;
		}
		case R.id.btn_0008_finger_touch_chancel: {
			stopFingerTouch();
			break;
		}
		// The checkbox value is only logged here; handleFingerTouchDialogAction reads it later.
		case R.id.ui0008_finger_touch_dialog_checkbox: {
			final CheckBox checkBox = (CheckBox) (findViewById(R.id.ui0008_finger_touch_dialog_checkbox));
			AppLogger.logDebug("ui0008_finger_touch_dialog_checkbox:",
					String.valueOf(checkBox.isChecked()));
			break;
		}
		case R.id.ui0008_finger_touch_after_button: {
			handleFingerTouchDialogAction(R.id.ui0008_finger_touch_after_button);
			break;
		}
		case R.id.ui0008_finger_touch_setting_button: {
			handleFingerTouchDialogAction(R.id.ui0008_finger_touch_setting_button);
			break;
		}
		case R.id.btn_0008_enter_finger_touch: {
			onPrepare();
			this.startScreenForResult(new Intent(this, NUI0002a.class),
					48);
			break;
		}
		// Once the warning has been accepted, the eye icon toggles at once. Otherwise the warning
		// dialog is shown, and only its negative button saves the acceptance and reveals the text.
		case R.id.btn_pwd_viewHidden: {
			if (getPrefs().getBoolean(
					getString(R.string.dontShowAgainPasswordDialog),
					false)) {
				final ImageView viewIcon = findImageView(R.id.btn_pwd_viewHidden);
				if (passwordHidden) {
					passwordInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());

					viewIcon.setImageResource(R.drawable.icon_pwd_hide);
					passwordHidden = false;
				} else {
					passwordInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());

					viewIcon.setImageResource(R.drawable.icon_pwd_show);
					passwordHidden = true;
				}
			} else {
				showThreeButtonDialog(
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (DialogInterface.BUTTON_NEGATIVE == which) {
									saveDontShowPasswordDialog();

									passwordInput
											.setTransformationMethod(HideReturnsTransformationMethod
													.getInstance());

									final ImageView viewIcon = findImageView(R.id.btn_pwd_viewHidden);
									viewIcon.setImageResource(R.drawable.icon_pwd_hide);
									passwordHidden = false;
								}
							}
						},
						getString(R.string.TITLE_PWD_SHOW_CONFIRM),
						getString(R.string.MSG_PWD_SHOW_ATTENTION),
						getString(R.string.BUTTON_CANCEL),
						getString(R.string.BUTTON_OK));
			}
			// Runs at once whichever path was taken, and keeps the cursor at the end of the text
			// after the transformation change.
			passwordInput.setSelection(passwordInput.getText()
					.toString().length());
			break;
		}
		default:
			super.onItemSelected2(resId);
		}
	}

	/**
	 * Returns null when a follow-up request is sent instead of a screen being opened.
	 */
	@Override
	public final Intent buildIntent(final String[] values, final String tmid) {
		final SfesIntentFactory factory = new SfesIntentFactory();
		final Map<String, String> carrier = new HashMap<String, String>();
		Intent intent = null;

		switch (pendingCode) {
		// Fields 6 to 11 of the login response fill the account and customer state; field 12 is
		// read as an int for the retry count.
		case R.id.btn_ui0008_login: {
			applicationContext.getContextState()
					.setAccountNumber(
							TelegramFieldParser.getTrimmedField(
									values, 6));
			applicationContext.getContextState()
					.setBranchCode(
							TelegramFieldParser.getTrimmedField(
									values, 7));
			applicationContext.getContextState().setAccountType(
					TelegramFieldParser.getTrimmedField(values,
							8));
			applicationContext.getContextState().setAccountName(
					TelegramFieldParser.getTrimmedField(values,
							9));
			applicationContext.getContextState().setCustomerName(
					TelegramFieldParser.getTrimmedField(values,
							10));
			applicationContext.getContextState().setCustomerCode(
					TelegramFieldParser.getTrimmedField(
							values, 11));
			applicationContext.getContextState().setRetryCount(
					TelegramFieldParser.getInt(values, 12));
			// The session is marked logged in before the next step, whatever LoginAttemptState
			// returns.
			applicationContext.putExtra("IS_NEED_TO_SEND_PNP_FLAG", Boolean.TRUE);
			applicationContext.getContextState().setLoggedInFlag(true);
			loading = true;

			// State 0 goes on to the one-time mail check, and state 1 opens first-login setting
			// with actv_0040. State 4 opens first-login setting with actv_0042 for a password
			// login, but goes on to the mail check for a quick login. Any other value reports
			// MSG_FIRSTLOGIN_FLAG_NG.
			final int loginAttemptState = LoginAttemptState.getState();
			if (loginAttemptState == 0) {
				sendRequestWithCode(R.id.btn_onetime_mail_check);

			} else if (loginAttemptState == 1) {

				// 初回ログイン設定
				intent = new Intent(this, NUIFirstLoginSetting.class);
				intent.putExtra("EXTRA_SERVICE_START_LAYOUT", R.layout.actv_0040);

			} else if (loginAttemptState == 4) {
				if (!loginWithFingerTouch) {
					// 初回ログイン設定
					intent = new Intent(this, NUIFirstLoginSetting.class);
					intent.putExtra("EXTRA_SERVICE_START_LAYOUT", R.layout.actv_0042);

				} else {
					// 次に進む
					sendRequestWithCode(R.id.btn_onetime_mail_check);
				}

			} else {
				onError2(new IdSendException(
						R.string.MSG_FIRSTLOGIN_FLAG_NG));
			}

			break;
		}
		// Stores T0160 fields 5 and 6, which dismissProgress later hashes into the T0161 TTK, and
		// switches pendingCode to the password-login code before starting the authenticator.
		case R.id.btn_ui0008_login_finger_touch: {
			applicationContext.getLifecycle().setFirstValue(
					TelegramFieldParser.getTrimmedField(values,
							5));
			applicationContext.getLifecycle().setSecondValue(
					TelegramFieldParser.getTrimmedField(values,
							6));

			pendingCode = R.id.btn_ui0008_login;

			startFingerTouchAuth();
			break;
		}
		case R.id.btn_onetime_mail_check: {
			// Field 6 equal to "1" completes login through the 0331 intent; any other value asks
			// for the mail count with T0097.
			if ("1".equals(TelegramFieldParser
					.getTrimmedField(values, 6))) {
				// PNP認証フラグを立てる
				if (applicationContext.getGcmInfo() != null
						&& ((ServiceTarget) applicationContext
								.getGcmInfo().getTarget())
								.isEnabled()) {
					applicationContext.getGcmInfo().setTransitionReady(true);
				}
				carrier.put("actionCode",
						TransitionConstants.STATUS_CODE_00);
				intent = factory.buildSfesIntent("0331",
						carrier);

				if (loginWithFingerTouch) {
					AnalyticsTracker.trackPageByResIdOnly(
							R.string.page_0008b, R.string.channel_fingertouch);
				}
				// The next screen learns whether this login used quick login.
				intent.putExtra(
						getString(R.string.login_with_fingertouch_flag),
						loginWithFingerTouch);
			} else {
				sendRequestWithCode(R.id.btn_onetime_mail_count);
			}
			break;
		}
		// onNoIntent runs before the one-time mail intent is built from the response values.
		case R.id.btn_onetime_mail_count: {
			onNoIntent();
			intent = TelegramResponseMapper
					.createOneTimeMailIntent(values, this);
			break;
		}
		case R.id.btn_forgotten_pw: {
			// When field 6 is set, the reissue page opens through the 0080 intent, whose URL
			// carries readCachedData as TMID; otherwise the reissue screen opens directly.
			if (TelegramFieldParser.isFlagSet(values, 6)) {
				carrier.put("url",
						getBaseUrl()
								+ "?CMD=START&CID=S_LOG_PASS_REISSUE_FOR_NORMAL_LOGIN_AUTHENTICATION&TMID="
								+ readCachedData());

				intent = factory.buildSfesIntent("0080",
						carrier);
			} else {
				intent = new Intent(this, NUILoginPasswordReissue.class);
			}
			break;
		}
		// Stores the parsed ATM list and resets the index and page count to 0 before opening
		// NUI0910.
		case R.id.btn_ui0008_atm_search: {
			applicationContext.getAtmService()
					.setItems(AtmUtils.parseAtmList(values));
			applicationContext.getAtmService()
					.setIndex(0);
			applicationContext.getAtmService().setPageCount(0);
			applicationContext.getAtmService().setEnabled(false);
			intent = new Intent(this, NUI0910.class);
			break;
		}
		default:
		}
		// Runs for every pendingCode, including the default case and the branches that send a
		// follow-up request.
		incrementLoginCount();

		return intent;
	}

	/**
	 * BiometricAuthenticator success goes straight to T0161 without updating the overlay, which
	 * stays hidden on that path.
	 */
	@Override
	public void onCryptoReady(BiometricPrompt.AuthenticationResult result) {
		AppLogger.logDebug("インターフェイスメソッド",
				"onBiometricSucceeded");
		startFingerTouchLogin();
	}

	@Override
	public final void dismissProgress() {
		// Only running tasks are cancelled and cleared; a task that has finished stays set, so
		// onStart does not fetch again.
		if (jreNotificationTask != null
				&& AsyncTask.Status.RUNNING == jreNotificationTask.getStatus()) {
			jreNotificationTask.cancel(true);
			jreNotificationTask = null;
		}

		if (rbkNotificationTask != null
				&& AsyncTask.Status.RUNNING == rbkNotificationTask.getStatus()) {
			rbkNotificationTask.cancel(true);
			rbkNotificationTask = null;
		}

		// ステータスバーを整理
		NotificationManagerCompat
				.from(AppContextHelper.getAppContext()).cancelAll();

		switch (pendingCode) {
		// Quick-login request: the TTK is HashUtil's normalize then encode of the two T0160 values
		// joined together. Example: "A" and "B" become "AB" before normalizing.
		case LOGIN_FLOW_ID: {
			String userId = applicationContext.getLifecycle().getFirstValue();
			String bchNo = applicationContext.getLifecycle().getSecondValue();

			applicationContext.setSortOrder(1);
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0161
					.withSuffix("SEND_IN_A_ROW"));

			// TTKを生成
			final String baseTTK = HashUtil.encode(HashUtil
					.normalize(userId + bchNo));
			final HashMap<String, String> pendingValues = TelegramCallback2.pendingValues;
			pendingValues.put(TelegramField.TTK.getCode(), baseTTK);
			pendingValues.put(TelegramField.PFLG.getCode(), "");
			pendingValues.put(TelegramField.DID.getCode(), "");
			pendingValues.put(TelegramField.PASSWD.getCode(), TOUCH_ID_DUMMY);
			pendingValues.put(TelegramField.FXINITFLAG.getCode(),
					"");
			pendingValues.put(TelegramField.BCHNO_FINGER_TOUCH.getCode(),
					fingerTouchBchNo);
			pendingValues.put(TelegramField.USEID.getCode(), TOUCH_ID_DUMMY);
			// From here on the response is handled by the password-login branch of buildIntent.
			pendingCode = R.id.btn_ui0008_login;
			break;
		}
		// Password login sends the typed password as PASSWD, with the other flags empty.
		case R.id.btn_ui0008_login: {
			applicationContext.setSortOrder(1);
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0005);
			final HashMap<String, String> pendingValues = TelegramCallback2.pendingValues;
			pendingValues.put(TelegramField.PASSWD.getCode(),
					getTextValue(R.id.input_0008_pw));
			pendingValues.put(TelegramField.PFLG.getCode(), "");
			pendingValues.put(TelegramField.DID.getCode(), "");
			pendingValues.put(TelegramField.FXINITFLAG.getCode(),
					"");

			break;
		}
		// Radius and result limit come from the settings; onItemSelected2 reaches this search only
		// after its own non-null check on settings.
		case R.id.btn_ui0008_atm_search: {
			final AppUpdateInfo settings = applicationContext.getAppUpdateInfo();
			applicationContext.getAtmService().setLatitude(latitude);
			applicationContext.getAtmService().setLongitude(longitude);
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7000);
			HashMap<String, String> pendingValues = TelegramCallback2.pendingValues;
			pendingValues.put(TelegramField.LAT.getCode(),
					String.valueOf(latitude));
			pendingValues.put(TelegramField.LNG.getCode(),
					String.valueOf(longitude));
			pendingValues.put(TelegramField.RADIUS.getCode(),
					settings.getSearchRange());
			pendingValues.put(TelegramField.ASD.getCode(), "2");
			pendingValues.put(TelegramField.U_LIMIT.getCode(), settings.getSearchAtmCount());
			pendingValues.put(TelegramField.PRIORITY.getCode(), "1");
			break;
		}
		case R.id.btn_onetime_mail_check: {
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0096
					.withSuffix("SEND_IN_A_ROW"));
			break;
		}
		case R.id.btn_onetime_mail_count: {
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0097
					.withSuffix("SEND_IN_A_ROW"));
			break;
		}
		case R.id.btn_ui0008_login_finger_touch: {
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0160);
			break;
		}
		case R.id.btn_forgotten_pw: {
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0320);
			TelegramCallback2.pendingValues.put(
					TelegramField.STYPE_LANG_CHECK.getCode(),
					"01");
			break;
		}
		default:
		}
	}

	/**
	 * Called after an authenticator success; loginWithFingerTouch makes buildIntent go on to the
	 * mail check and mark the final intent as a quick login.
	 */
	public void startFingerTouchLogin() {
		// fingerTouchBchNo is sent as BCHNO_FINGER_TOUCH when dismissProgress builds T0161.
		fingerTouchBchNo = "";
		loginWithFingerTouch = true;
		sendRequestWithCode(LOGIN_FLOW_ID);
	}

	/**
	 * The "after" button saves the don't-ask choice and closes the offer. The "setting" button
	 * saves it, enables the authenticator and reruns onResume so decideLoginMode sees the new
	 * state, which also clears the password field.
	 */
	public void handleFingerTouchDialogAction(int target) {
		CheckBox cb = (CheckBox) (findViewById(R.id.ui0008_finger_touch_dialog_checkbox));
		final boolean checkBoxChecked = cb.isChecked();
		AppLogger.logDebug("dialogProcessing:",
				String.valueOf(checkBoxChecked));
		if (target == R.id.ui0008_finger_touch_after_button) {
			AnalyticsTracker.trackPageByResIdOnly(
					R.string.page_0008d, R.string.channel_fingertouch);
			fingerTouchAuth.setDontAskAgain(checkBoxChecked);
			clearFingerTouchDialog();
		} else if (target == R.id.ui0008_finger_touch_setting_button) {
			AnalyticsTracker.trackPageByResIdOnly(
					R.string.page_0008e, R.string.channel_fingertouch);
			fingerTouchAuth.setDontAskAgain(checkBoxChecked);
			fingerTouchAuth.setEnabled(true);
			onResume();
		}
	}

	/**
	 * Builds one watcher on the first call and returns that same instance on later calls.
	 */
	protected TextWatcher getPasswordWatcher() {
		if (passwordWatcher != null) {
			return passwordWatcher;
		}
		passwordWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable s) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
					final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
				updateLoginButtonState();
				final TextView errMessage = NUI0008.this
						.findTextView(R.id.pwd_error_msg);
				final ImageView errIcon = NUI0008.this
						.findImageView(R.id.pwd_error_icon);
				// A length of 1 to 11 hides the error, a length of 0 or exactly 12 leaves it
				// unchanged, and anything longer clears the field and shows the error. Example:
				// pasting 13 characters empties the field; the nested call at length 0 returns
				// early, then the outer call shows the error.
				final int errorStatus;
				if (1 <= passwordInput.length()
						&& passwordInput.length() < 12) {
					errorStatus = View.GONE;
				} else if (12 >= passwordInput.length()) {
					return;
				} else {
					passwordInput.setText("");
					errorStatus = View.VISIBLE;
				}
				errMessage.setVisibility(errorStatus);
				errIcon.setVisibility(errorStatus);
			}
		};
		return passwordWatcher;
	}

	/**
	 * Fetches the jre notices off the main thread and holds the screen weakly. A fetch exception
	 * becomes a null result, which reports the stored error and hides the section; an empty body
	 * still goes to showJreNotifications.
	 */
	static private class JreNotificationTask extends
			AsyncTask<Void, Void, String> {

		private final WeakReference<NUI0008> activityRef;
		private Exception error;

		public JreNotificationTask(final NUI0008 activity) {
			super();
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected String doInBackground(final Void... params) {
			try {
				return activityRef.get().fetchJreNotification();
			} catch (IdSendException e) {
				error = e;
				return null;
			} catch (RetryException e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(final String response) {
			super.onPostExecute(response);
			if (response != null) {
				activityRef.get().showJreNotifications(response);
			} else {
				activityRef.get().onError2(error);
				activityRef.get().findViewById(R.id.layout_0008_jre_notification)
						.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Same as JreNotificationTask for the rbk notices and section.
	 */
	static private class RbkNotificationTask extends
			AsyncTask<Void, Void, String> {

		private final WeakReference<NUI0008> activityRef;
		private Exception error;

		public RbkNotificationTask(final NUI0008 activity) {
			super();
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected String doInBackground(final Void... params) {
			try {
				return activityRef.get().fetchRbkNotification();
			} catch (IdSendException e) {
				error = e;
				return null;
			} catch (RetryException e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(final String response) {
			super.onPostExecute(response);
			if (response != null) {
				activityRef.get().showRbkNotifications(response);
			} else {
				activityRef.get().onError2(error);
				activityRef.get().findViewById(R.id.layout_0008_rbk_notification)
						.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Receives the result of the BlackListFetchTask started in onResume, holding the screen
	 * weakly.
	 */
	static private class NotificationLoadCallback implements ResultCallback {
		private WeakReference<NUI0008> activityRef;

		public NotificationLoadCallback(final NUI0008 activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onCancel() {
			final FirebaseCrashlytics crashlytics = FirebaseCrashlytics
					.getInstance();
			if (activityRef == null) {
				crashlytics.recordException(new NullPointerException());
				return;
			}
			// A cancelled fetch shows the progress indicator.
			activityRef.get().showProgress();
		}

		@Override
		public void onFailure(final Exception e) {

		}

		/**
		 * Strips carriage returns, hands the data to the authenticator and only then decides the
		 * login mode. A null response restarts the screen, and a missing authenticator leaves
		 * through exitToLogin.
		 */
		@Override
		public void onSuccess(final Object response) {
			if (activityRef.get() == null) {
				return;
			}
			final FirebaseCrashlytics crashlytics = FirebaseCrashlytics
					.getInstance();
			if (response == null) {
				crashlytics.recordException(new NullPointerException());
				crashlytics.setCustomKey("fingerTouchManager", "null");
				activityRef.get().resumeOrRestart();
				return;
			}

			if (activityRef.get().fingerTouchAuth == null) {
				crashlytics.recordException(new NullPointerException());
				crashlytics.setCustomKey("fingerTouchManager", "null");
				activityRef.get().exitToLogin();
				return;
			}

			final String fingerTouchData = ((String) response);
			activityRef.get().onNoIntent();
			final String td = fingerTouchData.replaceAll("\r", "");
			activityRef.get().fingerTouchAuth.processData(td);
			activityRef.get().decideLoginMode();
		}

	}

	/**
	 * Returns an empty string when the settings are missing or an IdSendException carries the
	 * message "404", which the caller shows as no notices. Other IdSendException and
	 * RetryException errors propagate to the task.
	 */
	public String fetchJreNotification() throws RetryException, IdSendException {
		final DefaultHttpClient client = HttpClientHelper
				.createHttpClient("UTF-8");
		final HttpGet get;
		String response = "";

		final AppUpdateInfo settings = applicationContext.getAppUpdateInfo();
		if (settings != null) {
			final String url = settings
					.getExtraParam(getString(R.string.outer_url_Jre_Notification_Login));

			get = new HttpGet(url);

			try {
				response = HttpClientHelper.get(client, get);
			} catch (IdSendException e) {
				if (String.valueOf(404).equals(e.getMessage())) {
					response = "";
				} else {
					throw e;
				}
			}
		}

		return response;
	}

	/**
	 * Same as fetchJreNotification, using the rbk notice URL key.
	 */
	public String fetchRbkNotification() throws RetryException,
			IdSendException {
		final DefaultHttpClient client = HttpClientHelper
				.createHttpClient("UTF-8");
		final HttpGet get;
		String response = "";

		final AppUpdateInfo settings = applicationContext.getAppUpdateInfo();
		if (settings != null) {
			final String url = settings
					.getExtraParam(getString(R.string.outer_url_rbk_Notification_Login));

			get = new HttpGet(url);

			try {
				response = HttpClientHelper.get(client, get);
			} catch (IdSendException e) {
				if (String.valueOf(404).equals(e.getMessage())) {
					response = "";
				} else {
					throw e;
				}
			}
		}

		return response;
	}

	/**
	 * Authenticator errors clear loginWithFingerTouch; for code 5 the error is only logged and the
	 * status text stays as it was.
	 */
	@Override
	public void onAuthError(int errorCode, CharSequence errString) {
		loginWithFingerTouch = false;
		AppLogger.logDebug("インターフェイスメソッド:errorCode:",
				String.valueOf(errorCode));
		AppLogger.logDebug("インターフェイスメソッド:errString:",
				errString.toString());
		if (errorCode != 5) { // "CANCELED"以外
			setFingerTouchStatusText(errString.toString(), COLOR_RED,
					R.drawable.finger_touch_failure);
		}
	}

	@Override
	public void onPrepare() {
		hideKeyboardFor(R.id.input_0008_pw);
	}

	/**
	 * Takes the branch code of the quick-login user at the given index and sends T0161; number
	 * must be a valid index into getQuickLoginUsers.
	 */
	public void onAccountSelected(int number) {
		fingerTouchBchNo = ((QuickLoginUser) applicationContext
				.getQuickLoginUsers().get(number)).getBranchCode();

		loginWithFingerTouch = true;

		sendRequestWithCode(LOGIN_FLOW_ID);
	}

	/**
	 * Binds views, obtains a push registration token and may start GPS tracking. It returns early
	 * when the app context or settings are missing, and onResume then creates the skipped watcher.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_0008);
		passwordInput = (EditText) findViewById(R.id.input_0008_pw);
		jreNotificationList = (ListView) findViewById(R.id.list_0008_jre_notification);
		jreNotificationList.setScrollingCacheEnabled(false);
		rbkNotificationList = (ListView) findViewById(R.id.list_0008_rakuten_notification);
		rbkNotificationList.setScrollingCacheEnabled(false);

		final FirebaseCrashlytics crashlytics = FirebaseCrashlytics
				.getInstance();
		if (applicationContext == null) {
			crashlytics.recordException(new NullPointerException());
			crashlytics.setCustomKey("appCtx", "null");
			exitToLogin();
			return;
		}

		final AppUpdateInfo settings = applicationContext.getAppUpdateInfo();
		if (settings == null) {
			return;
		}
		bringExecInfoToFront();

		ensureDbHelper();
		passwordWatcher = getPasswordWatcher();

		updateLoginButtonState();
		// isSafe and Google Play services must both pass before a token is read; an empty stored
		// token starts RegistrationTokenTask.
		if (isSafe(settings) && checkGooglePlayServices()) {
			regId = RegistrationTokenTask.getToken(AppContextHelper
					.getAppContext());
			if ("".equals(regId)) {
				gcmRegisterTask = new RegistrationTokenTask(this, true);
				gcmRegisterTask.execute();
			}
		} else {
			regId = "";
		}
		AppLogger.logDebug(screenName, "regid = " + regId);
		LocationManager mLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// The tracking service starts only when password login is enabled and the mdasid
		// preference is set. Location permission must be granted and the GPS provider on. The
		// stored agreement must equal "1" and the service must not be running already.
		if (settings.isEnabled14()
				&& (!"".equals(this.getPrefs().getString(
						getString(R.string.mdasid), ""))
						&& (AppUtils.hasLocationPermission())
						&& mLocationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER))
				&& "1".equals(getPrefs().getString(
						getString(R.string.gpsTrackingAgreed), ""))
				&& !isGpsServiceRunning()) {
			// From API 26 a background start goes through startForegroundService.
			if (android.os.Build.VERSION.SDK_INT >= 26) {
				startForegroundService(new Intent(this, GpsTrackingService.class));
			} else {
				startService(new Intent(this, GpsTrackingService.class));
			}
		}
	}

	/**
	 * Cancels all three tasks and releases both notice lists.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != gcmRegisterTask) {
			gcmRegisterTask.cancel(true);
			gcmRegisterTask = null;
		}
		if (null != jreNotificationTask) {
			jreNotificationTask.cancel(true);
			jreNotificationTask = null;
		}
		if (null != rbkNotificationTask) {
			rbkNotificationTask.cancel(true);
			rbkNotificationTask = null;
		}
		if (null != jreNotificationList) {
			jreNotificationList.removeAllViewsInLayout();
			jreNotificationList.setOnScrollListener(null);
			jreNotificationList = null;
		}
		if (null != rbkNotificationList) {
			rbkNotificationList.removeAllViewsInLayout();
			rbkNotificationList.setOnScrollListener(null);
			rbkNotificationList = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		permissionRequested = true;
		// Either of the first two results being granted is enough to search; a missing entry
		// counts as not granted.
		if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				|| (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
			checkLocationAndSearchAtm();
		} else {
			final String message = getString(R.string.str_location_permission_check_error_message);
			final String okLabel = getString(R.string.BUTTON_CONFIRM);
			showSimpleDialog(message, okLabel);
		}
	}

	/**
	 * Skipped right after a permission result. Otherwise it rebuilds the authenticator, closes
	 * leftover dialogs, checks the session and chooses the login mode, then leaves the password
	 * field empty and masked.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final FirebaseCrashlytics crashlytics = FirebaseCrashlytics
				.getInstance();
		if (permissionRequested) {
			permissionRequested = false;
			return;
		}
		findViewById(R.id.btn_0008_enter_finger_touch).setOnClickListener(this);
		// BiometricAuthenticator from API 28, FingerprintAuthenticator below that.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			fingerTouchAuth = new BiometricAuthenticator(this, this);
		} else {
			fingerTouchAuth = new FingerprintAuthenticator(
					getApplicationContext(), this);
		}

		fingerTouchLoginLayer = findViewById(R.id.layer_0008_finger_touch_login);
		fingerTouchLoginLayer.setVisibility(View.GONE);

		if (pendingDialog != null) {
			dismissDialog(pendingDialog);
		}

		if (activeDialog != null) {
			activeDialog.dismiss();
		}

		if (isDialogShowing()) {
			dismissDialogOnDestroy();
		}

		checkSessionTimeout();

		if (applicationContext == null) {
			crashlytics.recordException(new NullPointerException());
			crashlytics.setCustomKey("appCtx", "null");
			exitToLogin();
			return;
		}
		// When settings exist, the authenticator is ready, quick login is enabled and the network
		// is up, NotificationLoadCallback decides the mode once the fetched data arrives;
		// otherwise the mode is decided now.
		if ((applicationContext.getAppUpdateInfo() != null)
				&& fingerTouchAuth.isReady()
				&& applicationContext.getAppUpdateInfo().isEnabled8()
				&& AppContextHelper.isNetworkConnected()) {
			try {
				// Waits 500 ms before starting the fetch; an interruption is ignored.
				Thread.sleep(500);
			} catch (Exception e) {
			}
			final BlackListFetchTask fetchTask = new BlackListFetchTask(this,
					new NotificationLoadCallback(this));
			fetchTask.execute();
		} else {
			decideLoginMode();
		}

		// Covers the early return in onCreate, which skips creating the watcher.
		if (passwordWatcher == null) {
			crashlytics.recordException(new NullPointerException());
			crashlytics.setCustomKey("twListener", "null");
			passwordWatcher = getPasswordWatcher();
		}

		findViewById(R.id.lil_ui0008_service).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_0008_idsend_a).setVisibility(View.VISIBLE);

		passwordInput.setText("");
		final ImageView viewIcon = findImageView(R.id.btn_pwd_viewHidden);
		viewIcon.setImageResource(R.drawable.icon_pwd_show);
		passwordHidden = true;
	}

	/**
	 * Loads the three notice images, starts the notice tasks and caches urlMap, then attaches the
	 * click, text and focus listeners that onStop removes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		final FirebaseCrashlytics crashlytics = FirebaseCrashlytics
				.getInstance();
		if (applicationContext == null) {
			crashlytics.recordException(new NullPointerException());
			crashlytics.setCustomKey("appCtx", "null");
			exitToLogin();
			return;
		}
		// A failed isSafe check skips everything below, including the listener setup.
		if (isSafe(applicationContext
				.getAppUpdateInfo()) == false)
			return;
		final ImageLoader loader = new ImageLoader(applicationContext);
		loader.displayImage(applicationContext.getAppUpdateInfo().getExtraParam(
				getString(R.string.outer_url_Notice_Login_Img)),
				findImageView(R.id.image_0008_notice));
		loader.displayImage(applicationContext.getAppUpdateInfo().getExtraParam(
				getString(R.string.outer_url_QuickLoginBaaSAppTopInfo_Img)),
				findImageView(R.id.image_0008_baas_csf1));
		loader.displayImage(applicationContext.getAppUpdateInfo().getExtraParam(
				getString(R.string.outer_url_QuickLoginBaaSAppBottomsInfo_Img)),
				findImageView(R.id.image_0008_baas_csf2));
		// Tasks are created only while their field is null. Once created, they are not refetched
		// on later starts until dismissProgress or onDestroy clears the field.
		if (AppContextHelper.isNetworkConnected()) {
			if (jreNotificationTask == null) {
				jreNotificationTask = new JreNotificationTask(this);
				jreNotificationTask.execute();
			}
			if (rbkNotificationTask == null) {
				rbkNotificationTask = new RbkNotificationTask(this);
				rbkNotificationTask.execute();
			}
		} else {
			// Without a network no task is created, so a later onStart with a network fetches the
			// notices.
			onError2(new RetryException(R.string.MSG_RETRY_NETWORK));
		}

		urlMap = applicationContext.getAppUpdateInfo().getExtraParams();

		findTextView(R.id.txt_exec_info).setText(AppContextHelper.getBuildDate());
		// The build-date label is hidden when the date is empty.
		if (StringUtils.isEmpty(AppContextHelper.getBuildDate())) {
			findViewById(R.id.txt_exec_info).setVisibility(View.GONE);
		}

		findViewById(R.id.btn_pwd_viewHidden).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_login).setOnClickListener(this);
		findViewById(R.id.btn_forgotten_pw).setOnClickListener(this);
		findViewById(R.id.btn_0008_idsend).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_atm_search).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_interest_rate_list)
				.setOnClickListener(this);
		findViewById(R.id.btn_ui0008_home_loan).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_jre_bank_plus).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_jre_all_display).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_rakuten_all_display).setOnClickListener(
				this);
		findViewById(R.id.btn_ui0008_confusion_faq).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_confusion_help).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_confusion_inquiry).setOnClickListener(this);
		findViewById(R.id.btn_ui0008_privacy_policy).setOnClickListener(this);

		findEditText(R.id.input_0008_pw).addTextChangedListener(passwordWatcher);
		// Colors the underline green while the password field has focus, and back to the plain
		// underline color otherwise.
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
							findTextView(R.id.pwd_underline).setBackgroundColor(
									getResources().getColor(R.color.jre_green));
						else
							findTextView(R.id.pwd_underline)
									.setBackgroundColor(
											getResources().getColor(
													R.color.for_underline));
					}
				});

		setupScrollTouchListener();
		AnalyticsTracker.trackPageByResIdOnly(
				R.string.page_0008, R.string.channel_login);
	}

	/**
	 * Detaches the listeners set in onStart and onResume, cancels authentication and drops the
	 * authenticator so the next onResume builds a new one, then dismisses activeDialog.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		disableScrollTouch();
		findViewById(R.id.btn_pwd_viewHidden).setOnClickListener(null);
		findViewById(R.id.btn_ui0008_login).setOnClickListener(null);
		findViewById(R.id.btn_forgotten_pw).setOnClickListener(null);
		findViewById(R.id.btn_0008_enter_finger_touch).setOnClickListener(null);
		findViewById(R.id.btn_0008_idsend).setOnClickListener(null);
		findEditText(R.id.input_0008_pw).removeTextChangedListener(
				passwordWatcher);
		findViewById(R.id.btn_ui0008_login_finger_touch).setOnClickListener(
				null);
		findViewById(R.id.btn_0008_finger_touch_chancel).setOnClickListener(
				null);
		findViewById(R.id.ui0008_finger_touch_dialog_checkbox)
				.setOnClickListener(null);
		findViewById(R.id.ui0008_finger_touch_after_button)
				.setOnClickListener(null);
		findViewById(R.id.ui0008_finger_touch_setting_button)
				.setOnClickListener(null);
		findViewById(R.id.btn_ui0008_atm_search).setOnClickListener(null);
		findViewById(R.id.btn_ui0008_interest_rate_list)
				.setOnClickListener(null);
		findViewById(R.id.btn_ui0008_home_loan).setOnClickListener(null);
		findViewById(R.id.btn_ui0008_jre_bank_plus).setOnClickListener(null);
		findViewById(R.id.btn_ui0008_jre_all_display).setOnClickListener(null);
		findViewById(R.id.btn_ui0008_rakuten_all_display)
				.setOnClickListener(null);
		findViewById(R.id.btn_ui0008_confusion_faq).setOnClickListener(null);
		findViewById(R.id.btn_ui0008_confusion_help).setOnClickListener(null);
		findViewById(R.id.btn_ui0008_confusion_inquiry)
				.setOnClickListener(null);
		findViewById(R.id.btn_ui0008_privacy_policy).setOnClickListener(null);

		if (fingerTouchAuth != null) {
			fingerTouchAuth.cancelAuthentication();
			fingerTouchAuth = null;
		}

		if (activeDialog != null) {
			activeDialog.dismiss();
			activeDialog = null;
		}
	}

}
