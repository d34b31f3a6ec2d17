/*
 * Non-cancelable dialog that shows a message and one button that closes it. The message and button
 * text are captured in the constructor and applied in onCreate after ButterKnife binds the views.
 * The window has no title, a transparent background and a width of 90% from DisplayUtil.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.DisplayUtil;

/**
 * RBMassageDialog
 *
 */
public class RBMassageDialog extends Dialog {

    @BindView(R.id.rb_message_dialog_text)
    TextView rbMessageDialogText;
    @BindView(R.id.rb_message_dialog_button)
    TextView rbMessageDialogButton;

    /**
     * The activity is held only weakly, so the dialog does not keep it alive.
     */
    private final WeakReference<BaseActivity> activityRef;
    private final String message;
    private final String buttonText;

    public RBMassageDialog(BaseActivity activity, String message, String buttonText) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.message = message;
        this.buttonText = buttonText;
    }

    /**
     * Called when the dialog is starting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.diag_message);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) DisplayUtil.percentOfWidth(90.0);
        getWindow().setAttributes(lp);
        // Back and outside touches do not dismiss the dialog. Only the button does.
        setCancelable(false);

        // Binding must follow setContentView, because the binding looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);

        rbMessageDialogText.setText(this.message);
        rbMessageDialogButton.setText(this.buttonText);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Wired to the button by the generated binding class, through a debouncing click listener.
     */
    @OnClick(R.id.rb_message_dialog_button)
    public void onViewClicked() {
        dismiss();
    }
}
