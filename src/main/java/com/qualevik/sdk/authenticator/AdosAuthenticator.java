package com.qualevik.sdk.authenticator;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * This interface is implemented by Authenticators that operate in ADoS mode
 */

public interface AdosAuthenticator extends DynamicAuthenticator {

	/**
	 * This method is used to notify the Authenticator that user verification has failed when it occurred outside of the Authenticator.
	 *
	 * @param params	Parameter bundle for additional security check extensions
	 *
	 * @throws Exception If the notification cannot be delivered
	 */
	void onUserAuthenticationFailed(@Nullable Bundle params) throws Exception;

	/**
	 * This method is used to notify the Authenticator that user verification has failed when it occurred outside of the Authenticator.
	 *
	 * @param instanceId	The instance Id of the Authenticator being used.
	 * @param params	Parameter bundle for additional security check extensions
	 *
	 * @throws Exception If the notification cannot be delivered
	 */
	void onUserAuthenticationFailed(String instanceId, @Nullable Bundle params) throws Exception;
}
