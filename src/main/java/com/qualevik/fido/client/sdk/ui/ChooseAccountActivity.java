/*
 * Shows a list of accounts passed in as a JSON AccountInfo array and returns the tapped one to the
 * caller as JSON in EXTRA_CHOSEN_USER_ACCOUNT with RESULT_OK. Back presses are ignored and outside
 * touches do not finish it, so the user leaves it by choosing or cancelling.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.google.gson.Gson;

import res.R;

public class ChooseAccountActivity extends BaseUIActivity {

    public static final String EXTRA_USER_ACCOUNT_INFOS = "userAccountInfos";
    public static final String EXTRA_CHOSEN_USER_ACCOUNT = "chosenUserAccount";
    private AccountInfo[] accountInfos;
    private Gson gson = new Gson();


    /**
     * Cancel also reports RESULT_OK, but with no EXTRA_CHOSEN_USER_ACCOUNT; callers tell it apart
     * by the missing extra.
     */
    private void cancelSelection() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Do nothing, we don't want the user to be able to select the back key
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account);
        setFinishOnTouchOutside(false);

        Bundle extras = getIntent().getExtras();
        // Requires the launching Intent to carry EXTRA_USER_ACCOUNT_INFOS; the extras are read
        // without a null check.
        accountInfos = gson.fromJson(extras.getString(EXTRA_USER_ACCOUNT_INFOS), AccountInfo[].class);

        ListView listView = (ListView) findViewById(R.id.account_list);
        AccountInfoAdapter accountInfoAdapter = new AccountInfoAdapter(this, accountInfos);
        listView.setAdapter(accountInfoAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent resultIntent = new Intent();
                // The adapter was built from accountInfos itself, so the clicked position indexes
                // the same array.
                resultIntent.putExtra(EXTRA_CHOSEN_USER_ACCOUNT, gson.toJson(accountInfos[position]));
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        Button btnCancel = (Button) findViewById(R.id.choose_account_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSelection();
            }
        });
    }

}
