/*
 * INotifyUafResultCallback plus an OTP IV notice that is ignored unless overridden.
 */
package com.qualevik.fido.client.sdk.core;

public interface NotifyResultCallback extends INotifyUafResultCallback {
    default void onConfirmationOTP(String otpIv) {
    }
}
