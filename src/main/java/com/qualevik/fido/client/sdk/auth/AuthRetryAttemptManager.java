/*
 * Tracks how many authentication request retries remain, reading the starting value lazily from an
 * extension on the first call to getRetriesRemaining, or using defaultRetries when it is absent or
 * not an integer.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;

public class AuthRetryAttemptManager {

    public static int defaultRetries = -1;
    private static int unsetRetries = -2;
    private int retriesRemaining = unsetRetries;

    public void decrementRetries() {
        // A count of -1 is held as it is, because one less would equal the unset marker -2; for
        // example 1 becomes 0, 0 becomes -1, and -1 stays -1.
        if (getRetriesRemaining() - 1 != unsetRetries) {
            retriesRemaining--;
        }
    }

    public void setRetriesRemaining(int retriesRemaining) {
        SdkLog.info("UserAuthRetryAttemptManager setAuthRequestRetryAttempts :" + retriesRemaining);
        // A set only takes effect once the count has been loaded; before that the value passed in
        // is ignored.
        if (this.retriesRemaining != unsetRetries) {
            SdkLog.info("UserAuthRetryAttemptManager setAuthRequestRetryAttempts");
            this.retriesRemaining = retriesRemaining;
        }
    }

    public int getRetriesRemaining() {
        // The load happens once, on the first read, so decrementRetries and the set check also
        // trigger it through this getter.
        if (retriesRemaining == unsetRetries) {
            loadRetriesRemaining();
        }

        return retriesRemaining;
    }

    /**
     * Try to get the retry attempts from the extensions. If they are not found then apply
     * the default retry attempts.
     */
    protected void loadRetriesRemaining() {
        String value = Extensions.getHandler().getString("com.qualevik.authRequest.retriesRemaining", null);

        if (value != null) {
            try {
                // A value of "3" gives three retries; a value like "abc" fails to parse and falls
                // back to -1.
                retriesRemaining = Integer.parseInt(value);
            }
            catch(Exception e) {
                SdkLog.debug("Auth request retries remaining is not an integer. Value: " + value);
                retriesRemaining = defaultRetries;
            }
        } else {
            retriesRemaining = defaultRetries;
        }
    }

}
