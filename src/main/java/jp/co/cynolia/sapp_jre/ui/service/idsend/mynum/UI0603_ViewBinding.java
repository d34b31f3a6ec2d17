/*
 * Assigns UI0603's sample list and document list fields from its layout; unbind nulls them again
 * and allows only one call.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class UI0603_ViewBinding implements Unbinder {
  private UI0603 target;

  @UiThread
  public UI0603_ViewBinding(UI0603 target) {
    // Searches the window's decor view, so both required ids must exist in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UI0603_ViewBinding(UI0603 target, View source) {
    this.target = target;

    target.sampleListView = Utils.findRequiredViewAsType(source, R.id.ui_0603_sample_list, "field 'sampleListView'", ListView.class);
    target.documentListView = Utils.findRequiredViewAsType(source, R.id.list_0603_document, "field 'documentListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UI0603 target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sampleListView = null;
    target.documentListView = null;
  }
}
