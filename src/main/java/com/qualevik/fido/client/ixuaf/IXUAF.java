package com.qualevik.fido.client.ixuaf;

import android.os.Bundle;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.FragmentActivity;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.ILocationListener;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.state.Keys;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

/**
 * <p>Provides access to authenticator registration, authentication, and deregistration functionality.</p>
 */
public interface IXUAF {
	/**
	 * Bundle key for the authentication filter. The IXUAF_AUTH_FILTER_ values below are the filter
	 * names defined alongside it. Callers may put the literal string rather than the constant, so
	 * changing the value breaks them.
	 */
	public static final String IXUAF_PARAM_AUTH_FILTER = "authenticationFilter";
	/**
	 * The key string differs from the constant name; code reading bundles built elsewhere must use
	 * the literal as written here.
	 */
	public static final String IXUAF_PARAM_IS_MULTIPLE_CHOICE = "isPagedMultipleChoice";
	/**
	 * Service parameter keys. The values are the exact strings stored in bundles, so renaming a
	 * value breaks anything that reads or writes the same key by literal.
	 */
	public static final String IXUAF_SERVICE_PARAM_ID = "id";
	public static final String IXUAF_SERVICE_PARAM_USERNAME = "username";
	public static final String IXUAF_SERVICE_PARAM_DESCRIPTION = "description";
	/**
	 * Filter values are plain strings compared as written, including case.
	 */
	public static final String IXUAF_AUTH_FILTER_NONE = "None";
	public static final String IXUAF_AUTH_FILTER_UNREGISTERED = "Unregistered";
	public static final String IXUAF_AUTH_FILTER_UNREGISTERED_EMBEDDED = "UnregisteredEmbedded";

	/**
	 * Result codes for submitDisplayTransactionResult. OK is -1 and cancelled is 0, the same
	 * numbers as Android's Activity.RESULT_OK and RESULT_CANCELED; error uses 1.
	 */
	public static final int DISPLAY_TRANSACTION_RESULT_CANCELLED = 0;
	public static final int DISPLAY_TRANSACTION_RESULT_ERROR = 1;
	/**
	 * OK is negative, so a test such as result > 0 matches only ERROR and never success.
	 */
	public static final int DISPLAY_TRANSACTION_RESULT_OK = -1;

	/**
	 * <p>Perform user authentication and display a user interface.</p>
	 *
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticate(Bundle params, AuthenticationEventListener listener);

	/**
	 * <p>Perform user authentication and do not display a user interface.</p>
	 *
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateHeadless(Bundle params, HeadlessAuthenticationEventListener listener);

	/**
	 * <p>Perform transaction authentication and display a user interface.</p>
	 *
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateTransaction(Bundle params, AuthenticationEventListener listener);

	/**
	 * <p>Perform transaction authentication and do not display a user interface.</p>
	 *
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateTransactionHeadless(final Bundle params, HeadlessAuthenticationEventListener listener);

	/**
	 * <p>Authenticate the supplied user with the given authenticator.</p>
	 *
	 * @param aaid Optional value defining the AAID of the authenticator to use
	 * @param appID Optional value specifying the FIDO AppID string
	 * @param username a unique identifier for the user
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param description a text description of the user
	 * @param act the host component
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateWithAaid(String aaid, String appID, String username, Bundle params, String description, FragmentActivity act, IXUAFCallback listener);

	/**
	 * <p>Authenticate the supplied user and display a user interface.</p>
	 *
	 * @param username a unique identifier for the user
	 * @param description a text description of the user
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateWithUserNameAndDescription(String username, String description, Bundle params, AuthenticationEventListener listener);

	/**
	 * <p>Authenticate with the given message and display a user interface.</p>
	 *
	 * @param message the message
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateWithMessage(String message, Bundle params, AuthenticationEventListener listener);

	/**
	 * <p>Authenticate with the given notification message and display a user interface.</p>
	 *
	 * @param message the notification message
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateWithNotification(String message, Bundle params, AuthenticationEventListener listener);

	/**
	 * <p>Authenticate the supplied user and do not display a user interface.</p>
	 *
	 * @param username a unique identifier for the user
	 * @param description a text description of the user
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateHeadlessWithUserNameAndDescription(String username, String description, Bundle params, HeadlessAuthenticationEventListener listener);

	/**
	 * <p>Authenticate with the given message and do not display a user interface.</p>
	 *
	 * @param message the message
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateHeadlessWithMessage(String message, Bundle params, HeadlessAuthenticationEventListener listener);

	/**
	 * <p>Authenticate with the given notification message and do not display a user interface.</p>
	 *
	 * @param message the notification message
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void authenticateHeadlessWithNotification(String message, Bundle params, HeadlessAuthenticationEventListener listener);

	/**
	 * <p>Check the supplied message against the device keys.</p>
	 *
	 * @param message the message to check.
	 * @param params a Bundle of parameters.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void checkMessage(String message, Bundle params, IXUAFCheckPolicyListener listener);

	/**
	 * check to see if there is a registration for the username
	 *
	 * @param username the username.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void checkForRegistrations(String username, IXUAFPolicyAuthListListener listener);

	/**
	 * Check to see if there are any authenticators that are recognised but not supported by the current SDK version.
	 *
	 * @param aaids an array of aaid values (supplied externally)
	 * @return an Authenticator array containing a list of unsupported authenticators
	 */
	public Authenticator[] checkForUnsupportedAuthenticators(String[] aaids);

