package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.CheckImageResult;

/**
 * 書類写り込み確認結果を受け取るためのコールバック
 */
public interface CheckImageOfDocCallback extends FenvarelCallback<CheckImageResult> {}
