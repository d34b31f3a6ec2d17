package jp.co.fenvarel.onboarding.sdk.http.types.server.request;

/**
 * サーバへ HTTP リクエストする時に使用される Request のインターフェース
 *
 */
public interface ServerRequest {
}
