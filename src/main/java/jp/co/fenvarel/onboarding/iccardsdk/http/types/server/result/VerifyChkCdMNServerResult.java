package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result;

/**
 * マイナンバーのチェックコード照合のサーバー結果クラス
 */
public final class VerifyChkCdMNServerResult extends JSONServerResult {
}
