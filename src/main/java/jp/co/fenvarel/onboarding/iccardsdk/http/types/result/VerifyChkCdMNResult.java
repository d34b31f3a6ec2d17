package jp.co.fenvarel.onboarding.iccardsdk.http.types.result;

/**
 * マイナンバーのチェックコード照合の結果クラス
 */
public final class VerifyChkCdMNResult {
}
