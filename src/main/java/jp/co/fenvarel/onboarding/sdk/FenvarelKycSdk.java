package jp.co.fenvarel.onboarding.sdk;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckImageOfDocCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DeleteMatchingDataCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentMCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentOcrCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetFaceOfDocumentCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetFaceVerificationCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetMatchingIDCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.RegisterSelfieCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.SelfieCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectPCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentMCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentOcrCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableSelfieCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.paramters.AddingDocumentsParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.CheckImageOfDocParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCapturePParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GetFaceOfDocumentParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GuidePositionParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.GuidePositionResult;

/**
 * KYC SDK で使用されるインターフェース
 */
public interface FenvarelKycSdk {

    /**
     * サービスの開始
     *
     * <p>
     * 本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final DocumentCaptureCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * ユーザーキャンセルが可能な本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final UserCancelableDocumentCaptureCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * OCR付き本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final DocumentOcrCaptureCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * ユーザーキャンセルが可能なOCR付き本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final UserCancelableDocumentOcrCaptureCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * ユーザーキャンセルが可能で、且つ、撮影成功時に書類諸元を返却する本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   書類検出通知やキャプチャ成功時のコールバック
     */
    void startCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final UserCancelableDocumentDetectCallback callback);

    /**
     * サービスの停止
     *
     * <p>
     * startCapture で始めたキャプチャーを停止します。
     * </p>
     */
    void stopCapture();

    /**
     * サービスの開始
     *
     * <p>
     * 検出ロジックを切り替える本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startMCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final DocumentMCaptureCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * 検出ロジックを切り替えるユーザーキャンセルが可能な本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功、失敗時のコールバック
     */
    void startMCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final UserCancelableDocumentMCaptureCallback callback);

    /**
     * サービスの停止
     *
     * <p>
     * キャプチャーを停止します。
     * </p>
     */
    void stopMCapture();

    /**
     * 顔画像登録
     *
     * <p>
     * 本人確認書類に含まれる人物の顔画像登録を行います。
     * 成功時に返される matching_id は、双方を紐付けする際に必要な id となります。
     * なお、キャプチャ実行中はキャンセルできません。
     * キャンセルする場合はキャプチャ完了まで待ってから結果を破棄してください。
     * </p>
     *
     * @param parameters 引数
     * @param callback   登録成功時のコールバック
     */
    void registerFaceOfDocument(@NonNull final AddingDocumentsParameters parameters, @NonNull final AddingDocumentsCallback callback);

    /**
     * 顔画像登録
     *
     * <p>
     * 本人の顔画像登録を行います。
     * 成功時に返される matching_id は、registerFaceOfDocument 時に返された matching_id と同じa_id/w_id の場合のみ一致する matching_id となります。
     * なお、キャプチャ実行中はキャンセルできません。
     * キャンセルする場合はキャプチャ完了まで待ってから結果を破棄してください。
     * </p>
     *
     * @param parameters 引数
     * @param callback   登録成功時のコールバック
     */
    void registerFaceOfSelfie(@NonNull final MatchingParameters parameters, @NonNull final RegisterSelfieCallback callback);

    /**
     * 顔照合
     *
     * <p>
     * 本人確認書類の顔画像と本人の顔画像とで顔照合を行います。
     * なお、キャプチャ実行中はキャンセルできません。
     * キャンセルする場合はキャプチャ完了まで待ってから結果を破棄してください。
     * </p>
     *
     * @param parameters 引数
     * @param callback   照合成功時のコールバック
     */
    void getFaceVerification(@NonNull final MatchingParameters parameters, @NonNull final GetFaceVerificationCallback callback);

    /**
     * 照合データの削除
     *
     * <p>
     * 本人確認書類の登録データを削除します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   削除成功時のコールバック
     */
    void deleteMatchingData(@NonNull final MatchingParameters parameters, @NonNull final DeleteMatchingDataCallback callback);

    /**
     * 本人確認書類の画像判定
     *
     * <p>
     * 本人確認書類の画像判定を行います。
     * なお、キャプチャ実行中はキャンセルできません。
     * キャンセルする場合はキャプチャ完了まで待ってから結果を破棄してください。
     * </p>
     *
     * @param parameters 引数
     * @param callback   画像判定結果のコールバック
     */
    void checkImageOfDocument(@NonNull final CheckImageOfDocParameters parameters, @NonNull final CheckImageOfDocCallback callback);

    /**
     * 本人確認書類の画像判定
     *
     * <p>
     * 本人確認書類の画像判定を行います。
     * なお、キャプチャ実行中はキャンセルできません。
     * キャンセルする場合はキャプチャ完了まで待ってから結果を破棄してください。
     * </p>
     *
     * @param parameters 引数
     * @param callback   画像判定結果のコールバック
     */
    void checkPreImageOfDocument(@NonNull final CheckImageOfDocParameters parameters, @NonNull final CheckImageOfDocCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * プリセットされたサイズ・フレームの本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startCaptureS(@NonNull final DocumentCaptureParameters parameters, @NonNull final DocumentCaptureCallback callback);

    /**
     * サービスの停止
     *
     * <p>
     * キャプチャーを停止します。
     * </p>
     */
    void stopCaptureS();

    /**
     * サービスの開始
     *
     * <p>
     * 本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final DocumentPCaptureCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * ユーザーキャンセルが可能で、且つ、撮影成功時に書類諸元を返却する本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   書類検出通知やキャプチャ成功時のコールバック
     */
    void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final UserCancelableDocumentDetectPCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * ユーザーキャンセルが可能な本人確認書類のキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final UserCancelableDocumentPCaptureCallback callback);

    /**
     * サービスの停止
     *
     * <p>
     * キャプチャーを停止します。
     * </p>
     */
    void stopPCapture();

    /**
     * サービスの開始
     *
     * <p>
     * selfie撮影を開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startSelfie(@NonNull final MatchingParameters parameters, @NonNull final SelfieCaptureCallback callback);

    /**
     * サービスの開始
     *
     * <p>
     * ユーザーキャンセルが可能なselfieキャプチャーを開始します。
     * </p>
     *
     * @param parameters 引数
     * @param callback   キャプチャ成功時のコールバック
     */
    void startSelfie(@NonNull final MatchingParameters parameters, @NonNull final UserCancelableSelfieCaptureCallback callback);

    /**
     * サービスの停止
     *
     * <p>
     * キャプチャーを停止します。
     * </p>
     */
    void stopSelfie();

    /**
     * サービスの開始前に、
     * ガイド位置情報の取得
     *
     * <p>
     * サービス開始するための引数設定用に、ガイドの対角座標を取得します。
     * </p>
     *
     * @param parameters 引数
     */
    GuidePositionResult getGuidePosition(@NonNull final GuidePositionParameters parameters);

    /**
     * 書類から取得した顔画像のURL(頭・体)を取得
     *
     * <p>
     * なお、取得完了前はキャンセルできません。
     * キャンセルする場合は取得完了まで待ってから結果を破棄してください。
     * </p>
     *
     * @param parameters 引数
     * @param callback   書類から取得した顔画像のURL(頭・体)取得完了時のコールバック
     */
    void getFaceOfDocument(@NonNull final GetFaceOfDocumentParameters parameters, @NonNull final GetFaceOfDocumentCallback callback);

    /**
     * 登録写真IDの取得
     *
     * <p>
     * なお、取得完了前はキャンセルできません。
     * キャンセルする場合は取得完了まで待ってから結果を破棄してください。
     * </p>
     *
     * @param callback 登録写真ID、一時トークンID、照合要求IDの取得完了時のコールバック
     */
    void getMatchingID(@NonNull final GetMatchingIDCallback callback);
}
