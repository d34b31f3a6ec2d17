package jp.co.fenvarel.onboarding.sdk.types.callback;

/**
 * 本人確認書類の顔画像登録の結果を受けるコールバック
 */
public interface AddingDocumentsCallback extends FenvarelNoResponseCallback {}
