package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;

/**
 * 顔照合サービスに登録している登録済照合データIDを取得した際の結果を受け取るためのコールバック
 */
public interface GetMatchingIDCallback extends FenvarelCallback<GetMatchingIDResult> {}
