/*
 * Connects an app to the FIDO UAF client SDK held in fidoSdk and to an app-supplied
 * IXUAFCommService that talks to the server. Each registration, authentication or OOTP entry point
 * records a UI mode and an auth mode. It then gets a UAF request, either fetched from the server
 * or passed in by the caller, and starts the SDK with one of the callback objects. Those callbacks
 * send server-bound data through the comm service, post the final response to the server and feed
 * the server's reply back through notifyUafResult. Events go to whichever listener fields the
 * latest entry point stored, so only one operation's listeners are live at a time. initWithService
 * must run before any server-bound call, because it stores the comm service those paths use.
 */
package com.qualevik.fido.client.ixuaf;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.FragmentActivity;

import com.qualevik.fido.client.sdk.auth.UserAuthRetryAttemptManager;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.FidoSdkFactory;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.ILocationListener;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.NotifyResultCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationParams;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.state.Keys;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.UIHelper;
import com.qualevik.fido.client.sdk.util.SDKPreferences;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteResult;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.FingerprintCaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;
import com.qualevik.sdk.authenticator.exception.ControllerInitializationException;
import com.google.gson.Gson;

import java.util.List;

public class Fido implements IXUAF {

	/**
	 * Preference key under which saveAppID stores the app ID parsed from the last server-issued
	 * request and from which getAppID reads it back.
	 */
	private static String KEY_APP_ID = "currentAppId";
	/**
	 * Shared parser created lazily by getGson on first use and reused by every later saveAppID
	 * call.
	 */
	private static Gson gson;

	/**
	 * Handle of the running SDK operation, set whenever authenticate, generateOOTP or register
	 * starts. Entry points clear it before a new flow, and the SDK completion and failure
	 * callbacks clear it too, so getCurrentFidoOperation returns null between flows. The
	 * server-update paths use it to cancel the SDK UI.
	 */
	private IUafCancellableClientOperation mAuthenticationOperation = null;
	/**
	 * Read by every callback to choose between the standard listener fields and the headless ones.
	 * Each entry point sets it before calling the SDK, so an event from an older operation
	 * arriving late is routed by the newer value.
	 */
	private UIMode selectedUIMode = UIMode.STANDARD;
	/**
	 * Chooses whether request-fetch failures and failed-attempt submissions are reported to the
	 * OOTP listener or to the authentication listeners.
	 */
	private AuthMode currentAuthMode = AuthMode.LOGIN;
	private String mCreateAuthRequestResponse;
	private String mCreateRegRequestResponse;
	/**
	 * Pending SDK callbacks saved when the SDK asks for an account or authenticator choice.
	 * submitUserSelectedAccount, submitUserSelectedAuth and submitUserSelectedAuths complete them,
	 * so those methods only work after the matching listener event has arrived.
	 */
	private IChooseAccountCallback chooseAccountCallback;
	private IChooseAuthenticatorCallback chooseAuthenticatorCallback;
	private Authenticator[] mChosenAuthSet;
	/**
	 * Request message supplied directly by the WithMessage entry points. getAuthRequest resets it
	 * to null for server-fetched flows. onUafAuthenticationComplete passes it to
	 * authenticateTransaction as the request that goes with the response.
	 */
	private String mSingleShotAuthRequest = null;
	private AuthenticationEventListener mAuthenticateEventListener;
	private HeadlessAuthenticationEventListener mAuthenticateHeadlessEventListener;
	private IXUAFRegisterEventListener mRegisterEventListener;
	private IXUAFRegisterHeadlessEventListener mRegisterHeadlessEventListener;
	/**
	 * Saved by displayTransaction so that submitDisplayTransactionResult can complete the same SDK
	 * callback, returning the stored Transaction on approval.
	 */
	private IDisplayTransactionCallback displayTransactionCallback;
	private Transaction transaction;
	/**
	 * Server error held from a failed mid-flow server update. The next USER_CANCELLED failure from
	 * the SDK is replaced by this error, and then it is cleared.
	 */
	private Error serverError = null;
	/**
	 * Last username supplied through an options bundle. It is forwarded to serviceUpdate and
	 * serviceAuthenticate. A later call without a username keeps the old value.
	 */
	private String username = null;
	/**
	 * Single instances reused across every authentication and OOTP flow, so all of their state
	 * lives in the outer fields rather than in the callbacks.
	 */
	private AuthenticationCallback transactionAuthCallback = new TransactionAuthenticationCallback();
	private OOTPGenerationEventListener mOOTPGenerationListener;
	private OOTPGenerationCallback ootpGenerationCallback = new OOTPAuthenticationCallback();
	private IXUAFDeregisterEventListener mDeregisterEventListener;
	private IXUAFPolicyAuthListListener mPolicyAuthListListener;
	private IXUAFListener mFidoListener;

	/**
	 * Cleared at the start of each authentication or registration flow and set once a lock warning
	 * has been delivered. The failed-attempt paths check it so the user is warned at most once per
	 * flow through those paths.
	 */
	boolean userLockWarningDone = false;

	private Context mContext;
	private IFidoSdk fidoSdk;
	private IXUAFCommService commService;
	/**
	 * Process-wide instance created by getInstance.
	 */
	private static Fido instance;

	/**
	 * Controllers taken from the authenticator group during the AAID-driven flows. Each flow
	 * overwrites them, and they are only used inside the listener that fetched them.
	 */
	private PasscodeControllerProtocol passcodeController;
	private CaptureControllerProtocol silentController;
	private FingerprintCaptureControllerProtocol fingerprintController;

	/**
	 * Selects the listener family for events that are not tied to a UI mode. OOTP sends them to
	 * mOOTPGenerationListener; LOGIN and TRANSACTION send them to the authentication listeners
	 * chosen by selectedUIMode.
	 */
	private enum AuthMode {
		LOGIN,
		TRANSACTION,
		OOTP
	}

	/**
	 * STANDARD pairs the AuthenticationEventListener or IXUAFRegisterEventListener fields with the
	 * SDK's Standard choice UI. PAGED pairs the headless listener fields with the Paged or
	 * PagedMultipleChoice choice UI.
	 */
	private enum UIMode {
		STANDARD,
		PAGED
	}

	/**
	 * Receives SDK events for every authentication flow, both server-fetched and WithMessage. It
	 * forwards each event to the standard or headless listener according to selectedUIMode, and
	 * sends server-bound data through the comm service.
	 */
	private class TransactionAuthenticationCallback extends AuthenticationCallback {
		@Override
		public void chooseAccount(AccountInfo[] availableAccounts, IChooseAccountCallback callback) {
			// The callback is stored in both modes because both listener types answer through
			// submitUserSelectedAccount.
			chooseAccountCallback = callback;
			if (selectedUIMode == UIMode.STANDARD) {
				mAuthenticateEventListener.onAccountListAvailable(availableAccounts);
			} else {
				mAuthenticateHeadlessEventListener.onAccountListAvailable(availableAccounts);
			}
		}

		@Override
		public void chooseAuthenticator(Authenticator[][] authenticatorsSatisfyPolicy, IChooseAuthenticatorCallback callback) {
			// In standard mode the callback is kept for submitUserSelectedAuth(s) and the listener
			// shows the choices. In paged mode every policy-satisfying set is handed straight
			// back, so the app is not asked at this step.
			if (selectedUIMode == UIMode.STANDARD) {
				chooseAuthenticatorCallback = callback;
				mAuthenticateEventListener.onAuthListAvailable(authenticatorsSatisfyPolicy);
			} else {
				callback.onChooseAuthenticatorComplete(authenticatorsSatisfyPolicy);
			}
		}

		@Override
		public void displayTransaction(Transaction pendingTransaction, IDisplayTransactionCallback callback) {
			// Both the callback and the transaction are stored. On RESULT_OK,
			// submitDisplayTransactionResult hands this same Transaction back to the SDK.
			displayTransactionCallback = callback;
			transaction = pendingTransaction;
			if (selectedUIMode == UIMode.STANDARD) {
				mAuthenticateEventListener.onAuthDisplayTransaction(transaction);
			} else {
				mAuthenticateHeadlessEventListener.onAuthDisplayTransaction(transaction);
			}
		}

		@Override
		public void onAuthenticationAttemptFailed(Authenticator mFailedAuth, Bundle attemptData) {
			// Failed attempts go to the server through submitFailedAttemptData, which also decides
			// whether to warn about a lock.
			submitFailedAttemptData(mFailedAuth, attemptData);
		}

