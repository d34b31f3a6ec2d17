/*
 * A fragment that shows only the error_unable_to_process message. Its view is a single TextView
 * built in code, with no layout and no arguments.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qualevik.sdk.authenticator.common.R;

/**
 * Shown by CaptureActivity when no capture screen could be made.
 */
public class NotSupportedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The TextView takes its context from the inflater. It is returned without being added to
        // the container; the fragment manager attaches it.
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.error_unable_to_process);
        return text;
    }
}
