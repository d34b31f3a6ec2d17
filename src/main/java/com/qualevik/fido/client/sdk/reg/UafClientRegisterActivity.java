/*
 * Full-screen activity that passes a UAF registration request to a UAF client app. It takes the
 * request string and a callback id from its intent extras and wraps the request in a registration
 * operation intent. It sends that intent through the UafActivity base and ends when
 * onUafAppCommsComplete reports the result. Success and failure both finish the activity and go to
 * the RegistrationCallbackDispatcher singleton.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.uaf.client.UafOperationType;

import resources.StringResources;

public class UafClientRegisterActivity extends UafActivity {

	/**
	 * Intent extra names for the registration request and the callback id used to route the reply.
	 */
	public static String EXTRA_REGISTRATION_REQUEST = "RegistrationRequest";
	public static String EXTRA_UAF_CLIENT_IDENTIFIER = "UafClientIdentifier";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(StringResources.LayoutResources.uaf_client_register_activity);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		try {

			// Missing extras cause a NullPointerException, which ends up in the Throwable branch
			// as UNEXPECTED_ERROR.
			Bundle extras = getIntent().getExtras();
			String regRequest = extras.getString(EXTRA_REGISTRATION_REQUEST);
			String callbackId = extras.getString(EXTRA_UAF_CLIENT_IDENTIFIER);
			// The request string is passed on as received, without parsing.
			Intent intent = ClientIntents.operationIntent(UafOperationType.Registration, regRequest);
			sendUafClientIntent(UafOperationType.Registration, intent, callbackId);

		}
		catch(UafProcessingException e) {
			SdkLog.error("Failed to send UAF registration client intent");
			finish();
			RegistrationCallbackDispatcher.getInstance().notifyFailure(e.getError());	
		}
		catch(Throwable t) {			
			SdkLog.error("Failed to send UAF registration client intent");
			SdkLog.error(SdkLog.getStackTrace(t));
			finish();
			RegistrationCallbackDispatcher.getInstance().notifyFailure(Error.UNEXPECTED_ERROR);		
		}
	}		
				
	@Override
	protected void onUafAppCommsComplete(int resultCode, String uafMessage, Error error) {
		finish();
		// A code equal to NO_ERROR's marks success. Otherwise the client's error goes to the
		// dispatcher as it is.
		if( error.getCode() == Error.NO_ERROR.getCode() ) {
			RegistrationCallbackDispatcher.getInstance().notifyComplete(uafMessage);
		}
		else {		
			RegistrationCallbackDispatcher.getInstance().notifyFailure(error);
		}
	}
}
