package jp.co.fenvarel.onboarding.iccardsdk.http.callback;

import jp.co.fenvarel.onboarding.iccardsdk.http.types.result.VerifyChkCdDLResult;

/**
 *
 * [APIパラメータ]
 * {@link jp.co.fenvarel.onboarding.iccardsdk.http.types.result.VerifyChkCdDLResult}<br>
 *
 */
public interface VerifyChkCdDLCallback extends ServerCallback<VerifyChkCdDLResult>{
}
