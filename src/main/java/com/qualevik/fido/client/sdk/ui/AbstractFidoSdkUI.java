/*
 * Holds the Activity and request code that SDK UI helpers use to launch screens with
 * startActivityForResult; subclasses read them through the protected getters and check
 * isInitialised before launching.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;

public abstract class AbstractFidoSdkUI implements IFidoSdkUI {

    private Activity activity;
    private int requestCode;


    public AbstractFidoSdkUI() {
    }

    public AbstractFidoSdkUI(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected int getRequestCode() {
        return requestCode;
    }

    protected boolean isInitialised() {
        // A request code of 0 counts as unset, so a default-constructed instance stays
        // uninitialised until both setters are called.
        return ((activity != null) && (requestCode != 0));
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setRequestCode(int requestCode) {
        if (requestCode <= 0)
            throw new IllegalArgumentException("Request code must be greater than zero. Supplied value: " + requestCode);

        this.requestCode = requestCode;
    }
}
