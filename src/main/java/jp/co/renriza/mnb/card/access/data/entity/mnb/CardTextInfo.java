package jp.co.renriza.mnb.card.access.data.entity.mnb;

import java.io.UnsupportedEncodingException;

/**
 * テキスト情報を扱うモデルクラス。
 */
public class CardTextInfo {

    /** 漢字氏名。 */
    private final String name;

    /** 生年月日。 */
    private final String birthday;

    /** 住所。 */
    private final String address;

    /** 性別。 */
    private final String gender;

    /**
     * 生年月日の取得。
     *
     * @return 生年月日。
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 住所の取得。
     *
     * @return 住所。
     */
    public String getAddress() {
        return address;
    }

    /**
     * 性別の取得。
     *
     * @return 性別。
     */
    public String getGender() {
        return gender;
    }

    /**
     * 漢字氏名の取得。
     *
     * @return 漢字氏名。
     */
    public String getName() {
        return name;
    }

    /**
     * コンストラクタ。
     *
     * @param name     漢字氏名。
     * @param birthday 生年月日。
     * @param address  住所。
     * @param gender   性別。
     * @throws UnsupportedEncodingException エンコーディングエラーが発生した場合に発生します。
     */
    public CardTextInfo(byte[] name, byte[] birthday, byte[] address, byte[] gender) throws UnsupportedEncodingException {
        // Each field is decoded separately. Malformed UTF-8 is replaced, not rejected, so the
        // declared exception arises only for an unknown charset name. A null argument fails before
        // all fields are set.
        this.name = new String(name, "UTF-8");
        this.birthday = new String(birthday, "UTF-8");
        this.address = new String(address, "UTF-8");
        this.gender = new String(gender, "UTF-8");
    }

}
