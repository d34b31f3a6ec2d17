/*
 * Lets the user pick one authenticator set from several by launching ChooseAuthenticatorActivity,
 * and reports the choice through an IChooseAuthenticatorCallback. chooseAuthenticator reduces the
 * sets to AAID arrays, sends them as JSON in the launch Intent and keeps the callback; the host
 * activity must then pass its onActivityResult arguments to processActivityResult, which resolves
 * the returned AAIDs back to Authenticator objects.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.google.gson.Gson;

import res.R;

public class AuthenticatorChooser extends AbstractFidoSdkUI implements IChooseAuthenticator {

    /**
     * Set only while a chooser activity is in flight; processActivityResult ignores results while
     * it is null and resets it after handling a matching request code, so each launch reports
     * once.
     */
    IChooseAuthenticatorCallback callback;

    private Gson gson = new Gson();


    /**
     * Looks up each AAID through the AuthenticatorDiscovery singleton, keeping input order, so
     * index i of the result matches aaids[i].
     */
    private Authenticator[] resolveAuthenticators(String[] aaids) {
        Authenticator[] authenticators = new Authenticator[aaids.length];
        for (int i = 0; i < aaids.length; i++) {
            authenticators[i] = AuthenticatorDiscovery.getInstance().getAuthenticator(aaids[i]);
        }
        return authenticators;
    }

    /**
     * Reduces each set to its AAIDs so the sets can travel as JSON in an Intent extra; the jagged
     * shape is kept, e.g. sets of sizes 2 and 1 give rows of length 2 and 1.
     */
    private String[][] getAaidSets(Authenticator [][] authenticatorSets) {
        String [][] aaidSets = new String [authenticatorSets.length][];
        for (int i = 0; i < authenticatorSets.length; i++) {
            aaidSets[i] = new String [authenticatorSets[i].length];
            for (int j = 0; j < authenticatorSets[i].length; j++) {
                aaidSets[i][j] = authenticatorSets[i][j].getAaid();
            }
        }
        return aaidSets;
    }

    /**
     * Constructor.
     * @param activity  The activity that will be sent the callback Activity Result.
     * @param requestCode The request code to use when sending the request. If the operation completes, the callback Activity Result will have this code.
     */
    public AuthenticatorChooser(Activity activity, int requestCode) {
        super(activity, requestCode);
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
        // Without an activity and request code nothing can be launched, so the call returns
        // without invoking the callback.
        if (!isInitialised())
            return;
        
        if (authenticators != null && authenticators.length != 0) {
            // A single set needs no choice: it is handed straight to the callback and no activity
            // is started.
            if (authenticators.length == 1) {
                callback.onChooseAuthenticatorComplete(authenticators[0]);
            } else {
                Intent intent = new Intent(getActivity(), ChooseAuthenticatorActivity.class);
                String[][] aaidSets = getAaidSets(authenticators);

                intent.putExtra(ChooseAuthenticatorActivity.EXTRA_AUTHENTICATOR_SETS, gson.toJson(aaidSets));
                getActivity().startActivityForResult(intent, getRequestCode());
                this.callback = callback;
            }
        } else {
            if (callback != null)
                callback.onChooseAuthenticatorFailed(SdkInstance.getInstance().getContext().getString(R.string.error_no_authenticators));
        }
    }

    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null)
            return;
        if (requestCode == getRequestCode()) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    if (callback != null) {
                        callback.onChooseAuthenticatorFailed(SdkInstance.getInstance().getContext().getString(R.string.error_user_cancelled));
                    }
                    break;
                case Activity.RESULT_OK:
                    // The extra is absent when the user pressed Cancel in the chooser, which also
                    // returns RESULT_OK, so the callback then receives a null set.
                    String[] chosenAuthenticatorSet = data.getStringArrayExtra(ChooseAuthenticatorActivity.EXTRA_CHOSEN_AUTHENTICATOR_SET);
                    if (chosenAuthenticatorSet == null) {
                        callback.onChooseAuthenticatorComplete((Authenticator []) null);
                    } else {
                        callback.onChooseAuthenticatorComplete(resolveAuthenticators(chosenAuthenticatorSet));
                    }
                    break;
            }
            callback = null;
        }
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
    }
}
