package jp.co.fenvarel.onboarding.sdk.types.common;

/**
 * 画像チェック時に入力画像をプレビューの大きさへ合わせる方法
 */
public enum ResizeType {
    /** 縦横比を保って合わせる */
    FIT,
    /** 縦横それぞれを合わせる */
    FILL
}
