/*
 * Runs a one-time-password factor on top of the silent flow, skipping the capture screen unless
 * the otpTransactionUI flag asks for one. Registration prepares enrolment storage, runs the OTP
 * handshake and merges its output into the shared result bundle. Key generation and the final
 * callback then happen on the inherited background thread. Silent authentication first matches
 * keys, then generates an OTP into the same bundle and finishes on the calling thread. Enrolment
 * means the OTP data entry exists in enrolment storage, and both deregister with key removal and
 * reset delete that entry.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.controller.impl.OtpController;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.BundleUtils;

public class OtpAuthenticator extends SilentAuthenticator {

	public OtpAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
		super(context, captureFragmentFactory);
	}

	@Override
	protected boolean isUiRequested(Bundle params) {
		// This flag replaces the parent's "ui" key. Because the parent's cancel also calls this
		// method on the last request bundle, it decides cancellation too.
		return BundleUtils.getBoolean(params, "otpTransactionUI", false);
	}

	@Override
	public String authenticate(Authenticator.KeyInfo[] keyInfo, Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
		if (isUiRequested(params)) {
			return super.authenticate(keyInfo, params, callback);
		} else {
			// A false result means beginAuthentication has already called finish with the failure
			// and queued the callback. Returning here avoids generating an OTP and finishing a
			// second time.
			if (!beginAuthentication(keyInfo, params, callback)) {
				return getUniqueInstanceId();
			}
			// This bundle was created fresh by beginAuthentication. Merging the OTP output into it
			// before finish lets it be persisted together with the token and timing.
			Bundle resultBundle = getResultBundle();
			// The fully qualified name is needed because the OTP engine class has the same simple
			// name as this class.
			com.qualevik.sdk.authenticator.otp.OtpAuthenticator authenticator = new com.qualevik.sdk.authenticator.otp.OtpAuthenticator();
			Bundle results = authenticator.generateOtp(getContext(), getID(), params, null);
			resultBundle.putAll(results);
			// Code 0 persists the bundle and posts onAuthenticateComplete, with the keys matched
			// earlier, to the main thread.
			finish(false, 0, null);
			return getUniqueInstanceId();
		}
	}

	@Override
	public boolean deregister(String username, String keyIdentifier, boolean removeKeys) throws Exception {
		// Without removeKeys the OTP data stays, so isEnrolled still returns true after
		// deregistering.
		if (removeKeys) {
			Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
			enrolmentStorage.remove("daon.otp.data");
		}
		return super.deregister(username, keyIdentifier, removeKeys);
	}
	
	@Override
	protected Class<?> getDefaultController() {
		return OtpController.class;
	}

	@Override
	public String getDescription() {
		return "Daon Offline OTP Authenticator";
	}

	@Override
	protected String[] getEncryptedFilenames() {
		return new String[] { "daon.otp.data" };
	}

	@Override
	public Authenticator.Factor getFactor() {
		return Authenticator.Factor.OTP;
	}

	@Override
	public String getID() {
		return "c9c8b326-1238-11e8-b642-0ed5f89f718b";
	}

	@Override
	public String getName() {
		return "Daon Offline OTP";
	}

	@Override
	public Authenticator.Protection getProtection() {
		return Authenticator.Protection.SOFTWARE;
	}

	@Override
	public int getVersionCode() {
		return 1;
	}

	@Override
	public String getVersionName() {
		return "1.0.0.0";
	}

	@Override
	protected boolean isEnrolled() throws Exception {
		Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
		return enrolmentStorage.exists("daon.otp.data");
	}

	@Override
	public String register(String username, Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
		// The requested key store order is applied to enrolment storage only on first
		// registration; an existing enrolment keeps its current storage.
		if (!isEnrolled()) {
			String keyStoreOrder = getKeyStoreOrderExtension(params);
			StorageUtils.updateEnrolmentStorage(getContext(), getID(), keyStoreOrder);
		}
		// This must run before getResultBundle, which otherwise returns the previous operation's
		// bundle or null.
		beginRegistration(username, params, callback);
		Bundle resultBundle = getResultBundle();
		com.qualevik.sdk.authenticator.otp.OtpAuthenticator authenticator = new com.qualevik.sdk.authenticator.otp.OtpAuthenticator();
		// The handshake runs on the caller's thread, so its exceptions reach the caller before any
		// background work or callback starts.
		Bundle results = authenticator.handshake(getContext(), getID(), params);
		resultBundle.putAll(results);
		registerInBackground();
		return getUniqueInstanceId();
	}

	@Override
	public void reset() throws Exception {
		super.reset();
		Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
		enrolmentStorage.remove("daon.otp.data");
	}
}
