/*
 * Connects NUI0536 to its views with ButterKnife: the constructor fills the six view fields and
 * attaches debouncing listeners to four clickable views, and unbind releases them. Both the
 * explanation button and the close button route to OnClickExplanationButton, so either one toggles
 * the panel. Each clickable view is also kept in a private field because unbind needs it to remove
 * the listener, even though only explanationButton is a field on the activity.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0536_ViewBinding implements Unbinder {
  @UiThread
  public NUI0536_ViewBinding(NUI0536 target) {
    // Binds against the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NUI0536_ViewBinding(final NUI0536 target, View source) {
    this.target = target;

    View view;
    target.csf1 = Utils.findRequiredViewAsType(source, R.id.csf1, "field 'csf1'", ImageView.class);
    target.csf2 = Utils.findRequiredViewAsType(source, R.id.csf2, "field 'csf2'", ImageView.class);
    target.csf3 = Utils.findRequiredViewAsType(source, R.id.csf3, "field 'csf3'", ImageView.class);
    target.explanationView = Utils.findRequiredView(source, R.id.ui0536_explanation, "field 'explanationView'");
    // This view is both a target field and a click source, so the same reference goes into
    // target.explanationButton and into explanationButtonView.
    view = Utils.findRequiredView(source, R.id.ui0536_explanation_btn, "field 'explanationButton' and method 'OnClickExplanationButton'");
    target.explanationButton = view;
    explanationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.OnClickExplanationButton(p0);
      }
    });
    target.explanationArrow = Utils.findRequiredViewAsType(source, R.id.ui0536_explanation_arrow, "field 'explanationArrow'", ImageView.class);
    // The close button has no field on the activity; it is held only here so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.ui0536_explanation_close, "method 'OnClickExplanationButton'");
    explanationCloseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.OnClickExplanationButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClickNextButton'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickNextButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ekyc_change, "method 'onClickEkycChangeButton'");
    ekycChangeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickEkycChangeButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NUI0536 target = this.target;
    // Calling unbind twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's six view fields so it no longer points at views after unbinding.
    target.csf1 = null;
    target.csf2 = null;
    target.csf3 = null;
    target.explanationView = null;
    target.explanationButton = null;
    target.explanationArrow = null;

    // Removing the four listeners releases the anonymous classes that capture target.
    explanationButtonView.setOnClickListener(null);
    explanationButtonView = null;
    explanationCloseButtonView.setOnClickListener(null);
    explanationCloseButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ekycChangeButtonView.setOnClickListener(null);
    ekycChangeButtonView = null;
  }

  private NUI0536 target;

  private View explanationButtonView;

  private View explanationCloseButtonView;

  private View nextButtonView;

  private View ekycChangeButtonView;
}