	/**
	 * <p>Request list of discovery parameters.</p>
	 *
	 * @return the discovery data.
	 */
	public DiscoveryData discover();

	/**
	 * <p>Request list of current matching authenticator registrations (returned by policy).</p>
	 *
	 * @return list of current matching authenticator registrations
	 */
	@Deprecated
	public AuthenticatorReg[][] getMatchingAuthenticators(String uafPolicy, String username, String appID);

	/**
	 * <p>Request list of current matching authenticator registrations (returned by policy).</p>
	 *
	 * @return list of current matching authenticator registration
	 */
	@Deprecated
	public AuthenticatorReg[] getMatchingAuthenticatorList(String uafPolicy, String username, String appID);

	/**
	 * <p>Get the currently running UAF operation.</p>
	 *
	 * @return {@link IUafClientOperation}
	 */
	public IUafClientOperation getCurrentFidoOperation();

	/** Get the current lock status
	 *
	 * @param appId the AppId
	 */
	public IFidoSdk.LockStatus getLockStatus(String appId);

	/**
	 * Get the current paired keys data.
	 *
	 * @param username the username to find paired keys for.
	 * @return {@link Keys}
	 */
	public Keys getKeys(String username);

	/**
	 * Get the current paired keys data.
	 *
	 * @param username the username to find paired keys for.
	 * @param appId the AppId to find paired keys for.
	 * @return {@link Keys}
	 */
	public Keys getKeys(String username, String appId);

	/**
	 * Check if this is registered to the username/action/Appid combination.
	 * @return a boolean positive value if found
	 */
	boolean isRegistered(String username, String action, String appId);

	/**
	 * Returns a Bundle containing details of the current SDK state.
	 *
	 * @return {@link Bundle}
	 */
	public Bundle getStatus();

	/**
	 * Perform SDK initialisation.
	 *
	 * @param props the properties
	 * @param commService the IXUAFCommService
	 * @param listener callback
	 */
	public void initWithService(Bundle props, IXUAFCommService commService,
								IXUAFInitialiseListener listener);

	/**
	 * Perform SDK initialisation.
	 *
	 * @param props the properties
	 * @param captureFragmentFactory the CaptureFragmentFactory
	 * @param commService the IXUAFCommService
	 * @param listener callback
	 */
	public void initWithService(Bundle props, CaptureFragmentFactory captureFragmentFactory, IXUAFCommService commService,
								IXUAFInitialiseListener listener);

	/**
	 * Returns an indication whether the initialisation has been performed and completed successfully.
	 *
	 * @return boolean indicating if the SDK is initialised
	 */
	public boolean isInitialised();

	/**
	 * Test if a device key is valid
	 *
	 * @param username the username to perform the validation on
	 * @return true if the device key is valid
	 */
	@Deprecated
	public boolean hasValidKeys(String username);

	/**
	 * Test if a device key is valid.
	 *
	 * @param username the username to perform the validation on
	 * @param appId the AppId to perform the validation on.
	 * @return true if a device key is valid
	 */
	@Deprecated
	public boolean hasValidKeys(String username, String appId);

	/**
	 * Determine if the AAID is an SDK Authenticator
	 *
	 * @param aaid the AAID
	 * @return true if aaid matches an SDK Authenticator
	 */
	public boolean isSdkAuthenticator(String aaid);

	/**
	 * <p>Register a user.</p>
	 *
	 * @param username a unique identifier for the user
	 * @param listener a callback to receive status and result notifications.
	 */
	public void registerWithUsername(String username, IXUAFRegisterEventListener listener);

