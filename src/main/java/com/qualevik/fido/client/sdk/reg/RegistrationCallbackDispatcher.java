/*
 * Process-wide singleton that delivers registration results to an external callback through an
 * Android Handler. setCallback wraps the callback and builds the Handler. notifyComplete and
 * notifyFailure then post messages with what 0 and 1, which CallbackMessageHandler maps to the two
 * callback methods.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;

public class RegistrationCallbackDispatcher {

	private static RegistrationCallbackDispatcher INSTANCE = new RegistrationCallbackDispatcher();
	
	public static RegistrationCallbackDispatcher getInstance() {
		return INSTANCE;
	}
	
	private Handler handler;
	

	public void notifyFailure(Error error) {
		
		// Until setCallback has run, handler is null and the notification is silently dropped.
		if (handler != null) {
			handler.obtainMessage(1, error).sendToTarget();
		}
	}
	
	public void setCallback(IExternalUafRegistrationCallback callback) {
		// The Handler binds to the Looper of the calling thread, so callbacks run on that thread;
		// each call replaces the previous callback.
		this.handler = new Handler(new CallbackMessageHandler(callback));
	}
	
	public void notifyComplete(String regResponse) {
		
		if (handler != null) {
			handler.obtainMessage(0, regResponse).sendToTarget();
		}
	}

	private RegistrationCallbackDispatcher() {}
	
	class CallbackMessageHandler implements Handler.Callback {

		IExternalUafRegistrationCallback callback;
		
		public CallbackMessageHandler(IExternalUafRegistrationCallback callback) {
			this.callback = callback;
		}

		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
				case 0: // Complete
					
					callback.onUafRegistrationComplete((String) msg.obj);
					return true;
					
				case 1: // Failed
					
					callback.onUafRegistrationFailed((Error) msg.obj);
					return true;
			}
			
			return false;
		}
	}
}
