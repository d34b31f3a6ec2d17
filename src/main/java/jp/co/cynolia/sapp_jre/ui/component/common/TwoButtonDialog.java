/*
 * A full-screen dialog that shows a message with a negative and a positive button. The message,
 * the button texts and the click listeners are stored by setters and applied to the views in
 * onCreate. That happens only when the dialog is first created, so every setter has to be called
 * before the first show.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import jp.co.cynolia.sapp_jre.R;

public class TwoButtonDialog extends Dialog {
    /**
     * These fields hold the values until onCreate reads them; a field left unset gives an empty
     * text or a button with no click listener.
     */
    private String message;
    private TextView descriptionView;
    private View.OnClickListener negativeClickListener;
    private String negativeText;
    private Button negativeButton;
    private View.OnClickListener positiveClickListener;
    private String positiveText;
    private Button positiveButton;


    public TwoButtonDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.diag_white_two_buttons);

        // Filling the screen with a transparent window background lets the layout draw the whole
        // dialog instead of the default framed window.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        descriptionView = findViewById(R.id.diag_white_two_description);
        descriptionView.setText(message);
        negativeButton = findViewById(R.id.diag_white_two_buttons_negative);
        negativeButton.setText(negativeText);
        // Neither button dismisses the dialog by itself, so each listener has to call dismiss when
        // closing is wanted.
        negativeButton.setOnClickListener(negativeClickListener);
        positiveButton = findViewById(R.id.diag_white_two_buttons_positive);
        positiveButton.setText(positiveText);
        // Both listeners are bound once in onCreate, so a listener set after the dialog is created
        // is never attached.
        positiveButton.setOnClickListener(positiveClickListener);
    }

    /**
     * Set Message
     *
     * @param message dialog Message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Click listener for cancel button
     *
     * @param negativeClickListener Negative button click listener
     */
    public void setNegativeClickListener(View.OnClickListener negativeClickListener) {
        // Stored only; onCreate binds it to the negative button.
        this.negativeClickListener = negativeClickListener;
    }

    /**
     * Text for Cancel button
     *
     * @param negativeText Text for cancel button
     */
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /**
     * Click listener for OK button
     *
     * @param positiveClickListener Click listener for OK button
     */
    public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    /**
     * Text of OK button
     *
     * @param positiveText OK button Text
     */
    public void setPositiveText(String positiveText) {
        // Stored only; onCreate writes it into the positive button.
        this.positiveText = positiveText;
    }

}
