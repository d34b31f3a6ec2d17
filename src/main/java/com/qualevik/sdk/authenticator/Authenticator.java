package com.qualevik.sdk.authenticator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.messaging.AuthenticationBroker;
import com.qualevik.sdk.device.IXAAuthenticationHandler;

/**
 * This interface represents an Authenticator. Use this interface to acquire all
 * information associated with a specific authentication module.
 */

public interface Authenticator {

	/**
	 * This enum is used to determine what type of factor an Authenticator provides.
	 */

	enum Factor {
		/**
		 * The Authenticator leverages facial recognition.
		 */

		FACE,
		/**
		 * The Authenticator leverages voice recognition.
		 */

		VOICE,
		/**
		 * The Authenticator will use a passcode of some kind.
		 */

		PASSCODE,
		/**
		 * The Authenticator will use a fingerprint of some kind.
		 */

		FINGERPRINT,
		/**
		 * The Authenticator will use a pattern of some kind.
		 */

		PATTERN,
				/**
		 * The Authenticator will use a silent factor.
		 */

		SILENT,
		/**
		 * The Authenticator will use leverage location.
		 */

		LOCATION,
		/**
		 * The Authenticator will use the eye.
		 */

		EYE,
		/**
		 * The Authenticator will use the hand.
		 */

		HAND,

		/**
		 * OTP overrides next() to return null, so a walk from FACE through next() stops here after
		 * HAND and never reaches UNSUPPORTED.
		 */
		OTP {
			@Override
			public Factor next() {
				// A null result tells the caller there is no further factor to try.
				return null;
			}
		},
		/**
		 * The authenticator does not support a factor that we are aware of.
		 */

		UNSUPPORTED {
			// UNSUPPORTED is the last constant, so without this override the default next() would
			// index past the end of values() and throw ArrayIndexOutOfBoundsException.
			@Override
			public Factor next() {
				return null;
			}
		};


		/**
		 * Returns the constant declared right after this one, e.g. FACE.next() is VOICE and
		 * HAND.next() is OTP. The result depends on declaration order, so inserting or moving a
		 * constant changes every chain. Any constant added after UNSUPPORTED needs its own
		 * override to avoid running off the array.
		 */
		public Factor next() {
			return values()[ordinal() + 1];
		}
	}

	/**
	 * This callback interface is used to notify a caller of authentication events.
	 */

	interface AuthenticatorCallback {
		/**
		 * This method is called when authentication has failed.
		 *
		 * @param authenticator A reference to the authenticator that triggered this callback.
		 * @param errorCode The error code indicating the reason for failure.
		 * @param message Descriptive message indicated the reason for failure.
		 */

		void onFailed(Authenticator authenticator, int errorCode, String message);

		/**
		 * This method is called when authentication has completed.
		 *
		 * @param authenticator A reference to the authenticator that triggered this callback.
		 * @param keyNames The key name(s) if the authenticator was successful.
		 */

		void onAuthenticateComplete(Authenticator authenticator, String[] keyNames);

		/**
		 * This method is called when user verification has failed.
		 *
		 * @param authenticator A reference to the authenticator that triggered this callback.
		 * @param bundle        A reference to the bundle containing additional information.
		 */

		void onVerificationAttemptFailed(Authenticator authenticator, Bundle bundle);

		/**
		 * This method is called when registration has completed.
		 *
		 * @param authenticator A reference to the authenticator that triggered this callback.
		 * @param keyName The key name if the authenticator was successful.
		 */

		void onRegisterComplete(Authenticator authenticator, String keyName);
	}

	/**
	 * This callback interface is used to notify a caller that the Authenticator instance has been terminated. It will
	 * be called in response to a <code>terminate</code> command.
	 */

	interface TerminateCallback {
		/**
		 * Called once the terminate operation has finished, whether or not keys were removed.
		 */
		void onTerminateComplete();
	}

	/**
	 * This enum identifies what lock state the authenticator is in.
	 */

	enum Lock {
		/**
		 * The authenticator is temporarily locked.
		 */

		TEMPORARY,
		/**
		 * The authenticator is permanently locked.
		 */

		PERMANENT,
		/**
		 * The authenticator is unlocked.
		 */

		UNLOCKED
	}

	/**
	 * This enum identifies what type of authenticator it is.
	 */

	enum Type {
		/**
		 * STANDARD authenticators keep their own lock state. ADOS authenticators take lock state
		 * and mode from the request bundle and throw UnsupportedOperationException from the lock
		 * queries.
		 */
		STANDARD,
		ADOS
	}

