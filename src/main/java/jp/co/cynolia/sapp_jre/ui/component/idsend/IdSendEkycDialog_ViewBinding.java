/*
 * Binding for IdSendEkycDialog. It finds the title, the two message views and the two buttons by
 * id and assigns them to the dialog's fields; unbind nulls those fields again. The one-argument
 * constructor, used by ButterKnife.bind(this), searches the dialog window's decor view.
 */
package jp.co.cynolia.sapp_jre.ui.component.idsend;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class IdSendEkycDialog_ViewBinding implements Unbinder {
  private IdSendEkycDialog target;

  @UiThread
  public IdSendEkycDialog_ViewBinding(IdSendEkycDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdSendEkycDialog_ViewBinding(IdSendEkycDialog target, View source) {
    this.target = target;

    // Every view is required, so the layout must hold all five ids even when the dialog leaves
    // some of them hidden.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_title, "field 'textTitle'", TextView.class);
    target.textMessage1 = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_message1, "field 'textMessage1'", TextView.class);
    target.textMessage2 = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_message2, "field 'textMessage2'", TextView.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_button1, "field 'button1'", Button.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_button2, "field 'button2'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdSendEkycDialog target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.textMessage1 = null;
    target.textMessage2 = null;
    target.button1 = null;
    target.button2 = null;
  }
}