		@Override
		public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) {
			// Wraps the paged authenticators and their update index into a group for the headless
			// listener. Only the headless listener is called here, so this event relies on a paged
			// flow having set mAuthenticateHeadlessEventListener.
			AuthenticatorChoiceGroupImpl group = new AuthenticatorChoiceGroupImpl(authenticators, authenticators.getUpdateAuthenticatorIndex());
			mAuthenticateHeadlessEventListener.onReadyToAuthenticate(group);
		}

		@Override
		public void onServerData(String serverData, IServerDataAuthenticateCallback callback) {
			// Mid-flow server data is posted with serviceUpdate. submitADoSAuthenticationData
			// answers the SDK callback on success and stores serverError on failure.
			submitADoSAuthenticationData(serverData, callback);
		}

		@Override
		public void onUafAuthenticationComplete(String response) {
			// The SDK part is finished, so the handle is cleared before the response is posted to
			// the server. The request passed along is null for server-fetched flows and the
			// caller's message for WithMessage flows.
			mAuthenticationOperation = null;
			authenticateTransaction(mSingleShotAuthRequest, response);
		}

		@Override
		public void onUafAuthenticationFailed(Error error) {
			mAuthenticationOperation = null;
			// When serverError is set, a USER_CANCELLED error is replaced by the stored server
			// code and message. In standard mode, submitADoSAuthenticationData records serverError
			// and cancels the UI without reporting, so the server error reaches the listener here.
			// Clearing it keeps it from leaking into the next flow.
			if (error.getCode() == Error.USER_CANCELLED.getCode() &&
					serverError != null) {
				if (selectedUIMode == UIMode.STANDARD) {
					mAuthenticateEventListener.onAuthenticationFailed(new Error(serverError.getCode(), serverError.getMessage()));
				} else {
					mAuthenticateHeadlessEventListener.onAuthenticationFailed(new Error(serverError.getCode(), serverError.getMessage()));
				}
				serverError = null;
			} else {
				if (selectedUIMode == UIMode.STANDARD) {
					mAuthenticateEventListener.onAuthenticationFailed(error);
				} else {
					mAuthenticateHeadlessEventListener.onAuthenticationFailed(error);
				}
			}
		}

