/*
 * Connects the views of the NUI0538 screen to its fields and routes four clickable views to its
 * handler methods, then undoes all of it on unbind. The two-argument constructor looks up each
 * view under source by resource id, casts it to the declared widget type and assigns it to the
 * matching field of the target. For the four clickable views it also keeps the raw View in a
 * private field and installs a debouncing click listener that calls the target's method. unbind
 * must come after construction and may run only once: it nulls the target's fields, clears the
 * four listeners and drops the kept views.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0538_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind call is detected.
   */
  private NUI0538 target;

  /**
   * These four View fields are kept apart from the target's fields so unbind can still reach the
   * views and clear their listeners after the target's fields are nulled.
   */
  private View readBtnView;

  private View expandOpenView;

  private View expandCloseView;

  private View changeBtnView;

  @UiThread
  public NUI0538_ViewBinding(NUI0538 target) {
    // Uses the window's decor view as the root, so the activity's content must already be set and
    // must contain every id looked up below.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0538 target = this.target;
    // A repeated unbind fails fast here instead of dereferencing views that were already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideCsf = null;
    target.readBtn = null;
    target.expandTextView = null;
    target.expandCsf = null;
    target.expandCloseBtn = null;
    target.expandLayout = null;
    target.changeBtn = null;
    target.editTextTitle = null;
    target.pwd1TitleText = null;
    target.input1 = null;
    target.pwd2TitleText = null;
    target.input2 = null;
    target.pwd3TitleText = null;
    target.input3 = null;
    target.pwd4TitleText = null;
    target.input4 = null;
    target.myNumCsfImage = null;

    // The anonymous listeners capture the target, so removing them from the views breaks the link
    // from each view back to the activity.
    readBtnView.setOnClickListener(null);
    readBtnView = null;
    expandOpenView.setOnClickListener(null);
    expandOpenView = null;
    expandCloseView.setOnClickListener(null);
    expandCloseView = null;
    changeBtnView.setOnClickListener(null);
    changeBtnView = null;
  }

  @UiThread
  public NUI0538_ViewBinding(final NUI0538 target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is not found under source, and the quoted text names
    // the field in that error.
    target.guideCsf = Utils.findRequiredViewAsType(source, R.id.img_0538_guide, "field 'guideCsf'", ImageView.class);
    // One lookup serves both the field and the click handler, so the same view object is assigned
    // to the target and given the listener.
    view = Utils.findRequiredView(source, R.id.read_ap_data, "field 'readBtn' and method 'readBtnOnClicked'");
    target.readBtn = Utils.castView(view, R.id.read_ap_data, "field 'readBtn'", ImageView.class);
    readBtnView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a fast double
    // tap reaches readBtnOnClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readBtnOnClicked();
      }
    });
    // Opening and closing the expandable area use two separate views, each with its own listener
    // and handler method.
    view = Utils.findRequiredView(source, R.id.btn_0538_expand, "field 'expandTextView' and method 'expandOpenBtn'");
    target.expandTextView = Utils.castView(view, R.id.btn_0538_expand, "field 'expandTextView'", TextView.class);
    expandOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandOpenBtn();
      }
    });
    target.expandCsf = Utils.findRequiredViewAsType(source, R.id.img_0538_expand_csf, "field 'expandCsf'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_0538_expand_close, "field 'expandCloseBtn' and method 'expandCloseBtn'");
    target.expandCloseBtn = Utils.castView(view, R.id.img_0538_expand_close, "field 'expandCloseBtn'", ImageView.class);
    expandCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandCloseBtn();
      }
    });
    target.expandLayout = Utils.findRequiredViewAsType(source, R.id.layout_0538_expand, "field 'expandLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_0538_change, "field 'changeBtn' and method 'changeBtnClicked'");
    target.changeBtn = Utils.castView(view, R.id.btn_0538_change, "field 'changeBtn'", Button.class);
    changeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBtnClicked();
      }
    });
    // The remaining views get no listeners. The four title and input pairs follow the pwd1 to pwd4
    // ids in order.
    target.editTextTitle = Utils.findRequiredViewAsType(source, R.id.txt_0538_edit_title, "field 'editTextTitle'", TextView.class);
    target.pwd1TitleText = Utils.findRequiredViewAsType(source, R.id.edit_title_pwd1, "field 'pwd1TitleText'", TextView.class);
    target.input1 = Utils.findRequiredViewAsType(source, R.id.edit_pwd1, "field 'input1'", EditText.class);
    target.pwd2TitleText = Utils.findRequiredViewAsType(source, R.id.edit_title_pwd2, "field 'pwd2TitleText'", TextView.class);
    target.input2 = Utils.findRequiredViewAsType(source, R.id.edit_pwd2, "field 'input2'", EditText.class);
    target.pwd3TitleText = Utils.findRequiredViewAsType(source, R.id.edit_title_pwd3, "field 'pwd3TitleText'", TextView.class);
    target.input3 = Utils.findRequiredViewAsType(source, R.id.edit_pwd3, "field 'input3'", EditText.class);
    target.pwd4TitleText = Utils.findRequiredViewAsType(source, R.id.edit_title_pwd4, "field 'pwd4TitleText'", TextView.class);
    target.input4 = Utils.findRequiredViewAsType(source, R.id.edit_pwd4, "field 'input4'", EditText.class);
    target.myNumCsfImage = Utils.findRequiredViewAsType(source, R.id.img_0538_mynum_csf, "field 'myNumCsfImage'", ImageView.class);
  }
}
