/*
 * Lets the user pick one authenticator set: it receives the sets as a JSON array of AAID arrays,
 * resolves them to Authenticator objects for display with AuthenticatorSetAdapter, and returns the
 * chosen set as a plain String array of AAIDs in EXTRA_CHOSEN_AUTHENTICATOR_SET. Back presses and
 * outside touches do not close it.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.google.gson.Gson;

import res.R;

public class ChooseAuthenticatorActivity extends BaseUIActivity {

    /**
     * Input is JSON text while the output extra is a String[], matching how AuthenticatorChooser
     * writes and reads them.
     */
    public static final String EXTRA_AUTHENTICATOR_SETS = "authenticatorSets";
    public static final String EXTRA_CHOSEN_AUTHENTICATOR_SET = "chosenAuthenticatorSet";
    private Authenticator[][] authenticatorSets;
    private Gson gson = new Gson();


    /**
     * Reports RESULT_OK with no chosen-set extra; AuthenticatorChooser.processActivityResult then
     * passes a null set to its callback.
     */
    private void cancelSelection() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Only AAIDs go back in the result; the caller resolves them again through
     * AuthenticatorDiscovery.
     */
    private String[] toAaids(Authenticator[] authenticators) {
        String[] aaids = new String[authenticators.length];
        for (int i = 0; i < authenticators.length; i++) {
            aaids[i] = authenticators[i].getAaid();
        }
        return aaids;
    }

    /**
     * Rebuilds the jagged shape of the input, resolving every AAID through the
     * AuthenticatorDiscovery singleton; e.g. [[a,b],[c]] becomes a two-row array with rows of two
     * and one Authenticator.
     */
    private Authenticator[][] toAuthenticatorSets(String[][] aaidSets) {
        Authenticator[][] authenticatorSets = new Authenticator[aaidSets.length][];
        for (int i = 0; i < aaidSets.length; i++) {
            authenticatorSets[i] = new Authenticator[aaidSets[i].length];
            for (int j = 0; j < aaidSets[i].length; j++) {
                authenticatorSets[i][j] = AuthenticatorDiscovery.getInstance().getAuthenticator(aaidSets[i][j]);
            }
        }
        return authenticatorSets;
    }

    @Override
    public void onBackPressed() {
        // Do nothing, we don't want the user to be able to select the back key
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_authenticator);
        setFinishOnTouchOutside(false);

        Bundle extras = getIntent().getExtras();
        String [][] aaidSets = gson.fromJson(extras.getString(EXTRA_AUTHENTICATOR_SETS), String[][].class);
        authenticatorSets = toAuthenticatorSets(aaidSets);

        ListView listView = (ListView) findViewById(R.id.authenticator_set_list);
        AuthenticatorSetAdapter authenticatorSetAdapter = new AuthenticatorSetAdapter(this, authenticatorSets);
        listView.setAdapter(authenticatorSetAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent resultIntent = new Intent();
                // authenticatorSets is the same array given to the adapter, so position selects
                // the tapped row's set.
                String[] chosenAuthenticatorSet = toAaids(authenticatorSets[position]);
                resultIntent.putExtra(EXTRA_CHOSEN_AUTHENTICATOR_SET, chosenAuthenticatorSet);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        Button btnCancel = (Button) findViewById(R.id.choose_authenticator_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSelection();
            }
        });
    }

}