	/**
	 * FingerprintAuthenticator reports HARDWARE. getProtection and getKeyProtection are separate,
	 * so an authenticator may protect its keys differently from its capture.
	 */
	enum Protection {
		HARDWARE,
		SOFTWARE,
		TEE
	}

	/**
	 * This static class provides access to Authenticator instances.
	 */

	class Instance {

		/**
		 * This method is used to destroy an Authenticator instance. This should be called when the instance is no longer in use e.g. in the onDestroy
		 * method of an Activity.
		 *
		 * @param instanceID The Authenticator instance identifier.
		 */

		public static void destroyAuthenticatorInstance(String instanceID) {
			// A null id is ignored without logging, so it is safe to call from onDestroy even if
			// no instance was ever created.
			if (instanceID != null) {
				Log.d("DAON", "destroyAuthenticatorInstance. Instance ID: " + instanceID);
				AuthenticationBroker.getInstance().destroyAuthenticationInstance(instanceID);
			}
		}

		/**
		 * Returns null when instanceID is null, and otherwise returns whatever the broker holds
		 * for that id.
		 */
		public static CaptureControllerProtocol getActiveController(String instanceID) {
			CaptureControllerProtocol result = null;

			if (instanceID != null) {
				Log.d("DAON", "getActiveController. Instance ID: " + instanceID);
				result = AuthenticationBroker.getInstance().getActiveController(instanceID);
			}

			return result;
		}
	}

	/**
	 * This class holds information about a key, required to instruct an authenticator.
	 */

	class KeyInfo {
		/**
		 * keyStoreType stays null when the single-argument constructor is used, so readers must
		 * accept a null store type.
		 */
		private String key;
		private String keyStoreType;

		public KeyInfo(String key) {
			this.key = key;
		}

		public KeyInfo(String key, String keyStoreType) {
			this.key = key;
			this.keyStoreType = keyStoreType;
		}

		public String getKey() {
			return key;
		}

		public String getKeyStoreType() {
			return keyStoreType;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setKeyStoreType(String keyStoreType) {
			this.keyStoreType = keyStoreType;
		}
	}

	/**
	 * Callers should check this before register or authenticate. FingerprintAuthenticator, for
	 * example, asks the platform biometric support check.
	 */
	boolean isSupported();

	/**
	 * Returns a unique identifier for the Authenticator.
	 */

	public String getID();

	/**
	 * Returns the name of the Authenticator.
	 */

	public String getName();

	/**
	 * Returns the authenticator description.
	 */

	public String getDescription();

	/**
	 * Returns a bitmap image associated with the authenticator. This can be used within a UI list.
	 */

	public Bitmap getIcon();

	/**
	 * Returns the version code for the authenticator.
	 */

	public int getVersionCode();

	/**
	 * Returns the version name for the authenticator.
	 */

	public String getVersionName();

	/**
	 * This method returns the type of factor the authenticator provides
	 */

	public Factor getFactor();

	/**
	 * ADoS authenticators return ADOS here, and their state comes from request parameters instead
	 * of local storage.
	 */
	Type getType();


	Protection getProtection();

	Protection getKeyProtection();

	/**
	 * This method returns the state of the authenticator.
	 */

	public Lock getLockState();

	/**
	 * This method can be used to determine whether the authenticator is locked.
	 */

	public boolean isLocked();

	/**
	 * This method can be used to determine if the authenticator is locked and when when the authenticator will be unlocked.
	 */

	public long isLockedUntil();

	/**
	 * This method is used to check if a certain type if key is registered against this authenticator
	 *
	 * @param instanceId the unique identifier for the authenticator instance
	 */
	boolean isRegistered(String instanceId);

	/**
	 * This method is used to check if a certain type if key is registered against this authenticator
	 *
	 * @param instanceId the unique identifier for the authenticator instance
	 * @param keyType    the type of key
	 */
	boolean isRegistered(String instanceId, String keyType);

	/**
	 * This method is used to authenticate in a way particular to the authenticator.
	 *
	 * @param forKey         The KeyInfo array or keys that the authenticator is associated with.
	 * @param params         Parameter bundle for additional security check extensions.
	 * @param callback       The callback that is called when authentication completes.
	 * @throws Exception If authentication cannot be started.
	 */

	public String authenticate(KeyInfo[] forKey, @Nullable Bundle params, AuthenticatorCallback callback) throws Exception;

	/**
	 * This method is identical to the authenticate method however it will return the capture controller
	 * rather than start authentication.
	 *
	 * @param forKey         The KeyInfo array or keys that the authenticator is associated with.
	 * @param params         Parameter bundle for additional security check extensions.
	 * @param callback       The callback that is called when authentication completes.
	 * @throws Exception    If the controller cannot be created
	 */

