/*
 * Binds NUI0143's image view field and wires the home button to onHomeButtonClick through a
 * debouncing listener. It keeps the button view so unbind can detach the listener.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0143_ViewBinding implements Unbinder {
  private NUI0143 target;

  private View homeButtonView;

  /**
   * Uses the window's decor view as the root, so the views must already be in the layout set by
   * setContentView.
   */
  @UiThread
  public NUI0143_ViewBinding(NUI0143 target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0143 target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tellImageView = null;

    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
  }

  @UiThread
  public NUI0143_ViewBinding(NUI0143 target, View source) {
    this.target = target;

    View view;
    target.tellImageView = Utils.findRequiredViewAsType(source, R.id.img_0143_tell, "field 'tellImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_ui0143_home, "method 'onHomeButtonClick'");
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeButtonClick();
      }
    });
  }
}
