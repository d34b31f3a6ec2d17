/*
 * Connects the return button in NUI0010's layout to onReturn through a debouncing click listener,
 * and removes that link on unbind.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public final class NUI0010_ViewBinding implements Unbinder {
  private NUI0010 target;

  private View sourceView;

  @UiThread
  public NUI0010_ViewBinding(NUI0010 target) {
    // Looks for the button anywhere under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI0010_ViewBinding(final NUI0010 target, View source) {
    this.target = target;
    
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ui0010_return, "method 'onReturn'");
    sourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReturn();
      }
    });
  }

  @Override
  public void unbind() {
    NUI0010 target = this.target;
    // A second unbind throws because target is already null. Otherwise the button's listener is
    // removed and both references are dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}
