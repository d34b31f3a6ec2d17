/*
 * Binding for IdSendEkycCaptureDialog. The constructors look up the title, the message and the
 * four button views by id and store them in the dialog's fields; unbind sets them back to null.
 * The one-argument constructor, which ButterKnife.bind(this) uses for a dialog, searches the
 * dialog window's decor view.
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

public class IdSendEkycCaptureDialog_ViewBinding implements Unbinder {
  private IdSendEkycCaptureDialog target;

  @UiThread
  public IdSendEkycCaptureDialog_ViewBinding(IdSendEkycCaptureDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdSendEkycCaptureDialog_ViewBinding(IdSendEkycCaptureDialog target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is not in the layout or the view
    // has another type.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_title, "field 'titleText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_message, "field 'messageText'", TextView.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_button1, "field 'button1'", Button.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_button2, "field 'button2'", Button.class);
    target.button3 = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_button3, "field 'button3'", Button.class);
    target.button4 = Utils.findRequiredViewAsType(source, R.id.ekyc_dialog_button4, "field 'button4'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdSendEkycCaptureDialog target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.messageText = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
  }
}
