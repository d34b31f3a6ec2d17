/*
 * Reads the enterprise key resource and matches it against the known keys; isS2 groups two of
 * them.
 */
package jp.co.fenvarel.onboarding.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 契約先 (R.string.enterprise_key の企業キー) ごとの動作の切り替え
 */
public final class DestinationUtils {

    /**
     * 企業キーの種類
     */
    public enum EnterpriseKeyType {
        P1("P1"),
        R1("R1"),
        S1("S1"),
        S2("S2"),
        S2_T("S2_T"),
        /** 上記以外 (標準の動作) */
        OTHER(null);

        @Nullable
        public final String key;

        EnterpriseKeyType(@Nullable String key) {
            this.key = key;
        }
    }

    private DestinationUtils() {
    }

    @NonNull
    public static EnterpriseKeyType getEnterpriseKey(@NonNull Context context) {
        // OTHER's key is null, so equals never matches it in the loop and it only comes back as
        // the fallback; matching is exact and case-sensitive, so "S2_T" gives S2_T and "s2" gives
        // OTHER.
        final String key = context.getString(R.string.enterprise_key);
        for (EnterpriseKeyType type : EnterpriseKeyType.values()) {
            if (key.equals(type.key)) {
                return type;
            }
        }
        return EnterpriseKeyType.OTHER;
    }

    /**
     * S2 (S2_T を含む) の契約先かどうか
     */
    public static boolean isS2(@NonNull Context context) {
        final EnterpriseKeyType type = getEnterpriseKey(context);
        return type == EnterpriseKeyType.S2 || type == EnterpriseKeyType.S2_T;
    }
}
