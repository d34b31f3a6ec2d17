/*
 * Registers and authenticates without a capture screen unless the request asks for UI, in which
 * case the parent flow is used. Each operation first calls a begin method that resets the
 * per-operation fields and starts the stopwatch. Registration then creates an EC key pair named
 * after the user on a background thread, while authentication looks up which supplied keys exist.
 * finish stamps a token, records timing and any error, persists the result bundle as the
 * extensions bundle and posts the callback to the main thread. Subclasses reuse these steps
 * through the protected methods.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.impl.SilentController;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.authenticator.util.BundleUtils;
import com.qualevik.sdk.authenticator.util.StopWatch;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;

import java.util.ArrayList;
import java.util.List;

public class SilentAuthenticator extends AbstractAuthenticator {
	
	/**
	 * Holds the username, which serves as the key pair alias and is the value reported on
	 * successful registration.
	 */
	private String keyName;
	/**
	 * Kept so generateKeyPair can read the key store order and attestation challenge, and so
	 * cancel can check which flow ran.
	 */
	private Bundle requestBundle;
	/**
	 * Replaced by a new bundle in each begin method; subclasses add their own results to it before
	 * finish.
	 */
	private Bundle resultBundle;
	/**
	 * Filled only on the authentication path and reported on success.
	 */
	private String[] matchedKeys;
	/**
	 * Started by each begin method and stopped into the result bundle in finish, so the recorded
	 * time covers the whole operation.
	 */
	private StopWatch stopWatch = new StopWatch("info.time");

	/**
	 * One options bundle serves both calls. Algorithm and store order are set before the key store
	 * is chosen, and the decoded challenge is added afterwards, so only key creation sees it.
	 */
	private void generateKeyPair() throws Exception {
		
		Bundle optionsBundle = new Bundle();
		optionsBundle.putString("key.property.algorithm", "EC");
		String keyStoreOrder = BundleUtils.getString(requestBundle, "keyStoreOrder", null);
		if (keyStoreOrder != null) {
			optionsBundle.putString("keyStoreOrder", keyStoreOrder);
		}
		
		SecureKeyStore keyStore = SecureStorageFactory.getKeyStoreInstance(getContext(), optionsBundle);

		String attestationChallenge = BundleUtils.getString(requestBundle, "key.attestation.challenge", null);
		if (attestationChallenge != null) {
			byte[] decodedChallenge = Base64.decode(attestationChallenge, Base64.DEFAULT);
			optionsBundle.putByteArray("key.property.attestation.challenge", decodedChallenge);
		}
		keyStore.createKeyPair(keyName, optionsBundle);
		
		// Attestation is reported only when a challenge was sent. If the store returns none, a
		// fixed one-letter value is stored so the entry is still present.
		if (attestationChallenge != null) {
			String attestationData = keyStore.getKeyAttestationData(keyName);
			if (attestationData != null) {
				resultBundle.putString("key.attestation", attestationData);
			} else {
				resultBundle.putString("key.attestation", "p");
			}
		}

		resultBundle.putString("keyStoreType", keyStore.getType());
		resultBundle.putString("dataStoreType", getDataStoreType());
	}

	/**
	 * Only code 0 counts as success. Registration then reports the key name and authentication the
	 * matched keys; any other code goes to onFailed with the message.
	 */
	private void reportResult(final int code, final String message, boolean isRegistration) {
		if (code == 0) {
			if (isRegistration) {
				callback.onRegisterComplete(this, keyName);
			} else {
				callback.onAuthenticateComplete(this, matchedKeys);
			}
		} else {
			callback.onFailed(this, code, message);
		}
	}

	protected void beginRegistration(String username, Bundle params, Authenticator.AuthenticatorCallback callback) {
		this.keyName = username;
		this.requestBundle = params;
		this.callback = callback;
		this.resultBundle = new Bundle();
		stopWatch.start();

		// The previously persisted extensions bundle is cleared so an earlier operation's results
		// do not remain while this one runs.
		StorageUtils.removeBundle(getContext(), "extensions");
	}

	/**
	 * Called once per operation, from the caller's thread or the registration worker. An exception
	 * while building or persisting the bundle replaces the original outcome with 2002 for
	 * registration or 2001 for authentication, delivered directly on the current thread.
	 */
	protected void finish(final boolean isRegistration, final int code, final String message) {
		try {
			// Add a token to the result.
			this.resultBundle.putString("token", String.valueOf(System.currentTimeMillis()));

			// Stop measuring time.
			stopWatch.stop(this.resultBundle);

			// Error details are written only on failure, so a successful bundle carries just the
			// token, timing and any subclass results.
			if (code != 0) {
				this.resultBundle.putInt("info.error.code", code);
				this.resultBundle.putString("info.error.message", message);
			}
			
			// Persist the resulting bundle
			StorageUtils.setBundle(getContext(), "extensions", this.resultBundle);

			//Ensure that on any thread results are delivered on the Main thread
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					reportResult(code, message, isRegistration);
				}
			});
		}
		catch (Exception e) {
			int unexpectedCode = isRegistration ? 2002 : 2001;
			Log.e("DAON", "Unexpected " + (isRegistration ? "registration" : "authentication") + " error: " + e.getMessage(), e);
			callback.onFailed(this, unexpectedCode, e.getLocalizedMessage());
		}
	}

	/**
	 * Returns false when it has already finished the operation with a failure.
	 */
	protected boolean beginAuthentication(Authenticator.KeyInfo[] keyInfo, Bundle params, Authenticator.AuthenticatorCallback callback) {
		this.requestBundle = params;
		this.callback = callback;
		this.resultBundle = new Bundle();
		stopWatch.start();

		StorageUtils.removeBundle(getContext(), "extensions");

		int errorCode;
		String errorMessage;
		try {
			// A null keyInfo array throws a NullPointerException in the loop, which the Throwable
			// branch turns into code 2001.
			matchedKeys = findMatchingKeys(keyInfo);
			return true;
		} catch (FragmentInitializationException e) {
			Log.e("DAON", "Silent authentication exception: " + e.getMessage(), e);
			// The exception supplies its own code, for example 2005 when no supplied key exists.
			errorCode = e.getCode();
			errorMessage = e.getLocalizedMessage();
		} catch (Throwable e) {
			Log.e("DAON", "Silent authentication exception: " + e.getMessage(), e);
			errorCode = 2001;
			errorMessage = e.getLocalizedMessage();
		}
		// The failure is finished here and false is returned, so callers must not continue or call
		// finish again.
		finish(false, errorCode, errorMessage);
		return false;
	}
	
	protected boolean isUiRequested(Bundle params) {
		return BundleUtils.getBoolean(params, "ui", false);
	}

	private String getDataStoreType() throws Exception {
		String type = StorageUtils.getEnrolmentStorageType(getContext(), getID());
		// When enrolment storage has no recorded type, the value "None" is reported.
		return type != null ? type : "None";
	}

	/**
	 * The result keeps the input order; of three entries where the first and third exist, it
	 * returns those two keys. If none exist it throws code 2005 instead of returning an empty
	 * array.
	 */
	private String[] findMatchingKeys(Authenticator.KeyInfo[] keyInfo) throws Exception {
		List<String> matchingKeys = new ArrayList<>();
		for (Authenticator.KeyInfo entry : keyInfo) {
			// Each entry is checked in the key store type it names, so the same key name may be
			// found in one store and missed in another.
			SecureKeyStore keyStore = getKeyStore(entry.getKeyStoreType());
			if (keyStore.hasKey(entry.getKey())) {
				matchingKeys.add(entry.getKey());
			}
		}
		if (matchingKeys.isEmpty()) {
			throw new FragmentInitializationException(2005, "No keys");
		}
		return matchingKeys.toArray(new String[matchingKeys.size()]);
	}

	public SilentAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
		super(context, captureFragmentFactory);
	}

	@Override
	public String authenticate(Authenticator.KeyInfo[] keyInfo, Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
		if (isUiRequested(params)) {
			return super.authenticate(keyInfo, params, callback);
		} else {
			// On failure, beginAuthentication has already finished the operation; the instance id
			// is returned either way.
			if (beginAuthentication(keyInfo, params, callback)) {
				finish(false, 0, null);
			}
			return getUniqueInstanceId();
		}
	}

	protected Bundle getResultBundle() {
		return resultBundle;
	}

	@Override
	public void cancel() {
		// The silent path has no capture screen to stop, so cancel acts only when the last request
		// asked for UI.
		if (isUiRequested(requestBundle)) {
			super.cancel();
		}
	}

	/**
	 * Must follow beginRegistration, because generateKeyPair reads the request and result bundles
	 * it sets. The enrolment count is updated before the key is created. Any exception from either
	 * step becomes code 2002, and finish then posts the callback to the main thread.
	 */
	protected void registerInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String message;
				try {
					StorageUtils.getDefaultStorage(getContext()).updateEnrollCount(getID());
					generateKeyPair();
					code = 0;
					message = null;
				} catch (Exception e) {
				    Log.e("DAON", "Silent registration exception: " + e.getMessage(), e);
				    code = 2002;
				    message = e.getLocalizedMessage();
				}
				finish(true, code, message);
			}
		}).start();
	}

	@Override
	protected Class<?> getDefaultController() {
		return SilentController.class;
	}

	@Override
	public String getDescription() {
		return "Daon Silent Authenticator";
	}

	@Override
	protected String[] getEncryptedFilenames() {
		// The silent factor stores no encrypted enrolment files.
		return new String[] {};
	}

	@Override
	public Authenticator.Factor getFactor() {
		return Authenticator.Factor.SILENT;
	}

	@Override
	public String getID() {
		return "c4d5cf90-d912-4c17-a80a-3a595ccea0ff";
	}

	@Override
	public Bitmap getIcon() {
		Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_authenticator_silent);
		return icon;
	}
	
	@Override
	public String getName() {
		return "Daon Silent";
	}

	@Override
	public Authenticator.Protection getProtection() {
		return Authenticator.Protection.SOFTWARE;
	}

	@Override
	public int getVersionCode() {
		return 2;
	}

	@Override
	public String getVersionName() {
		return "1.1.0.0";
	}

	@Override
	protected boolean isEnrolled() throws Exception {
		// No enrolment data exists for this factor, so it always counts as enrolled.
		return true;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public String register(String username, Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
		if (isUiRequested(params)) {
			return super.register(username, params, callback);
		} else {
			// The instance id is returned right away; the outcome arrives later through the
			// callback once the background thread finishes.
			beginRegistration(username, params, callback);
			registerInBackground();
			return getUniqueInstanceId();
		}
	}
}
