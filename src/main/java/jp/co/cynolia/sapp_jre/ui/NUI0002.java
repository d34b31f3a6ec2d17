/*
 * Runs the login screen: it takes a user ID and password, checks the ID, fills the pending login
 * request and, once the server replies, stores the reply fields in the shared context state and
 * picks the next screen. onStart binds listeners and onStop unbinds them, and both steps act only
 * while the main login layout is the one shown. A single text watcher, shared by both input
 * fields, keeps the login button's enabled state and the password error views current. Errors come
 * through onError2, which shows its own dialog for one error code and passes all others to the
 * base class.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.ui.IdSendActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIFirstLoginSetting;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIUserIDInitialize;

import login.LoginAttemptState;

public final class NUI0002 extends IdSendActivity {

	/** When set, the login layout is re-inflated with a fade animation on the next start. */
	public static boolean reloadLayoutOnStart;


	/**
	 * Layout currently inflated; every bind, unbind, reset and key-handling path checks it against
	 * LAYOUT_ACTV_0002 and does nothing for any other layout.
	 */
	private int currentLayoutId;
	
	private EditText passwordField;
	
	private EditText userIdField;

	
	/**
	 * Tracks whether the password is masked, so the show/hide toggle knows which way to switch; it
	 * must match the eye icon.
	 */
	private boolean passwordHidden = true;

	/**
	 * Kept as a field so the same instance that bindViews adds to both fields can later be removed
	 * by unbindViews.
	 */
	private TextWatcher passwordWatcher;
	
	private static final int LAYOUT_ACTV_0030 = R.layout.actv_0030;
	
	private static final int LAYOUT_ACTV_0002 = R.layout.actv_0002;
	
	private static final String ERROR_CODE_SUFFIX = "<618008>";
	/**
	 * Creates the watcher on the first call and returns the cached instance after that. It is
	 * attached to both the user ID and password fields, but it always measures the password field,
	 * whichever field changed.
	 */
	protected TextWatcher getPasswordWatcher() {
		if (this.passwordWatcher != null) {
			return this.passwordWatcher;
		}
		
		this.passwordWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButton();
				
				TextView errorMsg = NUI0002.this.findTextView(R.id.pwd_error_msg);
				ImageView errorIcon = NUI0002.this.findImageView(R.id.pwd_error_icon);
				// 1-11 characters hide the error; more than 12 clears the input and shows it
				int visibility = 0;
				// Visibility 8 is View.GONE and 0 is View.VISIBLE. A length of 0 or 12 returns
				// before any view is touched, so the error views keep their current state. At 13
				// or more the text is cleared and the views are shown. Clearing fires this watcher
				// again with length 0, and that call returns early, so the error stays visible
				// over the now-empty field.
				if (1 <= NUI0002.this.passwordField.length() && NUI0002.this.passwordField.length() < 12) {
		    		visibility = 8;
		    	} else if (12 >= NUI0002.this.passwordField.length()) {
		    		return ;
		    	} else {
		    		NUI0002.this.passwordField.setText("");
		    	}
				
				errorMsg.setVisibility(visibility);
				errorIcon.setVisibility(visibility);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		};
		
		return this.passwordWatcher;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.currentLayoutId = R.layout.actv_0002;
		setContentView(R.layout.actv_0002);
		
		this.passwordWatcher = getPasswordWatcher();
	}
	
	/**
	 * While the navigation holder or this activity is finishing, every key-down is consumed so no
	 * navigation starts.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			if (NavigationHolder.instance.getFinishing() || isFinishing()) return true;
			
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// On the main login layout, Back opens the NUI0030 screen with request code 64
				// instead of closing the activity. On any other layout the key goes to the default
				// handling.
				if (this.currentLayoutId == LAYOUT_ACTV_0002) {
					applicationContext.getContacts();
					Intent intent = new Intent(this, NUI0030.class);
					startScreenForResult(intent, 64);
					return true;
				}
				
				break;
			default:
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The static flag works only once: switchLayout re-inflates the layout and binds the views
		// itself, and the flag is then cleared so the next start binds normally.
		if (reloadLayoutOnStart) {
			switchLayout(LAYOUT_ACTV_0002, R.anim.alpha);
			reloadLayoutOnStart = false;
			
			
		} else {
			bindViews();
		}

	    AppUpdateInfo session = AppContextHelper.getAppContext().getAppUpdateInfo();
	    
	    // The two banner images load only when update info is present; their URLs come from extra
	    // parameters keyed by string resources.
	    if (null != session) {
			ImageLoader imageLoader = new ImageLoader(this.applicationContext);
			String loginUICsfImage1 = session.getExtraParam(getString(R.string.outer_url_LoginBaaSAppTopInfo_Img));
			imageLoader.displayImage(loginUICsfImage1, findImageView(R.id.image_0002_baas_csf1));
			
			String loginUICsfImage2 = session.getExtraParam(getString(R.string.outer_url_LoginBaaSAppBottomsInfo_Img));
			imageLoader.displayImage(loginUICsfImage2, findImageView(R.id.image_0002_baas_csf2));
	    }
	    
		AnalyticsTracker.trackPageByResIdOnly(R.string.page_0002, R.string.channel_login);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.currentLayoutId == LAYOUT_ACTV_0002) {
			// Clears and re-masks the password every time the screen returns to the foreground, so
			// a typed password never outlives a pause.
			resetPasswordField();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Paired with the binding in onStart, so listeners are attached only while the activity is
		// started.
		unbindViews();
	}

	@Override
	public final Intent buildIntent(String[] reply, String tel) {
		// Copies reply fields 6 to 14 into the shared context state; field 13 and field 14 are
		// read as flags rather than as trimmed strings.
		applicationContext.getContextState().setUserType(TelegramFieldParser.getTrimmedField(reply, 6));
		applicationContext.getContextState().setContractFlag(TelegramFieldParser.getTrimmedField(reply, 7));
		applicationContext.getContextState().setPasscode(TelegramFieldParser.getTrimmedField(reply, 8));
		applicationContext.getContextState().setServiceKbn(TelegramFieldParser.getTrimmedField(reply, 10));
		applicationContext.getContextState().setHasStation(TelegramFieldParser.getTrimmedField(reply, 11));
		applicationContext.getContextState().setCsfLogLevel(TelegramFieldParser.getTrimmedField(reply, 12));
		applicationContext.getContextState().setAddressFlag(TelegramFieldParser.isFlagAtIndex(reply, 13));
		// Field 9 holds the first-login steps still to do, read back through LoginAttemptState.
		applicationContext.getContextState().setRetryCount(TelegramFieldParser.getInt(reply, 9));

		applicationContext.getContextState().setLoginCompleted(true);
		// When field 14 is set, the session is ended and error 40110 is shown, but an intent is
		// still built and returned below.
		boolean registeredDevice = TelegramFieldParser.isFlagAtIndex(reply, 14);
		if (registeredDevice) {
			onSessionExpired();
			showErrorDialog(40110, R.string.MSG_REGISTERED_DEVICE);
		} else {
			BaseServiceActivity.loading = true;
		}
		
		// State 0 goes to NUI0033. Any other state goes to the first-login setting screen, and
		// states 1, 2 and 4 also choose its starting layout. For example, state 2 starts it on
		// actv_0043, while state 3 adds no layout extra and leaves the choice to that screen.
		int state = LoginAttemptState.getState();
		Intent intent;
		if (state == 0) {
			intent = new Intent(this, NUI0033.class);
		} else {
			intent = new Intent(this, NUIFirstLoginSetting.class);
			if (state == 1) {
				intent.putExtra("EXTRA_SERVICE_START_LAYOUT",
						R.layout.actv_0040);
			} else if (state == 2) {
				intent.putExtra("EXTRA_SERVICE_START_LAYOUT",
						R.layout.actv_0043);
			} else if (state == 4) {
				intent.putExtra("EXTRA_SERVICE_START_LAYOUT",
						R.layout.actv_0042);
			}
		}
		
		incrementLoginCount();
		
		return intent;
	}
	
	/**
	 * Undoes the listener wiring of bindViews for the main layout, so views do not keep calling
	 * back into this activity after it stops.
	 */
	private void unbindViews() {
		if (this.currentLayoutId == LAYOUT_ACTV_0002) {
			disableScrollTouch();
			findViewById(R.id.txt_ui0002_login_firsttime).setOnClickListener(null);
			findViewById(R.id.txt_ui0002_id_pass_gone).setOnClickListener(null);
			findViewById(R.id.btn_ui0002_login).setOnClickListener(null);
			findViewById(R.id.img_help_tutorial).setOnClickListener(null);
			findViewById(R.id.btn_pwd_viewHidden).setOnClickListener(null);
			findViewById(R.id.back_button_arrow).setOnClickListener(null);
			if (this.userIdField != null) {
			  this.userIdField.removeTextChangedListener(this.passwordWatcher);
			}
			if (this.passwordField != null) {
			  this.passwordField.removeTextChangedListener(this.passwordWatcher);
			}
		}
	}
	
	/**
	 * Wires the views only for the main login layout. updateLoginButton at the end runs for any
	 * layout, but it is skipped when the context check below returns early.
	 */
	private void bindViews() {		
		if (this.currentLayoutId == LAYOUT_ACTV_0002) {
			TextView titleBuildDateTextView = findTextView(R.id.txt_exec_info);
			titleBuildDateTextView.setText(AppContextHelper.getBuildDate());

			findViewById(R.id.txt_ui0002_login_firsttime).setOnClickListener(this);
			findViewById(R.id.txt_ui0002_id_pass_gone).setOnClickListener(this);
			findViewById(R.id.txt_ui0002_about_fingertouch).setOnClickListener(this);
			findViewById(R.id.btn_ui0002_login).setOnClickListener(this);
			findViewById(R.id.img_help_tutorial).setOnClickListener(this);
			findViewById(R.id.btn_pwd_viewHidden).setOnClickListener(this);
			findViewById(R.id.back_button_arrow).setOnClickListener(this);
			
			this.passwordField = findEditText(R.id.edit_ui0002_enter_password);
			this.userIdField = findEditText(R.id.edit_ui0002_enter_userid);
			this.userIdField.addTextChangedListener(this.passwordWatcher);
			
			this.passwordField.addTextChangedListener(this.passwordWatcher);
			
			// The two focus listeners color the underline under the focused field green and
			// restore the plain color when focus leaves.
			this.userIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						findTextView(R.id.userid_underline)
								.setBackgroundColor(getResources().getColor(R.color.jre_green));
					} else {
						findTextView(R.id.userid_underline)
								.setBackgroundColor(getResources().getColor(R.color.for_underline));
					}
				}
			});
			
			this.passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						findTextView(R.id.pwd_underline)
								.setBackgroundColor(getResources().getColor(R.color.jre_green));
					} else {
						findTextView(R.id.pwd_underline)
								.setBackgroundColor(getResources().getColor(R.color.for_underline));
					}
				}
			});
			
			resetPasswordField();
			
			setupScrollTouchListener();
			
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			// If the app context or its update info is missing, the custom keys record which of
			// the two was null before resumeOrRestart runs. The early return skips the
			// fingerprint-link check and the button update that follow.
			if (this.applicationContext == null || this.applicationContext.getAppUpdateInfo() == null) {
				crashlytics.recordException(new NullPointerException());
				if (this.applicationContext == null) {
					crashlytics.setCustomKey("appCtx", "null");
				}
				if (this.applicationContext != null && this.applicationContext.getAppUpdateInfo() == null) {
					crashlytics.setCustomKey("appCtx.getOuterInfo()", "null");
				}
				resumeOrRestart();
				return;
			}

			// When this update-info switch is off, the fingerprint help link, its click handler
			// and its arrow are all removed from the screen.
			if (!this.applicationContext.getAppUpdateInfo().isEnabled8()) {
				findViewById(R.id.txt_ui0002_about_fingertouch).setVisibility(View.GONE);
				findViewById(R.id.txt_ui0002_about_fingertouch).setOnClickListener(null);
				( findViewById(R.id.imgv_ui0002_right_arrow_3)).setVisibility(View.GONE);
			}
		} 
		updateLoginButton();
	}
	
	private void updateLoginButton() {
		if (this.currentLayoutId == LAYOUT_ACTV_0002) {
			// The login button is disabled while either field is empty. For example, an ID with an
			// empty password keeps it disabled.
			boolean disable = (StringUtils.isEmpty(getTextValue(R.id.edit_ui0002_enter_userid)) ||
						 StringUtils.isEmpty(getTextValue(R.id.edit_ui0002_enter_password)));
			((RBIconButton)findViewById(R.id.btn_ui0002_login)).setDisabled(disable);
		}
	
	}
	
	/**
	 * Checks that the user ID is alphanumeric. On failure the RetryException is shown through
	 * onError2 and false is returned, so the login request is never sent.
	 */
	private boolean validateUserId() {
		try {
			InputValidator.validateInput(InputValidator.ALPHANUMERIC, R.string.actv_0002_id,
					findEditText(R.id.edit_ui0002_enter_userid).getText().toString());
		} catch (RetryException e) {
			onError2(e);
			return false;
		}
		return true;
	}
	
	@Override
	public void onError2(Exception exception) {
		if (null == exception) {
			return;
		}
		// Matches only the exact ServiceException class, not subclasses, and only when the message
		// ends with the error-code suffix. All other errors use the base handling.
		if (exception.getClass().equals(ServiceException.class) && exception.getMessage().endsWith(ERROR_CODE_SUFFIX) ) {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.TITLE_ERROR))
				.setMessage(exception.getMessage())
				.setNeutralButton(getString(R.string.BUTTON_Mobile_Access_Restriction), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog's only button returns to the landing screen and then opens
						// the restriction URL from update info in a viewer, if that URL is not
						// empty.
						navigateToLanding();
						String mobileAccessRestrictionUrl = NUI0002.this.applicationContext.getAppUpdateInfo().getExtraParam(
																					NUI0002.this.getString(R.string.outer_url_MobileAccessRestriction1));
						if (!StringUtils.isEmpty(mobileAccessRestrictionUrl)) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mobileAccessRestrictionUrl)));
						}
					}
				})
				.setCancelable(false)
				.create();
			
			// The dialog is registered with the navigation holder before it is shown. The button
			// is fetched only after show(), because an AlertDialog creates its buttons when it is
			// shown.
			NavigationHolder.instance.setDialog(dialog);
			onNoIntent();
			dialog.show();
			final Button button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams)button.getLayoutParams();
			Drawable right = getResources().getDrawable(R.drawable.icon_link);
			// The link icon is a 30dp square converted to pixels. At density 2.0, d is 60 and the
			// bounds are (-60, 0, 0, 60), which shifts the icon left by its own width beside the
			// button text.
			int d = (int)(getResources().getDisplayMetrics().density * 30);
			right.setBounds(-d, 0, 0, d);
			button.setCompoundDrawables(null,null,right,null);
			parms.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			button.setLayoutParams(parms);
		} else {
			super.onError2(exception);
		}
	}

	@Override
	protected void loadContent() {
		super.loadContent();
		// After the base loading step, the navigation holder's request code is reset to 0.
		NavigationHolder.instance.setRequestCode(0);
	}

	@Override
	public final void dismissProgress() {
		// Fills the shared pending-request map for telegram type T0002 with the typed user ID and
		// password, plus an empty first-init flag; nothing here is sent.
		TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0002);
		HashMap<String, String> value = TelegramCallback2.pendingValues;
		value.put(TelegramField.USEID.getCode(), 
					findEditText(R.id.edit_ui0002_enter_userid).getText().toString());
		value.put(TelegramField.PASSWD.getCode(), 
					findEditText(R.id.edit_ui0002_enter_password).getText().toString());
		value.put(TelegramField.FXINITFLAG.getCode(), "");
	}
	

	@Override
	public void onPrepare() {
		// Runs just before a login is sent: it closes the keyboard for both fields and hides any
		// password error.
		if (LAYOUT_ACTV_0002 == this.currentLayoutId) {
			hideKeyboardFor(R.id.edit_ui0002_enter_userid);
			hideKeyboardFor(R.id.edit_ui0002_enter_password);
			findTextView(R.id.pwd_error_msg).setVisibility(View.GONE);
			findImageView(R.id.pwd_error_icon).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected2(int id) {
		switch (id) {
		case R.id.txt_ui0002_about_fingertouch:
			// The fingerprint help, first-time, forgotten-ID and tutorial entries all open their
			// screens with request code 48.
			startScreenForResult(new Intent(this, NUI0002a.class), 48);
        	break;
		case R.id.txt_ui0002_login_firsttime:
			Intent intent = new Intent(this,NUI0010.class);
			intent.putExtra(getString(R.string.intent_for_webview), id);
			startScreenForResult(intent, 48);
			break;
		case R.id.txt_ui0002_id_pass_gone:
			startScreenForResult(new Intent(this, NUIUserIDInitialize.class), 48);
			break;
		case R.id.btn_ui0002_login:
			if (validateUserId()) {
				onPrepare();
				// When the update-info switch is on, the sort order is reset to 0 and the login
				// request goes out with progress shown. When it is off, no request is sent, and a
				// ServiceException built from the update info's message, button name and URL is
				// sent through onError2 like a server error.
				if (applicationContext.getAppUpdateInfo().isEnabled0()){
					applicationContext.setSortOrder(0);
					sendRequestWithProgress(48);
				} else {
					ServiceException e = new ServiceException(getString(R.string.error_code_ae_warning),
							  applicationContext.getAppUpdateInfo().getErrorMessage0(),
							  applicationContext.getAppUpdateInfo().getUpdateButtonName0(),
							  applicationContext.getAppUpdateInfo().getAppUpdateUrl0());
					onError2(e);
				}
			}
			break;
						
					
		case R.id.img_help_tutorial:
			openWebViewWithTransition(getString(R.string.title_ui0010),
					applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_Tutorial)),
					48);
			break;
			
		case R.id.btn_pwd_viewHidden:
			// Until the user has once agreed to reveal the password, tapping the eye shows a
			// confirmation dialog. Only the negative button unmasks the password, and it also
			// stores the preference, so later taps toggle the mask directly.
			if (!getPrefs().getBoolean(getString(R.string.dontShowAgainPasswordDialog), false)) {
				
				showThreeButtonDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (DialogInterface.BUTTON_NEGATIVE == which) {
							markPasswordDialogShown();
							passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
							findImageView(R.id.btn_pwd_viewHidden).setImageResource(R.drawable.icon_pwd_hide);
							passwordHidden = false;
						}
					}
				}, getString(R.string.TITLE_PWD_SHOW_CONFIRM),
					getString(R.string.MSG_PWD_SHOW_ATTENTION),
					getString(R.string.BUTTON_CANCEL),
					getString(R.string.BUTTON_OK));
			} else {
				ImageView imgView = findImageView(R.id.btn_pwd_viewHidden);
				if (passwordHidden) {
					passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					imgView.setImageResource(R.drawable.icon_pwd_hide);
					passwordHidden = false;
				} else {
					passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
					imgView.setImageResource(R.drawable.icon_pwd_show);
					passwordHidden = true;
				}
			}
			
			// Moves the cursor to the end of the password after the mask changes. In the dialog
			// branch this runs at once, before the user answers.
			passwordField.setSelection(
					passwordField.getText().toString().length()
					);
			break;
		case R.id.back_button_arrow:
			applicationContext.getContacts();
			Intent intent2 = new Intent(this, NUI0030.class);
			startScreenForResult(intent2, 64);
			break;
		default:
			super.onItemSelected2(id);
			break;
		}
	}
	

	private void switchLayout(int layoutId, int animation) {
		// Unbinding has to come before currentLayoutId changes, because unbindViews checks the old
		// layout id to decide what to clear.
		unbindViews();
		this.currentLayoutId = layoutId;
		// The layout is inflated without a parent so it can be animated before being set as the
		// content view and bound again.
		View contentView = getLayoutInflater().inflate(layoutId, null);
		contentView.startAnimation(
				AnimationUtils.loadAnimation(
						this.applicationContext, animation));
		setContentView(contentView);
		bindViews();
	}

	private void markPasswordDialogShown() {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(getString(R.string.dontShowAgainPasswordDialog), true);
		// commit writes the preference synchronously, so the flag is stored before the next tap
		// reads it.
		editor.commit();
	}

	/**
	 * Resets the password field: plain typeface, masked text, empty content and the show icon.
	 * Clearing the text fires the watcher at length 0, which returns early and leaves the error
	 * views as they were.
	 */
	private void resetPasswordField() {
		TextView textView = findEditText(R.id.edit_ui0002_enter_password);
		textView.setTypeface(Typeface.DEFAULT);
		textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
		textView.setText("");
		ImageView imgView = findImageView(R.id.btn_pwd_viewHidden);
		imgView.setImageResource(R.drawable.icon_pwd_show);
		passwordHidden = true;
	}

}
