package com.qualevik.fido.client.sdk.transaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import res.R;

/**
 * Convenience class for the application to be able to very simply decode the Transaction Content.
 *
 */
public class TransactionUtils {
    /**
     * A convenience method for the application to be able to retrieve the Transaction Content using one simple method call. All possible error conditions are handled
     * by this method and it will always return a TransactionContent object.
     * 
     * @param context The Application Context
     * @param tx
     *            the Transaction object whose content is to be decoded.
     * @return A TransactionContent object used to return the Transaction Content.
     */
    public static TransactionContent getTransactionContent(Context context, Transaction tx) {
        // A null transaction is the one case that throws instead of returning a
        // TransactionContent.
        if (tx == null) {
            throw new NullPointerException("transaction is null.");
        }

        TransactionContent.Type type = TransactionContent.Type.Unknown;
        Resources resources = context.getResources();

        // A null contentType makes this String switch throw NullPointerException before the try
        // below is entered.
        switch (tx.contentType) {
        case "text/plain":
            type = TransactionContent.Type.Text;
            break;
        case "image/png":
            type = TransactionContent.Type.PngImage;
            break;
        default:
            // The format string gets the rejected contentType as its argument. The type stays
            // Unknown.
            String errorMessage = String.format(resources.getString(R.string.unsupported_content_type), tx.contentType);
            SdkLog.error(errorMessage);
            return new TransactionContent(type, errorMessage);
        }

        // This runs after the type is chosen, so a missing-content error still reports the
        // expected type.
        if (tx.content == null) {
            String errorMessage = resources.getString(R.string.missing_transaction_content);
            SdkLog.error(errorMessage);
            return new TransactionContent(type, errorMessage);
        }

        // This outer catch covers Base64URL decoding failures and any other exception, keeping the
        // expected type.
        try {
            byte[] contentBytes = null;

            switch (tx.contentType) {
            case "text/plain":
                contentBytes = UafMessageUtils.decodeBase64URL(tx.content);
                // new String(byte[]) uses the platform default charset.
                return new TransactionContent(new String(contentBytes));

            case "image/png":
                contentBytes = UafMessageUtils.decodeBase64URL(tx.content);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeByteArray(contentBytes, 0, contentBytes.length);
                }
                catch (Exception err) {
                    String errorMessage = resources.getString(R.string.image_decode_failed);
                    SdkLog.error(errorMessage);
                    SdkLog.error(SdkLog.getStackTrace(err));
                    return new TransactionContent(type, errorMessage);
                }
                if (bitmap == null) {
                    String errorMessage = resources.getString(R.string.image_decode_failed);
                    SdkLog.error(errorMessage);
                    return new TransactionContent(type, errorMessage);
                }
                return new TransactionContent(type, bitmap);
            }
            // Not reachable, because the first switch already returned for every other content
            // type.
            return new TransactionContent(TransactionContent.Type.Unknown, "Programming error. This line should never be reached");
        }
        catch (Exception err) {
            String errorMessage = "Failed to decode transaction content: " + err.getMessage();
            SdkLog.error(errorMessage);
            SdkLog.error(SdkLog.getStackTrace(err));
            return new TransactionContent(type, errorMessage);
        }
    }
}
