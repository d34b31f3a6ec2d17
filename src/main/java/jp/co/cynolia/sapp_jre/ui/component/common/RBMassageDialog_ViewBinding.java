/*
 * ButterKnife binding for RBMassageDialog. It finds the message text and button in the given view,
 * assigns them to the dialog's fields, and attaches a debouncing click listener that calls
 * onViewClicked. Both views are required: a missing id throws during construction. unbind reverses
 * the assignments and may be called only once.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class RBMassageDialog_ViewBinding implements Unbinder {
    private RBMassageDialog target;

    private View buttonView;

    @UiThread
    public RBMassageDialog_ViewBinding(final RBMassageDialog target) {
        // Uses the dialog's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RBMassageDialog_ViewBinding(final RBMassageDialog target, View source) {
        this.target = target;

        View view;
        target.rbMessageDialogText = Utils.findRequiredViewAsType(source, R.id.rb_message_dialog_text, "field 'rbMessageDialogText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rb_message_dialog_button, "field 'rbMessageDialogButton' and method 'onViewClicked'");
        target.rbMessageDialogButton = Utils.castView(view, R.id.rb_message_dialog_button, "field 'rbMessageDialogButton'", TextView.class);
        // Kept so unbind can detach the click listener.
        buttonView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one's
        // handling has settled, so rapid taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RBMassageDialog target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbMessageDialogText = null;
        target.rbMessageDialogButton = null;

        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
