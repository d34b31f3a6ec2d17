/*
 * Shows a non-cancellable eKYC capture prompt with a title, a message and up to four buttons, each
 * click passed to the CaptureListener method of the same number. The constructors only store the
 * texts and the listener. onCreate builds the window, binds the views and applies each text that
 * is non-null. Buttons 1, 2 and 4 always get click handlers, while button 3 is made visible and
 * wired only when its text is given.
 */
package jp.co.cynolia.sapp_jre.ui.component.idsend;

import android.app.Dialog;
import android.content.Context;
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
import jp.co.cynolia.sapp_jre.base.util.DisplayUtil;

/**
 * @class IdSendEkycCaptureDialog
 * @brief 本人情報提供モジュール -eKYC撮影時のDialog
 */
public class IdSendEkycCaptureDialog extends Dialog {

    /**
     * Receives the four button clicks. The click handlers call it without a null check, so a
     * listener is expected to be supplied.
     */
    public interface CaptureListener {
        void onButton1();
        void onButton2();
        void onButton3();
        void onButton4();
    }

    @BindView(R.id.ekyc_dialog_title)
    TextView titleText;

    @BindView(R.id.ekyc_dialog_message)
    TextView messageText;

    @BindView(R.id.ekyc_dialog_button1)
    Button  button1;

    @BindView(R.id.ekyc_dialog_button2)
    Button  button2;

    @BindView(R.id.ekyc_dialog_button3)
    Button  button3;

    @BindView(R.id.ekyc_dialog_button4)
    Button  button4;

    private CaptureListener listener;

    // Strings.
    private String title;
    private String message;
    private String button1Text;
    private String button2Text;
    private String button3Text;

    /**
     * When true the message is rendered through Html.fromHtml. The seven-argument constructor
     * leaves it false.
     */
    private boolean isHtml = false;

    public IdSendEkycCaptureDialog(@NonNull Context context,
                                   String title,
                                   String message,
                                   String button1Text,
                                   String button2Text,
                                   String button3Text,
                                   CaptureListener listener) {
        super(context);

        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.button3Text = button3Text;
        this.listener = listener;
    }

    public IdSendEkycCaptureDialog(@NonNull Context context,
                                   String title,
                                   String message,
                                   String button1Text,
                                   String button2Text,
                                   String button3Text,
                                   boolean isHtml,
                                   CaptureListener listener) {
        super(context);

        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.button3Text = button3Text;
        this.listener = listener;
        this.isHtml = isHtml;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so this call
        // comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background replaces the default dialog frame behind the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.ekyc_capture_dialog);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width comes from DisplayUtil.percentOfWidth(90.0), cast to int; the height keeps its
        // current value.
        lp.width = (int) DisplayUtil.percentOfWidth(90.0);
        getWindow().setAttributes(lp);

        // Binding has to follow setContentView, because the views are looked up in the window's
        // content.
        ButterKnife.bind(this);
        // Back press and outside touch do not dismiss the dialog, so closing it is left to the
        // code behind the listener.
        setCancelable(false);

        if (title != null) {
            titleText.setText(title);
        }
        // The HTML branch is taken whenever isHtml is set, whatever message holds. Otherwise a
        // null message leaves the text view at its layout visibility.
        if (isHtml) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(Html.fromHtml(message));
        } else if (message != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
        if (button1Text != null) {
            button1.setText(button1Text);
        }
        if (button2Text != null) {
            button2.setText(button2Text);
        }
        if (button3Text != null) {
            button3.setVisibility(View.VISIBLE);
            button3.setOnClickListener(v -> onButton3Click(v));
            button3.setText(button3Text);
        }
        // Buttons 1 and 2 keep their layout text when their text is null but still report clicks.
        // Button 4 gets no text here at all.
        button1.setOnClickListener(v -> onButton1Click(v));
        button2.setOnClickListener(v -> onButton2Click(v));
        button4.setOnClickListener(v -> onButton4Click(v));
    }

    private void onButton1Click(View v) {
        listener.onButton1();
    }

    private void onButton2Click(View v) {
        listener.onButton2();
    }

    private void onButton3Click(View v) {
        listener.onButton3();
    }

    private void onButton4Click(View v) {
        listener.onButton4();
    }
}
