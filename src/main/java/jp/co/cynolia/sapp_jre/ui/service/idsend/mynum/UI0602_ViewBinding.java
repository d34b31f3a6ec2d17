/*
 * Connects UI0602's view fields to its layout and sends clicks on both next buttons through
 * debounced listeners to their handlers. The target and the two listened views are kept so that
 * unbind can null the fields and detach the listeners, which it allows only once.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class UI0602_ViewBinding implements Unbinder {
  private UI0602 target;

  private View nextButtonView;

  private View nextButtonScrollView;

  @UiThread
  public UI0602_ViewBinding(UI0602 target) {
    // Uses the window's decor view as the search root, so every required id must exist in the
    // activity's content layout or binding throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UI0602_ViewBinding(final UI0602 target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.documentListView = Utils.findRequiredViewAsType(source, R.id.list_ui0602, "field 'documentListView'", RecyclerView.class);
    target.textLabel2 = Utils.findRequiredViewAsType(source, R.id.text_ui0602_label2, "field 'textLabel2'", TextView.class);
    target.textLabel3 = Utils.findRequiredViewAsType(source, R.id.text_ui0602_label3, "field 'textLabel3'", TextView.class);
    // Both next buttons end up in proceedToNextScreen, through onNestClicked here and
    // onScrollNextClicked below, so either one can advance the screen.
    view = Utils.findRequiredView(source, R.id.btn_ui0602_next, "field 'nextButton' and method 'onNestClicked'");
    target.nextButton = Utils.castView(view, R.id.btn_ui0602_next, "field 'nextButton'", ImageView.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNestClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ui0602_next_scroll, "field 'nextButtonScroll' and method 'onScrollNextClicked'");
    target.nextButtonScroll = Utils.castView(view, R.id.btn_ui0602_next_scroll, "field 'nextButtonScroll'", ImageView.class);
    nextButtonScrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onScrollNextClicked();
      }
    });
    target.imagePanelMyNumber = Utils.findRequiredViewAsType(source, R.id.image_0602_panel_mynumber, "field 'imagePanelMyNumber'", ImageView.class);
    target.imagePanelNoticeCard = Utils.findRequiredViewAsType(source, R.id.image_0602_panel_notice_card, "field 'imagePanelNoticeCard'", ImageView.class);
    target.imageDividerTop = Utils.findRequiredViewAsType(source, R.id.image_ui0602_divider_top, "field 'imageDividerTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UI0602 target = this.target;
    // A second unbind on the same binding fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.documentListView = null;
    target.textLabel2 = null;
    target.textLabel3 = null;
    target.nextButton = null;
    target.nextButtonScroll = null;
    target.imagePanelMyNumber = null;
    target.imagePanelNoticeCard = null;
    target.imageDividerTop = null;

    // Only the two button views got listeners, so only they need detaching; the other views are
    // simply released.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    nextButtonScrollView.setOnClickListener(null);
    nextButtonScrollView = null;
  }
}
