/*
 * Runs one UAF authentication. It picks an authenticator set from the policy, either directly or
 * through the listener's chooser, then validates that set and splits it into manager groups on the
 * shared AuthenticationState. Each group then runs in turn, and every result is collected. SDK
 * extensions are generated once: either before the first embedded or ADoS group runs, or after all
 * groups finish. The collected sign assertions are then serialized as a one-element JSON array for
 * the callback. If access is denied to an authenticator that discovery reports as unavailable, the
 * authenticator is rebound to sources of another type and the run restarts. start must be called
 * first, because it sets authManager, policy and callback.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthManagerCallbacks;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionCallback;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle authentication operation for UAF protocol messages.
 */
class AuthenticationOperation2 implements AuthenticationEventListener, IChooseAuthenticatorCallback, AuthManagerCallbacks.AuthManagerListener {

	protected AuthenticationState authManager;
	protected AuthenticationCallback2 callback;
	protected AuthenticationPolicy policy;
	/**
	 * Set when a cancel arrives while no group is running. runNextStep checks it before starting
	 * the next group and turns it into USER_CANCELLED. volatile makes a write from one thread
	 * visible to the others.
	 */
	private volatile boolean cancelPending;
	/**
	 * Becomes true only after generateExtensions succeeds. It is not reset when the run restarts
	 * on an alternative manager, so extensions are generated at most once per successful
	 * generation.
	 */
	private boolean extensionsDone;
	/**
	 * The set last passed to startAuthentication, kept so handleError can restart with the same
	 * authenticators.
	 */
	private Authenticator[] authenticators;
	/**
	 * The source and authenticator in use before the first fallback, captured so the original
	 * binding can be restored when every alternative fails.
	 */
	private AuthenticatorSource initialManager;
	private Authenticator initialAuthenticator;
	/**
	 * Stays null until the first fallback. After that, alternativeIndex points at the alternative
	 * currently being tried.
	 */
	private List<AuthenticatorSource> alternativeManagers;
	private int alternativeIndex;
	/**
	 * True from the authenticate call until a result or error arrives. It decides whether a cancel
	 * is forwarded now or deferred.
	 */
	private boolean inProgress;

	protected Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	@Override
	public void start(
			AuthenticationState authManager,
			AuthenticationPolicy policy,
			AuthenticationCallback2 callback) {

		Error failureReason = null;

		try {
			this.authManager = authManager;
			this.callback = callback;
			this.policy = policy;

			// This either starts authentication at once or hands the choice to the listener and
			// returns. The return skips the failure notification.
			chooseAuthenticatorSet();
			return;
		} catch (UafProcessingException e) {
			SdkLog.error("Authentication failed. Error: [" + e.getError() + "]");
			failureReason = e.getError();
		} catch (Throwable e) {
			SdkLog.error("Exception thrown during registration");
			SdkLog.error(SdkLog.getStackTrace(e));
			failureReason = Error.UNEXPECTED_ERROR;
		}

		notifyFailure(failureReason, callback);
	}

	@Override
	public void handleError(Error error){

		// Clearing the flag first means a cancel arriving during recovery is deferred, not
		// forwarded.
		inProgress = false;

		// On true, the handle is already bound to the next alternative source, so the state is
		// reset and the same authenticators are run again.
		if(tryAlternativeManager(error)){

			SdkLog.info("Re-authenticate now...");
			authManager.reset();
			startAuthentication(authenticators);
		}
		else {
			// Non-null only if a fallback was attempted, so the authenticator's original source is
			// re-registered before failing.
			if (initialManager != null) {
				SdkLog.info("Reset authenticator to initial auth manager & return error.");

				final AuthManagerHandle handle = AuthenticatorDiscovery.getInstance().findAuthenticator(initialAuthenticator.getAaid());
				handle.setManager(initialManager);
				AuthenticatorDiscovery.getInstance().register(handle);
			}

			SdkLog.info("***************************");
			SdkLog.info("SDK UAF AUTHENTICATE FAILED");
			SdkLog.info("***************************");

			notifyFailure(error, callback);
		}
	}

