/*
 * Shows a transaction, as text or a PNG image, that other code has written as JSON to the
 * app-private file txc.dat, and asks the user to confirm or reject it. Confirm returns RESULT_OK
 * and reject RESULT_CANCELED; a file that cannot be read, or content that TransactionUtils reports
 * invalid, ends the screen with RESULT_CANCELED at once.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.transaction.TransactionContent;
import com.qualevik.fido.client.sdk.transaction.TransactionUtils;
import com.google.gson.Gson;

import java.io.FileInputStream;

import res.R;

public class DisplayTransactionActivity extends BaseUIActivity {

    private Gson gson = new Gson();
    private Transaction transaction;


    private void rejectTransaction() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    private void confirmTransaction() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Reads the file into a buffer sized by available(), closes it, deletes it and parses the JSON
     * into transaction, returning false on any failure; a read failure also deletes the file, but
     * a failing close returns before the delete and leaves the file in place.
     */
    private boolean loadTransaction() {
        FileInputStream fis = null;
        byte[] buffer;

        try {
            // openFileInput reads from the app's private files directory, so the writer must use
            // the same storage and file name.
            fis = SdkInstance.getInstance().getContext().openFileInput("txc.dat");
            buffer = new byte[fis.available()];
            fis.read(buffer);
        } catch (Throwable e) {
            Log.e("SampleRpApp", "Failed to read transaction data", e);
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable t) {
                    Log.e("SampleRpApp", "Failed to read transaction data", t);
                    return false;
                }
            }
            SdkInstance.getInstance().getContext().deleteFile("txc.dat");
            return false;
        }
        try {
            fis.close();
        } catch (Throwable t) {
            Log.e("SampleRpApp", "Failed to read transaction data", t);
            return false;
        }
        SdkInstance.getInstance().getContext().deleteFile("txc.dat");
        // new String(byte[]) decodes with the platform default charset.
        String json = new String(buffer);
        transaction = gson.fromJson(json, Transaction.class);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Do nothing, we don't want the user to be able to select the back key
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_transaction);
        setFinishOnTouchOutside(false);

        // finish() does not stop onCreate, so the return is needed to avoid using a null
        // transaction below.
        if (!loadTransaction()) {
            Log.e("FidoSdk", "Transaction read error");
            rejectTransaction();
            return;
        }

        TextView textView = (TextView) findViewById(R.id.transaction_text);
        ImageView imageView = (ImageView) findViewById(R.id.transaction_image);

        TransactionContent transactionContent = TransactionUtils.getTransactionContent(this, transaction);

        // Exactly one of the two views is made visible for the content type, and the buttons are
        // wired only for valid content.
        if (transactionContent.isValid()) {
            switch (transactionContent.getType()) {
                case Text:
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(transactionContent.getText());
                    break;
                case PngImage:
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(transactionContent.getImage());
                    break;
            }
            Button button = (Button) findViewById(R.id.transaction_reject);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rejectTransaction();
                }
            });
            button = (Button) findViewById(R.id.transaction_confirm);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmTransaction();
                }
            });
        } else {
            // Invalid content is rejected without user input, so the caller sees the same result
            // as a user rejection.
            Log.e("FidoSdk", "Transaction content error: " + transactionContent.getErrorMessage());
            rejectTransaction();
        }
    }

}
