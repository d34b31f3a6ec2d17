/*
 * Reuses AddFacesResult as its result type through ServerCallback, sharing the result shape with
 * AddFacesCallback.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.AddFacesResult;

public interface UpdateFaceCallback extends ServerCallback<AddFacesResult> {
}
