/*
 * Gives a placeholder fragment that meets every capture contract the host expects while doing
 * nothing. It inflates an empty layout, returns null for its ids and controller, reports that it
 * was never cancelled by the parent, and ignores cancel, controller and cancel-flag calls. It can
 * therefore stand wherever an EmbeddedView fragment is required.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qualevik.sdk.authenticator.VerificationAttemptParameters;
import com.qualevik.sdk.authenticator.capture.controller.ControllerAware;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.controller.AuthenticationInstance;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

public class EmptyFragment extends Fragment implements VerificationAttemptParameters, EmbeddedView, CaptureArguments, ControllerAware, AuthenticationInstance {

    /**
     * A public no-argument constructor lets the fragment manager recreate this fragment and lets
     * reflective newInstance build it.
     */
    public EmptyFragment() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getAuthenticatorId() {
        return null;
    }

    @Override
    public CaptureControllerProtocol getController() {
        return null;
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public boolean isCancelledByParentActivity() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daon_empty, container, false);
    }

    @Override
    public void setCancelledByParentActivity(boolean isCancelledByParentActivity) {
    }

    @Override
    public void setController(CaptureControllerProtocol controller) {
    }
}
