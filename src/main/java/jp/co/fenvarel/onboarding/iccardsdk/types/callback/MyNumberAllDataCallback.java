package jp.co.fenvarel.onboarding.iccardsdk.types.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult;

/**
 * 個⼈番号カードのAPから全ての情報を読み取る際に使⽤するコールバック。
 */
public interface MyNumberAllDataCallback extends IDCardCallback<MyNumberAllDataResult, ICCardErrorResult> {
}
