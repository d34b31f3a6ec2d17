/*
 * Process-wide singleton that forwards deregistration outcomes to one IUafDeregistrationCallback
 * through an Android Handler. setCallback must come first. After that, sendComplete posts message
 * 0 and sendError posts message 1 carrying the Error, and handleMessage turns each into the
 * matching callback call.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Handles propagation of reset result.
 */
public class DeregistrationCallbackDispatcher {

	private static DeregistrationCallbackDispatcher instance = new DeregistrationCallbackDispatcher();
	private Handler handler;

	public static DeregistrationCallbackDispatcher getInstance() {
		return instance;
	}

	class CallbackMessageHandler implements Handler.Callback {
		IUafDeregistrationCallback callback;
		
		public CallbackMessageHandler(IUafDeregistrationCallback callback) {
			this.callback = callback;
		}

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 0:
				callback.onUafDeregistrationComplete();
				return true;
			case 1:
				Error error = (Error)message.obj;
				callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
				return true;
			}				
			return false;
		}
	}
	
	private DeregistrationCallbackDispatcher() {
	}
	
	public void setCallback(IUafDeregistrationCallback callback) {
		// Handler(Callback) binds to the calling thread's Looper, so callbacks run on the thread
		// that called setCallback. A later call replaces the handler.
		handler = new Handler(new CallbackMessageHandler(callback));
	}
	
	public void sendComplete() {
		// Before any setCallback, outcomes are dropped silently.
		if (handler != null) {
			handler.obtainMessage(0).sendToTarget();
		}
	}
	
	public void sendError(Error error) {
		if (handler != null) {
			handler.obtainMessage(1, error).sendToTarget();
		}
	}	
}
