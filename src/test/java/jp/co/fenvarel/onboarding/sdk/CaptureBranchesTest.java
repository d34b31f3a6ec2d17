/*
 * Runs the document-capture and selfie code paths under Robolectric with native graphics.
 * PreviewImageValidator gets generated document bitmaps to test the found and not-found cases, and
 * BlurDetector gets a sharp OpenCV Mat and a Gaussian-blurred one. The capture processors and
 * their activities are driven through cancel, stop and timeout. The anonymous callbacks can only
 * write into effectively final locals, so results are collected in one-element arrays or a list
 * and asserted afterwards. The stop tests rely on a fixed order: execute starts the screen's
 * intent, terminate starts a second intent, and the test delivers that second intent to the
 * screen.
 */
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import android.content.Intent;

import jp.co.fenvarel.onboarding.sdk.activity.DocumentBackCaptureActivity;
import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity;
import jp.co.fenvarel.onboarding.sdk.activity.DocumentFrontCaptureActivity;
import jp.co.fenvarel.onboarding.sdk.activity.SelfieCaptureActivity;
import jp.co.fenvarel.onboarding.sdk.checker.BlurDetector;
import jp.co.fenvarel.onboarding.sdk.fragment.SelfieCaptureFragment;
import jp.co.fenvarel.onboarding.sdk.processor.GeneralDocumentCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.SelfieProcessor;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckImageOfDocCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.CancelType;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.common.ResizeType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier;
import jp.co.fenvarel.onboarding.sdk.types.internal.SelfieRegistrationResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.paramters.CheckImageOfDocParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;
import jp.co.fenvarel.onboarding.sdk.types.result.CheckImageResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;
import jp.co.fenvarel.onboarding.sdk.validator.PreviewImageValidator;

