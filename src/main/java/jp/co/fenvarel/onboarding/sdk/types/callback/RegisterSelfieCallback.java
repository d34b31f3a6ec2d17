package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.RegisterSelfieResult;

/**
 * 顔照合サービスに自撮り画像を登録した際の結果を受け取るためのコールバック
 */
public interface RegisterSelfieCallback extends FenvarelCallback<RegisterSelfieResult> {}