	@Override
	public void onAuthenticatorResult(int resultCode, AuthResultHolder<AuthOperationItem> authenticatorResult) {

		try {
			inProgress = false;
			// Results are stored in group order, and buildResponseMessage later flattens them in
			// that order.
			authManager.operations.add(authenticatorResult);
			authManager.managerIndex++;

			// For example, with 3 groups the index after the second result is 2, which is less
			// than 3, so the third group runs.
			if (authManager.managerIndex < authManager.managers.size()) {
				runNextStep();
			}
			else {
				// All authenticators done: generate SDK extensions if not yet done
				if (!extensionsDone) {
					// Reached when no embedded or ADoS group triggered generation earlier, so
					// extensions are generated here and the response is built afterwards.
					ExtensionRegistry.getRegistry().generateExtensions(authManager, new ExtensionCallback() {
						@Override
						public void onComplete(Exception e) {
							if (e != null) {
								SdkLog.error("Exception thrown while generating SDK extensions.");
								SdkLog.error(SdkLog.getStackTrace(e));
								handleError(Error.UNEXPECTED_ERROR);
							}
							else {
								extensionsDone = true;

								finishAuthentication();
							}
						}
					});
				}
				else {
					// Server-supplied extension data is processed only after extensions were
					// generated earlier in the run.
					if (authManager.serverData != null) {
						ExtensionRegistry.getRegistry().processExtensions(authManager);
					}

					finishAuthentication();
				}
			}
		}
		catch(Exception e){
			SdkLog.error("Exception thrown while attempting to complete authentication.");
			SdkLog.error(SdkLog.getStackTrace(e));
			handleError(Error.UNEXPECTED_ERROR);
		}
	}

	@Override
	public void onChooseAuthenticatorComplete(Authenticator[][] authenticators) {

		// The two-dimensional variant belongs to paged UI mode, which this operation does not use.
		throw new UnsupportedOperationException("This operation must only be called in paged UI mode.");
	}

	@Override
	public void onPagedAuthenticatorChosen(int position, AuthenticationPagedUIAuthenticator pagedAuthenticator) {
		// Nothing to do.
	}

	@Override
	public void onChooseAuthenticatorComplete(Authenticator[] authenticators) {

		// A null selection means the user dismissed the chooser.
		if (authenticators == null) {
			SdkLog.error("User cancelled authenticator selection");
			notifyFailure(Error.USER_CANCELLED, callback);
		} else {
			SdkLog.info("User selected authenticator with AAID: " + authenticators[0].getAaid());
			startAuthentication(authenticators);
		}
	}

	@Override
	public void onChooseAuthenticatorFailed(String message) {

		if (message == null) message = "";
		SdkLog.error("Unexpected error choosing authenticators. Message: " + message);
		// The error keeps the UNEXPECTED_ERROR code but carries the caller's message, with null
		// replaced by an empty string.
		notifyFailure(new Error(Error.UNEXPECTED_ERROR.getCode(), message), callback);
	}

	@Override
	public void showUserLockWarning() {

		SdkLog.info("*****************************");
		SdkLog.info("ONE ATTEMPT UNTIL USER LOCKED");
		SdkLog.info("*****************************");

		callback.onUserLockWarning();
	}

	@Override
	public void onAttemptFailed(Authenticator authenticator, Bundle errorBundle) {

		SdkLog.info("***********************************");
		SdkLog.info("SDK UAF AUTHENTICATE FAILED ATTEMPT");
		SdkLog.info("***********************************");

		SdkLog.info("AAID: " + authenticator.getAaid() + ", Params: " + errorBundle);

		callback.onAuthenticationAttemptFailed(authenticator, errorBundle);
	}

	protected void notifyFailure(Error error, @NonNull AuthenticationCallback2 callback) {

		// The state is released before the callback runs, on both the failure and success paths.
		releaseAuthManager();
		callback.onUafAuthenticationFailed(error);
	}

	protected void notifySuccess(String authenticationMessage, @NonNull AuthenticationCallback2 callback) {

		releaseAuthManager();
		callback.onUafAuthenticationComplete(authenticationMessage);
	}

	protected List<AuthenticatorSource> findAlternativeManagers(AuthManagerHandle handle, AuthenticatorSource current){

		List<AuthenticatorSource> managers = new ArrayList<>();

		for(AuthenticatorSource manager : AuthenticatorRegistry.getInstance().getAll()){

			// Each registered source is asked whether it knows the failing authenticator's AAID.
			AuthManagerHandle authenticator = manager.findAuthenticator(handle.getRecord().getAuthenticator().getAaid());
			if(authenticator != null){

				// Only sources of a different type are kept. If the current source is Embedded, an
				// ADoS source listing the same AAID is added, but another Embedded source is not.
				// The order follows getAll().
				if(manager.getSourceType() != current.getSourceType()){

					SdkLog.info("Alternative Manager: " + manager.getId());
					managers.add(manager);
				}
			}
		}

		return managers;
	}

