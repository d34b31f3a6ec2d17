/*
 * Wires NUI1301A's see-guide, skip and cancel views to their handlers through ButterKnife's
 * debouncing listeners. It keeps each view so unbind can detach the listeners. The one-argument
 * constructor binds against the activity's decor view.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI1301A_ViewBinding implements Unbinder {
  private NUI1301A target;

  private View seeGuideView;

  private View skipGuideView;

  private View cancelView;

  @UiThread
  public NUI1301A_ViewBinding(NUI1301A target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws, because the first call nulls target. The call also nulls each view
    // after removing its listener, so the binding holds no view references afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    seeGuideView.setOnClickListener(null);
    seeGuideView = null;
    skipGuideView.setOnClickListener(null);
    skipGuideView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }

  @UiThread
  public NUI1301A_ViewBinding(final NUI1301A target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, using the description to
    // name the method it was bound for.
    view = Utils.findRequiredView(source, R.id.tv_ui1301a_see_guide, "method 'onClickSeeGuide'");
    seeGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSeeGuide(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ui1301a_skip_guide, "method 'onClickSkipBtn'");
    skipGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSkipBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ui1301a_cancel, "method 'onClickCloseBtn'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseBtn(v);
      }
    });
  }
}
