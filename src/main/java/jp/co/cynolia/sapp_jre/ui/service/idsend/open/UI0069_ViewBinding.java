/*
 * Binds UI0069's guide image and routes its next button's clicks to onNextButton; unbind releases
 * both and may run only once.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class UI0069_ViewBinding implements Unbinder {
	private UI0069 target;

	private View nextButtonView;

	@UiThread
	public UI0069_ViewBinding(UI0069 target) {
		this(target, target.getWindow().getDecorView());
	}

	@Override
	@CallSuper
	public void unbind() {
		UI0069 target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.imageGuide = null;

		nextButtonView.setOnClickListener(null);
		nextButtonView = null;
	}

	@UiThread
	public UI0069_ViewBinding(UI0069 target, View source) {
		this.target = target;

		target.imageGuide = Utils.findRequiredViewAsType(source, R.id.image_ui0069_csf_guide, "field 'imageGuide'", ImageView.class);

		// The button is looked up only for its click handler, with no field to hold it, so
		// nextButtonView is the only reference unbind can use to detach it.
		View view = Utils.findRequiredView(source, R.id.btn_ui0069_next, "method 'onNextButton'");
		nextButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onNextButton();
			}
		});
	}
}
