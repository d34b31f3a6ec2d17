package jp.co.fenvarel.onboarding.sdk.types.callback;

import jp.co.fenvarel.onboarding.sdk.types.result.FaceOfDocumentResult;

/**
 * 書類の顔画像取得結果を受け取るためのコールバック
 */
public interface GetFaceOfDocumentCallback extends FenvarelCallback<FaceOfDocumentResult> {}
