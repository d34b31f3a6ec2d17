package jp.co.fenvarel.onboarding.sdk.http.types.server.result;

/**
 * サーバの結果のインターフェース
 */
public interface ServerResult {
    /**
     * @return 成功かどうか
     */
    boolean isSuccess();
}
