/*
 * Binds NUI1301's guide pager field and forwards the pager's page-selected event to
 * onGuidePageSelected. It also wires skip, close and next to their handlers with debouncing
 * listeners. Every view and listener is stored so unbind can remove exactly what was added.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI1301_ViewBinding implements Unbinder {
  private NUI1301 target;

  private View guidePagerView;

  /**
   * Kept so unbind can pass this same instance to removeOnPageChangeListener, which would not find
   * a new instance.
   */
  private ViewPager.OnPageChangeListener guidePagerPageChangeListener;

  private View skipView;

  private View closeView;

  private View nextView;

  @UiThread
  public NUI1301_ViewBinding(NUI1301 target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI1301 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity no longer holds a pager reference.
    target.guidePager = null;

    ((ViewPager) guidePagerView).removeOnPageChangeListener(guidePagerPageChangeListener);
    guidePagerPageChangeListener = null;
    guidePagerView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }

  @UiThread
  public NUI1301_ViewBinding(final NUI1301 target, View source) {
    this.target = target;

    View view;
    // One view serves as both the field and the page-change source, so it is found once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.ui1301_swipeGuide, "field 'guidePager' and method 'onGuidePageSelected'");
    target.guidePager = Utils.castView(view, R.id.ui1301_swipeGuide, "field 'guidePager'", ViewPager.class);
    guidePagerView = view;
    // Only onPageSelected forwards to the activity; scroll callbacks are empty, so the indicators
    // change on selection and not during a drag.
    guidePagerPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onGuidePageSelected(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(guidePagerPageChangeListener);
    view = Utils.findRequiredView(source, R.id.tv_ui1301_skip, "method 'onClickSkip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ui1301_close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    // Next passes the clicked view on to match onClickNext's View parameter, while the skip and
    // close handlers take none.
    view = Utils.findRequiredView(source, R.id.tv_ui1301_next, "method 'onClickNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext(v);
      }
    });
  }
}
