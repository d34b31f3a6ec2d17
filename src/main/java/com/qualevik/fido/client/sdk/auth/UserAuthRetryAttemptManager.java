package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;

/**
 * Manages user authentication retry attempts.
 * 
 */
public class UserAuthRetryAttemptManager implements UserAuthRetryAttempts {

	/**
	 * -1 means no count is available. -2 is only an internal marker meaning the count has not been
	 * loaded yet.
	 */
	public static int USER_RETRIES_REMAINING_NONE = -1;
	private static int UNSET_RETRIES = -2;

	private int retriesRemaining;

	/**
	 * Creates a new instance.
	 */
	public UserAuthRetryAttemptManager() {

		// Starts unloaded, so the first read pulls the value from the extension.
		this.retriesRemaining = UNSET_RETRIES;
	}

	/**
	 * Notification that a retry attempt has occurred. Decrements the count of
	 * retry attempts left.
	 */
	@Override
	public void decrementUserRetryAttempts() {

		retriesRemaining--;
	}

	/**
	 * Gets the count of user verification retry attempts left. The initial read
	 * of this value will call <code>setUserRetriesRemaining</code> to cache the
	 * initial value.
	 * 
	 * @return the user verification retries remaining. If no retries remaining
	 *         value is available
	 *         then {@value #USER_RETRIES_REMAINING_NONE} is returned.
	 */
	@Override
	public int getUserRetryAttempts() {

		// Loads from the extension only on the first read.
		if (retriesRemaining == UNSET_RETRIES) {
			setUserRetriesRemaining();
		}
		return retriesRemaining;
	}

	/**
	 * Sets the count of user verification retry attempts left. Note - This will
	 * initialise the count on the first call. The count will be set to the
	 * user retries remaining configuration extension if present,
	 * and if not present it will be set to {@value #USER_RETRIES_REMAINING_NONE}.
	 * If the extension is present and it is not a valid
	 * integer then it is ignored and count is set to {@value #USER_RETRIES_REMAINING_NONE}.
	 */
	protected void setUserRetriesRemaining() {

		String userRetriesRemaining = Extensions.getHandler().getString("com.qualevik.user.retriesRemaining", null);
		if (userRetriesRemaining != null) {
			try {
				// Negative values are taken as-is. A configured "-2" equals UNSET_RETRIES and is
				// reloaded on every read.
				retriesRemaining = Integer.parseInt(userRetriesRemaining);
				return;
			} catch (Exception e) {
				SdkLog.warn("User retries remaining is not an integer. Value: " + userRetriesRemaining);
			}
		}
		// Reached when the extension is absent or not an integer. For example, "abc" gives -1.
		retriesRemaining = USER_RETRIES_REMAINING_NONE;
	}

	/**
	 * Sets the count of user verification retry attempts left.
	 *
	 * @param retries
	 * 			   The number of user verification retry attempts left
	 */
	@Override
	public void setUserRetryAttempts(int retries) {
		SdkLog.info("UserAuthRetryAttemptManager setUserRetryAttempts :"+ retries);

		// Ignored until the count has been loaded by a read. Calls made before the first
		// getUserRetryAttempts are dropped.
		if (retriesRemaining != UNSET_RETRIES ) {
			SdkLog.info("UserAuthRetryAttemptManager setUserRetryAttempts");
			this.retriesRemaining = retries;
		}
	}
}
