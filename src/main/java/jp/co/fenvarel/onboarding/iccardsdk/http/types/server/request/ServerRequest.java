package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request;

/**
 * サーバへのリクエスト
 */
public interface ServerRequest {
}
