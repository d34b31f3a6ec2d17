/*
 * Names a ServerCallback bound to AddFacesResult, so callers can pass one typed listener.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.AddFacesResult;


public interface AddFacesCallback extends ServerCallback<AddFacesResult> {
}
