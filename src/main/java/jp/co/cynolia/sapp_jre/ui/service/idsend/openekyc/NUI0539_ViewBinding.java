/*
 * Attaches a debouncing click listener to the btn_next view that calls NUI0539.onClickNextButton
 * with the clicked view, and removes it again on unbind. No fields are assigned on the target, so
 * unbind only clears the listener and the kept view.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0539_ViewBinding implements Unbinder {
  private NUI0539 target;

  private View nextBtnView;

  @UiThread
  public NUI0539_ViewBinding(NUI0539 target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0539 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }

  @UiThread
  public NUI0539_ViewBinding(final NUI0539 target, View source) {
    this.target = target;

    View view;
    // Throws if btn_next is absent under source, so the layout must contain it.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClickNextButton'");
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextButton(p0);
      }
    });
  }
}
