/*
 * Static checks that decide whether a document image gets masked. They share one target rule:
 * enterprise key P1 and one of the three driver licence documents. isMasking and isMaskingManual
 * split that rule by capture mode, and isMaskingOcr narrows it to the OCR front.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.DestinationUtils;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;

/**
 * 書類画像の一部 (運転免許証の番号欄など) を隠すかどうかを判定します。
 * 隠すのは P1 の契約先で、MaskingEffector が隠す範囲を持つ運転免許証の表面・斜めの画像です。
 */
public final class MaskingChecker {

    private MaskingChecker() {
    }

    private static boolean isMaskingTarget(@NonNull Context context, @NonNull DocumentData documentData) {
        return DestinationUtils.getEnterpriseKey(context) == DestinationUtils.EnterpriseKeyType.P1
                && (documentData == DocumentData.DRIVER_LICENSE_CARD_FRONT
                || documentData == DocumentData.DRIVER_LICENSE_CARD_FRONT_OCR
                || documentData == DocumentData.DRIVER_LICENSE_CARD_TILTED);
    }

    /**
     * 自動撮影の画像を隠すかどうか
     *
     * @param isManual 手動撮影かどうか
     */
    public static boolean isMasking(Context context, @NonNull DocumentData documentData, boolean isManual) {
        return !isManual && isMaskingTarget(context, documentData);
    }

    /**
     * 手動撮影の画像を隠すかどうか
     */
    public static boolean isMaskingManual(Context context, @NonNull DocumentData documentData, boolean isManual) {
        return isManual && isMaskingTarget(context, documentData);
    }

    /**
     * OCR 付き撮影の画像を隠すかどうか
     */
    public static boolean isMaskingOcr(Context context, @NonNull DocumentData documentData, boolean isManual) {
        // Example: with key P1 and DRIVER_LICENSE_CARD_FRONT_OCR this returns true for either
        // value of isManual. By contrast, isMasking is true only for automatic capture and
        // isMaskingManual only for manual capture.
        return documentData == DocumentData.DRIVER_LICENSE_CARD_FRONT_OCR && isMaskingTarget(context, documentData);
    }
}
