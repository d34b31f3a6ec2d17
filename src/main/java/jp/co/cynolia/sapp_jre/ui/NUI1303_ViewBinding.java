/*
 * Looks up the four required views of NUI1303 into its fields and wires four clickable views to
 * its handlers, three of them sharing onClickFinish. Every lookup is required, so binding fails if
 * the activity's layout lacks any of these ids. unbind reverses both steps.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

/**
 * Connects NUI1303's annotated fields and click handlers to views. unbind() undoes this exactly once.
 */
public class NUI1303_ViewBinding implements Unbinder {
  private NUI1303 target;

  private View nextGuideView;
  private View cancelView;
  private View closeGuideView;
  private View closeAndUseAppView;

  @UiThread
  public NUI1303_ViewBinding(NUI1303 target) {
    // Uses the window's decor view as the search root, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI1303_ViewBinding(NUI1303 target, View source) {
    this.target = target;

    // The description strings only name the field or method in the failure message when a view is
    // missing or has another type.
    target.firstStepPage = Utils.findRequiredViewAsType(source, R.id.first_step_page, "field 'firstStepPage'", RelativeLayout.class);
    target.secondStepPage = Utils.findRequiredViewAsType(source, R.id.second_step_page, "field 'secondStepPage'", RelativeLayout.class);
    target.guideCsf1View = Utils.findRequiredViewAsType(source, R.id.guide_csf1, "field 'guideCsf1View'", ImageView.class);
    target.guideCsf2View = Utils.findRequiredViewAsType(source, R.id.guide_csf2, "field 'guideCsf2View'", ImageView.class);
    View view;
    // Each clickable view is kept in a field so unbind() can remove its listener later.
    view = Utils.findRequiredView(source, R.id.tv_ui1303_next_guide, "method 'onClickNext'");
    nextGuideView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive in quick succession, before
    // NUI1303 applies its own 500 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext(p0);
      }
    });
    // Cancel, close and close-and-use-app all end the guide through the same onClickFinish.
    view = Utils.findRequiredView(source, R.id.iv_ui1303_cancel, "method 'onClickFinish'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ui1303_close_guide, "method 'onClickFinish'");
    closeGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ui1303_close_guide_and_use_app, "method 'onClickFinish'");
    closeAndUseAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI1303 target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields so the activity no longer refers to the bound views.
    target.firstStepPage = null;
    target.secondStepPage = null;
    target.guideCsf1View = null;
    target.guideCsf2View = null;

    // Each listener is removed before its field is cleared, because that field is the only handle
    // to the view here.
    nextGuideView.setOnClickListener(null);
    nextGuideView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    closeGuideView.setOnClickListener(null);
    closeGuideView = null;
    closeAndUseAppView.setOnClickListener(null);
    closeAndUseAppView = null;
  }
}
