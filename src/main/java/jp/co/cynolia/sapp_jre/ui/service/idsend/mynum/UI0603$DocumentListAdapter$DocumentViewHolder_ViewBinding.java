/*
 * Binds one document row's views to a DocumentViewHolder and routes taps on its two shoot views to
 * the holder's handlers. The constructor looks up each required view by id, stores it on the
 * target, and keeps the two clickable views in its own fields so their listeners can be detached
 * later. unbind clears the target's fields, detaches both listeners and nulls its own reference.
 * Calling unbind a second time throws, because the reference is already null.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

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

public class UI0603$DocumentListAdapter$DocumentViewHolder_ViewBinding implements Unbinder {
  private UI0603.DocumentListAdapter.DocumentViewHolder target;

  /**
   * The captured-image view that received a click listener, kept so unbind can remove it.
   */
  private View shootImageView;

  /**
   * The shoot-button view that received a click listener, kept for the same reason.
   */
  private View shootButtonView;

  @UiThread
  public UI0603$DocumentListAdapter$DocumentViewHolder_ViewBinding(final UI0603.DocumentListAdapter.DocumentViewHolder target,
      View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.idsend_my_number_picture_list_item, "field 'layout'", RelativeLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.view_0603_divider, "field 'divider'");
    target.nameView = Utils.findRequiredViewAsType(source, R.id.text_0603_name, "field 'nameView'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the failure message names both.
    view = Utils.findRequiredView(source, R.id.img_0603_shoot, "field 'shootImage' and method 'onClickedImage'");
    target.shootImage = Utils.castView(view, R.id.img_0603_shoot, "field 'shootImage'", ImageView.class);
    shootImageView = view;
    // Butter Knife's debouncing listener drops a click that arrives right after another one it
    // accepted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_0603_shoot, "field 'shootButton' and method 'onClickedButton'");
    target.shootButton = Utils.castView(view, R.id.btn_0603_shoot, "field 'shootButton'", ImageView.class);
    shootButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedButton();
      }
    });
    target.descriptionImage = Utils.findRequiredViewAsType(source, R.id.img_0603_description, "field 'descriptionImage'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UI0603.DocumentListAdapter.DocumentViewHolder target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.divider = null;
    target.nameView = null;
    target.shootImage = null;
    target.shootButton = null;
    target.descriptionImage = null;

    // Listeners are removed from the retained views, since the target's fields no longer point at
    // them.
    this.shootImageView.setOnClickListener(null);
    this.shootImageView = null;
    this.shootButtonView.setOnClickListener(null);
    this.shootButtonView = null;
  }
}
