package com.qualevik.sdk.authenticator.util;

import android.os.Bundle;

/**
 * Receives the events the SDK's parts send one another (for example "CancelSdkUi", "TerminateUI").
 */
public interface EventReceiver {
    void onEventReceived(String eventId, Bundle bundle);
}
