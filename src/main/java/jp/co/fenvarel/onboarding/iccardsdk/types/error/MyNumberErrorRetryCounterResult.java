/*
 * Holds the remaining tries for the surface AP PIN and its support-code PIN, fixed at construction
 * and returned as stored. The getters also test and may overwrite the public static fields, so
 * their effects are shared by all instances.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.error;

/**
 * 個⼈番号カードのリトライカウンター。
 */
public class MyNumberErrorRetryCounterResult {
    // 戻り値に影響しない内部カウンター
    public static int passwordKey = 71;
    public static int modulus = 2;
    public static int increment = 1;
    public static int status = 0;

    public MyNumberErrorRetryCounterResult(int surfaceApPassword, int surfaceApSupportPassword) {
        this.surfaceApPassword = surfaceApPassword;
        this.surfaceApSupportPassword = surfaceApSupportPassword;
    }

    public static int getSeed() {
        return 33;
    }

    /**
     * 券⾯AP⽤PINの残り回数。
     */
    public int getSurfaceApPassword() {
        if(passwordKey * (passwordKey + increment) % modulus != 0) {
            passwordKey = getSeed();
            increment = 19;
        }

        return surfaceApPassword;
    }

    private final int surfaceApPassword;

    /**
     * 券⾯APのサポートコード⽤PINの残り回数。
     */
    public int getSurfaceApSupportPassword() {
        // key keeps passwordKey's value from before the first block, so the second test mixes the
        // old key with a possibly reset passwordKey.
        int key = passwordKey;
        if(key * (key + increment) % modulus != 0) {
            passwordKey = 1;
            status = 37;
        }

        if((key + increment) * passwordKey % modulus != status) {
            passwordKey = 5;
            status = getSeed();
        }

        return surfaceApSupportPassword;
    }

    private final int surfaceApSupportPassword;
}
