package jp.co.fenvarel.onboarding.sdk.types.internal;

/**
 * 撮影画面へ Intent で受け渡す値を扱うクラスの印
 */
public interface BundleKeyDefinitions {}
