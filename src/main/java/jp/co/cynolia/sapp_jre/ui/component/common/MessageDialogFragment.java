/*
 * Shows a dialog with an optional title, a scrollable message and one button that closes it.
 * newInstance stores the three strings in the fragment's arguments Bundle, and onCreateView reads
 * them back, so the content survives fragment recreation. A fragment created without those
 * arguments shows the bare layout with no text and no click handler on the button.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.cynolia.sapp_jre.R;

public class MessageDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by newInstance and onCreateView. Both sides must use the same constant.
     */
    private static final String TITLE_KEY = "DIALOG_TITLE";
    private static final String MESSAGE_KEY = "DIALOG_MESSAGE";
    private static final String BUTTON_TEXT_KEY = "DIALOG_BUTTON_TEXT";

    /**
     * create DialogFragment instance
     */
    public static MessageDialogFragment newInstance(
            @Nullable String title,
            @NonNull String message,
            @NonNull String buttonText) {
        MessageDialogFragment diag = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        args.putString(BUTTON_TEXT_KEY, buttonText);
        diag.setArguments(args);
        return diag;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        // Makes the window background transparent so only the layout's own drawing shows. The null
        // checks cover a fragment that has no dialog or no window yet.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // DecorViewの背景色を透過させる
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Create view
        View view = inflater.inflate(R.layout.dialog_message_ios_style, container, false);

        TextView title = view.findViewById(R.id.dialog_title);
        TextView message = view.findViewById(R.id.dialog_message);
        TextView button = view.findViewById(R.id.dialog_button);

        Bundle data = getArguments();
        if (data != null) {
            final String t = data.getString(TITLE_KEY);
            // A null title hides the title view. An empty string still leaves it visible but
            // blank.
            if (t == null) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(t);
            }

            // Caps the message at half the display height, e.g. 1920 px gives 960 px.
            // ScrollingMovementMethod lets longer text scroll inside that cap. getActivity()
            // relies on the fragment being attached during onCreateView.
            final DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            message.setMaxHeight(metrics.heightPixels >> 1);
            message.setText(data.getString(MESSAGE_KEY));
            message.setMovementMethod(new ScrollingMovementMethod());

            button.setText(data.getString(BUTTON_TEXT_KEY));
            // The single button only dismisses the dialog.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialogFragment.this.dismiss();
                }
            });
        }

        return view;
    }
}
