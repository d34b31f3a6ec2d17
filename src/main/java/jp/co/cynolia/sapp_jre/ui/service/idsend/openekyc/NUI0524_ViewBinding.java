/*
 * Wires NUI0524's views by hand in the ButterKnife pattern. The constructor looks up csf1 and
 * btn_next in the given root view and routes debounced clicks to onClickNextButton, and unbind
 * reverses both steps.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0524_ViewBinding implements Unbinder {
    private NUI0524 target;

    private View nextButton;

    @UiThread
    public NUI0524_ViewBinding(NUI0524 target) {
        // The activity form uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NUI0524_ViewBinding(final NUI0524 target, View source) {
        this.target = target;

        // A required lookup throws at bind time instead of leaving a null field when the id is
        // absent.
        target.csf1 = Utils.findRequiredViewAsType(source, R.id.csf1, "field 'csf1'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClickNextButton'");
        nextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNextButton(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NUI0524 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.csf1 = null;

        // Clearing the listener drops the button's reference back to the activity.
        nextButton.setOnClickListener(null);
        nextButton = null;
    }
}
