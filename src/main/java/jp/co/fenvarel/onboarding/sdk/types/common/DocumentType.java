package jp.co.fenvarel.onboarding.sdk.types.common;

/**
 * 撮影・登録する本人確認書類の種類と面
 */
public enum DocumentType {
    /** 運転免許証 表面 */
    FRONT,
    /** 運転免許証 裏面 */
    BACK,
    /** 運転免許証 斜め */
    TILTED,
    /** マイナンバーカード 表面 */
    FRONTM,
    /** マイナンバーカード 裏面 */
    BACKM,
    /** マイナンバーカード 斜め */
    TILTEDM,
    /** 運転経歴証明書 表面 */
    FRONTH,
    /** 運転経歴証明書 裏面 */
    BACKH,
    /** 運転免許証 表面 (OCR) */
    FRONTOCR,
    /** 運転経歴証明書 表面 (OCR) */
    FRONTHOCR,
    /** その他 */
    OTHER,
    /** その他の書類 表面・裏面 */
    FRONTBACKOTHER
}
