/*
 * Shows one error message chosen from its arguments bundle: known codes map to string resources
 * and any other code shows the supplied message text.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import res.R;

public class ErrorFragment extends Fragment {

    public static final String EXTRA_CODE = "extra.error.code";
    public static final String EXTRA_MESSAGE = "extra.error.message";
    public static final String EXTRA_SECONDS_UNTIL_UNLOCKED = "extra.unlock.time";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        TextView textView = (TextView) view.findViewById(R.id.error_message);

        // getArguments() must be set before the view is created; missing int entries read as 0.
        int code = getArguments().getInt(EXTRA_CODE);
        String message = getArguments().getString(EXTRA_MESSAGE);
        int secondsUntilUnlock  = getArguments().getInt(EXTRA_SECONDS_UNTIL_UNLOCKED);
        switch (code) {
            case 7:
                // With a non-zero countdown the seconds are formatted into the message, e.g. 30
                // gives the error_locked_seconds text filled with 30; with 0 the plain locked text
                // is used.
                if (secondsUntilUnlock !=0) {
                    textView.setText(getContext().getString(R.string.error_locked_seconds, secondsUntilUnlock));
                } else {
                    textView.setText(R.string.error_locked);
                }
                break;
            case 2005:
                textView.setText(R.string.error_code_2005);
                break;
            case 2008:
                textView.setText(R.string.error_code_2008);
                break;

            // Codes without their own resource, including a missing code read as 0, fall back to
            // EXTRA_MESSAGE, which may be null.
            default:
                textView.setText(message);

        }
        return view;
    }
}
