/*
 * Connects NUI0535 to its views with ButterKnife: the constructor looks up csf1 and the two
 * buttons and wires each button to its handler through a debouncing listener, and unbind undoes
 * all of it once. The button views are kept here so unbind can detach their listeners.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0535_ViewBinding implements Unbinder {
  @UiThread
  public NUI0535_ViewBinding(NUI0535 target) {
    // Uses the window's decor view as the root, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI0535_ViewBinding(final NUI0535 target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent from the layout, rather than
    // leaving a null field.
    target.csf1 = Utils.findRequiredViewAsType(source, R.id.csf1, "field 'csf1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClickNextButton'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickNextButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ekyc_change, "method 'onClickEkycChangeButton'");
    ekycChangeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickEkycChangeButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0535 target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.csf1 = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views no
    // longer hold the activity.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ekycChangeButtonView.setOnClickListener(null);
    ekycChangeButtonView = null;
  }

  private NUI0535 target;

  private View nextButtonView;

  private View ekycChangeButtonView;
}
