package jp.co.fenvarel.onboarding.iccardsdk.http.callback;

import jp.co.fenvarel.onboarding.iccardsdk.http.types.result.VerifyChkCdMNResult;

/**
 *
 * [APIパラメータ]
 * {@link jp.co.fenvarel.onboarding.iccardsdk.http.types.result.VerifyChkCdMNResult}<br>
 *
 *
 */
public interface VerifyChkCdMNCallback extends ServerCallback<VerifyChkCdMNResult>{
}
