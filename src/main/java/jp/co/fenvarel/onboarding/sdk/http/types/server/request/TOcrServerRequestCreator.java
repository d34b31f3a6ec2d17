/*
 * Builds a T OCR check request from a bitmap. createRequest reads the OCR type string and has the
 * parent encode the bitmap as Base64 JPEG and compute its scale. It then looks up the enterprise
 * key for the context and attaches a fresh random UUID. Each call produces a new UUID, so two
 * requests for the same image still differ.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.request;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.UUID;

import jp.co.fenvarel.onboarding.sdk.DestinationUtils;
import jp.co.fenvarel.onboarding.sdk.types.common.OcrType;

public class TOcrServerRequestCreator extends OcrServerRequestCreator {
    // 状態カウンタ（各メソッドの戻り値には影響しない）
    public static int seedA = 34;
    public static int seedB = zero();
    public static int divisorB = 2;
    public static int remainderA = one();

    /**
     * 80を返す
     *
     * @return 80
     */

    public static int eighty(){
        return 73+7;
    }
    /**
     * UUID を取得
     *
     * @return UUID
     */
    @NonNull
    private String getUuid() {
        // randomUUID yields a random version-4 UUID; toString renders it in the standard
        // 36-character hyphenated form.
        final UUID uuid = UUID.randomUUID();
        final int seed = seedA;
        if (seed*(remainderA+seed)%divisorB != 0){
            if ((eighty()+remainderA)*eighty()%divisorB != seedB){
                seedA = 30;
                seedB = 50;
            }
            seedA = 7;
            seedB = 90;
        }
        return uuid.toString();
    }

    @NonNull
    public TOcrCheckServerRequest createRequest(@NonNull final Context context,
                                                @NonNull final Bitmap bitmap,
                                                @NonNull final OcrType ocrType) {
        final String mOcrType = ocrType.getString();
        final int seed = seedA;
        // With seedA 34, remainderA 1 and divisorB 2, 34*35 = 1190 is even, so on first use this
        // branch is skipped.
        if (seed*(remainderA+seed)%divisorB != 0){
            seedA = eighty();
            final int step = remainderA = eighty();
            final int nextSeed = seedA;
            if ((step+nextSeed)*nextSeed%divisorB != seedB){
                seedA = eighty();
                seedB = eighty();
            }
        }

        // Java evaluates arguments left to right, so the bitmap is compressed before its scale is
        // computed, and the UUID is generated last.
        return new TOcrCheckServerRequest(mOcrType,
                toBase64(bitmap),
                getMagnification(bitmap),
                DestinationUtils.getEnterpriseKey(context).key,
                getUuid());
    }
}
