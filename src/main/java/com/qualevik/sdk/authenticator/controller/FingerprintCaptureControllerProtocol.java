package com.qualevik.sdk.authenticator.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * FingerprintCaptureControllerProtocol define the behaviour specific to the
 * fingerprint authenticator. That is they define what things must be done to initiate fingerprint
 * capture for the purpose of overriding the default behaviour of the fingerprint authenticator.
 */
public interface FingerprintCaptureControllerProtocol extends ClientCaptureControllerProtocol {

    /**
     * Set whether confirmation is required.
     *
     * @param confirmationRequired True enables confirmation. False disables it.
     */
    void setConfirmationRequired(Boolean confirmationRequired);

    /**
     * Set the title message that appears in the fragment.
     *
     * @param title the title message
     */
    void setTitle(String title);

    /**
     * Set the description message that appears in the fragment.
     *
     * @param description the description message
     */
    void setDescription(String description);

    /**
     * Set the subtitle message that appears in the fragment.
     *
     * @param subTitle the subtitle message
     */
    void setSubTitle(String subTitle);

    /**
     * This method starts capturing.
     *
     * @param activity The host within which the UI will be embedded.
     * @param listener The CaptureCompleteListener instance to be notified.
     */
    void startCapture(FragmentActivity activity, CaptureCompleteListener listener);

    /**
     * This method starts capturing.
     *
     * @param fragment A Fragment within which the UI will be embedded.
     * @param listener The CaptureCompleteListener instance to be notified.
     */
    void startCapture(Fragment fragment, CaptureCompleteListener listener);

    /**
     * Stops capture.
     */
    void stopCapture();


}
