package com.qualevik.fido.client.ixuaf;

import android.util.Log;

import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * The Abstract class used for status notifications regarding headless authentication events.
 */
public abstract class HeadlessAuthenticationEventListener implements IXUAFAuthenticateTransactionHeadlessEventListener
{
	/**
	 * Every callback has an empty default body, so a headless listener overrides only the events
	 * it needs and the rest are ignored.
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
		Log.d("EASY_FIDO", "HeadlessAuthenticationEventListener onSubmitFailedAttemptComplete :" + authenticator.getTitle());
	}

	@Override
	public void onSubmitFailedAttemptFailed(int errorCode,
											String errorMessage) {
		Log.d("EASY_FIDO", "HeadlessAuthenticationEventListener onSubmitFailedAttemptFailed");
	}

	@Override
	public void onAuthConfirmationOTP(String otp)
	{
	}

	@Override
	public void onAccountListAvailable(AccountInfo[] accounts) {
	}
}
