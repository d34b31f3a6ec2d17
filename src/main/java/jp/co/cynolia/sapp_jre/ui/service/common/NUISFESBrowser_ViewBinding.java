/*
 * Binds NUISFESBrowser's header, progress and push-setting views to its fields and routes
 * debounced clicks on five views to its handler methods. The constructor finds every view under
 * the given root and fails if one is missing. unbind nulls the fields and detaches the listeners,
 * and a second unbind throws.
 */
package jp.co.cynolia.sapp_jre.ui.service.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ui.component.common.RBTextView;

public class NUISFESBrowser_ViewBinding implements Unbinder {
  private NUISFESBrowser target;

  private View backView;

  private View forwardView;

  private View closeView;

  private View logoutView;

  private View pushGotoSettingView;

  @UiThread
  public NUISFESBrowser_ViewBinding(NUISFESBrowser target) {
    // Searches the activity's whole decor view, so all the views must exist once the content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUISFESBrowser_ViewBinding(final NUISFESBrowser target, View source) {
    this.target = target;

    View view;
    // Each clickable view is also kept in its own field here, so unbind can detach its listener
    // later.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBackClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores a rapid repeat click until the main thread has handled the
    // first, separately from any click guard inside the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forward, "field 'btnForward' and method 'onForwardClicked'");
    target.btnForward = Utils.castView(view, R.id.btn_forward, "field 'btnForward'", ImageView.class);
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardClicked();
      }
    });
    // These four are plain field bindings with no listener; findRequiredViewAsType also checks
    // that each view has the expected type.
    target.myAccountHeaderLogo = Utils.findRequiredViewAsType(source, R.id.my_account_header_logo, "field 'myAccountHeaderLogo'", ImageView.class);
    target.headerLogo = Utils.findRequiredViewAsType(source, R.id.header_logo, "field 'headerLogo'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleView'", RBTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.webview_progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onCloseClicked'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_layout, "field 'logoutLayout' and method 'onLogoutClicked'");
    target.logoutLayout = Utils.castView(view, R.id.logout_layout, "field 'logoutLayout'", RelativeLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClicked();
      }
    });
    // pushSettingDialog is bound only as a field, while the button inside it gets only a click
    // handler and no field.
    target.pushSettingDialog = Utils.findRequiredViewAsType(source, R.id.layer_0012_push_setting_dialog, "field 'pushSettingDialog'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ui0012_push_goto_setting_button, "method 'pushGotoSettingButtonClicked'");
    pushGotoSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pushGotoSettingButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUISFESBrowser target = this.target;
    // A second unbind throws rather than clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity stops referencing its views after unbinding.
    target.btnBack = null;
    target.btnForward = null;
    target.myAccountHeaderLogo = null;
    target.headerLogo = null;
    target.titleView = null;
    target.progressBar = null;
    target.btnClose = null;
    target.logoutLayout = null;
    target.pushSettingDialog = null;

    // Listeners are detached so the views no longer hold the activity through the anonymous click
    // handlers.
    backView.setOnClickListener(null);
    backView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    pushGotoSettingView.setOnClickListener(null);
    pushGotoSettingView = null;
  }
}
