/*
 * Base for authenticators whose mode and lock state come from the server in the request bundle
 * rather than from local storage. getAuthenticationState reads "ados.mode" or "ados.mode.hint",
 * then "ados.lock" and "retriesRemaining", to choose enrol, verify, verify-and-reenrol or a lock;
 * getTemporaryLockWaitTime reads the wait from "ados.lock.wait". Local lock queries, unlock,
 * reenroll and the enrolment check throw UnsupportedOperationException, and failed verification
 * that happened elsewhere is forwarded to AuthenticationBroker.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.exception.AdosModeNotProvidedException;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.authenticator.messaging.AuthenticationBroker;

/**
 * This class provides a base implementation of an ADoS authenticator.
 */

public abstract class AbstractAdosAuthenticator extends AbstractAuthenticator implements AdosAuthenticator {

	/**
	 * Passes this authenticator's context to the broker; the two-argument overload also names the
	 * instance.
	 */
	@Override
    public void onUserAuthenticationFailed(@Nullable Bundle params) throws Exception {
        AuthenticationBroker.getInstance().onServerAuthenticationFailed(getContext(), params);
    }

    @Override
    public void onUserAuthenticationFailed(String instanceID, @Nullable Bundle params) throws Exception {
        AuthenticationBroker.getInstance().onServerAuthenticationFailed(getContext(), instanceID, params);
    }

	/**
	 * Needs a non-null bundle. The hint wins over the mode: mode "verify" with hint "enrol"
	 * returns "enrol". If either key is present a "dek" byte array is also required, else a plain
	 * Exception is thrown; with neither key, AdosModeNotProvidedException is thrown.
	 */
	protected String getAdosMode(Bundle params) throws Exception {
		String mode = params.getString("ados.mode", null);
		String captureModeHint = params.getString("ados.mode.hint", null);
		String captureMode = null;

		if(mode != null || captureModeHint != null) {
			byte[] dek = params.getByteArray("dek");
			if(dek == null) {
				throw new Exception("ADoS DEK not provided");
			}

			//Determine the mode to pass for capture.
			//If the ADoS mode hint is present it is used in preference to the ADoS mode.
			captureMode = captureModeHint != null ? captureModeHint :  mode;
		}
		else {
			throw new AdosModeNotProvidedException("Neither of ADoS mode extension nor capture mode hint was provided");
		}

		return captureMode;
	}

	@Override
	protected AuthenticationState getAuthenticationState(Bundle params, boolean bUI) throws Exception {

		// Every path below either overwrites this default or throws.
		AuthenticationState state = AuthenticationState.DO_VERIFY;

		String captureMode;
		// Any failure from getAdosMode, including a missing DEK, is rethrown as
		// FragmentInitializationException code 2008 carrying the original message.
		try {
			captureMode = getAdosMode(params);
		} catch(Exception e) {
			// 2008: ADoS mode not provided
			throw new FragmentInitializationException(2008, e.getLocalizedMessage());
		}

		//Check if the ADoS provided us with a lock state.
		String lockState = params.getString("ados.lock");

		// An explicit lock takes precedence over retries and mode; only "PERMANENT" and
		// "TEMPORARY" are accepted, matched case-sensitively, and anything else throws.
		if (lockState != null) {
			if (lockState.equals("PERMANENT")) {
				state = AuthenticationState.PERM_LOCKED;
			} else if (lockState.equals("TEMPORARY")) {
				state = AuthenticationState.TEMP_LOCKED;
			} else {
				throw new Exception("Unrecognized ADoS lock: " + lockState);
			}
		} else {
			// A missing "retriesRemaining" counts as 0, so a request with no lock and no retry
			// count is treated as permanently locked. A non-numeric value throws
			// NumberFormatException, and a negative value is not 0, so it falls through to the
			// mode switch.
			String retriesRemainingStr = params.getString("retriesRemaining");
			int retriesRemaining = 0;

			if (retriesRemainingStr != null) {
				retriesRemaining = Integer.valueOf(retriesRemainingStr);
			}

			if (retriesRemaining == 0) {
				state = AuthenticationState.PERM_LOCKED;
			} else {

				// Modes are matched exactly: "verifyAndReenrol" gives DO_VERIFY_AND_REENROL, while
				// "Verify" throws.
				switch (captureMode) {
					case "enrol":
						state = AuthenticationState.DO_ENROL;
						break;
					case "verify":
						state = AuthenticationState.DO_VERIFY;
						break;
					case "verifyAndReenrol":
						state = AuthenticationState.DO_VERIFY_AND_REENROL;
						break;
					default:
						throw new Exception("Unrecognized ADoS mode: " + captureMode);
				}
			}
		}

		return state;
	}

	@Override
	public Lock getLockState() {
		throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
	}

	@Override
	protected int getTemporaryLockWaitTime(Bundle params) throws Exception {

		// A non-integer value such as "30s" is rethrown as an Exception naming that value; a
		// missing key also throws, so no default wait exists.
		String lockWait = params.getString("ados.lock.wait", null);

		if (lockWait != null) {
			try {
				return Integer.parseInt(lockWait);
			} catch (Exception e) {
				throw new Exception("Invalid ADoS temporary lock wait time: " + lockWait);
			}
		}
		else {
			throw new Exception("ADoS temporary lock wait time not provided");
		}
	}

	@Override
	public Type getType() {
        return Type.ADOS;
    }

	@Override
	protected boolean isEnrolled() throws Exception {
		throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
	}

	@Override
	public boolean isLocked() {
		throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
	}

    @Override
	public long isLockedUntil() {
		throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
	}

	/**
	 * Nothing to check here; lock and retry limits come from the bundle in getAuthenticationState
	 * instead.
	 */
	@Override
	protected void performPreAuthChecks(Bundle params) throws Exception {
		//no op
	}

	/**
	 * The sign-timeout extension is the only common extension processed for this type.
	 */
	@Override
	protected void processCommonExtensions(Bundle params) throws Exception {
		//Process common extensions
		processSignTimeoutExtension(params);
	}

	@Override
	public boolean reenroll(String userId) throws Exception {
		throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
	}

	/**
	 * Enrolment storage is left untouched for this type.
	 */
	@Override
	protected void updateEnrolmentStorage(Bundle params) throws Exception {
	//nop for ADoS
	}

	@Override
	public boolean unlock(String instanceId) throws Exception {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }
}
