package com.qualevik.fido.client.ixuaf;

import android.util.Log;

import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * The Abstract class used for status notifications regarding authentication events.
 */
public abstract class AuthenticationEventListener implements IXUAFAuthenticateTransactionEventListener
{
	/**
	 * Every callback here has an empty default body, so a subclass overrides only the events it
	 * needs and the rest are ignored.
	 */
	@Override
	public void onAuthDisplayTransaction(Transaction transactionContent) {
	}

	@Override
	public void onAuthExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] expiringKeys) {
	}

	@Override
	public void onUserLockWarning() {
	}

	@Override
	public void onSubmitFailedAttemptComplete(
			Authenticator authenticator, String token) {
		// Reads the title, so authenticator must not be null when this default runs.
		Log.d("EASY_FIDO", "AuthenticationEventListener onSubmitFailedAttemptComplete :" + authenticator.getTitle());

	}

	@Override
	public void onSubmitFailedAttemptFailed(int errorCode,
											String errorMessage) {
		Log.d("EASY_FIDO", "AuthenticationEventListener onSubmitFailedAttemptFailed");

	}

	@Override
	public void onAuthConfirmationOTP(String otp) {
	}

	@Override
	public void onAccountListAvailable(AccountInfo[] accounts) {
	}
}