	/**
	 * <p>Register a user.</p>
	 *
	 * @param username a unique identifier for the user
	 * @param extras a Bundle containing optional object parameters supplied outside of the registration transaction.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void registerWithUsername(String username, Bundle extras, IXUAFRegisterEventListener listener);

	/**
	 * Initiates authenticator registration with the given authenticator.
	 *
	 * @param gpAaid the AAID of the authenticator to register.
	 * @param pairedAppId the AppId associated with this registration transaction.
	 * @param username the username.
	 * @param act the host component.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void registerWithAaid(String gpAaid, String pairedAppId, String username, FragmentActivity act, IXUAFCallback listener);

	/**
	 * <p>Register a user without displaying a user interface.</p>
	 *
	 * @param username a unique identifier for the user
	 * @param extras a Bundle containing optional object parameters supplied outside of the registration transaction.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void registerHeadlessWithUsername(String username, Bundle extras, IXUAFRegisterHeadlessEventListener listener);

	/**
	 * <p>Register a user without displaying a user interface.</p>
	 *
	 * @param username a unique identifier for the user
	 * @param listener a callback to receive status and result notifications.
	 */
	public void registerHeadlessWithUsername(String username, IXUAFRegisterHeadlessEventListener listener);

	/**
	 * <p>Deregister the specified user.</p>
	 *
	 * @param username is the identifier of the user to be deregistered.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void deregister(String username, IXUAFDeregisterEventListener listener);

	/**
	 * <p>Deregister using the given message.</p>
	 *
	 * @param hashedUserName the message identifying the user to be deregistered.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void deregisterWithMessage(String hashedUserName, IXUAFDeregisterEventListener listener);

	/**
	 * <p>Deregister the specified user from the given AppID (appId).</p>
	 *
	 * @param username is the identifier of the user or null.
	 * @param appId the AppId to deregister from.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void reset(String username, String appId, IXUAFDeregisterEventListener listener);

	/**
	 * <p>Deregister the specified user.</p>
	 *
	 * @param username is the identifier of the user to be deregistered.
	 * @param listener a callback to receive status and result notifications.
	 */
	public void reset(String username, IXUAFDeregisterEventListener listener);

	/**
	 * Reset all registrations.
	 *
	 * @param listener a callback to receive status and result notifications.
	 */
	public void reset(IXUAFDeregisterEventListener listener);

	/**
	 * Enrol an authenticator again for the given user.
	 *
	 * @param username the related username
	 * @param appId the AppId to use
	 * @param aaid the chosen AAID
	 */
	public void reenrol(String username, String appId, String aaid);

	/**
	 * Gets the time to live of a generated oOTP.
	 *
	 * @return time to live for oOTP.
	 */
	public int getOOTPTimeToLive();

	/**
	 * <p>Generate a one-time password for the specified user. The result is returned via the supplied callback.</p>
	 *
	 * @param username the identifier of the user
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param otpGenerationMode the oOTP generation mode
	 * @param listener a callback to receive status and result notifications.
	 */
	public void generateOOTP(String username, Bundle params, IFidoSdk.OOTPGenerationMode otpGenerationMode, OOTPGenerationEventListener listener);

	/**
	 * <p>Generate a one-time password for the specified user without displaying a user interface. The result is returned via the supplied callback.</p>
	 *
	 * @param username the identifier of the user
	 * @param params a Bundle of parameters determining the scope of authentication.
	 * @param otpGenerationMode the oOTP generation mode
	 * @param listener a callback to receive status and result notifications.
	 */
	public void generateOOTPHeadless(String username, Bundle params, IFidoSdk.OOTPGenerationMode otpGenerationMode, OOTPGenerationEventListener listener);

	/**
	 * Submit a user selected accounts to be sent to protocol
	 *
	 * @param account the selected account
	 */
	public void submitUserSelectedAccount(AccountInfo account);

	/**
	 * Submit a user selected authenticator to be sent to protocol
	 *
	 * @param authenticator the selected authenticators
	 */
	public void submitUserSelectedAuth(Authenticator[] authenticator);

	/**
	 * Submit a user selected authenticators to be sent to protocol
	 *
	 * @param authenticators the selected authenticators
	 */
	public void  submitUserSelectedAuths(Authenticator[][] authenticators);

	/**
	 * Result of displaying transaction content with DISPLAY_TRANSACTION
	 *
	 * @param result the result of transaction display
	 * @param altText the alternative text
	 */
	public void submitDisplayTransactionResult(int result, String altText);

	/**
	 * Set the fido operation listener.
	 *
	 * @param fidoListener the listener
	 */
	public void setFidoListener(IXUAFListener fidoListener);

	/**
	 * Set the push notification service token.
	 *
	 * @param pushNotificationToken the token
	 */
	public void setPushNotificationServiceToken(String pushNotificationToken);

	/**
	 * Start collecting positional data on location change.
	 *
	 * @param locationListener the LocationListener
	 * @return true if location listener was successfully attached
	 */
	public boolean startLocator(ILocationListener locationListener);

	/**
	 * Stop collecting positional data on location change.
	 */
	public void stopLocator();

	/**
	 * Set a data store for the SDK to use.
	 *
	 * @param dataStore the data store
	 */
	public void setDataStore(final DataStore<Preferences> dataStore);
}
