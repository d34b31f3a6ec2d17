package jp.co.renriza.mnb.card.access.data.entity.mnb;

import java.math.BigInteger;
import java.util.Date;

/**
 * 日付付きデータを扱うモデルクラス。
 */
public class DatedRecord {

    /** データ。 */
    private final byte[] data;

    /** 数値。 */
    private final BigInteger number;

    /** 日付。 */
    private final Date date;

    /**
     * データの取得。
     *
     * @return データ。
     */
    public byte[] getData() {
        return data;
    }

    /**
     * 日付の取得。
     *
     * @return 日付。
     */
    public Date getDate() {
        return date;
    }

    /**
     * 数値の取得。
     *
     * @return 数値。
     */
    public BigInteger getNumber() {
        return number;
    }

    /**
     * コンストラクタ。
     *
     * @param data   データ。
     * @param number 数値。
     * @param date   日付。
     */
    public DatedRecord(byte[] data, BigInteger number, Date date) {
        // All three values are stored as given, with no null check. The data array and the mutable
        // Date are shared with the caller.
        this.data = data;
        this.number = number;
        this.date = date;
    }
}
