/*
 * Binds NUI0520's labels, its next button and its four radio row layouts, and routes next and back
 * clicks to onNextButtonTapped and onBackClicked. Either constructor does all the lookups. unbind
 * clears the fields, detaches both listeners and throws if called twice.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0520_ViewBinding implements Unbinder {
	private NUI0520 target;

	private View nextBtnView;
	private View backBtnView;

	@UiThread
	public NUI0520_ViewBinding(NUI0520 target) {
		// Searches from the decor view, so the layout must be set before binding.
		this(target, target.getWindow().getDecorView());
	}

	@Override
	@CallSuper
	public void unbind() {
		NUI0520 target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.guideText = null;
		target.nextBtn = null;
		target.labelText1 = null;
		target.labelText3 = null;
		target.radios = null;

		// Both stored button views are detached so no click can reach the released screen.
		nextBtnView.setOnClickListener(null);
		nextBtnView = null;
		backBtnView.setOnClickListener(null);
		backBtnView = null;
	}

	@UiThread
	public NUI0520_ViewBinding(NUI0520 target, View source) {
		this.target = target;

		target.guideText = Utils.findRequiredViewAsType(source, R.id.txt_0520_disabled_label, "field 'guideText'", TextView.class);

		// This lookup fills the nextBtn field and also receives the click handler, kept in
		// nextBtnView for unbind.
		View view = Utils.findRequiredView(source, R.id.btn_0520_next, "field 'nextBtn' and method 'onNextButtonTapped'");
		target.nextBtn = Utils.castView(view, R.id.btn_0520_next, "field 'nextBtn'", ImageView.class);
		nextBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onNextButtonTapped();
			}
		});
		target.labelText1 = Utils.findRequiredViewAsType(source, R.id.txt_0520_label1, "field 'labelText1'", TextView.class);
		target.labelText3 = Utils.findRequiredViewAsType(source, R.id.txt_0520_label3, "field 'labelText3'", TextView.class);

		// The back button has no field; backBtnView exists only so unbind can remove its listener.
		view = Utils.findRequiredView(source, R.id.btn_0520_back, "method 'onBackClicked'");
		backBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onBackClicked();
			}
		});
		// Rows are collected in the order radio1 to radio4, so list index i matches row i in
		// loadEkycData. Each lookup is required and throws if missing, so listFilteringNull finds
		// no nulls to drop.
		target.radios = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radios'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radios'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.radio3, "field 'radios'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.radio4, "field 'radios'", LinearLayout.class));
	}
}
