/*
 * Binds IdSendEkycReadingModal's title text, message text, icon and progress bar fields to views
 * in its layout, and sets them back to null on unbind, which may run at most once per binding.
 */
package jp.co.cynolia.sapp_jre.ui.component.idsend;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

/**
 * IdSendEkycReadingModal_ViewBinding
 */
public class IdSendEkycReadingModal_ViewBinding implements Unbinder {

    /** IdSendEkycReadingModal */
    private IdSendEkycReadingModal target;

    @UiThread
    public IdSendEkycReadingModal_ViewBinding(IdSendEkycReadingModal target) {
        // Searches from the window's decor view, so the modal must already have a window when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IdSendEkycReadingModal_ViewBinding(IdSendEkycReadingModal target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent under source or the
        // view has another type.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.ekyc_modal_title, "field 'titleText'", TextView.class);
        target.messageText = Utils.findRequiredViewAsType(source, R.id.ekyc_modal_message, "field 'messageText'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.ekyc_modal_title_icon, "field 'icon'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.ekyc_modal_progressbar, "field 'progressBar'",
                ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IdSendEkycReadingModal target = this.target;
        // target is null only after an earlier unbind, so a second call fails here.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;
        target.messageText = null;
        target.icon = null;
        target.progressBar = null;
    }
}
