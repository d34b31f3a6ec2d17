/*
 * Binds the banner `ImageView` into an `NUI0151` field and sends taps on it to
 * `onClickSegmentBannerView` through ButterKnife's debouncing listener; `unbind` clears the field
 * and the listener.
 */
package jp.co.cynolia.sapp_jre.ui.service.security;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public final class NUI0151_ViewBinding implements Unbinder {
  private NUI0151 target;

  /**
   * The bound view is kept here so `unbind` can remove its listener after the target's field has
   * been cleared.
   */
  private View segmentBannerClickView;

  @UiThread
  public NUI0151_ViewBinding(NUI0151 target) {
    // Searches from the window's decor view, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI0151_ViewBinding(final NUI0151 target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` fails when the id is missing; the message names both the field and the
    // click method that depend on the view.
    view = Utils.findRequiredView(source, R.id.ui0151_segment_banner_view, "field 'segmentBannerView' and method 'onClickSegmentBannerView'");
    target.segmentBannerView = Utils.findRequiredViewAsType(view, R.id.ui0151_segment_banner_view, "field 'segmentBannerView'", ImageView.class);
    segmentBannerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSegmentBannerView(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    NUI0151 target = this.target;
    // A second `unbind` call throws, because the target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.segmentBannerView = null;

    segmentBannerClickView.setOnClickListener(null);
    segmentBannerClickView = null;
  }
}
