/*
 * Extends the guide base's binding. The base binds its own views first, then this class binds
 * btn_next as the ImageView buttonNext, and unbind clears that field before delegating upward.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycGuideUIBase_ViewBinding;

public class NUI0525_ViewBinding extends IdSendOpenEkycGuideUIBase_ViewBinding {
    private NUI0525 target;

    @UiThread
    public NUI0525_ViewBinding(NUI0525 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NUI0525_ViewBinding(NUI0525 target, View source) {
        // Binding order mirrors unbind: the superclass binds first here, while the subclass field
        // is cleared first on teardown.
        super(target, source);

        this.target = target;

        target.buttonNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'buttonNext'", ImageView.class);
    }

    @Override
    public void unbind() {
        NUI0525 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.buttonNext = null;

        super.unbind();
    }
}
