/*
 * Checks whether a captured document image is acceptable as a preview and reports a pass or fail,
 * with an image, through a CheckImageOfDocCallback. execute crops the image to the preview aspect
 * ratio, rescales the guide points to the cropped size and runs a guide judge in STRICT edge mode.
 * If that pass fails, finds no guide points or errors, judgeDocumentGuide repeats the judge in
 * NORMAL mode on a copy of the cropped image, reusing the same S1ImageSaver,
 * DocumentDetectionResultHolder and Coordinate. If the second pass fails, the guide area is
 * trimmed and a face check decides the result. Bitmap copies are made before each step that needs
 * them and recycled once that step ends.
 */
package jp.co.fenvarel.onboarding.sdk.validator;

import codec.StringDecoder;
import codec.KeyProviderI;
import codec.KeyProviderJ;
import codec.KeyProviderV;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.sdk.checker.Coordinate;
import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResult;
import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResultHolder;
import jp.co.fenvarel.onboarding.sdk.checker.DocumentGuideJudge;
import jp.co.fenvarel.onboarding.sdk.checker.FaceChecker;
import jp.co.fenvarel.onboarding.sdk.checker.GeneralDocumentGuideJudge;
import jp.co.fenvarel.onboarding.sdk.checker.S1ImageSaver;
import jp.co.fenvarel.onboarding.sdk.checker.TrimmingEffector;
import jp.co.fenvarel.onboarding.sdk.decider.EdgeDetectionModeDecider;
import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckImageOfDocCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.EdgeDetectionMode;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResultType;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.CheckImageOfDocParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.CheckImageResult;

/**
 * ドキュメントのプレビュー画像を判定する手順のクラス
 */
public class PreviewImageValidator {

    @NonNull
    private final Context context;
    /**
     * Held by reference, and execute overwrites its guide points with the rescaled ones, so the
     * same instance should not be reused unless that change is expected.
     */
    @NonNull
    private final CheckImageOfDocParameters parameters;

    private static final Logger logger = LoggerFactory.getLogger(PreviewImageValidator.class);

    /**
     *
     * @param context 呼び出し元のアプリのコンテキスト
     * @param params 画像判定のパラメータ
     */
    public PreviewImageValidator(@NonNull Context context, @NonNull CheckImageOfDocParameters params) {
        this.context = context;
        this.parameters = params;
    }

    /**
     * 指定された Preview サイズ画像から中央部分を切り出す
     * @param image Takeした大きい画像
     * @param size Preview サイズ
     */
    @NonNull
    private Bitmap cropToPreviewAspect(@NonNull Bitmap image, @NonNull Size size) {
        // Sizes are read as floats so the ratio divisions below are not integer divisions.
        final float srcW = image.getWidth();
        final float srcH = image.getHeight();

        final float srcRatio = srcW / srcH;
        final float destRatio = (float) size.getWidth() / (float) size.getHeight();

        float scaleW;
        float scaleH;
        // Keeps the full height and narrows the width when the preview is narrower than the
        // source, otherwise the reverse. Example: a 4000x3000 source with a 1080x1920 preview
        // gives destRatio 0.5625 < 1.333, scaleW = 0.75 * 0.5625 = 0.421875, newW = 1687, newH =
        // 3000.
        if (destRatio < srcRatio) {
            scaleW = srcH / srcW * size.getWidth() / size.getHeight();
            scaleH = 1.0f;
        } else {
            // Example: a 3000x4000 source with a 1920x1080 preview gives scaleH = 0.75 * 1080 /
            // 1920 = 0.421875, newH = 1687, newW = 3000.
            scaleH = srcRatio * size.getHeight() / size.getWidth();
            scaleW = 1.0f;
        }

        // The int cast truncates, so the result can be a pixel narrower than the exact ratio, but
        // it never exceeds the source bounds.
        int newW = (int) (srcW * scaleW);
        int newH = (int) (srcH * scaleH);

        // Centres the crop. In the 4000x3000 example, startX = (4000 - 1687) / 2 = 1156 and startY
        // = 0.
        int startX = (int) ((srcW - newW) / 2.0f);
        int startY = (int) ((srcH - newH) / 2.0f);

        return Bitmap.createBitmap(image, startX, startY, newW, newH);
    }

