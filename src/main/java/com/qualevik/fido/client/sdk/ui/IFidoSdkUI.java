package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * A screen of the SDK's own UI, started from the app's activity for a result.
 */
public interface IFidoSdkUI {
    void setActivity(Activity activity);

    void setRequestCode(int requestCode);

    void processActivityResult(int requestCode, int resultCode, Intent data);
}