/**
 * The branches the document capture rests on: a document found in the guide (and its picture
 * corrected), no document, a blurred picture, and the user's cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureBranchesTest {
    /**
     * The guide in the 640x400 preview is 480 wide (80 to 560) and 280 tall (60 to 340), which is
     * the size the corrected-picture test expects.
     */
    private static final RectF CARD = new RectF(80, 60, 560, 340);

    /**
     * Set again by setUp before every test; the processors, the validator and the started-activity
     * queue all use this application.
     */
    private Context context;

    @Before
    public void setUp() {
        // OpenCV's native code must be loaded before any Mat is made or any Utils or Imgproc call
        // runs, or those calls fail to link.
        nu.pattern.OpenCV.loadLocally();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Validates one image as a FRONT document with CARD as the guide, a 640x400 preview and FIT
     * resize, and returns what onSuccess received.
     */
    private CheckImageResult check(Bitmap image) {
        // A one-element array, so that the anonymous callback can hand its result out of this
        // method.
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
                // An error path fails the test at once, so a document that is not found must still
                // come through onSuccess.
                throw new AssertionError(error.toString());
            }
        });
        // Null here means no callback ran before execute returned, so the check depends on the
        // validation finishing synchronously.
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
        // Both size checks allow 16 pixels either way, so a width from 464 to 496 and a height
        // from 264 to 296 pass.
        assertEquals(280, corrected.getHeight(), 16);
    }

    @Test
    public void emptyGuideIsDocumentNotFound() {
        // A zero-size rectangle and the false flag give an image that should hold no document, so
        // the result must report failure and carry no corrected image.
        final CheckImageResult result = check(KycTestImages.document(640, 400, new RectF(0, 0, 0, 0), false));
        assertFalse(result.isSuccess());
        assertNull(result.getCorrectedImage());
    }

    @Test
    public void blurredPictureIsDetected() {
        // a printed card: fine dark lines on white, like the text of a document
        final Bitmap card = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        final android.graphics.Canvas canvas = new android.graphics.Canvas(card);
        canvas.drawColor(android.graphics.Color.WHITE);
        final android.graphics.Paint ink = new android.graphics.Paint();
        ink.setColor(android.graphics.Color.BLACK);
        // Draws bars 2 pixels high every 6 pixels, from y=10 to y=196 (32 bars), each running from
        // x=10 to x=310.
        for (int y = 10; y < 200; y += 6) {
            canvas.drawRect(10, y, 310, y + 2, ink);
        }
        final Mat sharp = new Mat();
        // bitmapToMat gives a 4-channel RGBA Mat, and the next line converts it in place to
        // 3-channel RGB, so both Mats passed to BlurDetector have the same channel layout.
        Utils.bitmapToMat(card, sharp);
        Imgproc.cvtColor(sharp, sharp, Imgproc.COLOR_RGBA2RGB);
        final Mat blurred = new Mat();
        // With sigma 0, OpenCV derives sigma from the kernel size, which is 5.0 for 31. That
        // spreads each 2-pixel bar over its 4-pixel gaps and flattens the sharp edges.
        Imgproc.GaussianBlur(sharp, blurred, new Size(31, 31), 0);
        // execute returns true for a blurred image. Each call uses a new detector, so neither
        // result can depend on state left by the other call.
        assertFalse(new BlurDetector().execute(sharp));
        assertTrue(new BlurDetector().execute(blurred));
    }

    @Test
    public void userCancelEndsTheCaptureWithUserCancelled() {
        // get() without create gives the activity object with no lifecycle run, so the cancel
        // below is handled on a screen that was never shown.
        final DocumentCaptureActivity activity = Robolectric.buildActivity(DocumentFrontCaptureActivity.class).get();
        final ErrorResult[] error = new ErrorResult[1];
        // Set through the class rather than the instance, before the cancel, because onUserCancel
        // reports to this callback.
        DocumentCaptureActivity.setCallback(new UserCancelableDocumentCaptureCallback() {
            @Override
            public void onSuccess(@NonNull DocumentResult result) {
            }

            @Override
            public void onCaptureError(@NonNull CaptureResult result, @NonNull NextActionNotifier notifier) {
            }

            @Override
            public void onUserCancel(@NonNull UserCancelResult result, @NonNull UserCancelNotifier notifier) {
                // The cancel type passed at the call below must reach the app unchanged. Calling
                // notifier.finish() is the app's answer that ends the capture.
                assertEquals(CancelType.PROGRESS_BUTTON, result.getType());
                notifier.finish();
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                error[0] = result;
            }
        });
        // After finish(), the test expects onError with USER_CANCELLED and the activity to be
        // finishing.
        activity.onUserCancel(CancelType.PROGRESS_BUTTON);
        assertEquals(ErrorResult.USER_CANCELLED, error[0]);
        assertTrue(activity.isFinishing());
    }

    /** A capture callback that keeps the last error it is given in error[0]. */
    private static UserCancelableDocumentCaptureCallback errorsInto(final ErrorResult[] error) {
        // Success, capture-error and cancel calls are ignored, so a test that uses it only
        // observes the error path.
        return new UserCancelableDocumentCaptureCallback() {
            @Override
            public void onSuccess(@NonNull DocumentResult result) {
            }

            @Override
            public void onCaptureError(@NonNull CaptureResult result, @NonNull NextActionNotifier notifier) {
            }

            @Override
            public void onUserCancel(@NonNull UserCancelResult result, @NonNull UserCancelNotifier notifier) {
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                error[0] = result;
            }
        };
    }

    @Test
    public void captureOpensTheScreenOfTheSideAndStopClosesIt() {
        final Application application = (Application) context;
        final ErrorResult[] error = new ErrorResult[1];
        final UserCancelableDocumentCaptureCallback callback = errorsInto(error);
        // BACKM must open DocumentBackCaptureActivity, as the assertion below checks against the
        // first started intent.
        final DocumentCaptureParameters parameters = new DocumentCaptureParameters(DocumentType.BACKM,
                new RectPoints(CARD, false, false, true), new android.util.Size(640, 400));
        final GeneralDocumentCaptureProcessor processor = new GeneralDocumentCaptureProcessor(context);
        processor.execute(parameters, callback);
        // getNextStartedActivity removes the oldest intent Robolectric recorded, so this one is
        // the intent that execute started.
        final Intent started = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(DocumentBackCaptureActivity.class.getName(), started.getComponent().getClassName());

        // terminate runs before the screen was ever created, and the intent it starts is then used
        // to launch the screen.
        processor.terminate();
        final Intent stop = Shadows.shadowOf(application).getNextStartedActivity();
        final org.robolectric.android.controller.ActivityController<DocumentBackCaptureActivity> screen =
                Robolectric.buildActivity(DocumentBackCaptureActivity.class, stop);
        // AppCompat activities need an AppCompat theme, and the plain test Application supplies
        // none, so the theme is set before setup creates the activity.
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        // setup runs create through resume; a screen launched with the stop intent must already be
        // finishing.
        assertTrue(screen.setup().get().isFinishing());
        // A second execute after the stop is expected to report USER_CANCELLED through onError.
        processor.execute(parameters, callback);
        assertEquals(ErrorResult.USER_CANCELLED, error[0]);
    }

    /** The app's stop of the open screen (KycCaptureManager.stopCapture): the screen reports USER_CANCELLED. */
    @Test
    public void stopOfTheOpenScreenReportsUserCancelled() {
        final Application application = (Application) context;
        final ErrorResult[] error = new ErrorResult[1];
        final UserCancelableDocumentCaptureCallback callback = errorsInto(error);
        final GeneralDocumentCaptureProcessor processor = new GeneralDocumentCaptureProcessor(context);
        processor.execute(new DocumentCaptureParameters(DocumentType.BACKM,
                new RectPoints(CARD, false, false, true), new android.util.Size(640, 400)), callback);
        final org.robolectric.android.controller.ActivityController<DocumentBackCaptureActivity> screen =
                Robolectric.buildActivity(DocumentBackCaptureActivity.class, Shadows.shadowOf(application).getNextStartedActivity());
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        // Only create runs, so the screen is open when the stop intent arrives through newIntent
        // rather than through a fresh launch.
        screen.create();
        processor.terminate();
        // newIntent delivers the intent that terminate started to the existing activity, which
        // must then finish and report USER_CANCELLED to the callback from execute.
        screen.newIntent(Shadows.shadowOf(application).getNextStartedActivity());
        assertTrue(screen.get().isFinishing());
        assertEquals(ErrorResult.USER_CANCELLED, error[0]);
    }

    /** A selfie callback that keeps the last error it is given in error[0]. */
    private static SelfieProcessor.Callback selfieErrorsInto(final ErrorResult[] error) {
        return new SelfieProcessor.Callback() {
            @Override
            public void onSuccess(@NonNull SelfieRegistrationResult result) {
            }

            @Override
            public void onUserCancel(@NonNull UserCancelResult result, @NonNull UserCancelNotifier notifier) {
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                error[0] = result;
            }
        };
    }

    /** The same stop of the open selfie screen (KycCaptureManager.stopSelfieCapture). */
    @Test
    public void selfieStopReportsUserCancelled() {
        final Application application = (Application) context;
        final ErrorResult[] error = new ErrorResult[1];
        // Same order as the document test: execute opens SelfieCaptureActivity, the screen is
        // created, and terminate's intent is delivered to it.
        final SelfieProcessor processor = new SelfieProcessor(context);
        processor.execute(new MatchingParameters(new GetMatchingIDResult("user")), selfieErrorsInto(error));
        final org.robolectric.android.controller.ActivityController<SelfieCaptureActivity> screen =
                Robolectric.buildActivity(SelfieCaptureActivity.class, Shadows.shadowOf(application).getNextStartedActivity());
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        screen.create();
        processor.terminate();
        screen.newIntent(Shadows.shadowOf(application).getNextStartedActivity());
        assertTrue(screen.get().isFinishing());
        assertEquals(ErrorResult.USER_CANCELLED, error[0]);
    }

    /** A selfie started while a stop is pending reports USER_CANCELLED and opens no screen, as the document capture does. */
    @Test
    public void selfieWhileAStopIsPendingOpensNoScreen() {
        final ErrorResult[] error = new ErrorResult[1];
        final MatchingParameters parameters = new MatchingParameters(new GetMatchingIDResult("user"));
        final SelfieProcessor processor = new SelfieProcessor(context);
        processor.execute(parameters, selfieErrorsInto(error));
        processor.terminate();
        // Drops the intents that the first execute and terminate started, so the null at the end
        // shows that the second execute started nothing.
        Shadows.shadowOf((Application) context).clearNextStartedActivities();
        processor.execute(parameters, selfieErrorsInto(error));
        assertEquals(ErrorResult.USER_CANCELLED, error[0]);
        assertNull(Shadows.shadowOf((Application) context).getNextStartedActivity());
    }

    /** The selfie screen's timeout waits while the app is in the background and starts again when it comes back. */
    @Test
    public void selfieTimeoutWaitsWhileTheScreenIsInTheBackground() {
        // Records every cancel type in arrival order, so the test can check that exactly one
        // TIMEOUT arrives and only after the resume.
        final java.util.List<CancelType> cancels = new java.util.ArrayList<>();
        new SelfieProcessor(context).execute(new MatchingParameters(new GetMatchingIDResult("user")), new SelfieProcessor.Callback() {
            @Override
            public void onSuccess(@NonNull SelfieRegistrationResult result) {
            }

            @Override
            public void onUserCancel(@NonNull UserCancelResult result, @NonNull UserCancelNotifier notifier) {
                cancels.add(result.getType());
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                // Any error fails the test, so the timeout has to come through onUserCancel.
                throw new AssertionError(result.toString());
            }
        });
        final Intent started = Shadows.shadowOf((Application) context).getNextStartedActivity();
        final org.robolectric.android.controller.ActivityController<SelfieCaptureActivity> screen =
                Robolectric.buildActivity(SelfieCaptureActivity.class, started);
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        // with a saved state the screen adds no fragment of its own; the test adds the one below
        final SelfieCaptureFragment fragment = new ViewedSelfieFragment();
        // The fragment receives a copy of the started intent's extras as its arguments.
        fragment.setArguments(new android.os.Bundle(started.getExtras()));
        // commitNow attaches the fragment synchronously, so it follows the lifecycle steps below.
        screen.create(new android.os.Bundle()).get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commitNow();
        // Leaves the screen stopped, in the background.
        screen.start().resume().pause().stop();
        // Advances the main looper's clock by 31 seconds and runs every task due in that time; no
        // cancel may arrive while the screen is stopped.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(cancels.isEmpty());
        screen.start().resume();
        // The same 31 seconds after start and resume must yield exactly one TIMEOUT, so the wait
        // counts only while the screen is in the foreground.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(java.util.Collections.singletonList(CancelType.TIMEOUT), cancels);
    }

    /** The selfie fragment, making its view without the system service it asks for by a hidden name, which Robolectric lacks. */
    public static class ViewedSelfieFragment extends SelfieCaptureFragment {
        @Override
        public android.view.View onCreateView(@NonNull android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                              android.os.Bundle savedInstanceState) {
            // Inflates the fragment's own layout without attaching it (attachToRoot false); the
            // fragment manager adds the view to the container.
            return inflater.inflate(getLayoutId(), container, false);
        }
    }
}
