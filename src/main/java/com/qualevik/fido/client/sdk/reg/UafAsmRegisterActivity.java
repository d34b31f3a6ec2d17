/*
 * Full-screen activity that forwards a UAF registration request to an ASM. It reads the request
 * JSON and a callback id from its intent extras and parses the JSON into a RegisterAsmRequest. It
 * then builds the ASM intent and sends it through the UafActivity base. The result arrives in
 * onUafAppCommsComplete, and every outcome closes the activity and reports to the
 * RegistrationCallbackDispatcher singleton.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestIntent;
import com.google.gson.Gson;

import resources.StringResources;

public class UafAsmRegisterActivity extends UafActivity {

	/**
	 * Extra keys under which the starting intent must carry the request JSON and the callback id.
	 */
	public static String EXTRA_REGISTER_ASM_REQUEST = "RegisterAsmRequest";
	public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(StringResources.LayoutResources.uaf_asm_register_activity);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		try {

			// If the intent carries no extras, this throws a NullPointerException, which the
			// Throwable branch reports as UNEXPECTED_ERROR.
			Bundle extras = getIntent().getExtras();
			String regAsmRequestJson = extras.getString(EXTRA_REGISTER_ASM_REQUEST);
			String callbackId = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);
			Gson gson = new Gson();
			RegisterAsmRequest asmRequest = gson.fromJson(regAsmRequestJson, RegisterAsmRequest.class);
			
			AsmRequestIntent builder = new AsmRequestIntent(asmRequest);
			Intent intent = builder.buildIntent();
			sendUafAsmIntent(AsmRequest.Type.Register, intent, callbackId);
		}
		catch(UafProcessingException e) {
			SdkLog.error("Failed to send UAF registration ASM intent");
			finish();
			RegistrationCallbackDispatcher.getInstance().notifyFailure(e.getError());	
		}
		catch(Throwable t) {			
			SdkLog.error("Failed to send UAF registration ASM intent");
			SdkLog.error(SdkLog.getStackTrace(t));
			finish();
			RegistrationCallbackDispatcher.getInstance().notifyFailure(Error.UNEXPECTED_ERROR);		
		}
	}		
				
	@Override
	protected void onUafAppCommsComplete(int resultCode, String uafMessage, Error error) {
		finish();
		// Success is decided by comparing codes, so any Error carrying NO_ERROR's code counts, and
		// uafMessage is passed on unchanged.
		if( error.getCode() == Error.NO_ERROR.getCode() ) {
			RegistrationCallbackDispatcher.getInstance().notifyComplete(uafMessage);
		}
		else {		
			RegistrationCallbackDispatcher.getInstance().notifyFailure(error);
		}
	}
}
