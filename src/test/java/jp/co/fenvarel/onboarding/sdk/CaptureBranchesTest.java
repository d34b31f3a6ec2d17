package jp.co.fenvarel.onboarding.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity;
import jp.co.fenvarel.onboarding.sdk.activity.DocumentFrontCaptureActivity;
import jp.co.fenvarel.onboarding.sdk.checker.BlurDetector;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckImageOfDocCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.CancelType;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.common.ResizeType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.paramters.CheckImageOfDocParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;
import jp.co.fenvarel.onboarding.sdk.types.result.CheckImageResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;
import jp.co.fenvarel.onboarding.sdk.validator.PreviewImageValidator;

/**
 * The branches the document capture rests on: a document found in the guide (and its picture
 * corrected), no document, a blurred picture, and the user's cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureBranchesTest {
    private static final RectF CARD = new RectF(80, 60, 560, 340);

    private Context context;

    @Before
    public void setUp() {
        nu.pattern.OpenCV.loadLocally();
        context = RuntimeEnvironment.getApplication();
    }

    private CheckImageResult check(Bitmap image) {
        final CheckImageResult[] result = new CheckImageResult[1];
        final CheckImageOfDocParameters parameters = new CheckImageOfDocParameters(DocumentType.FRONT,
                new RectPoints(CARD, true, false, false), new android.util.Size(640, 400), ResizeType.FIT, image);
        new PreviewImageValidator(context, parameters).execute(new CheckImageOfDocCallback() {
            @Override
            public void onSuccess(@NonNull CheckImageResult checked) {
                result[0] = checked;
            }

            @Override
            public void onError(@NonNull ErrorResult error) {
                throw new AssertionError(error.toString());
            }
        });
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void documentInTheGuideIsFoundAndCorrected() {
        final CheckImageResult result = check(KycTestImages.document(640, 400, CARD, true));
        assertTrue(result.isSuccess());
        final Bitmap corrected = result.getCorrectedImage();
        assertNotNull(corrected);
        // the corrected picture is the card alone: about 480x280
        assertEquals(480, corrected.getWidth(), 16);
        assertEquals(280, corrected.getHeight(), 16);
    }

    @Test
    public void emptyGuideIsDocumentNotFound() {
        final CheckImageResult result = check(KycTestImages.document(640, 400, new RectF(0, 0, 0, 0), false));
        assertFalse(result.isSuccess());
        assertNull(result.getCorrectedImage());
    }

    @Test
    public void blurredPictureIsDetected() {
        final Mat sharp = new Mat();
        Utils.bitmapToMat(KycTestImages.document(640, 400, CARD, true), sharp);
        Imgproc.cvtColor(sharp, sharp, Imgproc.COLOR_RGBA2RGB);
        final Mat blurred = new Mat();
        Imgproc.GaussianBlur(sharp, blurred, new Size(31, 31), 0);
        assertFalse(new BlurDetector().execute(sharp));
        assertTrue(new BlurDetector().execute(blurred));
    }

    @Test
    public void userCancelEndsTheCaptureWithUserCancelled() {
        final DocumentCaptureActivity activity = Robolectric.buildActivity(DocumentFrontCaptureActivity.class).get();
        final ErrorResult[] error = new ErrorResult[1];
        DocumentCaptureActivity.setCallback(new UserCancelableDocumentCaptureCallback() {
            @Override
            public void onSuccess(@NonNull DocumentResult result) {
            }

            @Override
            public void onCaptureError(@NonNull CaptureResult result, @NonNull NextActionNotifier notifier) {
            }

            @Override
            public void onUserCancel(@NonNull UserCancelResult result, @NonNull UserCancelNotifier notifier) {
                assertEquals(CancelType.PROGRESS_BUTTON, result.getType());
                notifier.finish();
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                error[0] = result;
            }
        });
        activity.onUserCancel(CancelType.PROGRESS_BUTTON);
        assertEquals(ErrorResult.USER_CANCELLED, error[0]);
        assertTrue(activity.isFinishing());
    }
}