	CaptureControllerProtocol getAuthenticationController(KeyInfo[] forKey, @Nullable Bundle params, AuthenticatorCallback callback)
			throws Exception;


	/**
	 * This method is used to register in a way particular to the authenticator.
	 *
	 * @param forUserId      The user id that the key will be associated with.
	 * @param params         Parameter bundle for additional security check extensions.
	 * @param callback       The callback that is called when registration completes.
	 * @throws Exception If registration cannot be started.
	 */

	public String register(String forUserId, @Nullable Bundle params, AuthenticatorCallback callback) throws Exception;

	/**
	 * This method is identical to the register method however it will return the capture controller
	 * rather than start registration.
	 *
	 * @param forUserId      The user id that the key will be associated with.
	 * @param params         Parameter bundle for additional security check extensions.
	 * @param callback       The callback that is called when registration completes.
	 * @throws Exception    If the controller cannot be created
	 */

	CaptureControllerProtocol getRegistrationController(String forUserId, @Nullable Bundle params, AuthenticatorCallback callback) throws Exception;


	/**
	 * The single-argument form applies to the default key type. The two-argument form selects the
	 * key by keyType, matching isRegistered and deregister.
	 */
	byte[] getPublicKey(String instanceId) throws Exception;

	byte[] getPublicKey(String instanceId, String keyType) throws Exception;


	/**
	 * This method is used to deregister the authenticator.
	 *
	 * @param instanceId the unique identifier for the authenticator instance.
	 * @throws Exception this method may throw an exception
	 */
	boolean deregister(String instanceId, boolean clearKeys) throws Exception;

	/**
	 * This method is used to deregister the authenticator.
	 *
	 * @param instanceId the unique identifier for the authenticator instance.
	 * @throws Exception this method may throw an exception
	 */
	boolean deregister(String instanceId, String keyType, boolean clearKeys) throws Exception;


	/**
	 * This method is used to unlock the authenticator.
	 *
	 * @param instanceId The instance Id of the Authenticator being used.
	 * @return true if successful.
	 * @throws Exception
	 */

	public boolean unlock(String instanceId) throws Exception;

	/**
	 * This method should be called to tell an authenticator to perform a terminate operation.
	 *
	 * @param instanceId the unique identifier for the authenticator instance
	 * @param removeKeys {@code true} if the key associated with the instance is to be deleted otherwise {@code false}
	 * @param params     the parameters for the terminate operation
	 * @param callback   a callback interface to indicate when the termination is complete
	 */
	void terminate(String instanceId, boolean removeKeys, @Nullable Bundle params, TerminateCallback callback);

	/**
	 * This method should be called to tell an authenticator to perform a terminate operation.
	 *
	 * @param removeKeys {@code true} if the key associated with the instance is to be deleted otherwise {@code false}
	 * @param params     the parameters for the terminate operation
	 * @param callback   a callback interface to indicate when the termination is complete
	 */
	void terminate(boolean removeKeys, @Nullable Bundle params, TerminateCallback callback);

	String getAttestationType();

	String getAttestationData();

	String getPublicKeyType();

	String getAlgorithm();

	String getPublicKeyFormat();

	/**
	 * This overload takes no lifecycle owner. Use the LifecycleOwner overload when a biometric
	 * prompt has to be attached to a screen.
	 */
	void sign(String keyAlias, String keyStoreType, byte[] dataToBeSigned, IXAAuthenticationHandler callback) throws Exception;

	/**
	 * This method is used to sign data, attaching the biometric prompt to the given lifecycle owner.
	 *
	 * @param owner the lifecycle owner. This means that the biometric prompt can be attached to it
	 * @param keyAlias  the alias to be used for signing
	 * @param keyStoreType  the type of keystore to be used for signing
	 * @param dataToBeSigned the data that is signed
	 * @param callback the IXA biometrics callback
	 */

	void sign(LifecycleOwner owner, String keyAlias, String keyStoreType, byte[] dataToBeSigned, IXAAuthenticationHandler callback) throws Exception;

	/**
	 * This method is used to cancel any ongoing registration or authentication procedure.
	 */

	void cancel();

	/**
	 * This method will reset the authenticator.
	 *
	 * @throws Exception
	 */

	public void reset() throws Exception;

	/**
	 * This call initiates re-enrollment with the Authenticator.
	 *
	 * @param userId The user id.
	 *
	 * @throws Exception
	 */
	boolean reenroll(String userId) throws Exception;

	/**
	 * Return the bundle of extensions.
	 *
	 * @return A bundle containing the extensions
	 */

	Bundle getExtensions();
}
