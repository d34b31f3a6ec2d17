package jp.co.fenvarel.onboarding.sdk.types.callback;

/**
 * FIDO ライセンス確認の結果を受けるコールバック
 */
public interface CheckFidoLicenseCallback extends FenvarelNoResponseCallback {}
