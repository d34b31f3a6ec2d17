/*
 * Connects NUI0441's cancel and setup buttons to its onReturn and onAccountTransferSetup handlers,
 * and removes that wiring again in unbind.
 */
package jp.co.cynolia.sapp_jre.ui.service.customersetup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0441_ViewBinding implements Unbinder {
  private NUI0441 target;

  private View cancelView;
  private View customerSetupView;

  @UiThread
  public NUI0441_ViewBinding(NUI0441 target) {
    // The one-argument form searches the activity's whole window decor view for the buttons.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI0441_ViewBinding(final NUI0441 target, View source) {
    this.target = target;

    View view;
    // The description string names the handler in the error ButterKnife raises if the layout lacks
    // this view.
    view = Utils.findRequiredView(source, R.id.btn_ui0441_cancel, "method 'onReturn'");
    cancelView = view;
    // ButterKnife's debouncing listener works alongside the isClickAllowed check inside the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReturn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ui0441_customer_setup, "method 'onAccountTransferSetup'");
    customerSetupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAccountTransferSetup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0441 target = this.target;
    // Unbinding is allowed only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the listeners and view references stops the bindings from keeping the activity
    // reachable.
    cancelView.setOnClickListener(null);
    cancelView = null;
    customerSetupView.setOnClickListener(null);
    customerSetupView = null;
  }
}
