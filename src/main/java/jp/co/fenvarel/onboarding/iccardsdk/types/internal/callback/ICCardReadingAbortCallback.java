package jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.GeneralICCardError;

/**
 * @hide
 * ＩＣカードの読みとりをさせるが、結果自体は返さないケースでのコールバックインターフェース。
 */
public interface ICCardReadingAbortCallback extends ICCardNoResultCallback<GeneralICCardError> {
}
