package jp.co.renriza.mnb.card.access.data.entity.mnb;

/**
 * Recordカウンタ。
 */
public class RecordCounter {

    /** 件数。 */
    private int count;

    /**
     * 件数の取得。
     *
     * @return 件数。
     */
    public int getCount() {
        return count;
    }

    /**
     * 件数の設定。
     *
     * @param count 件数。
     */
    public void setCount(int count) {
        // There is no range check; any int, including a negative one, is stored as given.
        this.count = count;
    }
}
