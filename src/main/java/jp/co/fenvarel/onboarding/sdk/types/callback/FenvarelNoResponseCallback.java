package jp.co.fenvarel.onboarding.sdk.types.callback;

/**
 * 戻り値の存在しないレスポンスコールバック
 */
public interface FenvarelNoResponseCallback extends FenvarelCallbackBase {

    /** 成功時 */
    void onSuccess();
}
