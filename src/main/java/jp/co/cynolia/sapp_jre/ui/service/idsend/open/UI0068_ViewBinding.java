/*
 * Connects a UI0068 screen's fields to views in its layout and routes its next button to
 * onSelectClicked, then undoes that in unbind. Either constructor fills every field at once.
 * unbind must follow a constructor and may run only once, because a second call throws.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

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

public class UI0068_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; null here is how unbind detects a second call.
	 */
	private UI0068 target;

	private View nextButtonView;

	@UiThread
	public UI0068_ViewBinding(UI0068 target) {
		// Searches from the window's decor view, so the activity's content view must already be
		// set before this runs.
		this(target, target.getWindow().getDecorView());
	}

	@Override
	@CallSuper
	public void unbind() {
		UI0068 target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing the reference before the fields means a repeated unbind fails at the null check
		// instead of touching released views.
		this.target = null;

		target.scrollView = null;
		target.label1View = null;
		target.label2View = null;
		target.documentListView = null;
		target.validateErrorView = null;
		target.nextButton = null;

		// Detaching the listener stops a later click from calling onSelectClicked on a screen
		// whose fields are now null.
		nextButtonView.setOnClickListener(null);
		nextButtonView = null;
	}

	@UiThread
	public UI0068_ViewBinding(UI0068 target, View source) {
		this.target = target;

		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
		target.label1View = Utils.findRequiredViewAsType(source, R.id.text_ui0068_label1, "field 'label1View'", TextView.class);
		target.label2View = Utils.findRequiredViewAsType(source, R.id.text_ui0068_label2, "field 'label2View'", TextView.class);
		target.documentListView = Utils.findRequiredViewAsType(source, R.id.list_ui0068_document, "field 'documentListView'", RecyclerView.class);
		target.validateErrorView = Utils.findRequiredViewAsType(source, R.id.text_ui0068_validate_error, "field 'validateErrorView'", TextView.class);

		// One lookup serves both the nextButton field and the click handler; the view is also kept
		// in nextButtonView so unbind can detach its listener.
		View view = Utils.findRequiredView(source, R.id.btn_ui0068_next, "field 'nextButton' and method 'onSelectClicked'");
		target.nextButton = Utils.castView(view, R.id.btn_ui0068_next, "field 'nextButton'", ImageView.class);
		nextButtonView = view;
		// DebouncingOnClickListener ignores further clicks until the main thread has run the
		// re-enable it posts, so a fast double tap calls onSelectClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onSelectClicked();
			}
		});
	}
}
