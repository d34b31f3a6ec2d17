/*
 * Connects UI0438's views to its ButterKnife-annotated members when ButterKnife.bind runs. It sets
 * the guidePager field, forwards page selections to onGuidePageSelected, and forwards skip and
 * next clicks to their handlers. It keeps references to each view and listener so unbind can
 * detach them again.
 */
package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class UI0438_ViewBinding implements Unbinder {
  private UI0438 target;

  private View guidePagerView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  private View skipView;

  private View nextView;

  @UiThread
  public UI0438_ViewBinding(UI0438 target) {
    // The single-argument form uses the activity's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UI0438_ViewBinding(final UI0438 target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the given member when the ID is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.ui0438_swipeGuide, "field 'guidePager' and method 'onGuidePageSelected'");
    target.guidePager = Utils.castView(view, R.id.ui0438_swipeGuide, "field 'guidePager'", ViewPager.class);
    guidePagerView = view;
    // Only page selection is forwarded; the scroll callbacks are left empty.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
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
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    view = Utils.findRequiredView(source, R.id.btn_ui0438_skip, "method 'onClickSkipButton'");
    skipView = view;
    // DebouncingOnClickListener drops any click that arrives before the re-enable it posts after
    // the previous click has run; the handlers then apply their own 500 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSkipButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ui0438_next, "method 'onClickNextButton'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickNextButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UI0438 target = this.target;
    // A second unbind throws because target is cleared on the first call; after that the listeners
    // are removed and the view references released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guidePager = null;

    ((ViewPager) guidePagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    guidePagerView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
