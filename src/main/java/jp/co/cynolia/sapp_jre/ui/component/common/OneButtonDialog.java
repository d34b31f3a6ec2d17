/*
 * A full-screen dialog that shows a message and a single button. The setters only store the text
 * and the listener in fields, and onCreate copies them into the views. onCreate runs when the
 * dialog is first created, so the setters must be called before it is shown; calls made later do
 * not reach the views.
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

public class OneButtonDialog extends Dialog {
    private String message;
    private String buttonText;
    private TextView descriptionView;
    private View.OnClickListener okClickListener;
    private Button okButton;

    public OneButtonDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.diag_white_one_button);


        // Filling the screen with a transparent window background lets the layout draw the whole
        // dialog instead of the default framed window.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        descriptionView = findViewById(R.id.diag_white_one_description);
        descriptionView.setText(message);
        okButton = findViewById(R.id.diag_white_one_button_ok);
        okButton.setText(buttonText);
        // The button does not dismiss the dialog by itself; the listener has to do that when it is
        // wanted.
        okButton.setOnClickListener(okClickListener);
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    /**
     * Set Message
     *
     * @param message Message to be set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Button text
     *
     * @param buttonText Text for OK button
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
