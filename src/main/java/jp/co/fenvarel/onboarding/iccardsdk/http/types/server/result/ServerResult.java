package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result;

/**
 * サーバーの応答。
 */
public interface ServerResult {
    /** 処理が成功したか。 */
    boolean isSuccess();
}
