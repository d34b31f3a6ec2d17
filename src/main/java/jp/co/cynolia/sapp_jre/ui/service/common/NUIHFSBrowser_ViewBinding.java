/*
 * Binds NUIHFSBrowser's back and close views: the back view also fills btnBack, and each view's
 * debounced click calls onBackClicked or onCloseClicked. unbind undoes this, and a second call
 * throws.
 */
package jp.co.cynolia.sapp_jre.ui.service.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUIHFSBrowser_ViewBinding implements Unbinder {
  private NUIHFSBrowser target;

  private View backView;

  private View closeView;

  @UiThread
  public NUIHFSBrowser_ViewBinding(NUIHFSBrowser target) {
    // Searches the activity's decor view, so the whole window is the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUIHFSBrowser_ViewBinding(final NUIHFSBrowser target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBackClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", LinearLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUIHFSBrowser target = this.target;
    // The cleared target marks this binding as used up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;

    backView.setOnClickListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
