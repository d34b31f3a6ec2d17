package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

/**
 * One test that a policy's match criteria put to an authenticator.
 */
public interface CriteriaMatcher {
    void onBegin(Bundle bundle);

    boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle bundle);
}
