/*
 * Connects a document row's views to DocumentViewHolder by assigning the holder's view fields from
 * the inflated row. Checked-state changes on the checkbox go to onCheckedChanged, and debounced
 * taps on the whole row go to onClicked. unbind reverses this by releasing the fields and
 * detaching both listeners, and it can succeed only once per binding.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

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

public class UI0602$DocumentListAdapter$DocumentViewHolder_ViewBinding implements Unbinder {
  private UI0602.DocumentListAdapter.DocumentViewHolder target;

  private View checkboxView;

  private View listItemView;

  @UiThread
  public UI0602$DocumentListAdapter$DocumentViewHolder_ViewBinding(final UI0602.DocumentListAdapter.DocumentViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the row layout; the description string
    // names both the field and the method, so that failure says what the view was needed for.
    view = Utils.findRequiredView(source, R.id.idsend_my_number_checkbox_list_item_checkbox, "field 'checkbox' and method 'onCheckedChanged'");
    target.checkbox = Utils.castView(view, R.id.idsend_my_number_checkbox_list_item_checkbox, "field 'checkbox'", CheckBox.class);
    checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.idsend_my_number_checkbox_list_item_name, "field 'nameView'", TextView.class);
    target.nameAnnotationView = Utils.findRequiredViewAsType(source, R.id.idsend_my_number_checkbox_list_item_name_annotation, "field 'nameAnnotationView'", TextView.class);
    target.descriptionView = Utils.findRequiredView(source, R.id.idsend_my_number_checkbox_list_item_description_layout, "field 'descriptionView'");
    target.descriptionImageView = Utils.findRequiredViewAsType(source, R.id.idsend_my_number_checkbox_list_item_description_image, "field 'descriptionImageView'", ImageView.class);

    // The click handler sits on the row's root view rather than the checkbox, so a tap anywhere on
    // the row goes to onClicked; DebouncingOnClickListener filters rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.idsend_my_number_checkbox_list_item, "method 'onClicked'");
    listItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UI0602.DocumentListAdapter.DocumentViewHolder target = this.target;
    // A second unbind on the same binding fails here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.nameView = null;
    target.nameAnnotationView = null;
    target.descriptionView = null;
    target.descriptionImageView = null;

    ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
    checkboxView = null;
    listItemView.setOnClickListener(null);
    listItemView = null;
  }
}