    /**
     * Second, more lenient pass, reached only from execute's callbacks. It reads parameters' guide
     * points, which execute has already replaced with the image-scaled ones. Success from the
     * judge passes, POINTS_NOT_FOUND fails, and FAILURE falls through to trimming plus a face
     * check.
     */
    private void judgeDocumentGuide(@NonNull Bitmap bitmap,
                                    @NonNull S1ImageSaver debugS1ImageSaver,
                                    @NonNull DocumentDetectionResultHolder documentDetectionResultHolder,
                                    @NonNull CheckImageOfDocCallback callback,
                                    @NonNull Coordinate documentGuideCoordinate) {
        DocumentData documentType = DocumentData.toDocumentData(parameters.getDocumentType());
        RectPoints guidePoints = parameters.getGuidePoints();
        // パラメータ作成
        final EdgeDetectionModeDecider edgeDetectionModeDecider = new EdgeDetectionModeDecider();
        // NORMAL here, against STRICT in the first pass, is what lets this retry accept images the
        // first pass rejected.
        edgeDetectionModeDecider.setEdgeDetectionMode(EdgeDetectionMode.NORMAL);

        // Separate copy for the trimming step, so trimming does not depend on the bitmap handed to
        // the judge.
        final Bitmap originalImage = copyBitmap(bitmap);

        DocumentGuideJudge judge = new GeneralDocumentGuideJudge(
                context,
                bitmap,
                guidePoints,
                documentType,
                debugS1ImageSaver,
                edgeDetectionModeDecider,
                documentGuideCoordinate,
                documentDetectionResultHolder);

        // コールバック設定
        DocumentGuideJudge.Callback judgeCallback = new DocumentGuideJudge.Callback() {
            @Override
            public void onSuccess(@NonNull DocumentAnalyzeResult result) {
                logger.debug(StringDecoder.decode("",
                        (char) (KeyProviderV.key() ^ 0x1edc7c33), (char) (KeyProviderV.key() ^ 0x1edc7c22)));
                // GUIDE枠が未検出の場合は不合格を返す
                if (result.getType() == DocumentAnalyzeResultType.POINTS_NOT_FOUND) {
                    // A missing guide frame fails with no image and skips the face check.
                    callback.onSuccess(new CheckImageResult(false, null));
                    return;
                }
                // 書類判定失敗の場合は顔判定を実施する
                if (result.getType() == DocumentAnalyzeResultType.FAILURE) {
                    // トリミング
                    TrimmingEffector trimmingEffector = new TrimmingEffector(originalImage,
                            guidePoints,
                            documentType,
                            debugS1ImageSaver,
                            documentGuideCoordinate);
                    // Trims from the kept copy, which is recycled straight after because only the
                    // trimmed result is needed from here on.
                    Bitmap effectedImage = trimmingEffector.execute(context, false);
                    recycleBitmap(originalImage);
                    // 顔判定実行
                    FaceChecker faceChecker = new FaceChecker(context,
                            copyBitmap(effectedImage),
                            guidePoints,
                            documentType,
                            documentGuideCoordinate);
                    // FaceChecker gets its own copy of the trimmed image, so effectedImage is
                    // recycled separately in both callbacks below.
                    faceChecker.execute(debugS1ImageSaver, documentDetectionResultHolder, new FaceChecker.Callback() {
                        @Override
                        public void onSuccess(@NonNull DocumentAnalyzeResult faceResult) {
                            logger.debug(StringDecoder.decode("",
                                    (char) (KeyProviderI.key() ^ 0x3208d116), (char) (KeyProviderV.key() ^ 0x1edc7c21)),
                                    faceResult.getType());
                            // 顔判定処理後の画像リサイクル
                            recycleBitmap(effectedImage);
                            // The result image is returned whether the face check passes or fails,
                            // and only the boolean differs.
                            if (faceResult.getType() == DocumentAnalyzeResultType.FAILURE) {
                                callback.onSuccess(new CheckImageResult(false, faceResult.getImage()));
                                return;
                            }
                            callback.onSuccess(new CheckImageResult(true, faceResult.getImage()));
                        }

                        @Override
                        public void onError(@NonNull ErrorResult error) {
                            logger.error(StringDecoder.decode("",
                                    (char) (KeyProviderI.key() ^ 0x3208d197), (char) (KeyProviderV.key() ^ 0x1edc7c25)));
                            // 顔判定処理後の画像リサイクル
                            recycleBitmap(effectedImage);
                            // false値を返す
                            callback.onSuccess(new CheckImageResult(false, null));
                        }
                    });
                    return;
                }

                // 成功レスポンス
                callback.onSuccess(new CheckImageResult(true, result.getImage()));
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                // Every judge error in this pass is turned into UNEXPECTED_ERROR, whatever the
                // received result holds.
                callback.onError(ErrorResult.UNEXPECTED_ERROR);
            }
        };
        judge.execute(false, judgeCallback);
    }

