/*
 * Picks the single transaction to show from an authentication request: a PNG always displaces
 * plain text, plain text is kept only if nothing was chosen yet, and between two PNGs the one with
 * greater bit depth wins, else the one whose size is closer to the current screen. The screen size
 * is read at most once per call, and only if a PNG appears. Any unknown content type, or ending
 * with nothing chosen, throws UafProcessingException with INVALID_TRANSACTION_CONTENT.
 */
package com.qualevik.fido.client.sdk.auth.tx;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;

public class TransactionChooser implements TransactionSelector {

    private class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    // Scale factor between the image and the screen; values below 1 are inverted so a smaller result is a closer fit
    private double measureScale(Transaction transaction, Size screenSize) {
        // Width and height are cast to int; a zero dimension makes the double division below give
        // Infinity rather than throw.
        Size transactionSize = new Size((int) transaction.tcDisplayPNGCharacteristics.width,
                (int) transaction.tcDisplayPNGCharacteristics.height);
        // The smaller of the two axis ratios decides the fit. Example on a 1080x1920 screen: a
        // 540x960 image gives min(2.0, 2.0) = 2.0, and a 2160x3840 image gives 0.5, inverted to
        // 2.0, so both rank equally.
        double scale = Math.min(
                1.0 * screenSize.getWidth() / transactionSize.getWidth(),
                1.0 * screenSize.getHeight() / transactionSize.getHeight());
        if (scale < 1.0)
            scale = 1.0 / scale;
        return scale;
    }

    private Size currentScreenSize() {
        // Reads the default display size, in pixels, through the window manager of the context
        // held by the SDK instance.
        WindowManager wm = (WindowManager) SdkInstance.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Point displaySize = new Point();
        wm.getDefaultDisplay().getSize(displaySize);
        return new Size(displaySize.x, displaySize.y);
    }

    @Override
    public Transaction choose(AuthenticationRequest authenticationRequest) throws UafProcessingException {
        Transaction selected = null;
        // Stays null for requests without PNGs, so text-only requests never query the display.
        Size screenSize = null;

        // A null list skips the loop and ends in the empty-array error below.
        if (authenticationRequest.transaction != null) {
            for (Transaction t : authenticationRequest.transaction) {
                switch (t.contentType) {
                    case "image/png":
                        if (screenSize == null)
                            screenSize = currentScreenSize();

                        // The first PNG is taken without checking its PNG characteristics. It is
                        // checked in pickBetter only if a later PNG follows.
                        if (selected == null || selected.contentType.equals("text/plain"))
                            selected = t;
                        else
                            selected = pickBetter(selected, t, screenSize);
                        break;

                    case "text/plain":
                        // Only the first text item is kept, and only while no PNG has been chosen;
                        // a PNG later in the list still replaces it.
                        if (selected == null)
                            selected = t;
                        break;

                    default:
                        // One unrecognised item aborts the whole choice, even if a usable item
                        // came earlier.
                        SdkLog.error("Unrecognised transaction content type: " + t.contentType);

                        throw new UafProcessingException(Error.INVALID_TRANSACTION_CONTENT);
                }
            }
        }
        // After the loop, every item was either PNG or text, so null here means the list was null
        // or empty.
        if (selected == null) {
            SdkLog.error("Empty transaction array.");

            throw new UafProcessingException(Error.INVALID_TRANSACTION_CONTENT);
        } else
            return selected;
    }

    private Transaction pickBetter(Transaction selected, Transaction next, Size screenSize)
            throws UafProcessingException {
        // Both sides must carry PNG characteristics, which is where the first PNG, accepted
        // unchecked, finally gets checked.
        if (next.tcDisplayPNGCharacteristics == null || selected.tcDisplayPNGCharacteristics == null) {
            SdkLog.error("No display PNG characteristics in transaction content.");

            throw new UafProcessingException(Error.INVALID_TRANSACTION_CONTENT);
        }
        // Bit depth outranks fit: a deeper image wins even when it fits the screen worse.
        if (next.tcDisplayPNGCharacteristics.bitDepth > selected.tcDisplayPNGCharacteristics.bitDepth)
            return next;
        else {
            double thisScale = measureScale(selected, screenSize);
            double nextScale = measureScale(next, screenSize);
            // Lower scale means closer to 1, so a better fit. Example: selected 2.0 and next 1.5
            // picks next; on a tie the earlier PNG stays.
            if (nextScale < thisScale)
                return next;
            else
                return selected;
        }
    }
}
