package jp.co.fenvarel.onboarding.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.util.Size;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.co.fenvarel.onboarding.sdk.types.callback.GetMatchingIDCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GuidePositionParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;

/**
 * The SDK as the app gets it (FenvarelKycSdkFactory, with the enterprise key of R.string.enterprise_key):
 * the guide rectangle, and the FIDO licence check that every other call starts with, which has no
 * licence here and so ends in the SDK's refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FenvarelKycSdkTest {

    @Test
    public void guideRectangleLiesInThePreview() {
        final FenvarelKycSdk sdk = new FenvarelKycSdkFactory().getInstance(RuntimeEnvironment.getApplication());
        final Rect area = sdk.getGuidePosition(new GuidePositionParameters(DocumentType.FRONT, new Size(1080, 1920)))
                .getRectPoints().getArea();
        assertTrue(area.width() > 0 && area.height() > 0);
        assertTrue(new Rect(0, 0, 1080, 1920).contains(area));
        // a card is wider than it is tall
        assertTrue(area.width() > area.height());
    }

    @Test
    public void callsWithoutALicenceAreRefused() {
        final FenvarelKycSdk sdk = new FenvarelKycSdkFactory().getInstance(RuntimeEnvironment.getApplication());
        final ErrorResult[] error = new ErrorResult[1];
        final GetMatchingIDResult[] result = new GetMatchingIDResult[1];
        sdk.getMatchingID(new GetMatchingIDCallback() {
            @Override
            public void onSuccess(@NonNull GetMatchingIDResult id) {
                result[0] = id;
            }

            @Override
            public void onError(@NonNull ErrorResult e) {
                error[0] = e;
            }
        });
        // the licence is checked as the FIDO SDK initialises, on a background task
        for (int i = 0; i < 500 && error[0] == null && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        assertNull(result[0]);
        assertEquals(ErrorResult.INVALID_LICENSE_ERROR, error[0]);
    }
}
