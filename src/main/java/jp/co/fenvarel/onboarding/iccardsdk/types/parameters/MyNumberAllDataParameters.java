/*
 * Holds the Activity and the input-support password; isValid adds a four-digit rule.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.parameters;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 個人番号カードの全データ読み取りのパラメータ：券面事項入力補助用の暗証番号（4桁）。
 * 券面APは、入力補助APから読んだ個人番号で照合する。
 */
public class MyNumberAllDataParameters extends ICCardParameters {
    @NonNull
    private final String password;

    public MyNumberAllDataParameters(@NonNull Activity activity, @NonNull String password) {
        super(activity);
        this.password = password;
    }

    @NonNull
    public String getPassword() {
        return password;
    }

    @Override
    public boolean isValid() {
        // The whole string must be four ASCII digits: "0042" passes, "42" and "00420" fail.
        return super.isValid() && password.matches("[0-9]{4}");
    }
}