    @NonNull
    private Bitmap copyBitmap(@NonNull Bitmap bitmap)
    {
        final Bitmap.Config config = bitmap.getConfig();
        // Copies with the source's config and as mutable. The caller owns the copy and must
        // recycle it.
        return bitmap.copy(config, true);
    }

    private void recycleBitmap(@Nullable Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so calling this twice on the same bitmap is
        // harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 画像判定処理
     */
    public void execute(@NonNull CheckImageOfDocCallback callback) {
        DocumentData documentType = DocumentData.toDocumentData(parameters.getDocumentType());
        // The whole flow works on the cropped image, so its size is the target for rescaling the
        // guide points.
        Bitmap bitmap = cropToPreviewAspect(parameters.getImage(), parameters.getPreviewSize());
        // Copy held for the fallback pass in judgeDocumentGuide. It is recycled here only when the
        // first pass succeeds.
        final Bitmap originalImage = copyBitmap(bitmap);

        Size targetSize = parameters.getPreviewSize();
        // Preview サイズから画像サイズにGuideのスケール
        RectPoints guidePoints = parameters.getGuidePoints().createImageScale(targetSize.getWidth(), targetSize.getHeight(), bitmap.getWidth(), bitmap.getHeight());
        // Must happen before judgeDocumentGuide runs, because it reads the guide points from
        // parameters rather than taking them as an argument.
        parameters.setGuidePoints(guidePoints);
        // 内部処理用パラメータ作成
        S1ImageSaver debugS1ImageSaver = new S1ImageSaver();
        // Starts with all three flags false. The same holder is passed on to the fallback and
        // face-check steps.
        DocumentDetectionResultHolder documentDetectionResultHolder = new DocumentDetectionResultHolder(new DocumentDetectionResult(false, false, false));
        final EdgeDetectionModeDecider edgeDetectionModeDecider = new EdgeDetectionModeDecider();
        edgeDetectionModeDecider.setEdgeDetectionMode(EdgeDetectionMode.STRICT);
        // Shared with the fallback pass and the trimming step, so whatever the judges record in it
        // carries over.
        Coordinate documentGuideCoordinate = new Coordinate();

        DocumentGuideJudge judge = new GeneralDocumentGuideJudge(
                context,
                bitmap,
                guidePoints,
                documentType,
                debugS1ImageSaver,
                edgeDetectionModeDecider,
                documentGuideCoordinate,
                documentDetectionResultHolder);

        // コールバック設定
        DocumentGuideJudge.Callback judgeCallback = new DocumentGuideJudge.Callback() {
            @Override
            public void onSuccess(@NonNull DocumentAnalyzeResult result) {
                // 書類判定失敗又はGUIDE枠が未検出の場合、書類判定のみを再実行する
                if (result.getType() == DocumentAnalyzeResultType.FAILURE ||
                        result.getType() == DocumentAnalyzeResultType.POINTS_NOT_FOUND) {
                    // The retry starts from the untouched copy, not from the bitmap the first
                    // judge used.
                    judgeDocumentGuide(originalImage, debugS1ImageSaver, documentDetectionResultHolder, callback, documentGuideCoordinate);
                    return;
                }

                // 判定成功
                logger.debug(StringDecoder.decode("",
                        (char) (KeyProviderI.key() ^ 0x3208d195), (char) (KeyProviderJ.key() ^ 0xe9fc9055)));
                // 書類判定不要のため原画像リサイクル
                recycleBitmap(originalImage);
                // 成功レスポンス
                callback.onSuccess(new CheckImageResult(true, result.getImage()));
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                logger.error(StringDecoder.decode("",
                        (char) (KeyProviderV.key() ^ 0x1edc7c1a), (char) (KeyProviderJ.key() ^ 0xe9fc9057)));
                // An error in the strict pass is not reported. It triggers the lenient retry just
                // like a failure does.
                judgeDocumentGuide(originalImage, debugS1ImageSaver, documentDetectionResultHolder, callback, documentGuideCoordinate);
            }
        };
        judge.execute(false, judgeCallback);
    }
}
