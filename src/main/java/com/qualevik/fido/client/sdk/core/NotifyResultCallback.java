package com.qualevik.fido.client.sdk.core;

public interface NotifyResultCallback extends INotifyUafResultCallback {
    void onConfirmationOTP(String otpIv);
}
