/*
 * Resets SDK state and removes registrations, either for one app or key or for everything, and
 * reports the outcome to an IUafDeregistrationCallback. startReset uses resetInProgress to block
 * overlapping runs and launches ResetTask. ResetTask clears stored preferences and, for an app or
 * key reset, builds a UAF deregistration message into deregisterRequest and records the
 * authenticators involved. Its post-execute step sends that message through DeregistrationClient
 * and chains UnlockTask if authenticators were recorded. A full reset instead chains
 * HardResetTask, which removes keystore keys, clears the database and resets authenticators and
 * crypto data. The tasks share the three fields, and every final outcome clears resetInProgress
 * before calling back.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.ados.AdosPreferenceStore;
import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.otp.OotpPolicyStorage;
import com.qualevik.fido.client.sdk.otp.OtpTimeIntervalStorage;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.util.SDKPreferences;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Handles resets of all associated Authenticators and deregistration of all unique App IDs.
 */
public class SdkResetManager implements Resettable {

	/**
	 * Authenticators recorded by addAuthenticator for an app or key reset. Null means none were
	 * recorded, which lets the reset finish without UnlockTask. It is cleared at each startReset.
	 */
	private List<Authenticator> authenticators;
	/**
	 * Deregistration message built by collectDeregistrations, or null when there is nothing to
	 * deregister. ResetTask.onPostExecute reads it to choose the next step.
	 */
	private String deregisterRequest;

	/**
	 * True from the start of a reset until its last task reports back.
	 */
	private boolean resetInProgress = false;

	/**
	 * Asynchronously performs a soft reset.
	 *
	 * @param callback deregistration callback
	 */
	@Override
	public void reset(@NonNull IUafDeregistrationCallback callback) {
		// Passing fullReset true makes ResetTask skip collecting deregistrations and go on to
		// HardResetTask.
		startReset(null, null, true, callback);
	}

	protected void unlockAuthenticators() throws Exception {

		if (authenticators != null) {
			// Each STANDARD authenticator is unlocked with a fresh random long in decimal form, so
			// a draw of -42 becomes "-42". Other types are left alone, and nothing happens when no
			// authenticator was recorded.
			Random prg=new SecureRandom();
			for (Authenticator authenticator : authenticators) {
				if (authenticator.getType() == Authenticator.Type.STANDARD) {
					authenticator.unlock(new Long(prg.nextLong()).toString());
				}
			}
		}
	}

	/**
	 * Deregisters a provided unique App ID on associated authenticators to which the unique App ID is mapped.
	 *
	 * @param appId app identifier
	 * @param deregisterCallback deregistration callback
	 */
	@Override
	public void reset(String appId, String keyId, @NonNull IUafDeregistrationCallback deregisterCallback) {
		startReset(appId, keyId, false, deregisterCallback);
	}

	protected void addAuthenticator(String aaid) {

		// Only AAIDs that discovery knows and returns a non-null handle for are recorded, and the
		// list is created on first use. One entry is added per key record, so an authenticator
		// holding two of the app's keys appears, and is unlocked, twice.
		if (AuthenticatorDiscovery.getInstance().hasAuthenticator(aaid)) {
			AuthManagerHandle handle = AuthenticatorDiscovery.getInstance().findAuthenticator(aaid);
			if (handle != null) {
				AuthenticatorRequest request = (AuthenticatorRequest)handle.getRecord();
				if (authenticators == null) {
					authenticators = new ArrayList<>();
				}
				authenticators.add(request.getSdkAuthenticator());
			}
		}
	}

