package jp.co.fenvarel.onboarding.iccardsdk.http.types.result;

/**
 * 運転免許証のチェックコード照合の結果クラス
 */
public final class VerifyChkCdDLResult {
}
