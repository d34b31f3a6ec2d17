/*
 * Starts a UAF registration from a request string. Checks for a null request and an uninitialised
 * SDK run on the caller's thread. A background task then parses the request, picks the preferred
 * message, derives the app ID and final challenge, and filters the discovered authenticators by
 * policy. On success, its completion step hands the filtered policy to a flow from
 * RegistrationFactory, whose listener relays results to the caller's callback. A running flag,
 * shared by the task, the listener and cancellation, blocks a second registration while one is in
 * progress; such a call is ignored and its callback is never invoked.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.UserAuthRetryAttemptManager;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.UafCallbackForwarder;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;
import com.qualevik.fido.client.sdk.policy.PolicyEngine;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.asm.AsmCleaner;
import com.qualevik.fido.client.sdk.uaf.client.UafClientCleaner;
import com.qualevik.fido.client.sdk.util.TaskExecutor;

public class RegistrationOperation2 implements RegistrationService, IUafCancellableClientOperation {
	/**
	 * HTML escaping is disabled so that characters such as <, >, & and = keep their literal form
	 * in the JSON built for the final challenge.
	 */
	private com.google.gson.Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

	private RegistrationTask registrationTask;
	/**
	 * Null until the background step succeeds and registerWithAuthenticators creates it; kept so
	 * that cancelAuthenticationUI can reach the authenticator step.
	 */
	private RegistrationFlow cancellableOperation;

	/**
	 * Rebuilt by initSession for each registration; the background task fills in messages, message
	 * index, extras, request ID and session ID.
	 */
	private AuthSession registrationContext;

	/**
	 * Set just before the task executes. It is cleared on lock-out, on a filter error, on
	 * cancellation, and by the listener's finish, completion and failure events.
	 */
	private boolean running = false;

	/**
	 * Drops references to any earlier task and flow and creates a new session with a new
	 * retry-attempt manager, so retry state does not carry over between registrations. It also
	 * clears the client and ASM cleaner singletons.
	 */
	private void initSession(UafCallbackForwarder callbackForwarder, boolean cancelled) {
		registrationTask = null;
		cancellableOperation = null;
		
		registrationContext = new AuthSession();

		registrationContext.callback = callbackForwarder;
		registrationContext.cancelled = cancelled;
		registrationContext.retryAttemptManager = new UserAuthRetryAttemptManager();

		UafClientCleaner.getInstance().clear();
		AsmCleaner.getInstance().clear(); 
	}
	
	private void startRegistration(final String authenticationRequest, final Bundle extras, UafCallbackForwarder callback, boolean cancellable){

		SdkLog.debug("**********************");
		SdkLog.debug("SDK UAF REGISTER START");
		SdkLog.debug("**********************");

		if(!running){
			
			SdkLog.debug("Async task not running, go ahead...");
			
			// Validation runs before initSession, so a rejected request reports to its own
			// callback and leaves any earlier session untouched.
			if (!validateRequest(authenticationRequest, callback)) {
				return;
			}			
			
			if (!SdkInstance.getInstance().isInitialised()) {
				callback.onUafRegistrationFailed(Error.SDK_NOT_INITIALISED);
				return;
			}
			// The session must exist before the task is created, because doInBackground writes
			// into registrationContext.
			initSession(callback, cancellable);

			registrationTask = new RegistrationTask(authenticationRequest, extras);
			running = true;
			registrationTask.execute();
		} else {
			SdkLog.debug("Async task running, do nothing.");
		}
	}
	
	@Override
	public void register(final String authenticationRequest, final Bundle extras, IUafRegistrationCallback regCallback) {
		if (regCallback == null) {
			throw new NullPointerException("registrationCallback is null");
		}

		// The plain callback variant passes false and the Ex variant passes true; the value is
		// stored as the session's cancelled field.
		startRegistration(authenticationRequest, extras, new UafCallbackForwarder(regCallback), false);
	}

	@Override
	public void register(final String authenticationRequest, final Bundle extras, IUafRegistrationExCallback regCallback) {
		if (regCallback == null) {
			throw new NullPointerException("registrationCallback is null");
		}
		
		startRegistration(authenticationRequest, extras, new UafCallbackForwarder(regCallback), true);
	}

	/**
	 * Only null is rejected here; any other malformed content is left to the background parse,
	 * which reports it through onPostExecute.
	 */
	private boolean validateRequest(String authenticationRequest, UafCallbackForwarder callback) {
		if (authenticationRequest == null) {
			SdkLog.error("authenticationRequest is null");
			callback.onUafRegistrationFailed(Error.UNEXPECTED_ERROR);
			return false;
		}

		return true;
	}

	@Override
	public void cancelAuthenticationUI() {
		SdkLog.debug("cancelAuthenticationUI()");
		if (registrationTask != null) {
			SdkLog.debug("cancelAuthenticationUI cancelling mFilterRegAuthenticatorsTask");
			registrationTask.cancel(true);
		}
		running = false;
		if (cancellableOperation != null) {
			cancellableOperation.cancelAuthenticationUI();
		}
	}

	private class RegistrationTask extends TaskExecutor<Error> {
		private final String message;
		private final Bundle bundle;

		/**
		 * Written in doInBackground and read in onPostExecute through registerWithAuthenticators;
		 * it holds only authenticators that pass both the policy filter and the request filter.
		 */
		private AuthenticationPolicy policyResult;

		RegistrationTask(String message, Bundle bundle) {
			this.message = message;
			this.bundle = bundle;
		}
		
		private void registerWithAuthenticators() {
			// A new flow is created for each start. Attempt failures and lock warnings are
			// forwarded without touching running, while finish, completion and failure clear it so
			// the next registration is allowed.
			cancellableOperation = RegistrationFactory.create();
			
			cancellableOperation.start(registrationContext, policyResult, new RegistrationListener() {
				
				@Override
				public void onFinished() {
					running = false;
				}

				@Override
				public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle bundle) {
					registrationContext.callback.onAuthenticationAttemptFailed(authenticator, bundle);
				}

				@Override
				public void onUafRegistrationComplete(String response) {
					running = false;
					registrationContext.callback.onUafRegistrationComplete(response);
				}

				@Override
				public void onUafRegistrationFailed(Error e) {
					running = false;
					registrationContext.callback.onUafRegistrationFailed(e);
				}

				@Override
				public void onUserLockWarning() {
					registrationContext.callback.onUserLockWarning();
				}

			});
		}
		
		@Override
		protected void onPostExecute(Error result) {
			registrationTask = null;
			SdkLog.debug("Registration filter authenticators post execute");
			// The retry check comes first: if no user attempts remain, the result is
			// USER_LOCKED_ON_SERVER even when filtering succeeded.
			if (registrationContext.retryAttemptManager.getUserRetryAttempts() == 0) {
				SdkLog.error("The user account is locked or suspended on the server");
				running = false;
				registrationContext.callback.onUafRegistrationFailed(Error.USER_LOCKED_ON_SERVER);
			} else if (result.getCode() == 0) {
				registerWithAuthenticators();
			} else {
				SdkLog.error("Filter authenticators error. Code: " + result.getCode() + ". Message: " + result.getMessage());
				running = false;
				registrationContext.callback.onUafRegistrationFailed(result);
			}
		}


		@Override
		protected Error doInBackground() {
			PolicyEngine pe = SdkInstance.getInstance().getPolicyEngine();

			SdkLog.debug("Register: " + message);
			try {
				UafProtocolMessageBase[] uafMessages = UafMessageUtils.validateUafMessage(message, UafMessageUtils.OpDirection.Request, Operation.Reg, true);
				// Exactly one message is accepted; a request carrying, say, two registration
				// messages fails with PROTOCOL_ERROR.
				if (uafMessages.length != 1) {
					SdkLog.error("Invalid number of UAF messages in the request.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}

				// The cast relies on validation for Operation.Reg returning a RegistrationRequest
				// array; otherwise the ClassCastException reaches the Throwable branch and becomes
				// UNEXPECTED_ERROR.
				registrationContext.messages = (RegistrationRequest[]) uafMessages;
				registrationContext.messageIndex = UafMessageUtils.getMostPreferredMessageIndex(registrationContext.messages);
				registrationContext.extras = bundle;

				RegistrationRequest currentMessage = registrationContext.getCurrentMessage();
				Extensions.initialise(currentMessage.header.exts);
				// A missing or empty appID falls back to this app's facet ID. The resulting
				// request ID feeds both the final challenge and the policy filter.
				if (currentMessage.header.appID == null || currentMessage.header.appID.length() == 0) {
					registrationContext.requestId = UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext());
				} else {
					registrationContext.requestId = currentMessage.header.appID;
				}
				registrationContext.sessionId = UafMessageUtils.createFinalChallenge(registrationContext.requestId, currentMessage.challenge, gson);

				// Filtering runs in two stages, first by the message policy and then by the
				// request itself; if none remain after both, the result is
				// NO_SUITABLE_AUTHENTICATOR.
				policyResult = pe.filterAuthenticators(AuthenticatorDiscovery.getInstance().getAuthenticators(), currentMessage.policy, registrationContext.requestId, null, null);
				policyResult = pe.filterByRequest(policyResult, currentMessage);
				if (policyResult.getAuthenticators().length == 0) {
					SdkLog.error("No suitable authenticators found.");
					throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
				}
				
			} catch (UafProcessingException e) {
				SdkLog.error("Registration failed. Error: [" + e.getError() + "]");
				return e.getError();
			} catch (Throwable t) {
				SdkLog.error("Exception thrown during registration");
				SdkLog.error(SdkLog.getStackTrace(t));
				return Error.UNEXPECTED_ERROR;
			}

			return Error.NO_ERROR;
		}

		@Override
		protected void onCancelled() {
			// Clearing both fields lets a later startRegistration proceed after cancellation.
			running = false;
			registrationTask = null;
		}

	}
}
