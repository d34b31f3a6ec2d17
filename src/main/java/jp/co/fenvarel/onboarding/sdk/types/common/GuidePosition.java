/*
 * Five guide positions in declaration order, with a lookup from an int by ordinal.
 */
package jp.co.fenvarel.onboarding.sdk.types.common;

import androidx.annotation.NonNull;

/**
 * 書類ガイド枠の表示位置 (上から順)
 */
public enum GuidePosition {
    GUIDE_TOP,
    GUIDE_SECOND_TOP,
    GUIDE_CENTER,
    GUIDE_SECOND_BOTTOM,
    GUIDE_BOTTOM;

    /**
     * 0 から 4 の値に対応する位置を返します。
     */
    @NonNull
    public static GuidePosition valueOf(int value) {
        // Indexes values() directly, so 0 gives GUIDE_TOP and 4 gives GUIDE_BOTTOM; any other int
        // throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}
