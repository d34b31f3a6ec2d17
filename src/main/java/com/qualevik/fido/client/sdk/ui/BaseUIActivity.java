/*
 * Base for the SDK's screens: between onCreate and onDestroy each instance listens on the
 * EventHandler bus and finishes itself when a CancelSdkUi event arrives, letting SDK code close
 * any open SDK screen.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.authenticator.util.EventReceiver;

public abstract class BaseUIActivity extends AppCompatActivity {

    public static final String EVENT_CANCEL_SDK_UI = "CancelSdkUi";

    private final EventReceiver eventReceiver = new EventReceiver() {

        @Override
        public void onEventReceived(String eventId, Bundle bundle) {
            if (eventId.equals(EVENT_CANCEL_SDK_UI)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventHandler.getInstance(this).register(eventReceiver);
    }


    @Override
    protected void onDestroy() {
        // Unregistering here keeps the handler from holding and notifying a destroyed activity.
        EventHandler.getInstance(this).unregister(eventReceiver);
        super.onDestroy();
    }

}
