/*
 * Binding for ConvenipayGuidePagerAdapter. The constructor looks up the required ImageView by id
 * in the given page view and stores it in guideImage; unbind clears it.
 */
package jp.co.cynolia.sapp_jre.ui.component.convenipay;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class ConvenipayGuidePagerAdapter_ViewBinding implements Unbinder {
  private ConvenipayGuidePagerAdapter target;

  @UiThread
  public ConvenipayGuidePagerAdapter_ViewBinding(ConvenipayGuidePagerAdapter target, View source) {
    this.target = target;

    target.guideImage = Utils.findRequiredViewAsType(source, R.id.ui0438_single_image, "field 'guideImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvenipayGuidePagerAdapter target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideImage = null;
  }
}
