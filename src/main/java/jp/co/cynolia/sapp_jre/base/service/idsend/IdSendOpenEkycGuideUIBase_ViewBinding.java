/*
 * Binds the guide screen's views from its layout into the activity's fields by id and forwards
 * taps on btn_next to onClickNextButton through a debouncing click listener. unbind reverses this
 * once: it clears the fields and the listener. A second call throws.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class IdSendOpenEkycGuideUIBase_ViewBinding implements Unbinder {
  private IdSendOpenEkycGuideUIBase target;

  private View nextButtonView;

  @UiThread
  public IdSendOpenEkycGuideUIBase_ViewBinding(IdSendOpenEkycGuideUIBase target) {
    // Uses the window's decor view as the root, so it must run after setContentView, as
    // ButterKnife.bind in onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdSendOpenEkycGuideUIBase_ViewBinding(final IdSendOpenEkycGuideUIBase target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is missing or has the
    // wrong type.
    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'labelTitle'", TextView.class);
    target.csf1 = Utils.findRequiredViewAsType(source, R.id.csf1, "field 'csf1'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClickNextButton'");
    // The button is kept only so that unbind can detach its listener; it is not stored in a field
    // of the activity.
    nextButtonView = view;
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
    IdSendOpenEkycGuideUIBase target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTitle = null;
    target.csf1 = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
