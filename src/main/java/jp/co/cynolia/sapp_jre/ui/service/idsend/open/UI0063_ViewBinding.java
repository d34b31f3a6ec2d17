/*
 * Binds the two lists of a UI0063 screen, a ListView and a RecyclerView, to its fields by resource
 * id and clears them again on unbind. No listeners are attached, so unbind only nulls the two
 * fields; a second unbind throws. The one-argument constructor searches the window's decor view,
 * so the layout must be set first.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class UI0063_ViewBinding implements Unbinder {
  private UI0063 target;

  @UiThread
  public UI0063_ViewBinding(UI0063 target) {
    this(target, target.getWindow().getDecorView());
  }

  @CallSuper
  @Override
  public void unbind() {
    UI0063 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sampleListView = null;
    target.documentListView = null;
  }

  @UiThread
  public UI0063_ViewBinding(UI0063 target, View source) {
    this.target = target;

    target.sampleListView = Utils.findRequiredViewAsType(source, R.id.ui_63_sample_list, "field 'sampleListView'", ListView.class);
    target.documentListView = Utils.findRequiredViewAsType(source, R.id.list_0063_document, "field 'documentListView'", RecyclerView.class);
  }
}
