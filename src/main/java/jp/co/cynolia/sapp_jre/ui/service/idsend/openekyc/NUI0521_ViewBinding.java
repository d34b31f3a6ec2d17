/*
 * Binds NUI0521's annotated fields and click handlers. The constructor looks up each required
 * view, assigns it into the activity's fields, and attaches debouncing click listeners that
 * forward to onClickRadioButton or onClickNextButton. unbind reverses this, nulling the fields and
 * detaching the listeners. It keeps its own references to the clicked views so it can still remove
 * their listeners after the activity's fields are nulled.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0521_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private NUI0521 target;

    /**
     * Kept separately from the activity's fields so unbind can detach listeners; the next button
     * has no field in the activity at all.
     */
    private View radioButton1View;
    private View radioButton2View;
    private View radioButton3View;
    private View nextButtonView;

    @UiThread
    public NUI0521_ViewBinding(NUI0521 target) {
        // Uses the window's decor view as the lookup root, so every id in the activity's layout is
        // reachable.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NUI0521_ViewBinding(final NUI0521 target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is absent or the view has a different type, so
        // the layout must contain every bound id with a matching class.
        target.labelText1 = Utils.findRequiredViewAsType(source, R.id.ui0521_Label1, "field 'labelText1'", TextView.class);
        target.labelText2 = Utils.findRequiredViewAsType(source, R.id.ui0521_Label2, "field 'labelText2'", TextView.class);
        target.maintenanceCsfImage = Utils.findRequiredViewAsType(source, R.id.maintenance_csf, "field 'maintenanceCsfImage'", ImageView.class);
        target.radioFrame1 = Utils.findRequiredView(source, R.id.radio1_frame, "field 'radioFrame1'");
        target.radioFrame2 = Utils.findRequiredView(source, R.id.radio2_frame, "field 'radioFrame2'");
        // Each radio view is looked up once, cast to RadioButton for the field, and the same
        // instance receives the listener.
        view = Utils.findRequiredView(source, R.id.radio1_button, "field 'radioButton1' and method 'onClickRadioButton'");
        target.radioButton1 = Utils.castView(view, R.id.radio1_button, "field 'radioButton1'", RadioButton.class);
        radioButton1View = view;
        // DebouncingOnClickListener filters repeated clicks before doClick. castParam turns the
        // clicked View into the RadioButton parameter, which lets one handler serve all three
        // radios and tell them apart by the button passed.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClickRadioButton(Utils.castParam(p0, "doClick",
                                                0, "onClickRadioButton", 0, RadioButton.class));
                                    }
                                });
        view = Utils.findRequiredView(source, R.id.radio2_button, "field 'radioButton2' and method 'onClickRadioButton'");
        target.radioButton2 = Utils.castView(view, R.id.radio2_button, "field 'radioButton2'", RadioButton.class);
        radioButton2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClickRadioButton(Utils.castParam(p0, "doClick",
                                                0, "onClickRadioButton", 0, RadioButton.class));
                                    }
                                });
        view = Utils.findRequiredView(source, R.id.radio3_button, "field 'radioButton3' and method 'onClickRadioButton'");
        target.radioButton3 = Utils.castView(view, R.id.radio3_button, "field 'radioButton3'", RadioButton.class);
        radioButton3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClickRadioButton(Utils.castParam(p0, "doClick",
                                                0, "onClickRadioButton", 0, RadioButton.class));
                                    }
                                });
        target.radioDescription1 = Utils.findRequiredViewAsType(source, R.id.radio1_description, "field 'radioDescription1'", WebView.class);
        target.radioDescription2 = Utils.findRequiredViewAsType(source, R.id.radio2_description, "field 'radioDescription2'", WebView.class);
        target.radioDescription3 = Utils.findRequiredViewAsType(source, R.id.radio3_description, "field 'radioDescription3'", WebView.class);
        target.radioCsf1 = Utils.findRequiredViewAsType(source, R.id.radio1_csf, "field 'radioCsf1'", ImageView.class);
        target.radioCsf2 = Utils.findRequiredViewAsType(source, R.id.radio2_csf, "field 'radioCsf2'", ImageView.class);
        target.radioBadge1 = Utils.findRequiredViewAsType(source, R.id.radio1_badge, "field 'radioBadge1'", ImageView.class);
        // The next button is bound only for its click handler, which receives the raw view.
        view = Utils.findRequiredView(source, R.id.ui0521_Button, "method 'onClickNextButton'");
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View p0) {
                                        target.onClickNextButton(p0);
                                    }
                                });
    }

    /**
     * A second call throws IllegalStateException, because target was already set to null by the
     * first call.
     */
    @Override
    @CallSuper
    public void unbind() {
        NUI0521 local = target;
        if (local == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        local.labelText1 = null;
        local.labelText2 = null;
        local.maintenanceCsfImage = null;
        local.radioFrame1 = null;
        local.radioFrame2 = null;
        local.radioButton1 = null;
        local.radioButton2 = null;
        local.radioButton3 = null;
        local.radioDescription1 = null;
        local.radioDescription2 = null;
        local.radioDescription3 = null;
        local.radioCsf1 = null;
        local.radioCsf2 = null;
        local.radioBadge1 = null;

        // Removing the listeners releases the anonymous classes, which capture the activity
        // through the final target parameter.
        radioButton1View.setOnClickListener(null);
        radioButton1View = null;
        radioButton2View.setOnClickListener(null);
        radioButton2View = null;
        radioButton3View.setOnClickListener(null);
        radioButton3View = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
