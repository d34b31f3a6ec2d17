/*
 * ServerCallback specialised to GetRegistrationRequestResult, so the result arrives already typed
 * without casts.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.GetRegistrationRequestResult;


public interface GetRegistrationRequestCallback extends ServerCallback<GetRegistrationRequestResult> {
}
