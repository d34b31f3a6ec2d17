/*
 * Binds one radio row of a NUI0520 layout: its radio button, whose clicks go to onClickRadio, and
 * its description image. There is only the two-argument constructor, so the caller passes the row
 * view itself as the search root, and each row gets its own binding instance.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class NUI0520$IncludedRadioLayout_ViewBinding implements Unbinder {
	private NUI0520.IncludedRadioLayout target;

	private View radioButtonView;

	@CallSuper
	@Override
	public void unbind() {
		NUI0520.IncludedRadioLayout target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target first lets the null check reject a second unbind.
		this.target = null;

		target.radioButton = null;
		target.descriptionImage = null;

		radioButtonView.setOnClickListener(null);
		radioButtonView = null;
	}

	@UiThread
	public NUI0520$IncludedRadioLayout_ViewBinding(NUI0520.IncludedRadioLayout target, View source) {
		this.target = target;

		// One lookup provides both the radioButton field and the click target; radioButtonView
		// keeps it so unbind can remove the listener.
		View view = Utils.findRequiredView(source, R.id.radio_button, "field 'radioButton' and method 'onClickRadio'");
		target.radioButton = Utils.castView(view, R.id.radio_button, "field 'radioButton'", RadioButton.class);
		radioButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClickRadio();
			}
		});
		// Both views are required, so a row missing either one makes the constructor throw.
		target.descriptionImage = Utils.findRequiredViewAsType(source, R.id.description_image, "field 'descriptionImage'", ImageView.class);
	}
}
