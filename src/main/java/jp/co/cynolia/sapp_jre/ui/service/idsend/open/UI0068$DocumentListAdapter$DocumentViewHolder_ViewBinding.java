/*
 * Binds one document-row view holder to the views of its inflated row layout. The constructor
 * looks up each required view by id, casts it where a type is needed, and stores it in the
 * holder's fields. It also connects the checkbox's checked-change events to
 * holder.onCheckedChanged and the row's clicks to holder.onClicked. unbind reverses all of this:
 * it clears the fields and listeners, and a second call fails.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.view.View;
import android.webkit.WebView;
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

public class UI0068$DocumentListAdapter$DocumentViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a repeated unbind is detected.
   */
  private UI0068.DocumentListAdapter.DocumentViewHolder target;

  /**
   * Kept so that unbind can detach the checked-change listener from the same view it was attached
   * to.
   */
  private View checkboxView;

  /**
   * Kept so that unbind can detach the click listener from the row view.
   */
  private View itemView;

  @UiThread
  public UI0068$DocumentListAdapter$DocumentViewHolder_ViewBinding(
      final UI0068.DocumentListAdapter.DocumentViewHolder holder, View source) {
    this.target = holder;

    View view;
    view = Utils.findRequiredView(source, R.id.idsend_account_open_checkbox_list_item_checkbox, "field 'checkbox' and method 'onCheckedChanged'");
    holder.checkbox = Utils.castView(view, R.id.idsend_account_open_checkbox_list_item_checkbox, "field 'checkbox'", CheckBox.class);
    checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        holder.onCheckedChanged();
      }
    });
    holder.nameView = Utils.findRequiredViewAsType(source, R.id.idsend_account_open_checkbox_list_item_name, "field 'nameView'", TextView.class);
    holder.description2View = Utils.findRequiredView(source, R.id.idsend_account_open_checkbox_list_item_description2_layout, "field 'description2View'");
    holder.description2ImageView = Utils.findRequiredViewAsType(source, R.id.idsend_account_open_checkbox_list_item_description2_image, "field 'description2ImageView'", ImageView.class);
    holder.description3View = Utils.findRequiredView(source, R.id.idsend_account_open_checkbox_list_item_description3_layout, "field 'description3View'");
    holder.description3WebView = Utils.findRequiredViewAsType(source, R.id.idsend_account_open_checkbox_list_item_description3_webview, "field 'description3WebView'", WebView.class);
    holder.badgeView = Utils.findRequiredViewAsType(source, R.id.idsend_account_open_checkbox_list_item_badge, "field 'badgeView'", TextView.class);
    // The row's root view takes the row click; DebouncingOnClickListener drops a click that
    // arrives in quick succession after another.
    view = Utils.findRequiredView(source, R.id.idsend_account_open_checkbox_list_item, "method 'onClicked'");
    itemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        holder.onClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UI0068.DocumentListAdapter.DocumentViewHolder holder = this.target;
    // unbind may run only once per binding; a repeat throws instead of silently clearing nothing.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    holder.checkbox = null;
    holder.nameView = null;
    holder.description2View = null;
    holder.description2ImageView = null;
    holder.description3View = null;
    holder.description3WebView = null;
    holder.badgeView = null;

    ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
    checkboxView = null;
    itemView.setOnClickListener(null);
    itemView = null;
  }
}
