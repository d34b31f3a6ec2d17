/*
 * Drives an ADoS registration from capture to server verification. When the authenticator reports
 * registration complete, a background CaptureDataTask binds the current registration with a
 * KeyStoreSigner. It then serializes a registration response and hands it to the session callback,
 * with this handler as the reply target. The server's result arrives in
 * onServerAuthenticateComplete, which terminates ADoS before finalising or reporting an error,
 * except on a user failure, where it asks ADoS to recapture instead. Errors go through
 * handleError, which also terminates an open ADoS instance before restarting the operation with
 * the error.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.ados.AdosPreferenceStore;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator.TerminateCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import resources.StringResources;

public class AdosRegistrationHandler extends AuthenticatorRegistrationTask implements IServerDataAuthenticateCallback {
	
	/**
	 * HTML escaping is off, so characters such as '<', '>' and '=' appear literally in the JSON
	 * sent to the server rather than as unicode escapes.
	 */
	private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * Refers to the capture task only while it runs; onPostExecute and onCancelled both clear it.
	 */
	private AdosRegistrationHandler.CaptureDataTask captureTask;
	
	protected class CaptureDataTask extends TaskExecutor<Error> {

		@Override
		protected Error doInBackground() {
			
			try {
				
				// Binds only the current registration, signing under the session id. A
				// UafProcessingException keeps its own error, and any other throwable becomes
				// UNEXPECTED_ERROR.
				AuthenticatorBinder<AuthenticatorRequest> binder = new KeyStoreSigner(getSession().sessionId);
				List<RegistrationEntry<AuthenticatorRequest>> authenticators = new ArrayList<>(1);
				authenticators.add(getCurrentRegistration());
											
				binder.bind(authenticators);				
			} 
			
			catch(UafProcessingException e ) {
				SdkLog.error("Send capture data task failed. Error: [" + e.getError() + "]");
				return e.getError();
			}			
			
			catch(Throwable t) {
				SdkLog.error("Exception thrown during send capture data task.");		
				SdkLog.error(SdkLog.getStackTrace(t));
				return Error.UNEXPECTED_ERROR;
			}
			
			return Error.NO_ERROR;
		}
		
		protected String buildCaptureMessage() throws Exception {
			
			SdkLog.debug("Create capture data message");
			
			// Builds the response from the current message, the session id and the current
			// registration's data, and wraps it in a one-element array.
			RegistrationResponse resp = RegistrationResponseFactory.create(getSession().getCurrentMessage(), 
				getSession().sessionId, getCurrentRegistration().registrationData);
			RegistrationResponse[] responses = new RegistrationResponse[] {resp};
			
			return gson.toJson(responses);
		}
		
		protected void sendCaptureData() {
			
			try {
				String message = buildCaptureMessage();
				SdkLog.debug("**** CAPTURE DATA MESSAGE ****");
				SdkLog.debug(message);
				// Passes this handler as the callback for the server's answer.
				getSession().callback.onServerData(message, AdosRegistrationHandler.this);
			}
			
			catch(Exception e) {				
				SdkLog.error("Exception thrown while attempting to create capture data.");				
				SdkLog.error(SdkLog.getStackTrace(e));				
				handleError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
			}
		}

		@Override
		protected void onPostExecute(Error error) {
			captureTask = null;	
			SdkLog.debug("Send Capture Data post execute");
			
			// A code of 0 counts as success. Any other code goes through handleError, which first
			// shuts ADoS down if an instance is open.
			if (error.getCode() == 0) {
				sendCaptureData();
			} 
			else {
				SdkLog.error("Send capture data error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				handleError(wrapError(error));
			}
		}		
		
		@Override
		protected void onCancelled() {
			captureTask = null;
		}
	}	
		
	@Override
	protected AdosAuthenticator getCurrentAuthenticator() {
		return (AdosAuthenticator) getCurrentRegistration().handle.getRecord().getSdkAuthenticator();
	}	

	@Override
	protected void handleError(Error error) {
		
		// A non-null instance id for the current AAID means an ADoS instance is open. Restarting
		// from the terminate callback delays the error until termination completes.
		if( getGroup().getInstanceId(getCurrentAaid()) != null ) {
			// Must ensure ADoS is terminated before processing the error
			SdkLog.debug("terminateAdosAuthenticatorUI from postRegisterFail");
			terminateAdos(null, false, new TerminateCallback() {
			
				@Override
				public void onTerminateComplete() {
					getCallback().restartWithError(error);
				}
			});
		}
		
		else {
			SdkLog.debug("postRegisterFail instanceID null");
			getCallback().restartWithError(error);
		}
	}

	/**
	 * Converts the server's error bundle through the extensions handler and gives it to the open
	 * ADoS instance, which stays running for another capture.
	 */
	protected void recapture(String errorBundle) {
		
		try {
			SdkLog.debug("Attempt to recapture user data using ADoS authenticator with AAID: " + 
				getCurrentModelAuthenticator().getAaid());
			
			Bundle recaptureBundle = Extensions.getHandler().createExtensionBundle(errorBundle, getCurrentModelAuthenticator().getAaid());
			
			getCurrentAuthenticator().onUserAuthenticationFailed(getGroup().getInstanceId(getCurrentAaid()), 
					recaptureBundle);
		} 
		
		catch (Exception e) {
			SdkLog.error("Exception thrown while attempting to perform recapture with AAID: " + 
					getCurrentModelAuthenticator().getAaid()); 
			SdkLog.error(SdkLog.getStackTrace(e));
			handleError(this.wrapError(Error.UNEXPECTED_ERROR));
		}
	}		

	/**
	 * Returns true once termination has been requested; completion arrives through the callback. A
	 * null adosBundle, as handleError passes, sends no extension bundle.
	 */
	protected boolean terminateAdos(String adosBundle, 
			 boolean close, TerminateCallback callback) {
		
		try {
			
			setAuthenticator(null);
			Bundle extensionBundle = (adosBundle != null) ? 
					Extensions.getHandler().createExtensionBundle(adosBundle, getCurrentModelAuthenticator().getAaid()) : null;
				
			getCurrentAuthenticator().terminate(getGroup().getInstanceId(getCurrentAaid()), close, 
					extensionBundle, callback);
			return true;
		} 
		
		catch (Exception e) {
			SdkLog.error("Exception thrown while attempting to terminate ADOS authenticator with AAID: " + 
					getCurrentModelAuthenticator().getAaid()); 
			SdkLog.error(SdkLog.getStackTrace(e));
			// Reports straight to the callback rather than through handleError, because
			// handleError itself calls this method.
			getCallback().restartWithError(this.wrapError(Error.UNEXPECTED_ERROR));
			return false;
		}				
	}
	
	@Override
	public void onRegisterComplete(com.qualevik.sdk.authenticator.Authenticator authenticator, String adosBundle) {
		SdkLog.debug("Registration complete. ADoS Capture data available.");
		captureTask = new CaptureDataTask();
		// The server round trip starts only after this background bind step succeeds.
		captureTask.execute();
	}	

	protected void putDataEncryptionKey(Bundle b) throws Exception {

		// The key is added only when the extensions handler has a decChain setting. Otherwise the
		// bundle stays as the superclass built it.
		if( Extensions.getHandler().getString("com.qualevik.sdk.ados.decChain", null) != null ) {
			b.putByteArray("dek", AdosPreferenceStore.getDek());
		}	
	}	

	@Override
	protected Bundle buildRegistrationBundle() throws Exception {

		Bundle extensionBundle = super.buildRegistrationBundle();
		putDataEncryptionKey(extensionBundle);
		return extensionBundle;
	}	

	@Override
	public void onServerAuthenticateComplete(String adosBundle, short responseCode) {
		
		// 1200 is success: ADoS is closed with the server's bundle, and finalisation runs only
		// after termination completes.
		if( responseCode == 1200) {
			SdkLog.debug("ADoS authentication completed successfully.");
			terminateAdos(adosBundle, true, new TerminateCallback() {
				
				@Override
				public void onTerminateComplete() {
					executeFinalise();					
				}
			});
		}
		
		else {
			TerminateCallback callback = null;
			
			// 1501 is a user authentication failure, so nothing is terminated and ADoS is asked to
			// recapture.
			if( responseCode == 1501 ) {
				SdkLog.debug("ADoS authentication failed with a user auth failure.");						
				SdkLog.debug("ADoS response: " + adosBundle);
				recapture(adosBundle);
				return;
			}
			else if( responseCode == 1493 ) {
				SdkLog.error("ADoS authentication failed because the authenticator is locked");
				callback = new TerminateCallback() {					
					@Override
					public void onTerminateComplete() {
						getCallback().restartWithError(wrapError(Error.USER_LOCKOUT));											
					}
				};
			}
			else {
				SdkLog.error("ADoS authentication failed with error code: " + responseCode);
				callback = new TerminateCallback() {					
					@Override
					public void onTerminateComplete() {
						int errorCode = responseCode;
						
						// Codes outside 1200 to 1500 get 10000 added, so 1600 becomes 11600 while
						// 1300 stays 1300. The message still shows the raw code.
						if (responseCode < 1200 || responseCode > 1500) {
							errorCode += 10000;
						}
						SdkLog.error("After mapping ADoS authentication failed with error code: " + errorCode);
						com.qualevik.fido.client.sdk.core.Error error =
								new com.qualevik.fido.client.sdk.core.Error(errorCode, 
										SdkInstance.getInstance().getContext().getString(
												StringResources.Strings.ados_authentication_error, responseCode));
						getCallback().restartWithError(wrapError(error));					
					}
				};
			}
					
			// 1493 and any other failure code terminate without closing, and the chosen callback
			// reports the error afterwards.
			terminateAdos(null, false, callback);			
		}
	}
}
