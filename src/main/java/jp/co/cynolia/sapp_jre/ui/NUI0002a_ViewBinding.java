/*
 * Connects NUI0002a's annotated members to its views. The constructor looks up the explanation
 * TextView and the back arrow inside the source view, which defaults to the window's decor view.
 * It gives the arrow a debouncing click listener that calls onClicked. unbind reverses this once
 * and throws IllegalStateException if called again.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0002a_ViewBinding implements Unbinder {
  private NUI0002a target;

  private View backButton;

  @UiThread
  public NUI0002a_ViewBinding(NUI0002a target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI0002a_ViewBinding(final NUI0002a target, View source) {
    this.target = target;

    // Throws with a message naming the field when the id is missing or the view is not a TextView.
    target.fingerTouchText = Utils.findRequiredViewAsType(source, R.id.text_0002a_1, "field 'fingerTouchText'", TextView.class);
    backButton = Utils.findRequiredView(source, R.id.back_button_arrow_fingertouch, "method 'onClicked'");
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0002a target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fingerTouchText = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
