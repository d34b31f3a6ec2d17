/*
 * Decides what a back press does on a capture screen from the launching intent. If the intent
 * carries a specific extra, the press does nothing; otherwise capture is cancelled through the
 * given activity and callback.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import a.KeyProviderI;
import a.KeyProviderJ;
import a.KeyProviderU;
import a.StringDecoder;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback;

public final class BackPressedActionFactory {

    /**
     * Decoded once when the class is initialized; execute does not read it.
     */
    public static final String BACK_PRESSED_ACTION_NULL = StringDecoder.decodeWithThreeKeys("",
            (char) (KeyProviderU.getKey() ^ 0xf9db2bff),
            (char) (KeyProviderU.getKey() ^ 0xf9db2b6f),
            (char) (KeyProviderI.getKey() ^ 0x3208d1c4));

    public static BackPressedAction execute(@NonNull Activity activity, @NonNull FenvarelCallback callback) {
        final Intent intent = activity.getIntent();
        if (intent.hasExtra(StringDecoder.decodeWithTwoKeys("",
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9000),
                (char) (KeyProviderI.getKey() ^ 0x3208d1c7)))) {
            return new NoOpAction();
        } else {
            return new CancelCaptureAction(activity, callback);
        }
    }

}
