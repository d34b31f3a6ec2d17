package jp.co.fenvarel.onboarding.sdk.types.callback;

/**
 * 顔照合サービスに登録している登録済照合データを削除した際の結果を受け取るためのコールバック
 */
public interface DeleteMatchingDataCallback extends FenvarelNoResponseCallback {}