	protected boolean tryAlternativeManager(Error error){

		SdkLog.info("Native auth binding problem?");
		// A fallback needs all three: the error names an authenticator, discovery reports it
		// unavailable, and the code is AUTHENTICATOR_ACCESS_DENIED.
		if(error != null && error.getAuthenticator() != null){

			final Authenticator authenticator = error.getAuthenticator();
			if(!AuthenticatorDiscovery.getInstance().isAvailable(authenticator)){

				if(error.getCode() == Error.AUTHENTICATOR_ACCESS_DENIED.getCode()){

					final AuthManagerHandle handle = AuthenticatorDiscovery.getInstance().findAuthenticator(error.getAuthenticator().getAaid());

					// The first qualifying error builds the list and starts at index 0, and each
					// later one advances the index. With two alternatives, the first and second
					// failures try indexes 0 and 1. The third reaches 2, which is not less than 2,
					// so it returns false.
					if(alternativeManagers == null){
						SdkLog.info("Initial Manager: " + handle.getManager().getId());

						initialManager = handle.getManager();
						initialAuthenticator = authenticator;
						alternativeManagers = findAlternativeManagers(handle, initialManager);
						alternativeIndex = 0;
					}
					else {
						SdkLog.info("Next Manager...");
						alternativeIndex++;
					}

					if(alternativeIndex < alternativeManagers.size()){

						SdkLog.info("Maybe. Try Manager: " + alternativeManagers.get(alternativeIndex).getId());

						// Reset manager for operation
						handle.setManager(alternativeManagers.get(alternativeIndex));
						// Re-registering makes discovery resolve the AAID to the new source when
						// the run restarts.
						AuthenticatorDiscovery.getInstance().register(handle);
						return true;
					}
				}
			}
		}
		SdkLog.info("No.");
		return false;
	}

	@Override
	public void cancelAuthenticationUI() {

		SdkLog.info("Cancel request received");

		// Managers are assigned only in startAuthentication, so a cancel that comes earlier is
		// ignored.
		if(authManager != null && authManager.managers != null) {

			AuthenticatorGroup currentManager = authManager.getCurrentManager();
			IUafCancellableClientOperation manager = currentManager.getManager();
			if(manager != null) {

				if(inProgress) {
					SdkLog.info("Authentication in progress, cancel it.");
					manager.cancelAuthenticationUI();
				}
				else{
					SdkLog.info("Authentication not in progress, log cancel request.");
					this.cancelPending = true;
				}
			}
		}
	}

	protected boolean isAlwaysAllowChoice() {

		// parseBoolean gives true only for "true", ignoring case, so a missing setting defaults to
		// false.
		return Boolean.parseBoolean(Extensions.getHandler().getString("com.qualevik.sdk.alwaysAllowAuthenticatorChoice", "false"));
	}

	protected void finishAuthentication() {

		String msg = buildResponseMessage();

		SdkLog.info(msg);
		SdkLog.info("*****************************");
		SdkLog.info("SDK UAF AUTHENTICATE COMPLETE");
		SdkLog.info("*****************************");

		notifySuccess(msg, callback);
	}

	protected String buildResponseMessage() {

		SdkLog.info("Create authentication response message");

		// Assertions from every group's result items are flattened into one list, in the order the
		// results arrived.
		List<AuthenticatorSignAssertion> assertions = new ArrayList<>();
		for (AuthResultHolder<AuthOperationItem> operation : authManager.operations) {

			for (AuthOperationItem i : operation.getItems()) {

				assertions.add(i.assertion);
			}
		}

		// A single response is wrapped in a one-element array before serialization.
		AuthenticationResponse authenticationResponse[] = new AuthenticationResponse[1];
		authenticationResponse[0] = AuthenticationResponseBuilder.buildAuthenticationResponseList(
				authManager.getCurrentMessage(),
				authManager.sessionId,
				assertions);

		return gson.toJson(authenticationResponse);
	}

