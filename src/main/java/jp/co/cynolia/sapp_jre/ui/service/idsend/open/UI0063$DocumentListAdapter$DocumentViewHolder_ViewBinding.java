/*
 * Connects a document row's view holder to the row's views. The constructor looks up each required
 * view in the inflated row, stores it in the holder's fields, and wires taps on the shot image and
 * the shoot button to the holder's onClickedImage and onClickedButton. unbind reverses this once,
 * nulling the holder's fields and removing both click listeners, so it must follow the constructor
 * and run at most one time.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

/**
 * ButterKnifeにより自動生成されたソース
 */
@SuppressWarnings("unused")
public class UI0063$DocumentListAdapter$DocumentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a second unbind is detected.
   */
  private UI0063.DocumentListAdapter.DocumentViewHolder target;

  /**
   * Kept only so unbind can detach the click listener from the shot image view.
   */
  private View shootImageView;

  private View shootButtonView;

  @UiThread
  public UI0063$DocumentListAdapter$DocumentViewHolder_ViewBinding(UI0063.DocumentListAdapter.DocumentViewHolder target,
                                                                    View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source,
            R.id.idsend_account_open_picture_list_item, "field 'layout'", RelativeLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.view_0063_divider, "field 'divider'");
    target.nameView = Utils.findRequiredViewAsType(source, R.id.text_0063_name, "field 'nameView'", TextView.class);
    // One lookup serves both the shootImage field and its click handler, so the same view is cast
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.img_0063_shoot, "field 'shootImage' and method 'onClickedImage'");
    target.shootImage = Utils.castView(view, R.id.img_0063_shoot, "field 'shootImage'", ImageView.class);
    shootImageView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession before forwarding to
    // the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_0063_shoot, "field 'shootButton' and method 'onClickedButton'");
    target.shootButton = Utils.castView(view, R.id.btn_0063_shoot, "field 'shootButton'", ImageView.class);
    shootButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedButton();
      }
    });
    target.descriptionImage = Utils.findRequiredViewAsType(source, R.id.img_0063_description, "field 'descriptionImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UI0063.DocumentListAdapter.DocumentViewHolder target = this.target;
    // A second call finds target already null and fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.divider = null;
    target.nameView = null;
    target.shootImage = null;
    target.shootButton = null;
    target.descriptionImage = null;

    // Removing the listeners stops the views from reaching the holder after unbinding.
    shootImageView.setOnClickListener(null);
    shootImageView = null;
    shootButtonView.setOnClickListener(null);
    shootButtonView = null;
  }
}
