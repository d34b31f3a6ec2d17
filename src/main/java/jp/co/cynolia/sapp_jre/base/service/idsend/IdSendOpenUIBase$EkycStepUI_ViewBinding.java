/*
 * Butter Knife binding for IdSendOpenUIBase.EkycStepUI: the constructor looks up the three step
 * icons, three labels and two connector lines by id in the given root view and stores them on the
 * target, and unbind clears them. Each lookup is a required one, so a layout that lacks an id, or
 * holds a view of another type, fails at bind time with an exception that names the field.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class IdSendOpenUIBase$EkycStepUI_ViewBinding implements Unbinder {
    private IdSendOpenUIBase.EkycStepUI target;

    /**
     * unbind can run only once per binding: the first call drops target, so a second call finds
     * null and throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        IdSendOpenUIBase.EkycStepUI ekycStepUI = this.target;
        if (ekycStepUI == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before its fields, so the binding no longer holds the step UI even
        // while its views are being released.
        this.target = null;
        ekycStepUI.stepIcon1 = null;
        ekycStepUI.stepLabel1 = null;
        ekycStepUI.stepIcon2 = null;
        ekycStepUI.stepLabel2 = null;
        ekycStepUI.stepLine2 = null;
        ekycStepUI.stepIcon3 = null;
        ekycStepUI.stepLabel3 = null;
        ekycStepUI.stepLine3 = null;
    }

    /**
     * Must run on the UI thread; the view passed in is the root that every id is looked up in.
     */
    @UiThread
    public IdSendOpenUIBase$EkycStepUI_ViewBinding(IdSendOpenUIBase.EkycStepUI ekycStepUI, View view) {
        this.target = ekycStepUI;
        ekycStepUI.stepIcon1 = Utils.findRequiredViewAsType(view, R.id.ekyc_step1, "field 'stepIcon1'", ImageView.class);
        ekycStepUI.stepLabel1 = Utils.findRequiredViewAsType(view, R.id.ekyc_step1_text, "field 'stepLabel1'", TextView.class);
        ekycStepUI.stepIcon2 = Utils.findRequiredViewAsType(view, R.id.ekyc_step2, "field 'stepIcon2'", ImageView.class);
        ekycStepUI.stepLabel2 = Utils.findRequiredViewAsType(view, R.id.ekyc_step2_text, "field 'stepLabel2'", TextView.class);
        // The connector lines are bound as plain View with no type check, because only their
        // background colour is changed.
        ekycStepUI.stepLine2 = Utils.findRequiredView(view, R.id.ekyc_step2_line, "field 'stepLine2'");
        ekycStepUI.stepIcon3 = Utils.findRequiredViewAsType(view, R.id.ekyc_step3, "field 'stepIcon3'", ImageView.class);
        ekycStepUI.stepLabel3 = Utils.findRequiredViewAsType(view, R.id.ekyc_step3_text, "field 'stepLabel3'", TextView.class);
        ekycStepUI.stepLine3 = Utils.findRequiredView(view, R.id.ekyc_step3_line, "field 'stepLine3'");
    }
}
