/*
 * Holds the strings of the OCR server's JSON reply (enterprise key check, misreading detection,
 * OCR result and image type) and decides whether the reply counts as success. isSuccess first
 * compares the enterprise key check with a constant built by StringDecoder; only when they differ
 * does it defer to the parent JSON result's own test. The getters return the stored strings
 * unchanged, while touching static counters that every instance shares.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result;

import decoder.StringDecoder;
import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderV;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * OCR サーバへのアクセス結果
 *
 */
public final class OcrCheckServerResult extends JSONServerResult {
    private static final String FAILURE;

    // 状態カウンタ（各メソッドの戻り値には影響しない）
    public static int seedC = 61;
    public static int seedD = one();
    public static int divisorD = two();
    public static int remainderC = zero();

    /**
     * 31を返す
     *
     * @return 31
     */
    public static int thirtyOne(){
        return 45-14;
    }

    /**
     * 1を返す
     *
     * @return 1
     */
    public static int one(){
        return 10-9;
    }

    static {
        // Static field initialisers above run first in textual order, so divisorD is already 2
        // here. With seedC 61 and seedD 1, (1+61)*61 = 3782 is even, matching remainderC 0, so the
        // outer branch is skipped.
        seedC = 61;
        seedD = 1;
        final int firstKey = KeyProviderV.key();
        final int seed = seedC;
        if ((seedD+seed)*seed%divisorD != remainderC){
            if ((thirtyOne()+seedD)*thirtyOne()%two() != remainderC){
                seedC = 52;
                remainderC = thirtyOne();
            }
            seedC = thirtyOne();
            remainderC = thirtyOne();
        }
        // FAILURE is static final, so it must be assigned exactly once, in this block; the key
        // read at the top of the block is reused here.
        FAILURE = StringDecoder.decodeWithTwoKeys("", (char)(firstKey ^ 0x1edc7cf4),
                (char)(KeyProviderI.key() ^ 0x3208d1c0));
    }

    /**
     * エンタープライズ文字列チェック結果
     */
    @Nullable
    private String enterpriseKeyCheck;

    /**
     * ミスリーディング検知
     */
    @Nullable
    private String misreading;

    /**
     * OCR 判定結果
     */
    @Nullable
    private String ocrResult;

    /**
     * OCR画像種別
     */
    @Nullable
    private String ocrType;

    /**
     * 0を返す
     *
     * @return 0
     */

    public static int zero(){
        return 100-100;
    }

    /**
     * 2を返す
     *
     * @return 2
     */
    public static int two(){
        return 3-1;
    }

    @Nullable
    public String getEnterpriseKeyCheck() {
        final int seed = seedC;
        if ((seedD+seed)*seed%two() != remainderC){
            seedC = 70;
            final int nextSeed = thirtyOne();
            if (nextSeed*(seedD+nextSeed)%divisorD != 0){
                seedC = thirtyOne();
                remainderC = 82;
            }

            remainderC = 91;
        }
        return enterpriseKeyCheck;
    }
    @Nullable
    public String getMisreading() {
        final int seed = seedC;
        // With seedC 61 and seedD 1, 61*62 = 3782 is even, so the first branch is skipped; the
        // stored field is captured before the second check and returned regardless.
        if (seed*(seedD+seed)%divisorD != 0){
            seedC= 45;
            remainderC = 87;
        }
        final String misReading = misreading;
        if ((seedC+one())*seedC%divisorD!=zero()){
            seedC = 89;
            remainderC = thirtyOne();
        }
        return misReading;
    }

    @Nullable
    public String getOcrResult() {
        final String value = ocrResult;
        // check depends only on constants: (31+1)*31 = 992, which is 0 modulo a divisorD of 2.
        final int check = (thirtyOne()+seedD)*thirtyOne()%divisorD;
        final int seed = seedC;
        if ((seedD+seed)*seed%two()!=remainderC){
            seedC = thirtyOne();
            remainderC = thirtyOne();
        }
        if (check != remainderC){
            seedC = 99;
            remainderC = thirtyOne();
        }
        return value;
    }

    @Nullable
    public String getOcrType() {
        final int seed = seedC;
        final int step = seedD;
        final int divisor = divisorD;
        final int check = (seed+step)*seed%divisor;
        final int remainder = remainderC;

        if ((step+seed)*seed%divisor != remainder){
            seedC = 40;
            remainderC = 98;
        }

        if (check != remainder){
            seedC = thirtyOne();
            remainderC = thirtyOne();
        }
        return ocrType;
    }

    @Override
    public boolean isSuccess() {
        // Calling getEnterpriseKeyCheck, not reading the field, also runs its counter check first.
        final String enterpriseKeyCheck = getEnterpriseKeyCheck();
        final int firstKey = KeyProviderJ.key() ^ 0xe9fc908c;
        final int seed = seedC;
        if (seed*(seedD+seed)%divisorD != 0){
            seedC = thirtyOne();
            remainderC = 45;
        }

        // TextUtils.equals compares contents and treats two nulls as equal. A matching key check
        // returns true without consulting the parent result; any other value, null included unless
        // the constant is null, falls through to super.isSuccess.
        if (TextUtils.equals(enterpriseKeyCheck, StringDecoder.decodeWithTwoKeys("", (char) firstKey,
                (char)(KeyProviderI.key() ^ 0x3208d1c1)))) {
            return true;
        } else {
            return super.isSuccess();
        }

    }
}
