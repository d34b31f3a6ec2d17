/*
 * Binds NUI0522's view fields to the views with matching ids, wires its click handlers, and
 * reverses both in unbind. The constructor looks up each view under the given root and casts it to
 * the field's type. For the two buttons and three radios it also stores the view and attaches a
 * DebouncingOnClickListener that forwards to the activity. unbind nulls every field and detaches
 * those listeners, and it can succeed only once.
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

public class NUI0522_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind clears it, and that null is what makes a second unbind call fail.
     */
    private NUI0522 target;

    /**
     * Views that have listeners are kept here so unbind can remove the listeners after the
     * activity's fields are nulled.
     */
    private View prevButtonView;
    private View nextButtonView;
    private View radioButton2View;
    private View radioButton1View;
    private View radioButton3View;

    /**
     * Uses the activity window's decor view as the search root, so setContentView must have run
     * first.
     */
    @UiThread
    public NUI0522_ViewBinding(NUI0522 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NUI0522_ViewBinding(final NUI0522 target, View source) {
        this.target = target;

        View view;
        target.labelText2 = Utils.findRequiredViewAsType(source, R.id.ui0522_Label2, "field 'labelText2'", TextView.class);
        target.labelText5 = Utils.findRequiredViewAsType(source, R.id.ui0522_Label5, "field 'labelText5'", TextView.class);
        target.labelText6 = Utils.findRequiredViewAsType(source, R.id.ui0522_Label6, "field 'labelText6'", TextView.class);
        target.maintenanceCsfImage = Utils.findRequiredViewAsType(source, R.id.maintenance_csf, "field 'maintenanceCsfImage'", ImageView.class);
        target.ekycChoiceView = Utils.findRequiredView(source, R.id.ui0522_eKYC_Choices, "field 'ekycChoiceView'");
        // One lookup serves both the field and the click method: the view is found once, cast for
        // the field, and given a listener that calls onClickPrevButton.
        view = Utils.findRequiredView(source, R.id.ui0522_PrevButton, "field 'buttonPrev' and method 'onClickPrevButton'");
        target.buttonPrev = Utils.castView(view, R.id.ui0522_PrevButton, "field 'buttonPrev'", ImageView.class);
        prevButtonView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables
        // itself on the main thread. This comes in addition to the activity's own isClickAllowed
        // check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPrevButton(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ui0522_NextButton, "field 'buttonNext' and method 'onClickNextButton'");
        target.buttonNext = Utils.castView(view, R.id.ui0522_NextButton, "field 'buttonNext'", ImageView.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNextButton(v);
            }
        });
        target.radioFrame1 = Utils.findRequiredView(source, R.id.radio1_frame, "field 'radioFrame1'");
        target.radioFrame2 = Utils.findRequiredView(source, R.id.radio2_frame, "field 'radioFrame2'");
        // All three radios share onClickRadioButton. castParam casts the clicked view to
        // RadioButton so selectRadioButton can compare it by identity.
        view = Utils.findRequiredView(source, R.id.radio1_button, "field 'radioButton1' and method 'onClickRadioButton'");
        target.radioButton1 = Utils.castView(view, R.id.radio1_button, "field 'radioButton1'", RadioButton.class);
        radioButton1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRadioButton(Utils.castParam(v, "doClick", 0, "onClickRadioButton", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.radio2_button, "field 'radioButton2' and method 'onClickRadioButton'");
        target.radioButton2 = Utils.castView(view, R.id.radio2_button, "field 'radioButton2'", RadioButton.class);
        radioButton2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRadioButton(Utils.castParam(v, "doClick", 0, "onClickRadioButton", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.radio3_button, "field 'radioButton3' and method 'onClickRadioButton'");
        target.radioButton3 = Utils.castView(view, R.id.radio3_button, "field 'radioButton3'", RadioButton.class);
        radioButton3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRadioButton(Utils.castParam(v, "doClick", 0, "onClickRadioButton", 0, RadioButton.class));
            }
        });
        // The WebViews and the CSF and badge images have no listeners, so only their fields are
        // set.
        target.radioDescription1 = Utils.findRequiredViewAsType(source, R.id.radio1_description, "field 'radioDescription1'", WebView.class);
        target.radioDescription2 = Utils.findRequiredViewAsType(source, R.id.radio2_description, "field 'radioDescription2'", WebView.class);
        target.radioDescription3 = Utils.findRequiredViewAsType(source, R.id.radio3_description, "field 'radioDescription3'", WebView.class);
        target.radioCsf1 = Utils.findRequiredViewAsType(source, R.id.radio1_csf, "field 'radioCsf1'", ImageView.class);
        target.radioCsf2 = Utils.findRequiredViewAsType(source, R.id.radio2_csf, "field 'radioCsf2'", ImageView.class);
        target.radioBadge1 = Utils.findRequiredViewAsType(source, R.id.radio1_badge, "field 'radioBadge1'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target to a local so the shared field can be nulled before the activity's fields
        // are cleared.
        NUI0522 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.labelText2 = null;
        target.labelText5 = null;
        target.labelText6 = null;
        target.maintenanceCsfImage = null;
        target.ekycChoiceView = null;
        target.buttonPrev = null;
        target.buttonNext = null;
        target.radioFrame1 = null;
        target.radioFrame2 = null;
        target.radioButton1 = null;
        target.radioButton2 = null;
        target.radioButton3 = null;
        target.radioDescription1 = null;
        target.radioDescription2 = null;
        target.radioDescription3 = null;
        target.radioCsf1 = null;
        target.radioCsf2 = null;
        target.radioBadge1 = null;

        // Removing the listeners drops the references to the activity that the anonymous listeners
        // hold through the captured target.
        prevButtonView.setOnClickListener(null);
        prevButtonView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        radioButton1View.setOnClickListener(null);
        radioButton1View = null;
        radioButton2View.setOnClickListener(null);
        radioButton2View = null;
        radioButton3View.setOnClickListener(null);
        radioButton3View = null;
    }
}
