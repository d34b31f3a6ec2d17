/*
 * Shows a non-cancellable eKYC failure dialog with an optional title, two optional messages and up
 * to two buttons, whose clicks go to ConfirmListener. The five constructors differ only in which
 * texts they fill in. onCreate builds a transparent window, binds the views, then shows each part,
 * and wires each button, only when its text is non-null. The HTML flag is set by one constructor
 * only and applies to the title and the second message but not the first.
 */
package jp.co.cynolia.sapp_jre.ui.component.idsend;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.DisplayUtil;

/**
 * @class IdSendEkycDialog
 * @brief 本人情報提供モジュール -eKYCが失敗した時のDialog
 */
public class IdSendEkycDialog extends Dialog {

    /**
     * onButton1 and onButton2 are called for the matching button, and only for buttons that
     * onCreate wired.
     */
    public interface ConfirmListener {
        void onButton1();
        void onButton2();
    }

    @BindView(R.id.ekyc_dialog_title)
    TextView textTitle;

    @BindView(R.id.ekyc_dialog_message1)
    TextView textMessage1;

    @BindView(R.id.ekyc_dialog_message2)
    TextView textMessage2;

    @BindView(R.id.ekyc_dialog_button1)
    Button  button1;

    @BindView(R.id.ekyc_dialog_button2)
    Button  button2;

    private ConfirmListener listener;

    // Strings.
    private String title;
    private String message1;
    private String message2;
    private String button1Text;
    private String button2Text;
    /**
     * Only the eight-argument constructor sets this; every other constructor leaves it false, so
     * all texts are plain.
     */
    private boolean isHtml = false;

    public IdSendEkycDialog(@NonNull BaseActivity activity,
                            String title,
                            String message1,
                            String message2,
                            String button1Text,
                            String button2Text,
                            ConfirmListener listener) {
        super(activity);

        this.listener = listener;
        this.title = title;
        this.message1 = message1;
        this.message2 = message2;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
    }

    public IdSendEkycDialog(@NonNull BaseActivity activity,
                            String title,
                            String message1,
                            String message2,
                            String button1Text,
                            String button2Text,
                            boolean isHtml,
                            ConfirmListener listener) {
        super(activity);

        this.listener = listener;
        this.title = title;
        this.message1 = message1;
        this.message2 = message2;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.isHtml = isHtml;
    }

    /**
     * Two-message form with one button: button2Text is null, so button 2 is never shown or wired.
     */
    public IdSendEkycDialog(@NonNull BaseActivity activity,
                            String title,
                            String message1,
                            String message2,
                            String button1Text,
                            ConfirmListener listener) {
        super(activity);

        this.listener = listener;
        this.title    = title;
        this.message1 = message1;
        this.message2 = message2;
        this.button1Text = button1Text;
        this.button2Text = null;
    }

    /**
     * No title and no second message. For example, (activity, msg, "OK", "Cancel", l) shows the
     * message and both buttons.
     */
    public IdSendEkycDialog(@NonNull BaseActivity activity, String message1, String button1Text, String button2Text, ConfirmListener listener) {
        super(activity);

        this.listener = listener;
        this.title    = null;
        this.message1 = message1;
        this.message2 = null;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
    }

    /**
     * The smallest form shows just the first message and button 1.
     */
    public IdSendEkycDialog(@NonNull BaseActivity activity, String message1, String button1Text, ConfirmListener listener) {
        super(activity);

        this.listener = listener;
        this.title    = null;
        this.message1 = message1;
        this.message2 = null;
        this.button1Text = button1Text;
        this.button2Text = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.ekyc_ic_error_dialog);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) DisplayUtil.percentOfWidth(90.0);
        getWindow().setAttributes(lp);

        ButterKnife.bind(this);
        // Back press and outside touch do not close the dialog, so it ends only through code
        // behind the listener.
        setCancelable(false);

        if (title != null) {
            textTitle.setVisibility(View.VISIBLE);
            if(isHtml){
                textTitle.setText(Html.fromHtml(title));
            } else {
                textTitle.setText(title);
            }
        }
        // message1 is always set as plain text, whatever isHtml holds.
        if (message1 != null) {
            textMessage1.setVisibility(View.VISIBLE);
            textMessage1.setText(message1);
        }
        if (message2 != null) {
            textMessage2.setVisibility(View.VISIBLE);
            if(isHtml){
                textMessage2.setText(Html.fromHtml(message2));
            } else {
                textMessage2.setText(message2);
            }
        }
        // A button with null text stays in its layout state with no click handler, so its listener
        // method is never called from it.
        if (button1Text != null) {
            button1.setVisibility(View.VISIBLE);
            button1.setText(button1Text);
            button1.setOnClickListener(v -> onButton1Click(v));
        }
        if (button2Text != null) {
            button2.setVisibility(View.VISIBLE);
            button2.setText(button2Text);
            button2.setOnClickListener(v -> onButton2Click(v));
        }
    }

    private void onButton1Click(View v) {
        listener.onButton1();
    }

    private void onButton2Click(View v) {
        listener.onButton2();
    }
}
