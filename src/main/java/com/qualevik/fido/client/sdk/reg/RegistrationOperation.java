/*
 * Drives one UAF registration across a chosen set of authenticators. A set is either taken
 * directly from the policy or chosen by the app, and initRegistration splits it into manager
 * groups in session.managers. runNextAuthenticator hands each group to its manager, which answers
 * through onAuthenticatorResult; results collect in session.operations while session.managerIndex
 * advances. On success the assertions are serialised, each key is saved and the listener is told.
 * On error, restartWithError aborts the managers that ran, one after another, and then reports the
 * failure.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthOperationHandler;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.authMan.Registrar;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionCallback;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class RegistrationOperation implements RegistrationFlow, IChooseAuthenticatorCallback, Registrar.RegistrationCallback {

	protected Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	protected AuthSession session;

	protected RegistrationListener listener;

	protected AuthenticationPolicy policy;

	/**
	 * Set once SDK extensions are generated; both generation points check it so that generation is
	 * not repeated.
	 */
	private boolean extensionsDone;

	/**
	 * Kept by restartWithError and reported only after the abort walk ends.
	 */
	private Error error;

	/**
	 * Index of the group being aborted; reset to 0 by restartWithError and advanced in each abort
	 * callback.
	 */
	private int attemptIndex;

	/**
	 * True while a manager is registering; decides whether a cancel reaches the manager at once or
	 * is deferred.
	 */
	private boolean inProgress;

	/**
	 * Deferred cancel, turned into a USER_CANCELLED restart before the next manager starts;
	 * volatile so that a write from another thread is seen.
	 */
	private volatile boolean cancelRequested;

	@Override
	public void onChooseAuthenticatorComplete(final Authenticator[] authenticators) {

		// A null array means the user dismissed the choice; the registration fails with
		// USER_CANCELLED and no manager is aborted.
		if (authenticators == null) {
			SdkLog.error("User cancelled authenticator selection");
			failRegistration(Error.USER_CANCELLED, listener);
		}
		else {
			SdkLog.info("User selected an authentication set.");
			initRegistration(authenticators);
		}
	}

	protected void abortAuthenticators() {

        final AuthenticatorGroup group = session.managers.get(attemptIndex);

        // The next group is aborted only from inside this callback, so aborts run strictly one
        // after another.
        group.getManager().forwardToOperation(error.getCode(), error.getMessage(), new AuthOperationHandler.ResponseCallback() {
            @Override
            public void complete(Error error) {

                // This parameter shadows the error field, hence RegistrationOperation.this.error
                // below; a failed abort is only logged and the walk continues.
                if (error != null) {
                    SdkLog.error("Failed to abort registration: " + group.toString() + "with error code: " +
                            error.getCode() + " and message: " + error.getMessage());
                }

                attemptIndex++;

                // Aborts groups 0 through managerIndex, capped by the list size. Example: with two
                // finished groups, managerIndex is 2, so groups 0 and 1 are aborted; attemptIndex
                // then reaches 2, fails the size check, and the failure is reported.
                if (attemptIndex <= session.managerIndex && attemptIndex < session.managers.size()) {
                    abortAuthenticators();
                } else {
                    SdkLog.info("***********************");
                    SdkLog.info("SDK UAF REGISTER FAILED");
                    SdkLog.info("***********************");
                    failRegistration(RegistrationOperation.this.error, listener);
                }
            }
        });
    }

    @Override
    public void onAuthenticatorSelected(int authIndex, RegistrationPagedUIAuthenticator registrationPagedUIAuthenticator) {}

    /**
     * Paged results are refused; only the flat Authenticator[] overload continues registration.
     */
    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authenticators) {
        throw new UnsupportedOperationException("This operation must only be called in paged UI mode.");
    }

	@Override
	public void onAuthenticatorResult(int managerIndex, AuthResultHolder<RegistrationEntry> result) {

		try {
			inProgress = false;

			// Results are kept in manager order, and both buildResponseMessage and storeAllKeys
			// follow that order.
			session.operations.add(result);

			session.managerIndex++;

			// Once every group has run, extensions are generated here only if no Embedded or ADoS
			// manager triggered them earlier; in that case finishing happens inside the extension
			// callback.
			if (session.managerIndex < session.managers.size()) {
				// Do the next auth manager
				runNextAuthenticator();
			}
			else if (!extensionsDone) {
				// Try to generate extensions data

				ExtensionRegistry.getRegistry().generateExtensions(session, new ExtensionCallback() {
					@Override
					public void onComplete(Exception exception) {

						if (exception != null) {
							SdkLog.error("Exception thrown while generating SDK extensions.");
							SdkLog.error(SdkLog.getStackTrace(exception));

							restartWithError(Error.UNEXPECTED_ERROR);
						}
						else {
							extensionsDone = true;
							finishRegistration();
						}
					}
				});
			}
			else {
				finishRegistration();
			}
		}
		catch (Exception e) {
			// An exception from starting the next manager or from finishing becomes an
			// UNEXPECTED_ERROR restart, which aborts the managers that ran.
			SdkLog.error("Exception thrown while attempting to complete registration.");
			SdkLog.error(SdkLog.getStackTrace(e));

			restartWithError(Error.UNEXPECTED_ERROR);
		}
	}

    protected void checkAdosCompatibility(AuthSession session) {
        // ADoS authenticators cannot be registered through the deprecated register call.
        for (AuthenticatorGroup auth : session.managers) {
            // Only an ADoS group in a session that is not cancelled triggers this; the message
            // names that group's first authenticator.
            if (auth.getManager().getSourceType() == AuthenticatorSource.SourceType.ADoS && !session.cancelled) {
                Authenticator authenticator = auth.getManager().getAuthenticators()[0].getRecord().getAuthenticator();

                String message = "Attempted to register ADoS authenticator, '" + authenticator.getTitle() + "' (AAID: " +
                        authenticator.getAaid() + "), using the deprecated version of IFidoSdk.register.";
                SdkLog.error(message);

                // initRegistration catches this and fails with ADOS_COMPATIBILITY_ERROR before any
                // manager has started.
                throw new UafProcessingException(Error.ADOS_COMPATIBILITY_ERROR);
            }
        }
    }

	@Override
	public void start(AuthSession session, AuthenticationPolicy policy, RegistrationListener listener) {

		try {
			this.session = session;
			this.listener = listener;
			this.policy = policy;

			// A UafProcessingException is reported with its own error; any other Throwable becomes
			// UNEXPECTED_ERROR.
			selectAuthenticatorSet();
		}
		catch (UafProcessingException e) {
			SdkLog.error("Registration failed. Error: [" + e.getError() + "]");

			failRegistration(e.getError(), listener);
		}
		catch (Throwable t) {
			SdkLog.error("Exception thrown during registration");
			SdkLog.error(SdkLog.getStackTrace(t));

			failRegistration(Error.UNEXPECTED_ERROR, listener);
		}
	}

    @Override
    public void restartWithError(Error error) {
        inProgress = false;
        this.error = error;
        this.attemptIndex = 0;
        abortAuthenticators();
    }

	protected void failRegistration(Error error, @NonNull RegistrationListener listener) {

		// The session is released before the listener hears the outcome, both here and in
		// completeRegistration.
		endSession();

		listener.onUafRegistrationFailed(error);
	}

    @Override
    public void logAuthenticationFailure(Authenticator authenticator, Bundle extras) {

        SdkLog.info("***********************************");
        SdkLog.info("SDK UAF AUTHENTICATE FAILED ATTEMPT");
        SdkLog.info("***********************************");
        SdkLog.info("AAID: " + authenticator.getAaid()  + ", Params: " + extras);

        listener.onAuthenticationAttemptFailed(authenticator, extras);
    }

	protected void completeRegistration(String regResponse, @NonNull RegistrationListener listener) {

		endSession();

		listener.onUafRegistrationComplete(regResponse);
	}

	protected void storeRegisteredKey(String appId, byte[] keyId, String username, String aaid, String keyStoreType) {

		String encodedKeyId = UafMessageUtils.uafEncodeKeyId(keyId);

		SdkLog.info("Store registered key. AppID: " + appId + ", KeyID: " + encodedKeyId + ", username: " +
				username + ", AAID: " + aaid);

		KeyRecord keyRecord = new KeyRecord();
		keyRecord.setAppId(appId);
		keyRecord.setKeyId(encodedKeyId);
		keyRecord.setUsername(username);
		keyRecord.setAaid(aaid);
		keyRecord.setDate(new Date());
		// Authentication signs with, and deregistration deletes from, the key store the key was made in.
		keyRecord.setKeyHandle(keyStoreType);
		keyRecord.setKeyStoreName(keyStoreType);

		SdkInstance.getInstance().getDatabase().saveKey(keyRecord);
	}

	protected void initRegistration(Authenticator[] authenticators) {

		try {
			// Initialise the registration
			UafMessageUtils.validateAuthenticatorSet(authenticators, policy.getAuthenticatorSets());

			// A set that fails validation throws before any group is built. One result slot is
			// reserved for each group.
			session.managers = AuthenticatorGroup.choose(authenticators, AuthenticatorGroup.OperationType.NonTransactionOperation);
            session.operations = new ArrayList<>(session.managers.size());

            checkAdosCompatibility(session);

			// Run the first auth manager
			runNextAuthenticator();
		}
		catch (UafProcessingException e) {
			SdkLog.error("Exception thrown while attempting to initialise registration. Error: [" + e.getError() + "]");

			failRegistration(e.getError(), listener);
		}
		catch (Exception e) {
			SdkLog.error("Exception thrown while attempting to initialise registration.");
			SdkLog.error(SdkLog.getStackTrace(e));

			failRegistration(Error.UNEXPECTED_ERROR, listener);
		}
	}

	@Override
	public void cancelAuthenticationUI() {

		SdkLog.info("Cancel request received");

		// Before groups exist there is no manager to cancel, so the request is ignored.
		if ((session != null) && (session.managers != null)) {

			IUafCancellableClientOperation cancellable = session.getCurrentManager().getManager();

			if (cancellable != null) {
				if (inProgress) {
					SdkLog.info("Registration in progress, cancel it.");

					cancellable.cancelAuthenticationUI();
				}
				else {
					SdkLog.info("Authenticator not in use, log cancel request.");

					cancelRequested = true;
				}
			}
		}
	}

	protected boolean isAlwaysAllowChoice() {

		// Boolean.parseBoolean accepts only "true" in any case, and a missing value defaults to
		// "false". Example: "TRUE" gives true and "yes" gives false.
		String alwaysAllow = Extensions.getHandler().getString("com.qualevik.sdk.alwaysAllowAuthenticatorChoice", "false");

		return Boolean.parseBoolean(alwaysAllow);
	}

	protected String buildResponseMessage() {

		SdkLog.info("Create registration response message");

		List<AuthenticatorRegistrationAssertion> assertions = new ArrayList<AuthenticatorRegistrationAssertion>();

		for (AuthResultHolder<RegistrationEntry> mgrPrivateDataList: session.operations) {

			for (RegistrationEntry privateData: mgrPrivateDataList.getItems()) {
				assertions.add(privateData.assertion);
			}
		}

		// Construct a response message

		RegistrationResponse[] regResponse = new RegistrationResponse[]{ RegistrationResponseFactory.create(
				session.getCurrentMessage(),
				session.sessionId, assertions)};

		// The single response is wrapped in an array, so the output is a one-element JSON array.
		String response = gson.toJson(regResponse);

		return response;
	}

	protected void endSession() {
		// Lets failure reporting run even when start received no session.
		if(session != null){
			session.release();
		}
	}

    protected void runNextAuthenticator() {

		AuthenticatorSource.SourceType type = session.getCurrentManager().getManager().getSourceType();

		// Extensions must exist before an Embedded or ADoS manager registers, so generation runs
		// first and this method re-enters on success. Other source types start without it.
		if (!extensionsDone && ((type == AuthenticatorSource.SourceType.Embedded) ||
				(type == AuthenticatorSource.SourceType.ADoS))) {

			ExtensionRegistry.getRegistry().generateExtensions(session, new ExtensionCallback() {
				@Override
				public void onComplete(Exception exception) {

					if (exception != null) {
						SdkLog.error("Exception thrown while generating SDK extensions.");
						SdkLog.error(SdkLog.getStackTrace(exception));

						restartWithError(Error.UNEXPECTED_ERROR);
					}
					else {
						extensionsDone = true;
						runNextAuthenticator();
					}
				}
			});
		}
		else if (cancelRequested) {
			SdkLog.info("Process pending cancel request. Return user cancel.");

			// A cancel logged between managers is honoured here by aborting the managers that
			// already ran.
			restartWithError(Error.USER_CANCELLED);
		}
		else {
			// This operation is passed as the callback, so the manager answers through
			// onAuthenticatorResult.
			session.getCurrentManager().getManager().register(session.getCurrentManager(), session, this);

			inProgress = true;
		}
	}

	protected void selectAuthenticatorSet() {

		// A single filtered set skips the app's chooser unless the extension forces it. Zero or
		// several sets go to the app. Example: with 2 filtered sets, chooseAuthenticator is
		// called.
		if ((policy.getFilteredSets().length == 1) && !isAlwaysAllowChoice()) {

			SdkLog.info("Policy filtering resulted in one authentication set.");

			// Just proceed with that set
			initRegistration(policy.getFilteredSets()[0]);
		}
		else {
			// The app gets getAuthenticatorSets rather than the filtered sets, and replies through
			// onChooseAuthenticatorComplete or onChooseAuthenticatorFailed.
			SdkLog.info(policy.getFilteredSets().length + " authenticator set(s) found. Return choice to RP app.");

			// Return options to preference filtered available authenticators to the application
			// for it to present options to the user
			session.callback.chooseAuthenticator(policy.getAuthenticatorSets(), this);
		}
	}

	/**
	 * The response is built before any key is stored, so a build failure saves nothing. A failure
	 * part-way through storing leaves the earlier keys saved.
	 */
	protected void finishRegistration() {

		// Construct the result data based on the outcome of each of the authenticators
		String regResponse = buildResponseMessage();

		// Store information about all keys against the user
		storeAllKeys();

		SdkLog.info(regResponse);
		SdkLog.info("*************************");
		SdkLog.info("SDK UAF REGISTER COMPLETE");
		SdkLog.info("*************************");

		// Complete the registration
		completeRegistration(regResponse, listener);
	}
	
	protected void storeAllKeys() {
		
		// Extract the public keys for storage
		for (AuthResultHolder<RegistrationEntry> mgrPrivateDataList: session.operations) {
			for (RegistrationEntry privateData: mgrPrivateDataList.getItems()) {
				// Every key is saved with the session's requestId as the app ID and the current
				// message's username.
				storeRegisteredKey(session.requestId, privateData.keyId, 
						session.getCurrentMessage().username, 
						privateData.handle.getRecord().getAuthenticator().getAaid(),
						privateData.keyStoreType);
			}
		}
	}

	@Override
	public void onChooseAuthenticatorFailed(String errorMessage) {
		// A null message becomes an empty string so that the log line and the Error carry text;
		// the code is always UNEXPECTED_ERROR.
		if (errorMessage == null) {
			errorMessage = "";
		}
		SdkLog.error("Unexpected error choosing authenticators. Message: " + errorMessage);
		Error error = new Error(Error.UNEXPECTED_ERROR.getCode(), errorMessage);
		failRegistration(error, listener);
	}
}
