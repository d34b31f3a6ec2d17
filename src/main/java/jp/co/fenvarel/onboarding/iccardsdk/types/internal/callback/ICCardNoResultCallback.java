package jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError;

/**
 * @hide
 * ＩＣカードを操作するメソッドのうち、結果を返す必要がないケースでのコールバックインターフェース。
 */
public interface ICCardNoResultCallback<ERROR extends ICCardError> extends ICCardCallback<ERROR> {
    /**
     * 正常終了。
     */
    void onSuccess();
}
