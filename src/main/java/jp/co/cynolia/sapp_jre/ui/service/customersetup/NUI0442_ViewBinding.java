/*
 * Connects NUI0442's move and return buttons to its onCancel and onReturn handlers, and removes
 * those listeners in unbind.
 */
package jp.co.cynolia.sapp_jre.ui.service.customersetup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0442_ViewBinding implements Unbinder {
  private NUI0442 target;

  private View moveView;
  private View returnView;

  @UiThread
  public NUI0442_ViewBinding(NUI0442 target) {
    // The view lookup starts from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI0442_ViewBinding(final NUI0442 target, View source) {
    this.target = target;

    View view;
    // The move button is wired to onCancel, not to a method named after it. Each handler then
    // sends its own request code.
    view = Utils.findRequiredView(source, R.id.btn_ui0442_move, "method 'onCancel'");
    moveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancel();
      }
    });
    // The description string names onReturn in the error raised if the layout has no return
    // button.
    view = Utils.findRequiredView(source, R.id.btn_ui0442_return, "method 'onReturn'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReturn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0442 target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners and fields releases the views and the activity once unbinding is
    // done.
    moveView.setOnClickListener(null);
    moveView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
