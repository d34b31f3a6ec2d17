/*
 * Declares the deprecated contract of the FIDO UAF client SDK. It covers initialisation and
 * configuration, registration, authentication, policy checks, deregistration and reset, discovery,
 * key and lock queries, and result notification. Many operations take a callback and return an
 * IUafClientOperation handle. Others return their answer directly, such as discover() without a
 * callback, isInitialised and the key lookups. Overloads of one operation differ in the optional
 * inputs they accept: an options Bundle, an AuthenticatorFilter, a configuration Bundle, or a
 * plain or extended callback type.
 */
package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.state.Keys;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

@Deprecated
public interface IFidoSdk {
	
	/**
	 * Plain key strings; no method declared here refers to them.
	 */
	public static final String SDK_STATUS_NAME = "name";
	public static final String SDK_STATUS_MAKE = "make";
	public static final String SDK_STATUS_MODEL = "model";
	public static final String SDK_STATUS_ENVIRONMENT = "environment";
	public static final String SDK_STATUS_OS_VERSION = "osVersion";
	public static final String SDK_STATUS_SDK_VERSION = "sdkVersion";
	public static final String SDK_STATUS_DEVICE_ID = "deviceId";
	public static final String SDK_STATUS_DEVICE = "device";
	public static final String SDK_STATUS_APP_ID = "appId";
	public static final String SDK_STATUS_NOTIFICATION_TOKEN = "notificationToken";

	/**
	 * Value set used by setAuthenticatorChoiceUI and returned by getAuthenticatorChoiceUI.
	 */
	public static enum AuthenticatorChoiceUI {
		Standard,
		Paged,
		PagedMultipleChoice
	}

	/**
	 * Taken by the authenticate and checkPolicy overloads that have a filter parameter. The
	 * overloads without one name no filter value in this contract.
	 */
	public static enum AuthenticatorFilter {
		None,
		UnregisteredEmbedded,
		Unregistered
	}
	

    /**
     * Returned by getLockStatus for a given app ID.
     */
    public static enum LockStatus {
        Unknown,
        Locked,
        Unlocked
    }

    /**
     * No method declared in this interface takes or returns this enum directly.
     */
    public static enum OOTPGenerationMode {
        IdentifyWithOTP,
        SignWithOTP
    }

	public IUafClientOperation checkForRegistrations(String appId, String username, String aaid, IUafCheckForRegistrationsCallback callback);

    public IUafClientOperation generateOOTP(OOTPGenerationParams params, OOTPGenerationCallback callback);

	public IUafClientOperation authenticate(String appID, Bundle options, AuthenticationCallback callback);

	public IUafClientOperation authenticate(String appID, Bundle options, AuthenticatorFilter filter, AuthenticationCallback callback);


	public IUafClientOperation authenticate(String appID, AuthenticationCallback callback);
	public IUafClientOperation authenticate(String appID, AuthenticatorFilter filter, AuthenticationCallback callback);

	public IUafClientOperation authenticate(String appID, AuthenticatorFilter filter, IUafAuthenticationCallback callback);
	
	public IUafClientOperation authenticate(String appID, AuthenticatorFilter filter, IUafAuthenticationExCallback callback);

	public IUafClientOperation authenticate(String appID, IUafAuthenticationCallback callback);

	public IUafClientOperation authenticate(String appID, IUafAuthenticationExCallback callback);
	
	public IUafClientOperation checkPolicy(String appID, AuthenticatorFilter filter, IUafCheckPolicyCallback callback);

	public IUafClientOperation checkPolicy(String appID, IUafCheckPolicyCallback callback);
	
	public IUafClientOperation deregister(String keyIdString, IUafDeregistrationCallback callback);

	public void reset(@NonNull IUafDeregistrationCallback callback);

	public void reset(String appId, @NonNull IUafDeregistrationCallback callback);
	
	public void reset(String appId, String username, @NonNull IUafDeregistrationCallback callback);
	
	public IUafClientOperation discover(IUafDiscoverCallback callback);
	
	/**
	 * Counterpart of discover(IUafDiscoverCallback) that returns the data directly and signals
	 * failure by throwing UafProcessingException instead of using a callback.
	 */
	public DiscoveryData discover() throws UafProcessingException;
	
	public IUafClientOperation initialise(IUafInitialiseCallback callback);

	public IUafClientOperation initialise(Bundle configuration, IUafInitialiseCallback callback);
	
	public boolean isInitialised();
	
	/**
	 * Flat and two-level variants taking the same app ID, username and AAID inputs.
	 */
	public AuthenticatorReg[] getMatchingAuthenticatorList(String appID, String username, String aaid);
	
	public AuthenticatorReg[][] getMatchingAuthenticators(String appID, String username, String aaid);
	
	public boolean isRegistered(String username, String aaid, String appID);
	
	public Authenticator[] checkForUnsupportedAuthenticators(String[] aaids);
	
	public Bundle getStatus();
	
	/**
	 * This overload takes no callback, so the caller gets only the operation handle. The other two
	 * differ only in callback type.
	 */
	public IUafClientOperation notifyUafResult(String responseMessage, short resultCode);

	public IUafClientOperation notifyUafResult(String responseMessage, short resultCode, INotifyUafResultCallback callback);

	public IUafClientOperation notifyUafResult(String responseMessage, short resultCode, NotifyResultCallback callback);

	public Keys getKeys(String appId);
	
	public Keys getKeys(String appId, String username);
	
	public boolean hasValidKeys(String appId);
	
	public boolean hasValidKeys(String appId, String username);

	public void setAuthenticatorChoiceUI(AuthenticatorChoiceUI choiceUI);
	
	public AuthenticatorChoiceUI getAuthenticatorChoiceUI();

	public void setPushNotificationServiceToken(String token);
	
	public boolean isSdkAuthenticator(String aaid);

    public boolean startLocator(ILocationListener listener);

    public void stopLocator();

    public void unlock(String appId, String username, String aaid);

    public void reenrol(String appId, String username, String aaid);

    public LockStatus getLockStatus(String appId);

    public int getOOTPTimeToLive();

    public void setDataStore(DataStore<Preferences> dataStore);

    /**
     * The only initialise overload that also accepts a CaptureFragmentFactory. The others take a
     * configuration Bundle or nothing besides the callback.
     */
    public IUafClientOperation initialise(Bundle configuration, CaptureFragmentFactory captureFragmentFactory,
                                          IUafInitialiseCallback callback);

    /**
     * The register overloads mirror the split handled by UafCallbackForwarder: a plain or an
     * extended registration callback, and the extended one optionally with an options Bundle.
     */
    public IUafClientOperation register(String appId, IUafRegistrationCallback callback);

    public IUafClientOperation register(String appId, IUafRegistrationExCallback callback);

    public IUafClientOperation register(String appId, Bundle options, IUafRegistrationExCallback callback);

}
