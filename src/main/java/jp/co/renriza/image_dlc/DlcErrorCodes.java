/*
 * Status strings that DriverLicenseController and CommonDataFile put on CardException. Each names
 * one kind of failure, from a missing IsoDep to image conversion, and the class cannot be
 * instantiated.
 */
package jp.co.renriza.image_dlc;

/**
 * 運転免許証ICカード読み取りのエラーコード（CardException のステータス）。
 */
public final class DlcErrorCodes {
    /** IsoDep がない */
    public static final String ISODEP_NULL = "DLC-0001";
    /** カードとの通信に失敗（カードが離れた等） */
    public static final String CONNECTION_ERROR = "DLC-0002";
    /** カードが異常なステータスを返した */
    public static final String STATUS_ERROR = "DLC-0003";
    /** カードのデータが不正 */
    public static final String INVALID_DATA = "DLC-0004";
    /** 暗証番号の形式が不正 */
    public static final String PIN_FORMAT_ERROR = "DLC-0005";
    /** 画像のBMP変換に失敗 */
    public static final String CONVERT_ERROR = "DLC-0006";
    /** 画像のJPEG圧縮に失敗 */
    public static final String COMPRESS_ERROR = "DLC-0007";

    private DlcErrorCodes() {
    }
}
