/*
 * Base class for a table row with an int ID fixed at construction; NO_ID (-1) marks a record that
 * is not yet stored.
 */
package jp.co.fenvarel.onboarding.sdk.provider.model;

/**
 * テーブルの 1 レコード (_ID フィールドを持ちます)
 */
public abstract class BaseRecord {

    /** 未登録のレコードの ID */
    public static final int NO_ID = -1;

    private final int id;

    protected BaseRecord(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
