/*
 * Maps an ADoS server status code to a localized message through a fixed switch, and is shared
 * through one eagerly created instance. A code the switch does not list gets
 * default_error_message.
 */
package com.qualevik.sdk.authenticator.capture.ados;

import android.content.Context;

import com.qualevik.sdk.authenticator.common.R;

/**
 * The default messages for ADoS server status codes.
 */
public class ServerAuthenticationErrorMapper implements IServerAuthenticationErrorMapper {

    private static final ServerAuthenticationErrorMapper instance = new ServerAuthenticationErrorMapper();

    public static ServerAuthenticationErrorMapper getInstance() {
        return instance;
    }

    @Override
    public String getErrorString(Context context, int statusCode) {
        // Codes 7 and 9 share the locked message. Code 2001 gives the same string that
        // NotSupportedFragment shows. Any other code, including 0 or a negative one, falls through
        // to the default message.
        switch (statusCode) {
            case 7:
            case 9:
                return context.getString(R.string.error_locked);
            case 2005:
                return context.getString(R.string.error_no_keys);
            case 2001:
                return context.getString(R.string.error_unable_to_process);
            default:
                return context.getString(R.string.default_error_message);
        }
    }
}
