package jp.co.renriza.mnb.card.access.data.entity.mnb;

/**
 * タグデータを扱うモデルクラス。
 */
public class TaggedValue {

    /** タグ名。 */
    private final String label;

    /** タグデータ。 */
    private final byte[] value;

    /** タグ内容。 */
    private final int tag;

    /**
     * タグ名の取得。
     *
     * @return タグ名。
     */
    public String getLabel() {
        return label;
    }

    /**
     * タグデータの取得。
     *
     * @return タグデータ。
     */
    public byte[] getValue() {
        return value;
    }

    /**
     * タグ内容の取得。
     *
     * @return タグ内容。
     */
    public int getTag() {
        return tag;
    }

    /**
     * コンストラクタ
     *
     * @param label タグ名。
     * @param value タグデータ。
     * @param tag   タグ内容。
     */
    public TaggedValue(String label, byte[] value, int tag) {
        // The fields are final, but value is the caller's array, so its contents can still change.
        // Nothing ties tag to label.
        this.label = label;
        this.value = value;
        this.tag = tag;
    }
}
