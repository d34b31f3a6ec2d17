/*
 * Sets TutorialGuidePagerAdapter's guideImage to the ImageView under a given view and clears it on
 * unbind.
 */
package jp.co.cynolia.sapp_jre.ui.component.tutorial;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

/**
 * TutorialGuidePagerAdapter_ViewBinding
 */
public class TutorialGuidePagerAdapter_ViewBinding implements Unbinder {

    /** TutorialGuidePagerAdapter */
    private TutorialGuidePagerAdapter target;

    @UiThread
    public TutorialGuidePagerAdapter_ViewBinding(TutorialGuidePagerAdapter target, View source) {
        this.target = target;

        // The adapter passes each freshly inflated page, so every bind replaces the previous
        // page's view; a missing or wrongly typed view throws.
        target.guideImage = Utils.findRequiredViewAsType(source, R.id.ui1301_single_image, "field 'guideImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TutorialGuidePagerAdapter target = this.target;
        // A second unbind on the same binding throws here.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guideImage = null;
    }

}
