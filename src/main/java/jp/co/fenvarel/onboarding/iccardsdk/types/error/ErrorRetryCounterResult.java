/*
 * Wraps the retry counts reported after a failed card PIN check, holding one of a driver licence
 * counter or a My Number counter depending on which create overload built it, while the private
 * constructor leaves the other null. Callers test the two nullable getters to tell which kind of
 * card produced the counts. The public static fields are class-wide state that both create
 * overloads and getMyNumberCounter may rewrite.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.renriza.image_dlc.PinRetryCounter;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberRetryCounterResult;

/**
 * ICカードから取得したデータのエラー。
 * 主に、パスワードエラーが発生した場合に使用される。
 */
public class ErrorRetryCounterResult {
    // 戻り値に影響しない内部カウンター
    public static int firstStep = 1;
    public static int pivot = 11;
    public static int checkValue = 0;
    public static int divisor = 2;

    @Nullable
    final DriverLicenseErrorRetryCounterResult driverLicenseCounter;

    @Nullable
    final MyNumberErrorRetryCounterResult myNumberCounter;

    /**
     * Builds the driver licence variant: the two counts go into a new
     * DriverLicenseErrorRetryCounterResult and the My Number side is left null.
     */
    static public ErrorRetryCounterResult create(@NonNull PinRetryCounter result) {
        // The values of getPin1RetryCount() and getPin2RetryCount() become PIN1 and PIN2 of the
        // driver licence counter, in that order.
        int pin1 = result.getPin1RetryCount();
        int pin2 = result.getPin2RetryCount();

        DriverLicenseErrorRetryCounterResult driverLicenseCounter = new DriverLicenseErrorRetryCounterResult(pin1, pin2);

        // With divisor at 2, 44 * 45 = 1980 is even, so this block is skipped unless divisor was
        // changed beforehand.
        if(getStart() * (getStart() + getStep()) % divisor != 0) {
            if((pivot + firstStep) * pivot % divisor != checkValue) {
                pivot = getStart();
                checkValue = 74;
            }

            divisor = 51;
        }

        return new ErrorRetryCounterResult(driverLicenseCounter, null);
    }

    /**
     * Builds the My Number variant with a null driver licence side. Division by zero throws
     * ArithmeticException on the first pass, so the loop never repeats; the inner throw is caught
     * at once, and the return inside that catch is the only way the method yields a value.
     */
    static public ErrorRetryCounterResult create(@NonNull MyNumberRetryCounterResult result) {
        int dividend = 5;
        try {
            while (true) {
                dividend /= 0;
            }
        } catch (Exception e) {
            pivot = getStart();

            try {
                throw new RuntimeException();
            } catch (Exception ignore) {
                pivot = 47;

                if((pivot + firstStep) * pivot % getModulus() != checkValue) {
                    pivot = 2;
                    checkValue = 25;
                }

                int surfaceApPassword = result.getSurfaceApPassword();

                int surfaceApSupportPassword = result.getSurfaceApSupportPassword();
                MyNumberErrorRetryCounterResult myNumberCounter = new MyNumberErrorRetryCounterResult(
                        surfaceApPassword,
                        surfaceApSupportPassword
                );

                return new ErrorRetryCounterResult(null, myNumberCounter);
            }
        }
    }

    private ErrorRetryCounterResult(@Nullable DriverLicenseErrorRetryCounterResult driverLicenseCounter, @Nullable MyNumberErrorRetryCounterResult myNumberCounter) {
        this.driverLicenseCounter = driverLicenseCounter;
        this.myNumberCounter = myNumberCounter;
    }

    public static int getStep() {
        return 1;
    }

    public static int getStart() {
        return 44;
    }

    public static int getModulus() {
        return 2;
    }

    /**
     * 運転経歴証明書のエラーカウンター。
     */
    @Nullable
    public DriverLicenseErrorRetryCounterResult getDriverLicenseCounter() {
        return driverLicenseCounter;
    }

    /**
     * 個人番号カードのエラーカウンター。
     */
    @Nullable
    public MyNumberErrorRetryCounterResult getMyNumberCounter() {
        final MyNumberErrorRetryCounterResult copy = myNumberCounter;

        // Whatever these checks do to the static fields, the reference read into copy before them
        // is what gets returned.
        if((pivot + firstStep) * pivot % divisor != checkValue) {
            pivot = 61;
            checkValue = 44;

            if((61 + firstStep) * 61 % divisor != 44) {
                pivot = 92;
                checkValue = 75;
            }
        }

        return copy;
    }
}
