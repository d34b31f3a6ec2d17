package com.qualevik.sdk.authenticator.capture.ados;

import android.content.Context;

/**
 * Turns an ADoS server status code into the message shown to the user.
 */
public interface IServerAuthenticationErrorMapper {
    String getErrorString(Context context, int statusCode);
}
