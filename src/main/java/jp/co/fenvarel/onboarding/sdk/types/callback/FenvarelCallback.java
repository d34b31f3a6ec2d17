package jp.co.fenvarel.onboarding.sdk.types.callback;

import androidx.annotation.NonNull;

/**
 * 結果を返す SDK のコールバック
 *
 * @param <T> 成功時の結果
 */
public interface FenvarelCallback<T> extends FenvarelCallbackBase {
    void onSuccess(@NonNull T result);
}
