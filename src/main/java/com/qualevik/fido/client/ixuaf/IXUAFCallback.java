/*
 * Reports how an authentication ended: a Bundle on success, or an error code and message.
 */
package com.qualevik.fido.client.ixuaf;

import android.os.Bundle;

public interface IXUAFCallback {
    void onAuthenticationComplete(Bundle result);

    void onAuthenticationFailed(int errorCode, String message);
}
