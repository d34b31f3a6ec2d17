package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

/**
 * Tells whether a cached certificate chain is due to be checked again.
 */
public interface IRevocationTimer {
    boolean isRevocationRequired(Bundle parameters);
}