	/**
	 * Builds deregisterRequest from key records. It uses every record for a full reset, every
	 * record of the App ID when keyId is null or empty, and otherwise the single record for that
	 * App ID and key ID. The local entry list shadows the authenticators field, which only the app
	 * and key branches fill through addAuthenticator. An empty list leaves deregisterRequest null.
	 */
	protected void collectDeregistrations(String appId, String keyId, boolean fullReset) {

		//Collect list of facet ids to dereg
		List<DeregisterAuthenticator> authenticators = new ArrayList<>();
		SdkDatabase keyRecordStore = SdkInstance.getInstance().getDatabase();
		if (fullReset) {
			KeyRecord[] records = keyRecordStore.findAll();
			for (KeyRecord facet : records) {
				DeregistrationRequestBuilder.addAuthenticator(authenticators, facet.getAaid(), facet.getKeyId());
			}
		} else {
			if (keyId == null || keyId.isEmpty()) {
				KeyRecord[] records = keyRecordStore.findByAppId(appId);
				for (KeyRecord facet : records) {
					DeregistrationRequestBuilder.addAuthenticator(authenticators, facet.getAaid(), facet.getKeyId());
					addAuthenticator(facet.getAaid());
				}
			} else {
				KeyRecord[] records = new KeyRecord[] { keyRecordStore.getKey(appId, keyId) };
				for (KeyRecord facet : records) {
					DeregistrationRequestBuilder.addAuthenticator(authenticators, facet.getAaid(), facet.getKeyId());
					addAuthenticator(facet.getAaid());
					// The message names the key's own App ID, not the AAID that selected it.
					appId = facet.getAppId();
				}
			}
		}

		//Get UAF Message
		deregisterRequest = authenticators.size() == 0? null : DeregistrationRequestBuilder.buildRequestJsonForAppId(authenticators, appId);
	}

