/*
 * Reports and clears the lock state of SDK-managed authenticators identified by AAID. Both public
 * methods require an initialised SDK, then resolve the AAID through getAuthenticator, which yields
 * an Authenticator only for embedded sources. unlock also finds the stored key for the AAID, app
 * ID and user, passes a fresh random to the authenticator and, when the authenticator accepts it,
 * advances and saves that key's counter.
 */
package com.qualevik.fido.client.sdk.state;

import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;

public class AuthenticatorLockService implements LockService {

	/**
	 * Returns null for authenticators discovered from a non-embedded source, so callers must treat
	 * null as not managed by the SDK; an AAID unknown to discovery throws instead.
	 */
	protected Authenticator getAuthenticator(String aaid) {
        AuthenticatorDiscovery discovery = AuthenticatorDiscovery.getInstance();
        AuthenticatorSource.SourceType sourceType = discovery.getSourceType(aaid);

        if (sourceType == null) {
            throw new RuntimeException("An authenticator with AAID " + aaid + " was not found on this device.");
        }

        if (sourceType != AuthenticatorSource.SourceType.Embedded) {
        	return null;
        }

        // The cast assumes the record of an embedded authenticator is an AuthenticatorRequest; any
        // other record type throws ClassCastException.
        AuthenticatorRequest authenticatorRequest = (AuthenticatorRequest) discovery.findAuthenticator(aaid).getRecord();

        Authenticator authenticator = authenticatorRequest.getSdkAuthenticator();
		return authenticator;
	}

	@Override
	public IFidoSdk.LockStatus getLockStatus(String aaid) {
        if (!SdkInstance.getInstance().isInitialised()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        Authenticator authenticator = getAuthenticator(aaid);

        // Null here means a non-embedded authenticator whose lock state the SDK cannot read, so
        // the result is Unknown rather than an error.
        if (authenticator == null) {
            return IFidoSdk.LockStatus.Unknown;
        }
		return authenticator.isLocked() ? IFidoSdk.LockStatus.Locked : IFidoSdk.LockStatus.Unlocked;
	}

	@Override
	public void unlock(String aaid, String userId, String appId) {

        SdkLog.info("Process unlock request. AAID: " + aaid + ", User: " + userId + ", appId: " + appId);

        if (!SdkInstance.getInstance().isInitialised()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        Authenticator authenticator = getAuthenticator(aaid);

        if (authenticator == null) {
        	throw new RuntimeException("The authenticator with AAID " + aaid + " is not managed by the SDK and therefore does not support unlocking.");
        }

        if (authenticator.getType() == Authenticator.Type.ADOS) {
			throw new RuntimeException("The authenticator with AAID " + aaid + " is an ADoS authenticator and therefore does not support unlocking.");
        }

        String message = "";

        // Any lock state other than UNLOCKED starts an unlock; an authenticator that is already
        // unlocked only produces a log message and its key counter is left untouched.
        if (authenticator.getLockState() != Authenticator.Lock.UNLOCKED) {
        	
            // A null or empty appId falls back to this application's own facet ID, so the key
            // lookup below still has an app to match.
            if (appId == null || appId.length() == 0) {
                appId = UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext());
                SdkLog.info("appId is null. Set to facet ID: " + appId);
            }

            KeyRecord[] keys = SdkInstance.getInstance().getDatabase().getKeys(aaid, appId, userId);
            if (keys.length == 0) {
                SdkLog.error("Key corresponding to unlock request not found. AAID: " + aaid + ", User: " + userId + ", appId: " + appId);
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }
            
            // Only the first matching key is used, and its counter is the one advanced on success.
            KeyRecord key = keys[0];

            byte[] rand;

            try {
                rand = CryptoUtils.generateRandomBytes(8);
            } catch (Exception e) {
                throw new RuntimeException("Failed to generate unlock random.");
            }

            boolean result = false;
            try {
                // Eight random bytes encode to 11 Base64 characters here, because NO_PADDING drops
                // the trailing "=" that would make 12 and NO_WRAP keeps the string on one line.
                String base64Rand = Base64.encodeToString(rand, Base64.NO_PADDING | Base64.NO_WRAP);
                result = authenticator.unlock(base64Rand);
            } catch (Exception e) {
                SdkLog.error("Failed to unlock authenticator with AAID: " + aaid + ".");
                SdkLog.error(SdkLog.getStackTrace(e));
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }

            // A false result is treated as a repeat of an unlock already applied, so nothing is
            // saved; the counter is advanced and persisted only when the authenticator accepts the
            // random.
            if (result) {
            	key.setCounter(key.getCounter() + 1);
            	SdkInstance.getInstance().getDatabase().saveKey(key);
                message = "Unlock succeeded.";
            }
            else {
                message = "Duplicate unlock request made for : " + aaid + ". Unlock request ignored.";
            }
        	
        }
        else {
            message = "Authenticator with AAID: " + aaid + " is not locked. Unlock request ignored.";
        }
        
        SdkLog.info(message);
	}

}
