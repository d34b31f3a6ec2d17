/*
 * Runs a UAF deregistration request as a TaskExecutor task and reports the outcome to an
 * AuthCallback listener. deregister starts a DeregistrationTask, whose background step walks the
 * request's authenticator entries. For each entry it deletes every key of the app, every key of
 * one authenticator for the app, or a single key, with each deletion going through
 * AuthenticatorKeyDeleter. The task returns an Error, and its post-execute step uses it to choose
 * between onSuccess and onFailure. The task field holds the last started task and is cleared when
 * that task finishes or is cancelled.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.authMan.AuthCallback;
import com.qualevik.fido.client.sdk.authMan.AuthErrorHandler;
import com.qualevik.fido.client.sdk.authMan.DeregistrationInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.util.TaskExecutor;

/**
 * Handles deregistration of facet(s).
 */
public class AuthenticatorDeregistrar extends DeregistrationBase {

	/**
	 * Last task started by deregister. A second call overwrites this reference without touching
	 * the earlier task, and it becomes null on finish or cancel.
	 */
	private DeregistrationTask task;
	
    /**
     * Constructor
     */
    public AuthenticatorDeregistrar() {
    }
	
	@Override
	public void cancelAuthenticationUI() {
	}

	private class DeregistrationTask extends TaskExecutor<Error> {

		private DeregistrationInfo request;
		private AuthCallback.Listener callback;
		
		DeregistrationTask(DeregistrationInfo request, AuthCallback.Listener callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		protected void onPostExecute(Error result) {
			task = null;
			// Success is decided by a code of 0 alone, so any other Error, including one caught
			// from a deletion, goes to onFailure.
			if (result.getCode() == 0) {
				callback.onSuccess();
			} else {
				callback.onFailure(result);
			}
		}		
		
		@Override
		protected Error doInBackground() {
			Error result = Error.NO_ERROR;
			
            try {
                // Entries are handled in order, and the first exception leaves the loop. Keys
                // deleted for earlier entries stay deleted, and later entries are not processed.
                for (DeregisterAuthenticator authenticator : request.deregisterRequest.authenticators) {
                    // An empty AAID means deleting by App ID across all authenticators. Otherwise
                    // the entry is acted on only if discovery knows the AAID, and unknown AAIDs
                    // are skipped without error.
                    if (authenticator.aaid.equals("")) {
                        //Unregister all keys for all authenticators mapped to the App Id
                        deleteAllKeysForAppId(request, authenticator);
                    } else if (AuthenticatorDiscovery.getInstance().findAuthenticator(authenticator.aaid) != null) {
                        if (authenticator.keyID.equals("")) {
                            deleteAllKeysForAaid(request, authenticator);
                        } else {
                            deleteSpecificKey(request, authenticator);
                        }
                    }
                }
            } catch (UafProcessingException e) {
                SdkLog.error("Deregistration failed. Error: [" + e.getError() + "]");
                result = e.getError();
            } catch (Throwable t) {
                SdkLog.error("Exception thrown while performing deregistration");
                SdkLog.error(SdkLog.getStackTrace(t));
                result = Error.UNEXPECTED_ERROR;
            }
			return result;
		}

		@Override
		protected void onCancelled() {
			task = null;
		}		
	}	
	
	/**
	 * Asynchronous method to unregister provided facet(s) from associated FIDO Authenticators.
	 * 
	 * @param request
	 * @param callback
	 */
	@Override
	public void deregister(DeregistrationInfo request, AuthCallback.Listener callback) {
		task = new DeregistrationTask(request, callback);
		task.execute();
	}

    /**
     * Deregister all keys on all authenticators mapped to the App ID
     *
     * @throws Exception if an error occurs
     */
    private void deleteAllKeysForAppId(DeregistrationInfo request, DeregisterAuthenticator authenticator) throws Exception {

        SdkLog.info("Attempt to delete all keys on all authenticators mapped to appID: " + request.appId);

        KeyRecord[] keyStoreRecords = SdkInstance.getInstance().getDatabase().findByAppId(request.appId);

        for (KeyRecord keyStoreRecord : keyStoreRecords) {
            // Each record's own AAID and keystore are used, so the app's keys on different
            // authenticators are all removed. COULD_DELETE lets the deleteEnrollmentData extension
            // decide whether enrolment data goes too.
            AuthenticatorKeyDeleter.deleteKey(keyStoreRecord.getAaid(), keyStoreRecord.getKeyId(), keyStoreRecord.getKeyStoreName(), KeyDeleteMode.COULD_DELETE);
        }
    }

    /**
     * Deregister all keys for the associated aaid and app id
     *
     * @throws Exception if an error occurs
     */
    private void deleteAllKeysForAaid(DeregistrationInfo request, DeregisterAuthenticator authenticator) throws Exception {

        SdkLog.info("Attempt to delete all keys associated with AAID: " + authenticator.aaid + " and App ID: " + request.appId);

        KeyRecord[] keyStoreRecords = SdkInstance.getInstance().getDatabase().getKeys(authenticator.aaid, request.appId);

        for (KeyRecord keyStoreRecord : keyStoreRecords) {
            AuthenticatorKeyDeleter.deleteKey(authenticator.aaid, keyStoreRecord.getKeyId(), keyStoreRecord.getKeyStoreName(), KeyDeleteMode.COULD_DELETE);
        }
    }

    /**
     * Deregister a specific key
     *
     * @throws Exception if an error occurs
     */
    private void deleteSpecificKey(DeregistrationInfo request, DeregisterAuthenticator authenticator) throws Exception {

        KeyRecord[] keyStoreRecords = SdkInstance.getInstance().getDatabase().getKeys(authenticator.aaid, request.appId);

        // A key ID that is not among this AAID's records for the app is ignored rather than
        // reported.
        if (hasMatchingKey(authenticator, keyStoreRecords)) {
            // KEEP is used when other keys of the same AAID and app remain, so enrolment data is
            // kept. For example, 3 records give KEEP and a single record gives COULD_DELETE.
            KeyDeleteMode deregisterMode = keyStoreRecords.length > 1 ? KeyDeleteMode.KEEP : KeyDeleteMode.COULD_DELETE;
            String keystore = getAuthenticatorName(keyStoreRecords, authenticator.keyID);
            AuthenticatorKeyDeleter.deleteKey(authenticator.aaid, authenticator.keyID, keystore, deregisterMode);
        }
    }

    private boolean hasMatchingKey(DeregisterAuthenticator authenticator, KeyRecord[] keyStoreRecords) {
        for (KeyRecord keyStoreRecord : keyStoreRecords) {
            if (keyStoreRecord.getKeyId().equals(authenticator.keyID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the keystore name of the first record whose key ID matches, or "Software" when none
     * does. deleteSpecificKey calls it only after a match is confirmed.
     */
    protected String getAuthenticatorName(KeyRecord[] keyRecords, String keyID) {
        for (KeyRecord record : keyRecords) {
            if (record.getKeyId().equals(keyID)) {
                return record.getKeyStoreName();
            }
        }

        return "Software";
    }

	@Override
	public void onAuthenticationError(int errorCode, String errorMessage,
			AuthErrorHandler.ErrorCallback errorCallback) {
	}
}
