package jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError;

/**
 * @hide
 * ＩＣカードを操作するメソッドに使用するベースとなるコールバックインターフェース。
 */
public interface ICCardCallback<ERROR extends ICCardError>{
  /**
   * エラー終了。
   * @param error エラー
   */
  void onError(@NonNull ERROR error);
}
