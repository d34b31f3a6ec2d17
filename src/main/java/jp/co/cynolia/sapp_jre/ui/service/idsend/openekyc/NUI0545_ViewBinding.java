/*
 * Binds NUI0545 to its layout: the constructor looks up each required view, assigns the activity's
 * fields and wires clicks and text changes to its handlers, and unbind reverses this. The listener
 * and watcher objects are stored in fields so unbind can detach exactly the instances it attached.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ui.component.common.RBTextView;

public class NUI0545_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks the bindings as released.
     */
    private NUI0545 target;

    private View nextButtonView;
    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View confirmPasswordView;
    private TextWatcher confirmPasswordTextWatcher;
    private View passwordVisibleButtonView;
    private View confirmPasswordVisibleButtonView;

    @UiThread
    public NUI0545_ViewBinding(NUI0545 target) {
        // Uses the window's decor view as the root for every view lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NUI0545_ViewBinding(final NUI0545 target, View source) {
        this.target = target;

        View view;
        target.csf1 = Utils.findRequiredViewAsType(source, R.id.login_csf_image, "field 'csf1'", ImageView.class);
        // One lookup serves both the field and the click handler; the description names both uses,
        // so an error about a missing view reports both.
        view = Utils.findRequiredView(source, R.id.ui0545_setting, "field 'textSetting' and method 'onClickNextButton'");
        target.textSetting = Utils.castView(view, R.id.ui0545_setting, "field 'textSetting'", RBTextView.class);
        this.nextButtonView = view;
        // DebouncingOnClickListener filters rapid repeat clicks; NUI0545 adds its own 500 ms check
        // on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNextButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_loginpass, "field 'input1' and method 'onPasswordEdited'");
        target.input1 = Utils.castView(view, R.id.edit_loginpass, "field 'input1'", EditText.class);
        this.passwordView = view;
        // Only onTextChanged forwards, so the handler runs during each edit and reads the field
        // text itself; the event arguments are ignored.
        this.passwordTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onPasswordEdited();
            }
        };
        ((TextView) view).addTextChangedListener(this.passwordTextWatcher);
        view = Utils.findRequiredView(source, R.id.edit_loginpass_edit_confirmation, "field 'input2' and method 'onConfirmPasswordEdited'");
        target.input2 = Utils.castView(view, R.id.edit_loginpass_edit_confirmation, "field 'input2'", EditText.class);
        this.confirmPasswordView = view;
        this.confirmPasswordTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onConfirmPasswordEdited();
            }
        };
        ((TextView) view).addTextChangedListener(this.confirmPasswordTextWatcher);
        view = Utils.findRequiredView(source, R.id.btn_login_pwd_viewHidden, "field 'inputVisibleBtn' and method 'onShowHidePasswordTapped'");
        target.inputVisibleBtn = Utils.castView(view, R.id.btn_login_pwd_viewHidden, "field 'inputVisibleBtn'", ImageView.class);
        this.passwordVisibleButtonView = view;
        // Both visibility buttons call the same handler with the tapped view, which
        // toggleVisibility uses to pick the field.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowHidePasswordTapped(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_pwd_confirm_viewHidden, "field 'inputConfirmVisibleBtn' and method 'onShowHidePasswordTapped'");
        target.inputConfirmVisibleBtn = Utils.castView(view, R.id.btn_login_pwd_confirm_viewHidden, "field 'inputConfirmVisibleBtn'", ImageView.class);
        this.confirmPasswordVisibleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowHidePasswordTapped(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NUI0545 target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields first, then detaches each listener and watcher this
        // binder attached.
        target.csf1 = null;
        target.textSetting = null;
        target.input1 = null;
        target.input2 = null;
        target.inputVisibleBtn = null;
        target.inputConfirmVisibleBtn = null;

        this.nextButtonView.setOnClickListener(null);
        this.nextButtonView = null;
        ((TextView) this.passwordView).removeTextChangedListener(this.passwordTextWatcher);
        this.passwordTextWatcher = null;
        this.passwordView = null;

        ((TextView) this.confirmPasswordView).removeTextChangedListener(this.confirmPasswordTextWatcher);
        this.confirmPasswordTextWatcher = null;
        this.confirmPasswordView = null;

        this.passwordVisibleButtonView.setOnClickListener(null);
        this.passwordVisibleButtonView = null;

        this.confirmPasswordVisibleButtonView.setOnClickListener(null);
        this.confirmPasswordVisibleButtonView = null;
    }
}
