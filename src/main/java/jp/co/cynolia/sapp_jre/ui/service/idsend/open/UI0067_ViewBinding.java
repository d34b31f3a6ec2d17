/*
 * Binds the UI0067 screen's two image views from a view tree into its fields and sends taps on the
 * second view to onCSFTapped through a debouncing listener. Unbinding clears both fields and that
 * listener, and works only once.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class UI0067_ViewBinding implements Unbinder {
    private UI0067 target;

    private View clickableCsfView2;

    @UiThread
    public UI0067_ViewBinding(UI0067 ui0067) {
        // Searches from the window's decor view, so the layout must already be set on the window.
        this(ui0067, ui0067.getWindow().getDecorView());
    }

    @UiThread
    public UI0067_ViewBinding(final UI0067 ui0067, View source) {
        this.target = ui0067;

        ui0067.csfView1 = Utils.<ImageView>findRequiredViewAsType(source, R.id.ui0067_csf1, "field 'csfView1'", ImageView.class);

        View view = Utils.findRequiredView(source, R.id.ui0067_csf2, "field 'csfView2' and method 'onCSFTapped'");
        ui0067.csfView2 = Utils.<ImageView>castView(view, R.id.ui0067_csf2, "field 'csfView2'", ImageView.class);
        // Held so unbind can detach the click listener.
        this.clickableCsfView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                ui0067.onCSFTapped();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UI0067 target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.csfView1 = null;
        target.csfView2 = null;

        this.clickableCsfView2.setOnClickListener(null);
        this.clickableCsfView2 = null;
    }
}
