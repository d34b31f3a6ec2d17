package jp.co.fenvarel.onboarding.iccardsdk.types.callback;

import androidx.annotation.NonNull;

/**
 * ICカード読み取りAPIに使用するベースとなるコールバック。
 * @param <SUCCESS> 成功時の結果
 * @param <ERROR> 失敗時の結果
 */
public interface IDCardCallback<SUCCESS, ERROR> {
    void onSuccess(@NonNull SUCCESS result);

    void onError(@NonNull ERROR error);
}
