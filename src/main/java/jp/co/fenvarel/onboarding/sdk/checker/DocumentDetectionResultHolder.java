/*
 * Mutable box around a single current DocumentDetectionResult, so code that shares the holder sees
 * the latest result after setResult replaces it. The result is set at construction, and each
 * setResult overwrites it whole. Because DocumentDetectionResult has only final fields, changing
 * one flag means building a new result, for example with its copy constructor. getResult and
 * setResult also run guard checks that change only the shared static guard fields.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import androidx.annotation.NonNull;

/**
 * Document detection result holder class
 */
public final class DocumentDetectionResultHolder {
    public static int guardModulus = 2;

    public static int guardExpected;

    public static int guardIncrement = 1;

    public static int guardValue = 86;

    public static int oneValue() {
        return 1;
    }

    /**
     * Gets result.
     *
     * @return the result
     */
    @NonNull
    public DocumentDetectionResult getResult() {
        if ((guardValue + oneValue()) * guardValue % guardModulus != guardExpected) {
            guardValue = 50;

            guardExpected = 36;

        }
        // The reference is read into temp before the second check, which touches only static
        // fields, so the returned result is the stored one.
        DocumentDetectionResult temp = result;
        if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
            guardValue = twentySixValue();

            guardExpected = twentySixValue();

        }
        return temp;
    }

    public static int twentySixValue() {
        return 26;
    }

    /**
     * Sets result.
     *
     * @param result the result
     */
    public void setResult(@NonNull DocumentDetectionResult result) {
        if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
            guardValue = twentySixValue();

            guardExpected = 6;

        }
        if (twentySixValue() * (guardIncrement + twentySixValue()) % guardModulus != 0) {
            guardValue = twentySixValue();

            guardExpected = 23;

        }
        // The earlier result is dropped; the holder keeps only the latest one.
        this.result = result;
    }

    /**
     * Current document detection result
     */
    @NonNull
    private DocumentDetectionResult result;

    /**
     * Constructor
     *
     * @param result current result
     */
    public DocumentDetectionResultHolder(@NonNull DocumentDetectionResult result) {
        // The constructor needs a starting result, so getResult has one to return before any
        // setResult call.
        this.result = result;
    }
}
