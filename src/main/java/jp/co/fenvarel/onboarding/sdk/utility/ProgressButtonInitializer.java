/*
 * Abstract hook whose subclasses prepare a view from the document data and a CaptureFragment; the
 * class itself holds no state.
 */
package jp.co.fenvarel.onboarding.sdk.utility;

import android.view.View;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.fragment.CaptureFragment;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;


public abstract class ProgressButtonInitializer {
    public abstract void execute(@NonNull View view, @NonNull DocumentData data, @NonNull CaptureFragment fragment);
}
