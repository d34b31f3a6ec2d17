package jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError;

/**
 * @hide
 * ＩＣカードを操作するメソッドに使用するベースとなるコールバックインターフェース。
 * @param <SUCCESS> 成功時に返される結果。
 */
public interface ICCardResultCallback<SUCCESS, ERROR extends ICCardError> extends ICCardCallback<ERROR>{
  /**
   * 正常終了。
   * @param data ＩＣカードからの結果。
   */
  void onSuccess(@NonNull SUCCESS data);
}
