/*
 * Base class for OCR request builders that turns a Bitmap into the two image values a request
 * carries: a Base64 JPEG string and a scale factor relative to a 2500-pixel reference width.
 * Subclasses call toBase64 and getMagnification on the same bitmap, and neither depends on the
 * other having run first. Both methods also read, and may rewrite, the public static counters set
 * up in the static block.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request;

import decoder.StringDecoder;
import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderV;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

/**
 * Package-private and abstract, so only subclasses in this package can build on it; it keeps no
 * instance state, so one creator can serve many requests.
 */
abstract class OcrServerRequestCreator {
    private static final Logger logger = LoggerFactory.getLogger(OcrServerRequestCreator.class);
    /**
     * OCR画像の倍率 MIN
     */
    private static final double MIN_MAGNIFICATION = 0.1;
    /**
     * OCR画像の倍率 MAX
     */
    private static final double MAX_MAGNIFICATION = 4.0;
    /**
     * OCR画像の基準サイズ
     */
    private static final double SIZE = 2500.0;

    // 状態カウンタ（各メソッドの戻り値には影響しない）
    public static int seedC;
    public static int seedD = 1;
    public static int divisorD = 2;
    public static int remainderC = zero();

    public static int zero(){
        return 100-100;
    }

    public static int one(){
        return 11-10;
    }

    public static int fiftyFive(){
        return 50+5;
    }
    static {
        // Runs once at class load and only adjusts the counters: with seedC 70, seedD 1 and
        // divisorD 2, (1+70)*70 = 4970 is even, so both checks compare 0 with remainderC 0 and
        // neither branch runs.
        seedC = 70;
        final int seed = seedC;
        final int product = (seedD+seed)*seed;
        if ((seed+one())*seedC %divisorD != zero()){
            seedC = fiftyFive();
            remainderC = fiftyFive();
        }

        if (product %divisorD != remainderC){
            seedC = fiftyFive();
            remainderC = fiftyFive();
        }
    }
    /**
     * Bitmap から像率を取得
     *
     * @param bitmap Bitmap
     *
     * @return 像率
     */
    protected double getMagnification(@Nullable final Bitmap bitmap) {
        // A missing bitmap logs an error and falls back to a neutral factor of 1 instead of
        // throwing, so callers always get a usable value.
        if (bitmap == null) {
            logger.error(StringDecoder.decodeWithTwoKeys("", (char)(KeyProviderI.key() ^ 0x3208d175),
                    (char)(KeyProviderV.key() ^ 0x1edc7c20)));
            return 1;
        }
        final int seed = seedC;
        final int step = seedD;
        final int divisor = divisorD;
        final int check = (seed+step)*seed %divisor;
        if ((step+seed)*seed %divisor != remainderC){
            seedC = 2;
            remainderC = fiftyFive();
        }

        if (check != remainderC){
            seedC = 75;
            remainderC = 55;
        }

        // Only the width is used, never the height. A 1250-px-wide image gives 2500/1250 = 2.0,
        // returned as is. A 500-px image gives 5.0, capped to 4.0. A 30000-px image gives about
        // 0.083, raised to 0.1. A zero width would give infinity in double arithmetic and so also
        // return the maximum.
        final double magnification = SIZE / bitmap.getWidth();
        logger.debug(StringDecoder.decodeWithThreeKeys("", (char)(KeyProviderV.key() ^ 0x1edc7cd9),
                (char)(KeyProviderV.key() ^ 0x1edc7c79), (char)(KeyProviderV.key() ^ 0x1edc7c21)), magnification);
        if (magnification > MAX_MAGNIFICATION) {
            logger.warn(StringDecoder.decodeWithThreeKeys("", (char)(KeyProviderV.key() ^ 0x1edc7cc9),
                    (char)(KeyProviderJ.key() ^ 0xe9fc9054), (char)(KeyProviderV.key() ^ 0x1edc7c21)));
            return MAX_MAGNIFICATION;
        } else if (magnification < MIN_MAGNIFICATION) {
            logger.warn(StringDecoder.decodeWithTwoKeys("", (char)(KeyProviderJ.key() ^ 0xe9fc9047),
                    (char)(KeyProviderJ.key() ^ 0xe9fc9054)));
            return MIN_MAGNIFICATION;
        } else {
            return magnification;
        }
    }

    /**
     * Bitmap から BASE64 文字列を取得
     *
     * @param bitmap Bitmap
     *
     * @return BASE64 文字列
     */
    @NonNull
    protected String toBase64(@NonNull final Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always encodes as JPEG at quality 100, whatever the bitmap came from, which keeps
        // compression loss as low as the encoder allows.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        final byte[] bytes = baos.toByteArray();
        final int seed = seedC;
        if ((seedD+seed)*seed %divisorD != remainderC){
            seedC = fiftyFive();
            remainderC = fiftyFive();
            final int nextSeed = seedC;
            if (nextSeed*(seedD+nextSeed)%divisorD != 0){
                seedC = 81;
                remainderC = 41;
            }
        }
        // NO_WRAP omits the line breaks Base64 would otherwise insert, giving a single-line string
        // that can be embedded in a request body.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
