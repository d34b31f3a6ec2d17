/*
 * Binds the photo check screen's eight views into the activity's fields by id. It wires both
 * checkboxes to onCheckedChanged and the next and prev buttons to their click methods, using
 * debouncing click listeners. The four views that carry listeners are also kept in this object so
 * that unbind can detach them. unbind clears every field and listener once; a second call throws.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class IdSendOpenEkycPhotoCheckUIBase_ViewBinding implements Unbinder {
  private IdSendOpenEkycPhotoCheckUIBase target;

  private View checkbox1View;

  private View checkbox2View;

  private View nextButtonView;

  private View prevButtonView;

  @UiThread
  public IdSendOpenEkycPhotoCheckUIBase_ViewBinding(IdSendOpenEkycPhotoCheckUIBase target) {
    // Roots the lookup at the decor view, so it needs setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdSendOpenEkycPhotoCheckUIBase_ViewBinding(final IdSendOpenEkycPhotoCheckUIBase target,
      View source) {
    this.target = target;

    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'labelTitle'", TextView.class);
    target.label1 = Utils.findRequiredViewAsType(source, R.id.label1, "field 'label1'", TextView.class);
    View view;
    // Each checkbox is looked up once as a View. It is cast to CheckBox for the activity's field
    // and also kept here so that unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.checkBox1, "field 'checkbox1' and method 'onCheckedChanged'");
    target.checkbox1 = Utils.castView(view, R.id.checkBox1, "field 'checkbox1'", CheckBox.class);
    checkbox1View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // castParam turns the CompoundButton into the CheckBox type the handler expects; the
        // isChecked value is not passed on.
        target.onCheckedChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckedChanged", 0, CheckBox.class));
      }
    });
    // Same wiring as the first checkbox, to the same handler.
    view = Utils.findRequiredView(source, R.id.checkBox2, "field 'checkbox2' and method 'onCheckedChanged'");
    target.checkbox2 = Utils.castView(view, R.id.checkBox2, "field 'checkbox2'", CheckBox.class);
    checkbox2View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckedChanged", 0, CheckBox.class));
      }
    });
    target.csf1 = Utils.findRequiredViewAsType(source, R.id.csf1, "field 'csf1'", ImageView.class);
    target.labelWarning = Utils.findRequiredViewAsType(source, R.id.label_warning, "field 'labelWarning'", TextView.class);
    // btn_next is both the buttonNext field, whose enabled state refreshNextButton sets, and the
    // click target for onClickNextButton.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'buttonNext' and method 'onClickNextButton'");
    target.buttonNext = Utils.castView(view, R.id.btn_next, "field 'buttonNext'", ImageView.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNextButton(v);
      }
    });
    target.shootImage = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'shootImage'", ImageView.class);
    // btn_prev has no field; it is bound only so that taps reach OnClickPrevButton.
    view = Utils.findRequiredView(source, R.id.btn_prev, "method 'OnClickPrevButton'");
    prevButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickPrevButton(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdSendOpenEkycPhotoCheckUIBase target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, then the listeners on the kept views are detached.
    target.labelTitle = null;
    target.label1 = null;
    target.checkbox1 = null;
    target.checkbox2 = null;
    target.csf1 = null;
    target.labelWarning = null;
    target.buttonNext = null;
    target.shootImage = null;

    ((CompoundButton) checkbox1View).setOnCheckedChangeListener(null);
    checkbox1View = null;
    ((CompoundButton) checkbox2View).setOnCheckedChangeListener(null);
    checkbox2View = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    prevButtonView.setOnClickListener(null);
    prevButtonView = null;
  }
}