	/**
	 * Reports SDK_NOT_INITIALISED straight to the callback, without starting any task, when the
	 * SDK is not initialised.
	 */
	public void startReset(String appId, String keyId, boolean fullReset, @NonNull IUafDeregistrationCallback callback) {

		if (!SdkInstance.getInstance().isInitialised()) {
			callback.onUafDeregistrationFailed(Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
			return;
		}

		int errorCode;
		String errorMessage;

		try {

			// A call made while a reset is running returns without starting a task or invoking its
			// callback.
			if (!resetInProgress) {

				resetInProgress = true;
				// Results of the previous run are cleared first, because ResetTask and its
				// callbacks decide what to do from these fields.
				deregisterRequest = null;
				authenticators = null;
				new ResetTask(appId, keyId, fullReset, callback).execute();
			}
			return;

		} catch (UafProcessingException e) {
			// If constructing or starting the task throws, the flag is cleared so later resets can
			// run, and the error is reported to the caller below.
			resetInProgress = false;
			SdkLog.error("Deregistration failed. Error: [" + e.getError() + "]");
			errorCode = e.getError().getCode();
			errorMessage = e.getError().getMessage();

		} catch (Exception e) {
			resetInProgress = false;
			SdkLog.error("Exception thrown during deregistration");
			SdkLog.error(SdkLog.getStackTrace(e));
			errorCode = Error.UNEXPECTED_ERROR.getCode();
			errorMessage = e.getLocalizedMessage();
		}

		callback.onUafDeregistrationFailed(errorCode, errorMessage);
	}

	private class ResetTask extends TaskExecutor<Error> {

		private final String aaid;
		private final String keyId;
		private boolean hardReset;
		private final IUafDeregistrationCallback callback;

		ResetTask(String appId, String keyId, boolean hardReset, IUafDeregistrationCallback callback) {

			// A null or empty App ID is replaced by the facet ID of the SDK context. The value is
			// kept in the field named aaid and later passed to collectDeregistrations as the App
			// ID.
			this.aaid = (appId == null || appId.length() == 0) ? UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext()) : appId;
			this.keyId = keyId;
			this.hardReset = hardReset;
			this.callback = callback;
		}

		protected void clearSdkParameters() {
			SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), "com.qualevik.sdk.friendlyName");
			SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), "com.qualevik.sdk.deleteEnrollmentData");
			SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), "com.qualevik.sdk.location.updateTime");
			SDKPreferences.instance().remove(SdkInstance.getInstance().getContext(), "com.qualevik.sdk.supportNativeAuthenticators");
		}

		@Override
		protected Error doInBackground() {

			// Null means success. A non-null Error tells onPostExecute what failed.
			Error taskResult = null;
			SdkLog.info("Process reset");

			try {
				//Clear ADoS preferences
				AdosPreferenceStore.clearAll();

				//Clear SDK preferences
				clearSdkParameters();

				//Clear MID preferences
				MidPreferenceStore.clearMids();

				//Clear OOTP policy
				OotpPolicyStorage.clearPolicy();

				// Only app or key resets collect deregistrations. A full reset leaves
				// deregisterRequest null, which routes it to HardResetTask.
				if (!hardReset) {
					collectDeregistrations(aaid, keyId, hardReset);
				}
			} catch (UafProcessingException e) {
				SdkLog.error("Get dereg request failed. Error: [" + e.getError() + "]");
				taskResult = e.getError();
			} catch (Exception e) {
				SdkLog.error("Exception thrown during get dereg request");
				SdkLog.error(SdkLog.getStackTrace(e));
				taskResult = Error.UNEXPECTED_ERROR;
			}

			return taskResult;
		}

		@Override
		protected void onPostExecute(Error result) {
			// With no error, the built message is sent if there is one. Otherwise a full reset
			// runs HardResetTask, and an app or key reset that found no keys finishes at once.
			if (result == null) {
				if (deregisterRequest != null) {
					new DeregistrationClient().deregister(deregisterRequest, new IUafDeregistrationCallback() {
						@Override
						public void onUafDeregistrationComplete() {
							// Authenticators recorded during collection must be unlocked before
							// the reset counts as complete. UnlockTask then clears the flag and
							// calls back.
							if (authenticators == null) {
								resetInProgress = false;
								SdkLog.info("Reset completed successfully");
								callback.onUafDeregistrationComplete();
							} else {
								new UnlockTask(callback).execute();
							}
						}
						@Override
						public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
							resetInProgress = false;
							SdkLog.info("Reset failed");
							callback.onUafDeregistrationFailed(errorCode, errorMessage);
						}
					});
				} else if (hardReset) {
					new HardResetTask(callback).execute();
				} else {
					resetInProgress = false;
					callback.onUafDeregistrationComplete();
				}
			} else {
				// A full reset goes on to HardResetTask even when clearing preferences failed, so
				// local data is purged regardless. An app or key reset reports the error instead.
				if (hardReset) {
					//Purge local database independently of dereg result
					SdkLog.warn("Hard Reset clear SDK parameters error: " + result + ". Continue anyway.");
					new HardResetTask(callback).execute();
				} else {
					resetInProgress = false;
					callback.onUafDeregistrationFailed(result.getCode(), result.getMessage());
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Cancellation frees the flag so a new reset can start, and is reported as
			// UNEXPECTED_ERROR.
			resetInProgress = false;
			SdkLog.error("Unexpected cancellation of ResetTask");
			callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation");
		}
	}

	private class UnlockTask extends TaskExecutor<Error> {

		private final IUafDeregistrationCallback callback;

		UnlockTask(IUafDeregistrationCallback callback) {
			this.callback = callback;
		}

		@Override
		protected Error doInBackground() {

			Error taskResult = null;
			SdkLog.info("Process unlock");

			try {
				// Any failure to unlock is reported as UNEXPECTED_ERROR, even though the
				// deregistration message was already accepted.
				unlockAuthenticators();
			} catch (Exception e) {
				SdkLog.error("Exception thrown while unlocking authenticators");
				SdkLog.error(SdkLog.getStackTrace(e));
				taskResult = Error.UNEXPECTED_ERROR;
			}

			return taskResult;
		}

		@Override
		protected void onPostExecute(Error result) {
			resetInProgress = false;
			if (result == null) {
				SdkLog.info("Reset completed successfully");
				callback.onUafDeregistrationComplete();
			} else {
				callback.onUafDeregistrationFailed(result.getCode(), result.getMessage());
			}
		}

		@Override
		protected void onCancelled() {
			resetInProgress = false;
			SdkLog.error("Unexpected cancellation of UnlockTask");
			callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation");
		}
	}

	private class HardResetTask extends TaskExecutor<Error> {

		private final IUafDeregistrationCallback callback;

		HardResetTask(IUafDeregistrationCallback callback) {
			this.callback = callback;
		}

		@Override
		protected Error doInBackground() {

			Error taskResult = null;
			SdkLog.info("Process hard reset");

			try {
				//Clear OOTP time interval
				OtpTimeIntervalStorage.clearTimeInterval();

				//Remove all keys
				SdkDatabase keyRecordStore = SdkInstance.getInstance().getDatabase();
				KeyRecord[] records = keyRecordStore.findAll();
				// Each key is removed from its own keystore. A failure for one key is logged and
				// skipped, so the rest are still removed.
				for (KeyRecord facet : records) {
					// The keystore is addressed by the ID decoded with uafDecodeKeyId, while the
					// logs show the record's stored form.
					String keyId = UafMessageUtils.uafDecodeKeyId(facet.getKeyId());
					SecureKeyStore keyStore;
					try {
						SdkLog.info("Remove key with ID: " + facet.getKeyId() + ", AAID: " + facet.getAaid());
						keyStore = createKeyStore(facet.getKeyStoreName());
						keyStore.removeKey(keyId);
					} catch (Exception e) {
						SdkLog.warn("Failed to remove key: " + keyId + " Error: " + e.getMessage());
					}
				}

				//Clear keys
				SdkLog.info("Clear keys table");
				// Runs after the loop, because the loop needs the records to locate each keystore
				// key.
				keyRecordStore.clear();

				//Clear Counters
				SdkLog.info("Clear counters table");
				SdkInstance.getInstance().getDatabase().clear();

				//Reset authenticators
				SdkLog.info("Remove authenticator data");
				AuthenticatorFactory.resetSupportedAuthenticators(SdkInstance.getInstance().getContext());

			} catch (Exception e) {
				SdkLog.error("Exception thrown while performing hard reset");
				SdkLog.error(SdkLog.getStackTrace(e));
				taskResult = Error.UNEXPECTED_ERROR;
			} finally {
				//Reset crypto
				try {
					SdkLog.info("Remove crypto data");
					// Runs in finally, so crypto data is reset even after an earlier failure. Its
					// own failure is only logged and does not change the result.
					CryptoSdk.getInstance().reset(SdkInstance.getInstance().getContext());
				} catch (Exception e) {
					SdkLog.warn("Failed to remove crypto data: " + e.getMessage());
				}
			}
			return taskResult;
		}

		/**
		 * Any factory failure propagates to the per-key catch in doInBackground, so only that key
		 * is skipped.
		 */
		protected SecureKeyStore createKeyStore(String store) throws SecurityFactoryException {

			//If no name specified use default name
			String keystoreOrder = (store == null)? "Software" : store;

			//Open only the named keystore so its keys can be removed
			Bundle bundle = new Bundle();
			bundle.putString("key.property.algorithm", "EC");
			bundle.putString("keyStoreOrder", keystoreOrder);
			bundle.putBoolean("useSpecifiedKeyStore", true);
			return SecureStorageFactory.getKeyStoreInstance(SdkInstance.getInstance().getContext(), bundle);
		}

		@Override
		protected void onPostExecute(Error result) {
			// The flag is cleared before calling back, so the callback itself may start a new
			// reset.
			resetInProgress = false;
			if (result == null) {
				SdkLog.info("Hard Reset completed successfully");
				callback.onUafDeregistrationComplete();
			} else {
				SdkLog.info("Hard Reset failed: " + result);
				callback.onUafDeregistrationFailed(result.getCode(), result.getMessage());
			}
		}

		@Override
		protected void onCancelled() {
			resetInProgress = false;
			SdkLog.error("Unexpected cancellation of HardResetTask");
			callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation");
		}
	}
}
