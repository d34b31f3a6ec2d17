/*
 * Callback whose result type is VerificationResults, delivered through the shared FenvarelCallback
 * contract.
 */
package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults;

public interface GetFaceVerificationCallback extends FenvarelCallback<VerificationResults> {}
