package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

/**
 * The SDK's status for the app (IFidoSdk.getStatus()).
 */
public interface StatusService {
    Bundle getStatus();
}
