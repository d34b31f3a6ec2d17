/*
 * Binds NUI0523's label field and routes the restart button's clicks to onClickRestart, then
 * undoes both in unbind. The restart button has no field in the activity; its view is kept only so
 * unbind can detach the listener. A second unbind throws IllegalStateException.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ui.component.common.RBTextView;

public class NUI0523_ViewBinding implements Unbinder {
    private NUI0523 target;

    private View restartButtonView;

    @UiThread
    public NUI0523_ViewBinding(NUI0523 target) {
        // Looks up views under the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NUI0523_ViewBinding(final NUI0523 target, View source) {
        this.target = target;

        View view;
        target.label = Utils.findRequiredViewAsType(source, R.id.ui0523_Label1, "field 'label'", RBTextView.class);
        view = Utils.findRequiredView(source, R.id.btn_ui0523_top, "method 'onClickRestart'");
        restartButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRestart(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NUI0523 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.label = null;

        restartButtonView.setOnClickListener(null);
        restartButtonView = null;
    }
}
