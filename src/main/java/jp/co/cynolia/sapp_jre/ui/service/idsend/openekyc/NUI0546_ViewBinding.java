/*
 * Binds NUI0546's two image fields and routes restart-button clicks to onClickRestart. unbind
 * clears the fields and the click listener, and it throws if called twice.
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

public class NUI0546_ViewBinding implements Unbinder {
    private NUI0546 target;

    private View restartButtonView;

    @UiThread
    public NUI0546_ViewBinding(NUI0546 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NUI0546_ViewBinding(final NUI0546 target, View source) {
        this.target = target;

        View view;
        target.csf1 = Utils.findRequiredViewAsType(source, R.id.csf1, "field 'csf1'", ImageView.class);
        target.csf2 = Utils.findRequiredViewAsType(source, R.id.csf2, "field 'csf2'", ImageView.class);
        // The restart button has no field on the activity, so only this binder keeps it, for
        // unbind.
        view = Utils.findRequiredView(source, R.id.ui0546_btn_top, "method 'onClickRestart'");
        this.restartButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRestart();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NUI0546 target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.csf1 = null;
        target.csf2 = null;

        this.restartButtonView.setOnClickListener(null);
        this.restartButtonView = null;
    }
}
