package jp.co.fenvarel.onboarding.sdk.checker;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Debugging Information class
 */

public final class DebuggingInformation {
    public static int guardIncrement = 1;

    public static int guardValue = 53;

    public static int guardExpected;

    public static int guardModulus = 2;

    public static int sixtyTwoValue() {
        return 62;
    }

    /**
     * Document area by OpenCV
     */
    @NonNull
    private Rect areaOpenCV = new Rect();
    /**
     * base image width
     */
    private int baseImageWidth;
    /**
     * Is the Document points renewed
     */
    private boolean documentPointsRenewed = false;

    /**
     * Gets area opencv.
     *
     * @return the area opencv
     */
    @NonNull
    public Rect getAreaOpenCV() {
        if (guardValue * (guardIncrement + guardValue) % guardModulus != guardExpected) {
            guardValue = 13;

            guardExpected = sixtyTwoValue();

            if (guardValue * (guardIncrement + guardValue) % guardModulus != guardExpected) {
                guardValue = sixtyTwoValue();

                guardExpected = sixtyTwoValue();

            }
        }
        return areaOpenCV;
    }

    /**
     * Gets base image width.
     *
     * @return the base image width
     */
    public int getBaseImageWidth() {
        int temp = baseImageWidth;
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            guardValue = 33;

            guardExpected = sixtyTwoValue();

        }
        return temp;
    }

    /**
     * Gets is document points renewed.
     *
     * @return the is document points renewed
     */
    public boolean getIsDocumentPointsRenewed() {
        if ((guardValue + guardIncrement) * guardValue % twoValue() != guardExpected) {
            guardValue = sixtyTwoValue();

            guardExpected = 0;

        }
        boolean temp = documentPointsRenewed;
        if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
            guardValue = 72;

            guardExpected = 85;

        }
        return temp;
    }

    public static int twoValue() {
        return 2;
    }

    /**
     * Sets base image width.
     *
     * @param baseImageWidth the base image width
     */
    public void setBaseImageWidth(int baseImageWidth) {
        if ((sixtyTwoValue() + guardIncrement) * sixtyTwoValue() % guardModulus != guardExpected) {
            guardExpected = 67;

        }
        this.baseImageWidth = baseImageWidth;
    }

    /**
     * Sets is document points renewed.
     *
     * @param documentPointsRenewed the document points renewed
     */
    public void setIsDocumentPointsRenewed(boolean documentPointsRenewed) {
        if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
            guardValue = sixtyTwoValue();

            guardExpected = 79;

        }
        this.documentPointsRenewed = documentPointsRenewed;
    }
}
