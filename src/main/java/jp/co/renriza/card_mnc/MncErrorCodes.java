/*
 * Status strings carried by CardException from the card reader in this package. RetryCounterReader
 * throws them, and for PIN_MISMATCH the detail holds the remaining tries as a decimal string.
 */
package jp.co.renriza.card_mnc;

/**
 * 個人番号カード券面AP読み取りのエラーコード（CardException のステータス）。
 */
public final class MncErrorCodes {
    /** カードとの通信に失敗（カードが離れた等） */
    public static final String CONNECTION_ERROR = "MNC-0001";
    /** カードが異常なステータスを返した */
    public static final String STATUS_ERROR = "MNC-0002";
    /** カードのデータが不正 */
    public static final String INVALID_DATA = "MNC-0003";
    /** 公開鍵が不正 */
    public static final String INVALID_KEY = "MNC-0004";
    /** 暗証番号が不一致（詳細に残り回数） */
    public static final String PIN_MISMATCH = "MNC-0005";
    /** 暗証番号がロックされている */
    public static final String PIN_LOCKED = "MNC-0006";

    private MncErrorCodes() {
    }
}
