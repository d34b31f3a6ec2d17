/*
 * Fixes ServerCallback's success type to CreateFaceRequestResult for face-request creation.
 */
package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.CreateFaceRequestResult;

public interface CreateFaceRequestCallback extends ServerCallback<CreateFaceRequestResult> {
}