		@Override
		public void onUserLockWarning() {
			// The flag is set after whichever listener gets the warning, so the later
			// failed-attempt checks in submitFailedAttemptData do not warn again in this flow.
			if (selectedUIMode == UIMode.STANDARD) {
				mAuthenticateEventListener.onUserLockWarning();
			} else {
				mAuthenticateHeadlessEventListener.onUserLockWarning();
			}
			userLockWarningDone = true;
		}
	}

	/**
	 * Handles SDK events for OOTP generation. Almost every event goes to mOOTPGenerationListener
	 * whatever the UI mode; only chooseAuthenticator branches on selectedUIMode.
	 */
	private class OOTPAuthenticationCallback extends OOTPGenerationCallback {
		@Override
		public void chooseAccount(AccountInfo[] availableAccounts, IChooseAccountCallback callback) {
			chooseAccountCallback = callback;
			mOOTPGenerationListener.onAccountListAvailable(availableAccounts);
		}

		@Override
		public void chooseAuthenticator(Authenticator[][] authenticatorsSatisfyPolicy, IChooseAuthenticatorCallback callback) {
			// In standard mode the callback is stored for submitUserSelectedAuth(s). In paged mode
			// all policy-satisfying sets are returned to the SDK without asking the listener.
			if (selectedUIMode == UIMode.STANDARD) {
				chooseAuthenticatorCallback = callback;
				mOOTPGenerationListener.onAuthListAvailable(authenticatorsSatisfyPolicy);
			} else {
				callback.onChooseAuthenticatorComplete(authenticatorsSatisfyPolicy);
			}
		}

		@Override
		public void displayTransaction(Transaction ootpGenerationTransactionBundle, IDisplayTransactionCallback callback) {
			// Only the callback is stored here. The app answers through
			// submitDisplayTransactionResult.
			displayTransactionCallback = callback;
			mOOTPGenerationListener.onDisplayTransaction(ootpGenerationTransactionBundle);
		}

		@Override
		public void onAuthenticationAttemptFailed(Authenticator mFailedAuth, Bundle attemptData) {
			submitFailedAttemptData(mFailedAuth, attemptData);
		}

		@Override
		public void onOtpGenerated(String ootpVerificationValue, String ootpIv,
								   Authenticator[] mSuccessfulAuthentications, Bundle attemptAuthenticatorData) {
			// The OTP values come straight from the SDK and are passed to the listener without any
			// server round trip in this class.
			mAuthenticationOperation = null;
			mOOTPGenerationListener.onOOTPGenerated(ootpVerificationValue, ootpIv, mSuccessfulAuthentications, attemptAuthenticatorData);
		}

		@Override
		public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) {
			AuthenticatorChoiceGroupImpl group = new AuthenticatorChoiceGroupImpl(authenticators, authenticators.getUpdateAuthenticatorIndex());
			mOOTPGenerationListener.onReadyToAuthenticate(group);
		}

		@Override
		public void onServerData(String serverData, IServerDataAuthenticateCallback callback) {
			submitADoSAuthenticationData(serverData, callback);
		}

		@Override
		public void onUafAuthenticationFailed(Error error) {
			mAuthenticationOperation = null;
			// Uses the same substitution as authentication: a USER_CANCELLED error becomes the
			// stored server error, which is then cleared.
			if (error.getCode() == Error.USER_CANCELLED.getCode() &&
					serverError != null) {
				mOOTPGenerationListener.onOOTPGenerationFailed(new Error(serverError.getCode(), serverError.getMessage()));
				serverError = null;
			} else {
				mOOTPGenerationListener.onOOTPGenerationFailed(error);
			}
		}
	}

	/**
	 * Login flow using the standard listener. The request is fetched from the server with the
	 * options bundle through authenticateWithParams.
	 */
	@Override
	public void authenticate(final Bundle options, AuthenticationEventListener authenticationEventListener) {
		authenticateWithParams(options, authenticationEventListener);
	}

	@Override
	public void authenticateHeadless(final Bundle options, HeadlessAuthenticationEventListener headlessAuthenticationEventListener) {
		authenticateHeadlessWithParams(options, headlessAuthenticationEventListener);
	}

	@Override
	public void authenticateHeadlessWithMessage(String authRequest, Bundle options, HeadlessAuthenticationEventListener headlessAuthenticationEventListener) {
		mAuthenticateHeadlessEventListener = headlessAuthenticationEventListener;
		currentAuthMode = AuthMode.TRANSACTION;
		selectedUIMode = UIMode.PAGED;

		if (options != null && options.getBoolean("isPagedMultipleChoice")) {
			fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.PagedMultipleChoice);
		} else {
			fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Paged);
		}

		if (options != null && options.getString("username") != null) {
			username = options.getString("username");
		}
		IFidoSdk.AuthenticatorFilter authenticatorFilter = getAuthenticatorFilter(options);

		// Kept so that onUafAuthenticationComplete can post this same request together with the
		// response.
		this.mSingleShotAuthRequest = authRequest;

		// The cast requires the SDK to return a cancellable operation; any other type would throw
		// ClassCastException here.
		mAuthenticationOperation = (IUafCancellableClientOperation) fidoSdk.authenticate(authRequest, options, authenticatorFilter, transactionAuthCallback);
	}

	@Override
	public void authenticateHeadlessWithNotification(String notificationId, Bundle options, HeadlessAuthenticationEventListener headlessAuthenticationEventListener) {
		// The notification id is put first and the caller's options are copied over it, so an "id"
		// key in options replaces notificationId.
		Bundle optionsBundle = new Bundle();
		optionsBundle.putString("id", notificationId);
		if (options != null) {
			optionsBundle.putAll(options);
		}
		authenticateHeadlessWithParams(optionsBundle, headlessAuthenticationEventListener);
	}

	@Override
	public void authenticateHeadlessWithUserNameAndDescription(String username, String description, Bundle options, HeadlessAuthenticationEventListener headlessAuthenticationEventListener) {
		// A null username is not added, but the description is always added, even when it is null.
		// The options are copied last, so their "username" or "description" keys override the
		// arguments.
		Bundle optionsBundle = new Bundle();
		if (username != null) {
			optionsBundle.putString("username", username);
		}
		optionsBundle.putString("description", description);
		if (options != null) {
			optionsBundle.putAll(options);
		}
		authenticateHeadlessWithParams(optionsBundle, headlessAuthenticationEventListener);
	}

	@Override
	public void authenticateTransaction(Bundle options, AuthenticationEventListener authenticationEventListener) {
		authenticateWithParams(options, authenticationEventListener);
	}

	@Override
	public void authenticateTransactionHeadless(Bundle options, HeadlessAuthenticationEventListener headlessAuthenticationEventListener) {
		authenticateHeadlessWithParams(options, headlessAuthenticationEventListener);
	}

	@Override
	public void authenticateWithMessage(String authRequest, Bundle options, AuthenticationEventListener authenticationEventListener) {
		mAuthenticateEventListener = authenticationEventListener;
		currentAuthMode = AuthMode.TRANSACTION;
		selectedUIMode = UIMode.STANDARD;

		fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Standard);

		if (options != null && options.getString("username") != null) {
			username = options.getString("username");
		}
		IFidoSdk.AuthenticatorFilter authenticatorFilter = getAuthenticatorFilter(options);

		this.mSingleShotAuthRequest = authRequest;

		mAuthenticationOperation = (IUafCancellableClientOperation) fidoSdk.authenticate(authRequest, options, authenticatorFilter, transactionAuthCallback);
	}

	@Override
	public void authenticateWithNotification(String notificationId, Bundle options, AuthenticationEventListener authenticationEventListener) {
		Bundle optionsBundle = new Bundle();
		optionsBundle.putString("id", notificationId);
		if (options != null) {
			optionsBundle.putAll(options);
		}
		authenticateWithParams(optionsBundle, authenticationEventListener);
	}

	@Override
	public void authenticateWithUserNameAndDescription(String username, String description, Bundle options, AuthenticationEventListener authenticationEventListener) {
		Bundle optionsBundle = new Bundle();
		if (username != null) {
			optionsBundle.putString("username", username);
		}
		optionsBundle.putString("description", description);
		if (options != null) {
			optionsBundle.putAll(options);
		}
		authenticateWithParams(optionsBundle, authenticationEventListener);
	}

	@Override
	public void checkForRegistrations(final String username, IXUAFPolicyAuthListListener policyAuthListListener) {
		this.mPolicyAuthListListener = policyAuthListListener;
		IXUAFCommServiceListener serviceListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(ServerCommResult responseData) {
				if (responseData.isSuccessful()) {
					performCheckForRegistrations(responseData.getResponse(), username);
				} else {
					mPolicyAuthListListener.onError(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage());
				}
			}
		};

		commService.serviceRequestRegistrationPolicy(serviceListener);
	}

	@Override
	public Authenticator[] checkForUnsupportedAuthenticators(String[] discoveryData) { return fidoSdk.checkForUnsupportedAuthenticators(discoveryData); }

	@Override
	public void checkMessage(String authRequest, Bundle options, final IXUAFCheckPolicyListener checkPolicyListener) {
		Log.d("EASY_FIDO", "checkMessage");
		IFidoSdk.AuthenticatorFilter authenticatorFilter = getAuthenticatorFilter(options);

		IUafCheckPolicyCallback checkPolicyCallback = new IUafCheckPolicyCallback() {

			@Override
			public void onUafCheckPolicyComplete() {
				checkPolicyListener.onUafCheckPolicyComplete();
			}

			@Override
			public void onUafCheckPolicyFailed(int errorCode, String message) {
				checkPolicyListener.onUafCheckPolicyFailed(errorCode, message);
			}
		};

		fidoSdk.checkPolicy(authRequest, authenticatorFilter, checkPolicyCallback);
	}

	@Override
	public void deregister(String deregRequest, IXUAFDeregisterEventListener deregisterEventListener) {
		mDeregisterEventListener = deregisterEventListener;

		IXUAFCommServiceListener commServiceListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(ServerCommResult responseData) {
				if (responseData.isSuccessful()) {
					IUafDeregistrationCallback deregistrationCallback = new IUafDeregistrationCallback() {

						@Override
						public void onUafDeregistrationComplete() {
							mDeregisterEventListener.onDeregistrationComplete();
						}

						@Override
						public void onUafDeregistrationFailed(int errorCode, String message) {
							mDeregisterEventListener.onDeregistrationFailed(errorCode, message);
						}
					};
					fidoSdk.deregister(responseData.getResponse(), deregistrationCallback);
				} else {
					mDeregisterEventListener.onDeregistrationFailed(responseData.getErrorInfo().getCode(),
							responseData.getErrorInfo().getMessage());
				}
			}
		};

		commService.serviceRequestDeregistration(deregRequest, commServiceListener);

	}

	@Override
	public void deregisterWithMessage(String deregRequest, IXUAFDeregisterEventListener deregisterEventListener) {
		mDeregisterEventListener = deregisterEventListener;

		IUafDeregistrationCallback deregistrationCallback = new IUafDeregistrationCallback() {
			@Override
			public void onUafDeregistrationComplete() {
				mDeregisterEventListener.onDeregistrationComplete();
			}

			@Override
			public void onUafDeregistrationFailed(int errorCode, String message) {
				mDeregisterEventListener.onDeregistrationFailed(errorCode, message);
			}
		};

		fidoSdk.deregister(deregRequest, deregistrationCallback);
	}

	@Override
	public DiscoveryData discover() { return fidoSdk.discover(); }

	@Override
	public void generateOOTP(final String username, final Bundle options, final IFidoSdk.OOTPGenerationMode mode, OOTPGenerationEventListener ootpGenerationEventListener) {
		selectedUIMode = UIMode.STANDARD;
		fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Standard);
		IFidoSdk.AuthenticatorFilter authenticatorFilter = getAuthenticatorFilter(options);
		fidogenerateOOTP(username, authenticatorFilter, mode,
				ootpGenerationEventListener);
	}

	@Override
	public void generateOOTPHeadless(final String username, final Bundle options, final IFidoSdk.OOTPGenerationMode mode, OOTPGenerationEventListener ootpGenerationEventListener) {
		selectedUIMode = UIMode.PAGED;
		fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Paged);
		IFidoSdk.AuthenticatorFilter authenticatorFilter = getAuthenticatorFilter(options);
		fidogenerateOOTP(username, authenticatorFilter, mode,
				ootpGenerationEventListener);
	}

	/**
	 * Returns the app ID that saveAppID stored from the most recent server-issued registration or
	 * authentication request.
	 */
	public String getAppID() {
		String appID = SDKPreferences.instance().getString(mContext, KEY_APP_ID);

		return appID;
	}

	@Override
	public IUafClientOperation getCurrentFidoOperation() {
		return mAuthenticationOperation;
	}

	@Override
	public IFidoSdk.LockStatus getLockStatus(final String username) { return fidoSdk.getLockStatus(username); }

	@Override
	public AuthenticatorReg[] getMatchingAuthenticatorList(String username, String authenticatorDiscoveryData, String policy) {
		return fidoSdk.getMatchingAuthenticatorList(username, authenticatorDiscoveryData, policy);
	}

	@Override
	public AuthenticatorReg[][] getMatchingAuthenticators(String username, String authenticatorDiscoveryData, String policy) {
		return fidoSdk.getMatchingAuthenticators(username, authenticatorDiscoveryData, policy);
	}

	@Override
	public int getOOTPTimeToLive() { return fidoSdk.getOOTPTimeToLive(); }

	@Override
	public Bundle getStatus() { return fidoSdk.getStatus(); }
	@Override
	public Keys getKeys(String username) {
		return fidoSdk.getKeys(username);
	}

	@Override
	public Keys getKeys(String username, String appId) {
		return fidoSdk.getKeys(username, appId);
	}

	@Override
	public boolean hasValidKeys(String username) {
		return fidoSdk.hasValidKeys(username);
	}

	@Override
	public boolean hasValidKeys(String username, String appId) {
		return fidoSdk.hasValidKeys(username, appId);
	}

	@Override
	public void initWithService(Bundle options, IXUAFCommService fidoCommService, final IXUAFInitialiseListener initialiseListener) {
		this.commService = fidoCommService;

		IUafInitialiseCallback initialiseCallback = new IUafInitialiseCallback() {
			@Override
			public void onUafInitialiseComplete() {
				initialiseListener.onInitialiseComplete();
			}

			@Override
			public void onUafInitialiseFailed(int errorCode, String message) {
				initialiseListener.onInitialiseFailed(errorCode, message);
			}

			@Override
			public void onUafInitializeWarnings(List<Error> warnings) {
				initialiseListener.onInitialiseWarnings(warnings);
			}
		};

		fidoSdk.initialise(options, initialiseCallback);
	}

	@Override
	public void initWithService(Bundle options, CaptureFragmentFactory factory,
							IXUAFCommService fidoCommService, final IXUAFInitialiseListener initialiseListener) {
		this.commService = fidoCommService;

		IUafInitialiseCallback initialiseCallback = new IUafInitialiseCallback() {
			@Override
			public void onUafInitialiseComplete() {
				initialiseListener.onInitialiseComplete();
			}

			@Override
			public void onUafInitialiseFailed(int errorCode, String message) {
				initialiseListener.onInitialiseFailed(errorCode, message);
			}

			@Override
			public void onUafInitializeWarnings(List<Error> warnings) {
				initialiseListener.onInitialiseWarnings(warnings);
			}
		};

		fidoSdk.initialise(options, factory, initialiseCallback);
	}

	@Override
	public boolean isInitialised() {
		return fidoSdk.isInitialised();
	}

	@Override
	public boolean isRegistered(String username, String authenticatorDiscoveryData, String policy) {
		return fidoSdk.isRegistered(username, authenticatorDiscoveryData, policy);
	}

	@Override
	public boolean isSdkAuthenticator(String aaid) { return fidoSdk.isSdkAuthenticator(aaid); }

	@Override
	public void registerHeadlessWithUsername(String username, Bundle options, IXUAFRegisterHeadlessEventListener registerHeadlessEventListener) {
		mAuthenticationOperation = null;
		selectedUIMode = UIMode.PAGED;
		this.mRegisterHeadlessEventListener = registerHeadlessEventListener;
		userLockWarningDone = false;
		fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Paged);
		getRegistrationRequest(username, options);
	}

	@Override
	public void registerHeadlessWithUsername(String username, IXUAFRegisterHeadlessEventListener registerHeadlessEventListener) {
		registerHeadlessWithUsername(username, null, registerHeadlessEventListener);
	}

	@Override
	public void registerWithUsername(String username, Bundle options, IXUAFRegisterEventListener registerEventListener) {
		mAuthenticationOperation = null;
		selectedUIMode = UIMode.STANDARD;
		fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Standard);
		this.mRegisterEventListener = registerEventListener;
		userLockWarningDone = false;
		getRegistrationRequest(username, options);
	}

	@Override
	public void registerWithUsername(String username, IXUAFRegisterEventListener registerEventListener) {
		registerWithUsername(username, null, registerEventListener);
	}

	@Override
	public void reenrol(String authRequest, String aaid, String appId) {
		fidoSdk.reenrol(authRequest, aaid, appId);
	}

	@Override
	public void setDataStore(DataStore<Preferences> dataStore) {
		fidoSdk.setDataStore(dataStore);
	}

	@Override
	public void setPushNotificationServiceToken(String token) {
		fidoSdk.setPushNotificationServiceToken(token);
	}

	@Override
	public boolean startLocator(ILocationListener listener) {
		return fidoSdk.startLocator(listener);
	}

	@Override
	public void stopLocator() {
		fidoSdk.stopLocator();
	}

	@Override
	public void reset(IXUAFDeregisterEventListener deregisterEventListener) {
		fidoSdk.reset(new IUafDeregistrationCallback() {
			@Override
			public void onUafDeregistrationComplete() {
				deregisterEventListener.onDeregistrationComplete();
			}

			@Override
			public void onUafDeregistrationFailed(int i, String s) {
				deregisterEventListener.onDeregistrationFailed(i, s);
			}
		});
	}

	@Override
	public void reset(String appId, IXUAFDeregisterEventListener deregisterEventListener) {
		fidoSdk.reset(appId, new IUafDeregistrationCallback() {
			@Override
			public void onUafDeregistrationComplete() {
				deregisterEventListener.onDeregistrationComplete();
			}

			@Override
			public void onUafDeregistrationFailed(int i, String s) {
				deregisterEventListener.onDeregistrationFailed(i, s);
			}
		});
	}

	@Override
	public void reset(String appId, String username, IXUAFDeregisterEventListener deregisterEventListener) {
		fidoSdk.reset(appId, username, new IUafDeregistrationCallback() {
			@Override
			public void onUafDeregistrationComplete() {
				deregisterEventListener.onDeregistrationComplete();
			}

			@Override
			public void onUafDeregistrationFailed(int i, String s) {
				deregisterEventListener.onDeregistrationFailed(i, s);
			}
		});
	}

	@Override
	public void setFidoListener(IXUAFListener listener) {
		mFidoListener = listener;
	}

	@Override
	public void submitDisplayTransactionResult(int resultCode, String message) {
		// Activity.RESULT_OK (-1) approves with the stored transaction, RESULT_CANCELED (0)
		// completes with null, and RESULT_FIRST_USER (1) fails with the message. Any other code
		// calls nothing. A prior displayTransaction event must have stored
		// displayTransactionCallback.
		switch (resultCode) {
			case Activity.RESULT_OK:
				displayTransactionCallback.onDisplayTransactionComplete(transaction);
				break;
			case Activity.RESULT_CANCELED:
				displayTransactionCallback.onDisplayTransactionComplete(null);
				break;
			case Activity.RESULT_FIRST_USER:
				displayTransactionCallback.onDisplayTransactionFailed(message);
				break;
		}
	}

	@Override
	public void submitUserSelectedAccount(AccountInfo selectedAccount) {
		// Requires a preceding chooseAccount event. Otherwise chooseAccountCallback is null and
		// this call throws NullPointerException.
		chooseAccountCallback.onChooseAccountComplete(selectedAccount);
	}

	@Override
	public void submitUserSelectedAuth(Authenticator[] mChosenAuth) {
		// Records the chosen set and completes the pending choice. Headless registration calls
		// this with null to finish the choice at once.
		this.mChosenAuthSet = mChosenAuth;
		chooseAuthenticatorCallback.onChooseAuthenticatorComplete(mChosenAuth);
	}

	@Override
	public void submitUserSelectedAuths(Authenticator[][] mChosenAuthSets) {
		// Multi-set variant. Unlike submitUserSelectedAuth, it does not update mChosenAuthSet.
		chooseAuthenticatorCallback.onChooseAuthenticatorComplete(mChosenAuthSets);
	}

	/**
	 * Shared setup for headless server-fetched logins. It resets the operation and lock flag,
	 * installs the headless listener, and uses PagedMultipleChoice only when options asks for it,
	 * before fetching the request.
	 */
	private void authenticateHeadlessWithParams(final Bundle options, HeadlessAuthenticationEventListener headlessAuthenticationEventListener) {
		mAuthenticationOperation = null;
		userLockWarningDone = false;
		mAuthenticateHeadlessEventListener = headlessAuthenticationEventListener;
		currentAuthMode = AuthMode.LOGIN;
		selectedUIMode = UIMode.PAGED;

		if (options != null && options.getBoolean("isPagedMultipleChoice")) {
			fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.PagedMultipleChoice);
		} else {
			fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Paged);
		}

		if (options != null && options.getString("username") != null) {
			username = options.getString("username");
		}
		getAuthRequest(options);
	}

	/**
	 * Shared setup for standard server-fetched logins. It mirrors the headless path but always
	 * uses the Standard choice UI.
	 */
	private void authenticateWithParams(final Bundle options, AuthenticationEventListener authenticationEventListener) {
		mAuthenticationOperation = null;
		userLockWarningDone = false;
		mAuthenticateEventListener = authenticationEventListener;
		currentAuthMode = AuthMode.LOGIN;
		selectedUIMode = UIMode.STANDARD;
		fidoSdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Standard);

		if (options != null && options.getString("username") != null) {
			username = options.getString("username");
		}
		getAuthRequest(options);
	}

	/**
	 * Sets OOTP mode so that failed attempts are routed to the OOTP listener, then starts
	 * generation. The username goes to the builder's setAppID. No server request is fetched first;
	 * the comm service is only used later for server data or failed attempts.
	 */
	private void fidogenerateOOTP(String username, IFidoSdk.AuthenticatorFilter authenticatorFilter, IFidoSdk.OOTPGenerationMode mode,
								  OOTPGenerationEventListener ootpGenerationEventListener) {
		this.mOOTPGenerationListener = ootpGenerationEventListener;
		currentAuthMode = AuthMode.OOTP;
		OOTPGenerationParams params = new OOTPGenerationParams.Builder()
				.setAppID(username)
				.setMode(mode)
				.setAuthenticatorFilter(authenticatorFilter)
				.build();

		mAuthenticationOperation = (IUafCancellableClientOperation) fidoSdk.generateOOTP(params, ootpGenerationCallback);
	}

	@Override
	public void authenticateWithAaid(final String aaid,
									 String username,
									 final String description,
									 Bundle options,
									 final String passcode,
									 final FragmentActivity activity,
									 final IXUAFCallback callback) {
		if (aaid.equals("D409#0102") || aaid.equals("D409#0602")) {
			authenticateWithAaid(aaid, username, description, options, activity, callback);
		} else if (UIHelper.getFactor(UIHelper.getAuthenticator(aaid)) == com.qualevik.sdk.authenticator.Authenticator.Factor.PASSCODE) {
			HeadlessAuthenticationEventListener eventListener = new HeadlessAuthenticationEventListener() {
				@Override
				public void onAuthDisplayTransaction(Transaction transaction) {
					mFidoListener.onDisplayTransaction(transaction);
				}

				@Override
				public void onReadyToAuthenticate(AuthenticatorChoiceGroup group) {
					// If the paged group offers the requested AAID, its controller is fetched. A
					// ClassCastException from the cast falls into the generic catch and is
					// reported as AUTHENTICATOR_ACCESS_DENIED. Every failure branch cancels the
					// running SDK UI, if any, before reporting.
					if (group.containsAaid(aaid)) {
						try {
							passcodeController = (PasscodeControllerProtocol) group.getAuthenticatorWithAaid(aaid).getAuthenticator().getController();
						} catch (ControllerInitializationException e) {
							IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
							if (operation != null) {
								operation.cancelAuthenticationUI();
							}
							callback.onAuthenticationFailed(e.getCode(), e.getMessage());
							return;
						} catch (Exception e) {
							IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
							if (operation != null) {
								operation.cancelAuthenticationUI();
							}
							callback.onAuthenticationFailed(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), e.getMessage());
							return;
						}
						// Capture must be started before the passcode is submitted. The passcode
						// must be non-null, because toCharArray runs outside the try and would
						// throw.
						passcodeController.startCapture();
						CaptureCompleteListener captureListener = new CaptureCompleteListener() {

							@Override
							public void onCaptureComplete(CaptureCompleteResult result) {
								// Only ServerValidationError results are forwarded from the
								// capture. A successful login reaches the caller through
								// onAuthenticationComplete instead.
								if ("ServerValidationError".equals(result.getType())) {
									callback.onAuthenticationFailed(result.getError().getCode(), result.getError().getMessage());
								}
							}
						};
						passcodeController.authenticatePasscode(passcode.toCharArray(), captureListener);
					} else {
						IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
						if (operation != null) {
							operation.cancelAuthenticationUI();
						}
						callback.onAuthenticationFailed(Error.NO_SUITABLE_AUTHENTICATOR.getCode(),
								Error.NO_SUITABLE_AUTHENTICATOR.getMessage());
					}
				}

				@Override
				public void onAuthenticationComplete() {
					callback.onAuthenticationComplete(null);
				}

				@Override
				public void onAuthenticationFailed(Error error) {
					callback.onAuthenticationFailed(error.getCode(), error.getMessage());
				}

				@Override
				public void onSubmitFailedAttemptComplete(Authenticator mFailedAuth, String attemptData) {
					// After the base class handles it, each failed attempt that the server
					// accepted is reported to the caller as VERIFICATION_ATTEMPT_FAILED.
					super.onSubmitFailedAttemptComplete(mFailedAuth, attemptData);
					callback.onAuthenticationFailed(Error.VERIFICATION_ATTEMPT_FAILED.getCode(), Error.VERIFICATION_ATTEMPT_FAILED.getMessage());
				}

				@Override
				public void onSubmitFailedAttemptFailed(int errorCode, String message) {
					// If submitting the failed attempt to the server fails, the caller gets the
					// server's code and message.
					super.onSubmitFailedAttemptFailed(errorCode, message);
					callback.onAuthenticationFailed(errorCode, message);
				}

				@Override
				public void onUserLockWarning() {
					mFidoListener.onUserLockWarning();
				}
			};

			// Goes through the server-fetched headless path, so username and description reach the
			// server in the options bundle built there.
			authenticateHeadlessWithUserNameAndDescription(
					username,
					description,
					options,
					eventListener);
		} else {
			callback.onAuthenticationFailed(Error.NO_SUITABLE_AUTHENTICATOR.getCode(),
					Error.NO_SUITABLE_AUTHENTICATOR.getMessage());
		}
	}

	@Override
	public void registerWithAaid(final String aaid,
								 String username,
								 final String passcode,
								 final FragmentActivity activity,
								 final IXUAFCallback callback) {
		if (aaid.equals("D409#0102") || aaid.equals("D409#0602")) {
			registerWithAaid(aaid, username, activity, callback);
		} else if (UIHelper.getFactor(UIHelper.getAuthenticator(aaid)) == com.qualevik.sdk.authenticator.Authenticator.Factor.PASSCODE) {
			registerHeadlessWithUsername(
					username,
					null,
					new IXUAFRegisterHeadlessEventListener() {
						@Override
						public void onReadyToAuthenticate(AuthenticatorChoiceGroup group) {
							if (group.containsAaid(aaid)) {
								try {
									// A failed controller lookup or cast cancels the SDK UI and
									// reports the error, just as in the login path.
									passcodeController = (PasscodeControllerProtocol) group.getAuthenticatorWithAaid(aaid).getAuthenticator().getController();
								} catch (ControllerInitializationException e) {
									IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
									if (operation != null) {
										operation.cancelAuthenticationUI();
									}
									callback.onAuthenticationFailed(e.getCode(), e.getMessage());
									return;
								} catch (Exception e) {
									IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
									if (operation != null) {
										operation.cancelAuthenticationUI();
									}
									callback.onAuthenticationFailed(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), e.getMessage());
									return;
								}
								passcodeController.startCapture();
								// No capture listener is given, so the outcome reaches the caller
								// only through onRegistrationComplete or onRegistrationFailed. The
								// passcode must be non-null.
								passcodeController.registerPasscode(passcode.toCharArray(), null);
							} else {
								IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
								if (operation != null) {
									operation.cancelAuthenticationUI();
								}
								callback.onAuthenticationFailed(Error.NO_SUITABLE_AUTHENTICATOR.getCode(),
										Error.NO_SUITABLE_AUTHENTICATOR.getMessage());
							}
						}

						@Override
						public void onRegistrationComplete() {
							callback.onAuthenticationComplete(null);
						}

						@Override
						public void onRegistrationFailed(Error error) {
							callback.onAuthenticationFailed(error.getCode(), error.getMessage());
						}

						@Override
						public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings) {
						}

						@Override
						public void onUserLockWarning() {
							mFidoListener.onUserLockWarning();
						}
					});
		} else {
			callback.onAuthenticationFailed(Error.NO_SUITABLE_AUTHENTICATOR.getCode(),
					Error.NO_SUITABLE_AUTHENTICATOR.getMessage());
		}
	}

	/**
	 * Reached only for the two AAIDs checked by the public overload. The fingerprint AAID starts
	 * capture on the given activity, while the silent AAID starts and then completes capture with
	 * no user input. If the group offers some other AAID, nothing in the try runs and the caller
	 * gets no callback from this step.
	 */
	private void authenticateWithAaid(final String aaid,
									 String username,
									 final String description,
									 Bundle options,
									 final FragmentActivity activity,
									 final IXUAFCallback callback) {
		HeadlessAuthenticationEventListener eventListener = new HeadlessAuthenticationEventListener() {
			@Override
			public void onAuthDisplayTransaction(Transaction transaction) {
				mFidoListener.onDisplayTransaction(transaction);
			}

			@Override
			public void onReadyToAuthenticate(AuthenticatorChoiceGroup group) {
				if (group.containsAaid(aaid)) {
					try {
						if (aaid.equals("D409#0102")) {
							fingerprintController = ControllerAccessor.getFingerprintController(group);
							fingerprintController.startCapture(activity, null);
						} else if (aaid.equals("D409#0602")) {
							silentController = ControllerAccessor.getSilentController(group);

							silentController.startCapture();
							// completeCapture must follow startCapture on the same controller.
							silentController.completeCapture();
						}
					} catch (ControllerInitializationException e) {
						IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
						if (operation != null) {
							operation.cancelAuthenticationUI();
						}
						callback.onAuthenticationFailed(e.getCode(), e.getMessage());
					} catch (Exception e) {
						IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
						if (operation != null) {
							operation.cancelAuthenticationUI();
						}
						callback.onAuthenticationFailed(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), e.getMessage());
					}
				} else {
					IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
					if (operation != null) {
						operation.cancelAuthenticationUI();
					}
					callback.onAuthenticationFailed(Error.NO_SUITABLE_AUTHENTICATOR.getCode(),
							Error.NO_SUITABLE_AUTHENTICATOR.getMessage());
				}
			}

			@Override
			public void onAuthenticationComplete() {
				callback.onAuthenticationComplete(null);
			}

			@Override
			public void onAuthenticationFailed(Error error) {
				callback.onAuthenticationFailed(error.getCode(), error.getMessage());
			}

			@Override
			public void onSubmitFailedAttemptComplete(Authenticator mFailedAuth, String attemptData) {
				super.onSubmitFailedAttemptComplete(mFailedAuth, attemptData);
				// Each failed attempt that the server recorded reaches the caller as
				// VERIFICATION_ATTEMPT_FAILED.
				callback.onAuthenticationFailed(Error.VERIFICATION_ATTEMPT_FAILED.getCode(), Error.VERIFICATION_ATTEMPT_FAILED.getMessage());
			}

			@Override
			public void onSubmitFailedAttemptFailed(int errorCode, String message) {
				super.onSubmitFailedAttemptFailed(errorCode, message);
				callback.onAuthenticationFailed(errorCode, message);
			}

			@Override
			public void onUserLockWarning() {
				mFidoListener.onUserLockWarning();
			}
		};
		// The request is fetched from the server with username and description, and
		// onReadyToAuthenticate above runs when the SDK presents the paged group.
		authenticateHeadlessWithUserNameAndDescription(
				username,
				description,
				options,
				eventListener);
	}

	/**
	 * Registration version of the private AAID overload. It uses the same controller choices,
	 * headless registration with null options, and ignores expiry warnings.
	 */
	private void registerWithAaid(final String aaid,
								 String username,
								 final FragmentActivity activity,
								 final IXUAFCallback callback) {
		IXUAFRegisterHeadlessEventListener eventListener = new IXUAFRegisterHeadlessEventListener() {
			@Override
			public void onRegistrationComplete() {
				callback.onAuthenticationComplete(null);
			}

			@Override
			public void onRegistrationFailed(Error error) {
				callback.onAuthenticationFailed(error.getCode(), error.getMessage());
			}

			@Override
			public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings) {
			}

			@Override
			public void onReadyToAuthenticate(AuthenticatorChoiceGroup group) {
				if (group.containsAaid(aaid)) {
					try {
						if (aaid.equals("D409#0102")) {
							fingerprintController = ControllerAccessor.getFingerprintController(group);
							fingerprintController.startCapture(activity, null);
						} else if (aaid.equals("D409#0602")) {
							silentController = ControllerAccessor.getSilentController(group);

							silentController.startCapture();
							silentController.completeCapture();
						}
					} catch (ControllerInitializationException e) {
						IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
						if (operation != null) {
							operation.cancelAuthenticationUI();
						}
						callback.onAuthenticationFailed(e.getCode(), e.getMessage());
					} catch (Exception e) {
						IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
						if (operation != null) {
							operation.cancelAuthenticationUI();
						}
						callback.onAuthenticationFailed(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), e.getMessage());
					}
				} else {
					IUafCancellableClientOperation operation = (IUafCancellableClientOperation) getCurrentFidoOperation();
					if (operation != null) {
						operation.cancelAuthenticationUI();
					}
					callback.onAuthenticationFailed(Error.NO_SUITABLE_AUTHENTICATOR.getCode(),
							Error.NO_SUITABLE_AUTHENTICATOR.getMessage());
				}
			}

			@Override
			public void onUserLockWarning() {
				mFidoListener.onUserLockWarning();
			}
		};
		registerHeadlessWithUsername(
				username,
				null,
				eventListener);
	}

	/**
	 * Private so that callers go through getInstance. The SDK instance is obtained once, here, for
	 * the lifetime of the singleton.
	 */
	private Fido(Context context) {
		mContext = context;
		fidoSdk = FidoSdkFactory.getFidoSdk(context);
	}

	private void getAuthRequest(Bundle options) {
		// A null value marks this flow as server-fetched, so authenticateTransaction later posts
		// the response with a null request.
		mSingleShotAuthRequest = null;
		IXUAFCommServiceListener serviceListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(ServerCommResult responseData) {
				if (responseData.isSuccessful()) {
					mCreateAuthRequestResponse = responseData.getResponse();
					// The app ID is stored before the SDK starts, so getAppID reflects this
					// request even if authentication later fails. The filter is recomputed from
					// the captured options.
					saveAppID(mCreateAuthRequestResponse);
					IFidoSdk.AuthenticatorFilter authenticatorFilter = getAuthenticatorFilter(options);
					mAuthenticationOperation = (IUafCancellableClientOperation) fidoSdk.authenticate(mCreateAuthRequestResponse,
							options, authenticatorFilter, transactionAuthCallback);
				} else {
					// currentAuthMode picks the failure listener. It is set to OOTP by
					// fidogenerateOOTP, to TRANSACTION only by the WithMessage entry points, and
					// to LOGIN by authenticateWithParams and authenticateHeadlessWithParams.
					if (currentAuthMode == AuthMode.OOTP) {
						mOOTPGenerationListener.onOOTPGenerationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
					} else {
						if (selectedUIMode == UIMode.STANDARD) {
							mAuthenticateEventListener.onAuthenticationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
						} else {
							mAuthenticateHeadlessEventListener.onAuthenticationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
						}
					}
				}
			}
		};

		// The server builds the request from the options bundle, which may carry id, username and
		// description.
		commService.serviceRequestAuthenticationWithParams(options, serviceListener);

	}

	/**
	 * Lazy creation of the shared parser on first call.
	 */
	private static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}

		return gson;
	}

	/**
	 * The first call's context is kept for good; later calls return the same instance and ignore
	 * their context argument.
	 */
	public static IXUAF getInstance(Context context) {
		if (instance == null) {
			instance = new Fido(context);
		}
		return instance;
	}

	/**
	 * Fetches a registration request for the username. On success it stores the app ID and starts
	 * registerWithFido. On failure the server's code and message go to the listener chosen by
	 * selectedUIMode.
	 */
	private void getRegistrationRequest(String username, final Bundle options) {
		IXUAFCommServiceListener serviceListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(ServerCommResult responseData) {
				if (responseData.isSuccessful()) {
					mCreateRegRequestResponse = responseData.getResponse();
					saveAppID(mCreateRegRequestResponse);
					registerWithFido(mCreateRegRequestResponse, options);
				} else {
					if (selectedUIMode == UIMode.STANDARD) {
						mRegisterEventListener.onRegistrationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
					} else {
						mRegisterHeadlessEventListener.onRegistrationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
					}
				}
			}
		};
		commService.serviceRequestRegistrationWithUsername(username, serviceListener);
	}

	// gets user retries remaining
	private int getUserRetries(String message) {
		// Reads the header extension as an integer. For example, a value of "1" returns 1, which
		// triggers the lock warnings. A missing header or missing key returns
		// USER_RETRIES_REMAINING_NONE, and a non-numeric value makes Integer.parseInt throw.
		int retries = UserAuthRetryAttemptManager.USER_RETRIES_REMAINING_NONE;
		BaseBundle headerExtensions = UafMessageUtils.getHeaderExtensions(message);

		if (headerExtensions != null) {
			String userRetriesRemaining = headerExtensions.getString("com.qualevik.user.retriesRemaining");
			retries = userRetriesRemaining == null ? UserAuthRetryAttemptManager.USER_RETRIES_REMAINING_NONE : Integer.parseInt(userRetriesRemaining);
		}
		return retries;
	}

	/**
	 * Matches the server policy against local registrations using the app ID stored by the last
	 * saveAppID, and hands the result to the listener saved by checkForRegistrations.
	 */
	private void performCheckForRegistrations(String policy, String username) {
		AuthenticatorReg[] userRegistrations = fidoSdk.getMatchingAuthenticatorList(policy, username, getAppID());

		mPolicyAuthListListener.onPolicyAuthListAvailable(userRegistrations);
	}

	/**
	 * Unlike authentication, a new callback object is built for each registration. The anonymous
	 * class still reads the shared outer fields, so it is routed by whatever mode and listeners
	 * are current.
	 */
	private void registerWithFido(String regRequest, Bundle options) {
		IUafRegistrationExCallback registerCallback = new IUafRegistrationExCallback() {


			@Override
			public void chooseAuthenticator(Authenticator[][] supportedAuthenticators, IChooseAuthenticatorCallback callback) {

				// Stored in both modes. In paged mode, submitUserSelectedAuth(null) completes the
				// choice at once with null.
				chooseAuthenticatorCallback = callback;
				if (selectedUIMode == UIMode.STANDARD) {
					mRegisterEventListener.onAuthListAvailable(supportedAuthenticators);
				} else {
					submitUserSelectedAuth(null);
				}
			}

			@Override
			public void onAuthenticationAttemptFailed(Authenticator failedAuthenticator, final Bundle attemptData) {

				// Failed registration attempts are posted to the server, and the only action taken
				// is a one-time lock warning when one retry remains. A server failure here is
				// ignored, and the listener is not told about the attempt.
				IXUAFCommServiceListener commServiceListener = new IXUAFCommServiceListener() {

					@Override
					public void onComplete(ServerCommResult responseData) {
						if (responseData.isSuccessful()) {
							Log.d("DAON", "submitFailedAttemptData :" + responseData.getResponse());
							Log.d("DAON", "User retries :" + getUserRetries(responseData.getResponse()));
							// The warning fires only at exactly one remaining retry and only if no
							// warning has been given in this flow. The flag is then set.
							if ((getUserRetries(responseData.getResponse()) == 1) &&
									(!userLockWarningDone)) {
								if (selectedUIMode == UIMode.STANDARD) {
									mRegisterEventListener.onUserLockWarning();
								} else {
									mRegisterHeadlessEventListener.onUserLockWarning();
								}
								userLockWarningDone = true;
							}
						}
					}
				};

				commService.serviceSubmitFailedAuthData(attemptData, commServiceListener);
			}

			@Override
			public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
				AuthenticatorChoiceGroupImpl group = new AuthenticatorChoiceGroupImpl(pagedUIAuthenticators, pagedUIAuthenticators.getUpdateAuthenticatorIndex());
				mRegisterHeadlessEventListener.onReadyToAuthenticate(group);
			}

			@Override
			public void onServerData(String serverData, IServerDataAuthenticateCallback serverDataCallback) {
				submitADoSRegistrationData(serverData, serverDataCallback);
			}

			@Override
			public void onUafRegistrationComplete(String uafResponse) {
				// The SDK has produced the registration response, so the handle is cleared and the
				// response goes to the server in serviceRegister.
				mAuthenticationOperation = null;
				serviceRegister(uafResponse);
			}

			@Override
			public void onUafRegistrationFailed(Error error) {
				mAuthenticationOperation = null;
				Log.d("DAON", "onUafRegistrationFailed :" + error.getCode() + " message:" + error.getMessage());
				// A USER_CANCELLED error is replaced by a stored server error, which is then
				// cleared. This mirrors the authentication callbacks.
				if (error.getCode() == Error.USER_CANCELLED.getCode() &&
						serverError != null) {
					if (selectedUIMode == UIMode.STANDARD) {
						mRegisterEventListener.onRegistrationFailed(new Error(serverError.getCode(), serverError.getMessage()));
					} else {
						mRegisterHeadlessEventListener.onRegistrationFailed(new Error(serverError.getCode(), serverError.getMessage()));
					}
					serverError = null;
				} else {
					if (selectedUIMode == UIMode.STANDARD) {
						mRegisterEventListener.onRegistrationFailed(error);
					} else {
						mRegisterHeadlessEventListener.onRegistrationFailed(error);
					}
				}
			}

			@Override
			public void onUserLockWarning() {
				if (selectedUIMode == UIMode.STANDARD) {
					mRegisterEventListener.onUserLockWarning();
				} else {
					mRegisterHeadlessEventListener.onUserLockWarning();
				}
				userLockWarningDone = true;
			}
		};

		// The SDK operation handle is kept so getCurrentFidoOperation and the server-update paths
		// can reach it.
		mAuthenticationOperation = (IUafCancellableClientOperation) fidoSdk.register(regRequest, options, registerCallback);
	}

	private void saveAppID(String policy) {

		UafRequestWithPolicy[] messages = getGson().fromJson(policy, UafRequestWithPolicy[].class);
		UafRequestWithPolicy uafRequest = messages[0];
		uafRequest.policy.disallowed = null;

		String appID = uafRequest.header.appID;

		SDKPreferences.instance().putString(mContext, KEY_APP_ID, appID);
	}

	/**
	 * Posts the SDK's registration response to the server and then reports the server's reply to
	 * the SDK through notifyUafResult. The listener is only told the outcome after the SDK has
	 * processed that reply.
	 */
	private void serviceRegister(final String uafResponse) {
		IXUAFCommServiceListener commServiceListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(ServerCommResult responseData) {
				if (responseData.isSuccessful()) {
					if (responseData.getResponse() != null) {
						fidoSdk.notifyUafResult(responseData.getResponse(),
								responseData.getResponseCode(), new NotifyResultCallback() {
									@Override
									public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings) {
										if (selectedUIMode == UIMode.STANDARD) {
											mRegisterEventListener.onExpiryWarning(warnings);
										} else {
											mRegisterHeadlessEventListener.onExpiryWarning(warnings);
										}
									}

									@Override
									public void onNotifyUafResultComplete(Error error) {
										if (error == null) {
											// Only response code 1200 counts as success. Any other
											// code is reported as a failure carrying the server's
											// code and message, even though the SDK accepted the
											// notification.
											if (responseData.getResponseCode() == 1200) {
												if (selectedUIMode == UIMode.STANDARD) {
													mRegisterEventListener.onRegistrationComplete();
												} else {
													mRegisterHeadlessEventListener.onRegistrationComplete();
												}
											} else {
												if (selectedUIMode == UIMode.STANDARD) {
													mRegisterEventListener.onRegistrationFailed(new Error(responseData.getResponseCode(), responseData.getResponseMessage()));
												} else {
													mRegisterHeadlessEventListener.onRegistrationFailed(new Error(responseData.getResponseCode(), responseData.getResponseMessage()));
												}
											}
										} else {
											if (selectedUIMode == UIMode.STANDARD) {
												mRegisterEventListener.onRegistrationFailed(error);
											} else {
												mRegisterHeadlessEventListener.onRegistrationFailed(error);
											}
										}
									}
								});
					} else {
						// A successful reply with no body throws inside the comm listener, and the
						// registration listener is never called.
						throw new NullPointerException("uafResponse is null");
					}
				} else {
					// On a server failure the SDK is notified with the original response and
					// status 1500. Whatever error the SDK returns, the listener receives the
					// server's error info.
					fidoSdk.notifyUafResult(uafResponse, (short) 1500, new NotifyResultCallback() {
						@Override
						public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings) {
							if (selectedUIMode == UIMode.STANDARD) {
								mRegisterEventListener.onExpiryWarning(warnings);
							} else {
								mRegisterHeadlessEventListener.onExpiryWarning(warnings);
							}
						}

						@Override
						public void onNotifyUafResultComplete(Error notifyError) {
							if (selectedUIMode == UIMode.STANDARD) {
								mRegisterEventListener.onRegistrationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
							} else {
								mRegisterHeadlessEventListener.onRegistrationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
							}
						}
					});
				}
			}
		};

		commService.serviceRegister(uafResponse, commServiceListener);
	}

	/**
	 * Posts mid-authentication server data with the current username. On success the reply and
	 * code go back to the SDK. On failure the error is stored and the SDK UI is cancelled. In
	 * paged mode it is reported at once and cleared. In standard mode it is left for
	 * onUafAuthenticationFailed to report.
	 */
	private void submitADoSAuthenticationData(final String data, final IServerDataAuthenticateCallback iServerDataAuthenticateCallback) {
		IXUAFCommServiceListener commServiceListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(ServerCommResult responseData) {
				if (responseData.isSuccessful()) {
					iServerDataAuthenticateCallback.onServerAuthenticateComplete(responseData.getResponse(), responseData.getResponseCode());
				} else {
					serverError = new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage());
					if (mAuthenticationOperation != null) {
						mAuthenticationOperation.cancelAuthenticationUI();
					}
					if (selectedUIMode == UIMode.PAGED) {
						mAuthenticateHeadlessEventListener.onAuthenticationFailed(new Error(serverError.getCode(), serverError.getMessage()));
						serverError = null;
					}
				}
			}
		};

		// Uses the username field, so it relies on the most recent options bundle that carried
		// one.
		commService.serviceUpdate(data, username, commServiceListener);
	}

	/**
	 * Registration counterpart of submitADoSAuthenticationData. It also warns when exactly one
	 * retry remains, without checking or setting userLockWarningDone, before answering the SDK.
	 */
	private void submitADoSRegistrationData(final String data, final IServerDataAuthenticateCallback serverDataAuthenticateCallback) {
		IXUAFCommServiceListener commServiceListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(ServerCommResult responseData) {
				if (responseData.isSuccessful()) {
					int retriesRemaining = getUserRetries(responseData.getResponse());
					Log.d("DAON", "submitADoSRegistrationData serviceUpdate:" + retriesRemaining);
					if (retriesRemaining == 1) {
						if (selectedUIMode == UIMode.STANDARD) {
							mRegisterEventListener.onUserLockWarning();
						} else {
							mRegisterHeadlessEventListener.onUserLockWarning();
						}
					}
					// The SDK callback is answered after any warning, so the warning arrives
					// before the SDK continues.
					serverDataAuthenticateCallback.onServerAuthenticateComplete(responseData.getResponse(), responseData.getResponseCode());
				} else {
					serverError = new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage());
					if (mAuthenticationOperation != null) {
						mAuthenticationOperation.cancelAuthenticationUI();
					}
					if (selectedUIMode == UIMode.PAGED) {
						mRegisterHeadlessEventListener.onRegistrationFailed(new Error(serverError.getCode(), serverError.getMessage()));
						serverError = null;
					}
				}
			}
		};

		commService.serviceUpdate(data, username, commServiceListener);
	}

	/**
	 * Posts the request, which is null for server-fetched flows, the SDK's response and the
	 * username to the server. The server's reply is fed to the SDK through notifyUafResult, and
	 * the listener hears the outcome only from the notify callbacks.
	 */
	private void authenticateTransaction(final String authRequest, final String authResponse) {
		IXUAFCommServiceListener commServiceListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(final ServerCommResult responseData) {
				if (responseData.isSuccessful()) {

					NotifyResultCallback notifyResultCallback = new NotifyResultCallback() {
						@Override
						public void onConfirmationOTP(final String otpIv) {
							if (selectedUIMode == UIMode.STANDARD) {
								mAuthenticateEventListener.onAuthConfirmationOTP(otpIv);
							} else {
								mAuthenticateHeadlessEventListener.onAuthConfirmationOTP(otpIv);
							}
						}

						@Override
						public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings) {
							if (selectedUIMode == UIMode.STANDARD) {
								mAuthenticateEventListener.onAuthExpiryWarning(warnings);
							} else {
								mAuthenticateHeadlessEventListener.onAuthExpiryWarning(warnings);
							}
						}

						@Override
						public void onNotifyUafResultComplete(Error notifyError) {
							if (notifyError == null) {
								// Only response code 1200 completes the login. Any other code
								// fails with the server's code and message, even when
								// notifyUafResult raised no error.
								if (responseData.getResponseCode() == 1200) {
									if (selectedUIMode == UIMode.STANDARD) {
										mAuthenticateEventListener.onAuthenticationComplete();
									} else {
										mAuthenticateHeadlessEventListener.onAuthenticationComplete();
									}
								} else {
									if (selectedUIMode == UIMode.STANDARD) {
										mAuthenticateEventListener.onAuthenticationFailed(new Error(responseData.getResponseCode(), responseData.getResponseMessage()));
									} else {
										mAuthenticateHeadlessEventListener.onAuthenticationFailed(new Error(responseData.getResponseCode(), responseData.getResponseMessage()));
									}
								}
							} else {
								if (selectedUIMode == UIMode.STANDARD) {
									mAuthenticateEventListener.onAuthenticationFailed(notifyError);
								} else {
									mAuthenticateHeadlessEventListener.onAuthenticationFailed(notifyError);
								}
							}
						}
					};

					fidoSdk.notifyUafResult(responseData.getResponse(), responseData.getResponseCode(), notifyResultCallback);

				} else {

					// These values are not used below; the failure callback reads the error info
					// from responseData again.
					String message = responseData.getErrorInfo().getMessage();
					int code = responseData.getErrorInfo().getCode();

					NotifyResultCallback notifyResultCallback = new NotifyResultCallback() {
						@Override
						public void onConfirmationOTP(final String otpIv) {
							if (selectedUIMode == UIMode.STANDARD) {
								mAuthenticateEventListener.onAuthConfirmationOTP(otpIv);
							} else {
								mAuthenticateHeadlessEventListener.onAuthConfirmationOTP(otpIv);
							}
						}

						@Override
						public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings) {
							if (selectedUIMode == UIMode.STANDARD) {
								mAuthenticateEventListener.onAuthExpiryWarning(warnings);
							} else {
								mAuthenticateHeadlessEventListener.onAuthExpiryWarning(warnings);
							}
						}

						@Override
						public void onNotifyUafResultComplete(Error notifyError) {
							if (selectedUIMode == UIMode.STANDARD) {
								mAuthenticateEventListener.onAuthenticationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
							} else {
								mAuthenticateHeadlessEventListener.onAuthenticationFailed(new Error(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage()));
							}
						}
					};

					// On a server failure the SDK is notified with the local response and status
					// 1500. The listener always gets the server's error, whatever notifyError
					// holds.
					fidoSdk.notifyUafResult(authResponse, (short) 1500, notifyResultCallback);
				}
			}
		};

		commService.serviceAuthenticate(authRequest, authResponse, username, commServiceListener);
	}

	/**
	 * Posts a failed attempt to the server, warns once about a lock when one retry remains, and
	 * passes the server reply to the SDK with callbacks that do nothing. It then tells the
	 * listener chosen by currentAuthMode and selectedUIMode. That listener call follows
	 * notifyUafResult directly and does not depend on its outcome.
	 */
	private void submitFailedAttemptData(final Authenticator failedAuthenticator,
										 final Bundle submitFailedAttemptData) {
		IXUAFCommServiceListener submitAuthFailedAttemptListener = new IXUAFCommServiceListener() {

			@Override
			public void onComplete(ServerCommResult responseData) {
				if (responseData.isSuccessful()) {

					// check if user is about to be locked and display a warning
					if (getUserRetries(responseData.getResponse()) == 1) {
						if (!userLockWarningDone) {
							warnUserLock();
						}
					}

					NotifyResultCallback notifyResultCallback = new NotifyResultCallback() {

						@Override
						public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings) {
						}

						@Override
						public void onNotifyUafResultComplete(Error notifyError) {
							Log.d("DAON", "submitFailedAttemptData onNotifyUafResultComplete");
						}
					};

					Log.d("DAON", "notifyUafResult from submitFailedAttemptData");
					fidoSdk.notifyUafResult(responseData.getResponse(), responseData.getResponseCode(), notifyResultCallback);

					// OOTP flows report to the OOTP listener; other flows report to the standard
					// or headless authentication listener.
					if (currentAuthMode == AuthMode.OOTP) {
						mOOTPGenerationListener.onSubmitFailedAttemptComplete(failedAuthenticator, responseData.getResponse());
					} else {
						if (selectedUIMode == UIMode.STANDARD) {
							mAuthenticateEventListener.onSubmitFailedAttemptComplete(failedAuthenticator, responseData.getResponse());
						} else {
							mAuthenticateHeadlessEventListener.onSubmitFailedAttemptComplete(failedAuthenticator, responseData.getResponse());
						}
					}
				} else {
					if (currentAuthMode == AuthMode.OOTP) {
						// A server failure is reported with the server's code and message, and the
						// SDK is not notified.
						mOOTPGenerationListener.onSubmitFailedAttemptFailed(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage());
					} else {
						if (selectedUIMode == UIMode.STANDARD) {
							mAuthenticateEventListener.onSubmitFailedAttemptFailed(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage());
						} else {
							mAuthenticateHeadlessEventListener.onSubmitFailedAttemptFailed(responseData.getErrorInfo().getCode(), responseData.getErrorInfo().getMessage());
						}
					}
				}
			}
		};

		commService.serviceSubmitFailedAuthData(submitFailedAttemptData, submitAuthFailedAttemptListener);
	}

	/**
	 * Returns Unregistered when options is null or has no authenticationFilter entry. Otherwise
	 * the string must exactly match an AuthenticatorFilter constant name, or valueOf throws
	 * IllegalArgumentException.
	 */
	private IFidoSdk.AuthenticatorFilter getAuthenticatorFilter(Bundle options) {
		IFidoSdk.AuthenticatorFilter authenticatorFilter = IFidoSdk.AuthenticatorFilter.Unregistered;
		if (options != null) {
			authenticatorFilter = IFidoSdk.AuthenticatorFilter.valueOf(options.getString("authenticationFilter", "Unregistered"));
		}
		return authenticatorFilter;
	}

	/**
	 * Skipped in OOTP mode, so OOTP flows get no lock warning from this path. It does not set
	 * userLockWarningDone.
	 */
	private void warnUserLock() {
		if (currentAuthMode != AuthMode.OOTP) {
			if (selectedUIMode == UIMode.STANDARD) {
				mAuthenticateEventListener.onUserLockWarning();
			} else {
				mAuthenticateHeadlessEventListener.onUserLockWarning();
			}
		}
	}
}
