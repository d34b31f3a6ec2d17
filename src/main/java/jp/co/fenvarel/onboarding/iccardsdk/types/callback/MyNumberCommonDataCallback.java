package jp.co.fenvarel.onboarding.iccardsdk.types.callback;

import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult;

/**
 * 個⼈番号カードの共通データフィールド（券⾯APと情報搭載APの共通部分）の読み取りに使⽤するコー
 * ルバック。
 */
public interface MyNumberCommonDataCallback extends IDCardCallback<MyNumberCommonDataResult, ICCardErrorResult> {
}