	private void startAuthentication(Authenticator[] authenticators) {

		Error failureReason = Error.UNEXPECTED_ERROR;
		try {
			this.authenticators = authenticators;

			// The chosen set must match one of the policy's sets; otherwise the exception path
			// reports the failure.
			UafMessageUtils.validateAuthenticatorSet(authenticators, policy.getAuthenticatorSets());
			AuthenticatorGroup.OperationType operationType = AuthenticatorGroup.OperationType.NonTransactionOperation;
			// A non-empty transaction array in the current message selects the transaction
			// operation type for grouping.
			if (authManager.getCurrentMessage().transaction != null
					&& authManager.getCurrentMessage().transaction.length > 0) {
				operationType = AuthenticatorGroup.OperationType.TransactionOperation;
			}
			authManager.managers = AuthenticatorGroup.choose(authenticators, operationType);
			// Results are collected fresh for each run, which drops any from a run abandoned for
			// an alternative manager.
			authManager.operations = new ArrayList<>(authManager.managers.size());
			authManager.session.recordResults(authManager.managers, authManager.requestId);
			authManager.attemptCount = policy.getAttemptCount(authenticators);
			// Throws ADOS_COMPATIBILITY_ERROR, which the catch below turns into a failure
			// notification.
			checkAdosCompatibility(authManager);

			runNextStep();

			return;
		} catch (UafProcessingException e) {
			SdkLog.error("Exception thrown while attempting to initialise authentication. Error: [" + e.getError() + "]");
			failureReason = e.getError();
		} catch (Exception e) {
			SdkLog.error("Exception thrown while attempting to initialise authentication.");
			SdkLog.error(SdkLog.getStackTrace(e));
			failureReason = Error.UNEXPECTED_ERROR;
		}

		notifyFailure(failureReason, callback);
	}

	private void runNextStep() {

		// The type of the group at managerIndex decides whether extensions must be generated
		// before it runs.
		AuthenticatorSource.SourceType sourceType = authManager.getCurrentManager().getManager().getSourceType();
		// SDK extensions are generated once, before running an embedded or ADoS authenticator
		if (!extensionsDone &&
				(sourceType == AuthenticatorSource.SourceType.Embedded || sourceType == AuthenticatorSource.SourceType.ADoS)) {
			// After generation succeeds, runNextStep is called again. With extensionsDone now
			// true, it goes straight to running the group.
			ExtensionRegistry.getRegistry().generateExtensions(authManager, new ExtensionCallback() {
				@Override
				public void onComplete(Exception e) {
					if (e != null) {
						SdkLog.error("Exception thrown while generating SDK extensions.");
						SdkLog.error(SdkLog.getStackTrace(e));
						handleError(Error.UNEXPECTED_ERROR);
					}
					else {
						extensionsDone = true;

						runNextStep();
					}
				}
			});
		}
		else {

			// A cancel logged while no group was running takes effect here, before the next group
			// starts.
			if (cancelPending) {
				SdkLog.info("Process pending cancel request. Return user cancel.");
				handleError(Error.USER_CANCELLED);
			} else {
				// The manager reports back through onAuthenticatorResult or handleError on this
				// object.
				authManager.getCurrentManager().getManager().authenticate(authManager.getCurrentManager(), authManager, this);
				inProgress = true;
			}
		}
	}

	/**
	 * Checks whether the provided authenticators are compatible with an ADoS operation.
	 *
	 * @param authManager The authentication state from which to extract the authenticator records from.
	 */
	protected void checkAdosCompatibility(AuthenticationState authManager) {
		// ADoS authenticators are rejected when the deprecated version of IFidoSdk.authenticate is used.
		for (AuthenticatorGroup manager : authManager.managers) {
			// A cancelled state skips the check. Otherwise the first ADoS group found aborts the
			// set.
			if (manager.getManager().getSourceType() == AuthenticatorSource.SourceType.ADoS && !authManager.cancelled) {
				// The first handle in the group supplies the title and AAID for the log message.
				Authenticator authenticator = manager.getManager().getAuthenticators()[0].getRecord().getAuthenticator();
				SdkLog.error("Attempted to authenticate an ADoS authenticator, '" + authenticator.getTitle() + "' (AAID: " + authenticator.getAaid() + "), using the deprecated version of IFidoSdk.authenticate.");
				throw new UafProcessingException(Error.ADOS_COMPATIBILITY_ERROR);
			}
		}
	}

	protected void releaseAuthManager() {

		// authManager is null if start never ran.
		if (authManager != null) {
			authManager.release();
		}
	}

	protected void chooseAuthenticatorSet() {

		// With exactly one choice and the always-choice setting off, that set runs directly.
		// Otherwise the listener's chooser calls back into onChooseAuthenticatorComplete or
		// onChooseAuthenticatorFailed.
		if (policy.getAuthenticatorSetChoices().length == 1 && !isAlwaysAllowChoice()) {
			SdkLog.info("Policy filtering resulted in one authentication set.");
			startAuthentication(policy.getAuthenticatorSetChoices()[0]);
		} else {
			SdkLog.info(policy.getAuthenticatorSetChoices().length + " authenticator set(s) found. Return choice to RP app.");
			authManager.listener.chooseAuthenticator(policy.getAuthenticatorSets(), this);
		}
	}
}
