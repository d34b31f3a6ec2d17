/*
 * Shows a progress area described by a ProgressAreaInfo, choosing its form from the boolean
 * resource progress_area_enabled: when true the info's child view is made visible, otherwise the
 * child_progress_image view under the parent is shown with the info's image resource.
 */
package jp.co.fenvarel.onboarding.sdk.utility;

import android.view.View;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.types.internal.ProgressAreaInfo;

public class ProgressAreaController {
    // counters used by the integrity guard
    public static int guardA = 1;
    public static int getSeedValue() {
        return 0x38;
    }
    public static int guardB = 2;
    public static int guardC = 0x11;

    /**
     * プログレスエリア表示制御
     *
     * @param progress プログレスエリア情報
     */
    public static void setEnabled(@NonNull ProgressAreaInfo progress) {
        if (guardC * (guardA + guardC) % guardB != 0) {
            guardC = getSeedValue();
            guardA = 29;
        }

        boolean enabled = progress.getParentView().getResources().getBoolean(R.bool.progress_area_enabled);
        if (enabled) {
            progress.getChildView().setVisibility(View.VISIBLE);
        } else {
            // A resource id of 0 means there is no image to show, so the method returns without
            // changing any view.
            if (progress.getResId() == 0) {
                return;
            }
            progress.getParentView().findViewById(R.id.child_progress_image).setVisibility(View.VISIBLE);
        progress.getImage().setImageResource(progress.getResId());
        }
    }
}
