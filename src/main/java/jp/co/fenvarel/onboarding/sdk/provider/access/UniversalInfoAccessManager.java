/*
 * Stores and reads string values by key through UniversalInfoProvider, using the generic query,
 * register and delete operations of TableAccessManager. Record carries one row, and
 * getContentValues and getRecord convert between it and the provider's columns. set replaces a
 * value by deleting and then inserting, because the provider's unique key makes a second insert of
 * the same key fail. onInsertionFailed rethrows that failure.
 */
package jp.co.fenvarel.onboarding.sdk.provider.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import jp.co.fenvarel.onboarding.sdk.provider.UniversalInfoProvider;
import jp.co.fenvarel.onboarding.sdk.provider.model.BaseRecord;

/**
 * キーと値の組 (照合 ID に紐づく本人認証 ID、書類の顔 ID など) を端末に保存する
 */
public final class UniversalInfoAccessManager extends TableAccessManager<UniversalInfoAccessManager.Record> {

    /**
     * キーと値の組のレコード
     */
    public static final class Record extends BaseRecord {
        @NonNull
        private final String key;
        @Nullable
        private final String value;

        public Record(int id, @NonNull String key, @Nullable String value) {
            super(id);
            this.key = key;
            this.value = value;
        }

        @NonNull
        public String getKey() {
            return key;
        }

        @Nullable
        public String getValue() {
            return value;
        }
    }

    public UniversalInfoAccessManager(@NonNull Context context) {
        super(context);
    }

    /**
     * キーに値を保存します (同じキーの値は置き換えます)。
     */
    public void set(@NonNull String key, @NonNull String value) {
        // Deleting first avoids the UNIQUE constraint on the key; without this step, setting the
        // same key twice would throw.
        delete(key);
        // NO_ID marks a new row. The ID is not written into ContentValues, so SQLite assigns one.
        register(new Record(BaseRecord.NO_ID, key, value));
    }

    /**
     * キーの値を返します。無ければ null です。
     */
    @Nullable
    public String getValue(@NonNull String key) {
        final List<Record> list = get(UniversalInfoProvider.COLUMN_KEY + " = ?", new String[]{key});
        // Takes the first row, the only one the unique key allows. A missing key and a stored null
        // both give null.
        return list == null || list.isEmpty() ? null : list.get(0).getValue();
    }

    /**
     * キーの値を削除します。
     */
    public void delete(@NonNull String key) {
        delete(UniversalInfoProvider.COLUMN_KEY + " = ?", new String[]{key});
    }

    @NonNull
    @Override
    protected Uri createContentUri() {
        return UniversalInfoProvider.contentUri(getContext());
    }

    @NonNull
    @Override
    protected ContentValues getContentValues(@NonNull Record record) {
        final ContentValues values = new ContentValues();
        values.put(UniversalInfoProvider.COLUMN_KEY, record.getKey());
        values.put(UniversalInfoProvider.COLUMN_VALUE, record.getValue());
        return values;
    }

    @NonNull
    @Override
    protected Record getRecord(@NonNull Cursor cursor) {
        // Column indices are looked up by name, so a projection missing any of the three columns
        // throws IllegalArgumentException.
        return new Record(cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(UniversalInfoProvider.COLUMN_KEY)),
                cursor.getString(cursor.getColumnIndexOrThrow(UniversalInfoProvider.COLUMN_VALUE)));
    }

    @Override
    protected void onInsertionFailed(@NonNull SQLiteConstraintException ex, @NonNull Record record) {
        // The constraint failure is rethrown unchanged rather than absorbed.
        throw ex;
    }
}
