package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result;

/**
 * 運転免許証のチェックコード照合のサーバー結果クラス
 */
public final class VerifyChkCdDLServerResult extends JSONServerResult {
}
