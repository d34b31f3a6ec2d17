/*
 * Binds UI0082's annotated view fields by looking up each id in a root view, and clears them again
 * on unbind. The one-argument constructor uses the activity window's decor view as the root. Each
 * lookup fails with an error naming the field when the id is missing or of another type.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class UI0082_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private UI0082 target;

  @UiThread public UI0082_ViewBinding(UI0082 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public UI0082_ViewBinding(UI0082 target, View source) {
    this.target = target;

    target.layoutMynumArea = Utils.findRequiredViewAsType(source, R.id.ll_82_mynum_area, "field 'layoutMynumArea'", LinearLayout.class);
    target.mynumCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_82_mynum_checkBox, "field 'mynumCheckBox'", CheckBox.class);
    target.layoutAgreementsImage = Utils.findRequiredViewAsType(source, R.id.ll_82_agreements_img, "field 'layoutAgreementsImage'", LinearLayout.class);
    target.agreementsImage = Utils.findRequiredViewAsType(source, R.id.img_82_agreements_img, "field 'agreementsImage'", ImageView.class);
    target.agreementsBtn = Utils.findRequiredViewAsType(source, R.id.btn_82_agreements, "field 'agreementsBtn'", RelativeLayout.class);
    target.arrowImage = Utils.findRequiredViewAsType(source, R.id.img_82_arrow_show_img, "field 'arrowImage'", ImageView.class);
    target.mynumLabel1 = Utils.findRequiredViewAsType(source, R.id.tv_82_mynum_label1, "field 'mynumLabel1'", TextView.class);
    target.checkBoxError = Utils.findRequiredViewAsType(source, R.id.tv_82_mynum_label2, "field 'checkBoxError'", TextView.class);
  }

  /**
   * Nulls every bound field of UI0082 so that the views are no longer referenced; calling it a
   * second time throws IllegalStateException.
   */
  @CallSuper @Override public void unbind() {
    UI0082 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMynumArea = null;
    target.mynumCheckBox = null;
    target.layoutAgreementsImage = null;
    target.agreementsImage = null;
    target.agreementsBtn = null;
    target.arrowImage = null;
    target.mynumLabel1 = null;
    target.checkBoxError = null;
  }
}
