/*
 * Binds the NUI0537 screen's views and click handlers. The constructor looks up six views by id
 * and writes them into the target's fields. It then attaches debounced click listeners to three
 * buttons, which forward to the target's readBtnClicked, changeBtnClicked and backClicked. Those
 * three button views are kept here so unbind can detach their listeners later. unbind clears the
 * view fields and listeners and drops the target, and it may run only once.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0537_ViewBinding implements Unbinder {
  private NUI0537 target;

  private View readBtn;

  private View changeBtn;

  private View backBtn;

  @UiThread
  public NUI0537_ViewBinding(NUI0537 target) {
    // The window's decor view is used as the root, so every id lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI0537_ViewBinding(final NUI0537 target, View source) {
    this.target = target;

    View view;
    // Lookup fails when the id is absent from source or has another view type, and the quoted text
    // names the field in that failure's message.
    target.guideCsf = Utils.findRequiredViewAsType(source, R.id.img_0537_guide, "field 'guideCsf'", ImageView.class);
    target.expandImageView = Utils.findRequiredViewAsType(source, R.id.btn_0537_expand, "field 'expandImageView'", TextView.class);
    target.expandCsf = Utils.findRequiredViewAsType(source, R.id.img_0537_expand_csf, "field 'expandCsf'", ImageView.class);
    target.expandCloseBtn = Utils.findRequiredViewAsType(source, R.id.img_0537_expand_close, "field 'expandCloseBtn'", ImageView.class);
    target.expandLayout = Utils.findRequiredViewAsType(source, R.id.layout_0537_expand, "field 'expandLayout'", ConstraintLayout.class);
    target.selectDocument = Utils.findRequiredViewAsType(source, R.id.txt_0537_select_document, "field 'selectDocument'", TextView.class);
    view = Utils.findRequiredView(source, R.id.read_ap_data, "method 'readBtnClicked'");
    readBtn = view;
    // The debouncing listener drops rapid repeat taps, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clicked
      ) {
        target.readBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_0537_change, "method 'changeBtnClicked'");
    changeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clicked
      ) {
        target.changeBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_0537_back, "method 'backClicked'");
    backBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clicked
      ) {
        target.backClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0537 target = this.target;
    // A null target means unbind already ran, so a second call throws instead of dereferencing the
    // cleared button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideCsf = null;
    target.expandImageView = null;
    target.expandCsf = null;
    target.expandCloseBtn = null;
    target.expandLayout = null;
    target.selectDocument = null;

    // The anonymous listeners capture target, so removing them stops clicks from reaching the
    // screen after unbinding.
    readBtn.setOnClickListener(null);
    readBtn = null;
    changeBtn.setOnClickListener(null);
    changeBtn = null;
    backBtn.setOnClickListener(null);
    backBtn = null;
  }
}
