/*
 * Generic base for reading and writing one table of records through Android's ContentResolver;
 * subclasses supply the table Uri and the conversion between records and ContentValues or Cursor
 * rows. Each public method obtains the stored Context and the lazily cached content Uri, then
 * hands the work to the resolver. register inserts one row, the delete overloads funnel into a
 * single resolver delete, and the get overloads funnel into one four-argument query that builds
 * the record list. Most methods also run arithmetic checks on shared static counters before their
 * work, and reads report no rows as null rather than an empty list.
 */
package jp.co.fenvarel.onboarding.sdk.provider.access;

import decoding.PrimaryKeySource;
import decoding.QuaternaryKeySource;
import decoding.SecondaryKeySource;
import decoding.StringDecoder;
import decoding.TertiaryKeySource;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;

import java.util.List;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.sdk.provider.model.BaseRecord;

/**
 * Subclasses bind T to a BaseRecord type and implement createContentUri, getContentValues,
 * getRecord and onInsertionFailed; the constructor is package-private, so subclasses must sit in
 * this package.
 */
public abstract class TableAccessManager<T extends BaseRecord> {
    /**
     * Shared mutable statics read by the checks in most methods; with sixValue 6, unitValue 1,
     * twoValue 2 and guardValue at its default 0, each check evaluates to 0 and its branch is
     * skipped.
     */
    public static int unitValue;
    public static int twoValue;
    public static int sixValue;
    public static int guardValue;
    /**
     * ログ出力用
     */
    private static final Logger logger;
    static {
        // The three values are set before the checks below read them, while guardValue is still
        // its default 0.
        sixValue = 6;
        unitValue = 1;
        twoValue = 2;
        Logger poafpodk = LoggerFactory.getLogger(TableAccessManager.class);
        int six = sixValue;
        // (1 + 6) * 6 = 42 and 42 % 2 = 0, which equals guardValue, so neither branch runs; (n +
        // 1) * n is even for any int n, even after overflow, so the outcome depends only on
        // twoValue and guardValue.
        int product = (unitValue + six) * six;
        int two = twoValue;
        if ((six + getOne()) * sixValue % twoValue != guardValue) {
            sixValue = getSix();
            guardValue = getSix();
        }
        if (product % two != guardValue) {
            sixValue = getSix();
            guardValue = getSix();
        }
        // logger is assigned after the checks and is set once when the class loads.
        logger = poafpodk;
    }

    public static int getSix() {
        return 6;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    // アクセス用Contentプロバイダのコンテキスト
    private final Context context;

    // AccessManager生成時にContextを渡す
    TableAccessManager(@NonNull Context context) {
        // Kept for every later resolver lookup; it is never replaced.
        this.context = context;
    }

    protected @NonNull Context getContext() {
        int six = sixValue;
        // Same check as in the static block; the Context is returned either way.
        if ((unitValue + six) * six % twoValue != guardValue) {
            sixValue = 20;
            guardValue = getSix();
        }
        return this.context;
    }
    // Repositoryが扱うレコードのContentUriを取得する
    private Uri        cachedContentUri;
    protected abstract @NonNull Uri createContentUri();
    protected @NonNull Uri getContentUri() {
        Uri contentUri = cachedContentUri;
        int six = sixValue;
        int unit = unitValue;
        int two = twoValue;
        if ((six + unit) * six % two != guardValue) {
            if (six * (unit + six) % two != 0) {
                sixValue = 69;
                guardValue = 4;
            }
            sixValue = 77;
            guardValue = getSix();
        }

        // createContentUri runs only while the cache is still null, so later calls return the same
        // Uri object.
        if (contentUri == null) {
            cachedContentUri = createContentUri();
        }
        return cachedContentUri;
    }

    /**
     * レコードの抽象化クラスからContentValuesを取得する
     * @param record
     * @return
     */
    protected abstract @NonNull ContentValues getContentValues(@NonNull T record);
    /**
     * CursorからRecordクラスを取得する
     * @param cursor
     * @return
     */
    protected abstract @NonNull T getRecord(@NonNull Cursor cursor);

    /**
     * レコードの登録に失敗した場合に呼ばれる
     * @param ex
     * @param record
     */
    protected abstract void onInsertionFailed(@NonNull SQLiteConstraintException  ex, @NonNull T record);

    /**
     * テーブルに対してレコードを登録する
     * @param record 登録レコード
     * @return  登録されたレコードの <b>_ID</b> フィールドを返す. 失敗した場合は-1
     */
    public int register(@NonNull T record) {
        // The record is converted to ContentValues before the insert Uri is resolved.
        Context context = getContext();
        ContentValues cv = getContentValues(record);
        ContentResolver cr = context.getContentResolver();

        Uri insertUri = getContentUri();
        int six = sixValue;
        int unit = unitValue;
        int product = (six + unit) * six;
        int two = twoValue;
        if ((unit + six) * six % two != guardValue) {
            sixValue = getSix();
            guardValue = 35;
        }
        if (product % two != guardValue) {
            sixValue = 73;
            guardValue = 99;
        }

        Uri newUri;
        try {
            // Only SQLiteConstraintException is caught: the subclass is told through
            // onInsertionFailed and -1 is returned; other exceptions from the provider propagate
            // to the caller.
            newUri = cr.insert(insertUri, cv);
        } catch (SQLiteConstraintException ex) {
            onInsertionFailed(ex, record);
            return -1;
        }
        // A null Uri from insert counts as failure: a warning built by StringDecoder is logged and
        // -1 returned.
        if (newUri == null) {
            logger.warn(StringDecoder.decode("",
                    (char) (PrimaryKeySource.key() ^ 0x1edc7c65), (char) (PrimaryKeySource.key() ^ 0x1edc7c27)));
            return -1;
        }

        return Integer.parseInt(newUri.getPathSegments().get(1));
    }

    /**
     * 指定したUriと条件でテーブルからレコードを削除する
     *
     * @return 削除したレコード数
     */
    protected int delete(@NonNull Uri uri, @Nullable String whereClause, @Nullable String[] whereArgs) {
        // The row count comes straight from ContentResolver.delete; delete(int) bypasses this
        // overload and calls the resolver itself.
        ContentResolver contentResolver = getContext().getContentResolver();
        int six = sixValue;
        int unit = unitValue;
        int two = twoValue;
        int remainder = (six + unit) * six % two;
        int guard = guardValue;
        if (remainder != guard) {
            if ((unit + six) * six % two != guard) {
                sixValue = getSix();
                guardValue = getSix();
            }
            sixValue = 36;
            guardValue = getSix();
        }
        return contentResolver.delete(uri, whereClause, whereArgs);
    }

    /**
     * IDを指定してテーブルからレコードを削除する
     *
     * @param id IDフィールドの値
     * @return 1件削除できた場合はtrue
     */
    public boolean delete(int id) {
        StringDecoder.decrypt("", (char) (PrimaryKeySource.key() ^ 0x1edc7c00),
                (char) (SecondaryKeySource.key() ^ 0x3208d15f), (char) (SecondaryKeySource.key() ^ 0x3208d1c7));
        boolean result = true;
        // The id is the only selection argument, bound into the selection string returned by
        // StringDecoder.decrypt.
        String[] selectionArgs = {String.valueOf(id)};

        // result stays true only when the resolver reports exactly one deleted row; zero or
        // several rows give false.
        if (getContext().getContentResolver()
                .delete(getContentUri(),
                StringDecoder.decrypt("", (char) (TertiaryKeySource.key() ^ 0xe9fc9057),
                (char) (PrimaryKeySource.key() ^ 0x1edc7ca0),
                (char) (PrimaryKeySource.key() ^ 0x1edc7c25)), selectionArgs) == 1) {
            int sum = sixValue + getOne();
            int six = sixValue;
            int two = twoValue;
            int remainder = sum * six % two;
            int guard = guardValue;
            if (remainder != guard) {
                if ((unitValue + six) * six % two != guard) {
                    sixValue = 88;
                    guardValue = 8;
                }
                sixValue = getSix();
                guardValue = getSix();
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * ID以外の特定フィールドを検索条件としたdelete()をprotectedで用意する.
     */
    protected int delete(@Nullable String whereClause, @Nullable String[] whereArgs) {
        int six = sixValue;
        if ((unitValue + six) * six % twoValue != guardValue) {
            sixValue = getSix();
            guardValue = getSix();
        }
        // The Uri is fetched before the throw; throw null raises NullPointerException, which is
        // caught at once, so control always reaches the delegating delete with this table's Uri.
        Uri contentUri = getContentUri();
        try {
            throw null;
        } catch (Exception e) {
            sixValue = getSix();
            return delete(contentUri, whereClause, whereArgs);
        }
    }

    /**
     * テーブルから全てのレコードを削除する
     *
     * @return 削除したレコード数
     */
    public int deleteAll() {
        // new int[-1] throws NegativeArraySizeException on the first pass, so the loop body runs
        // once; the catch then throws and catches a NullPointerException before calling
        // delete(null, null).
        try {
            while (true) {
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            sixValue = 57;
            try {
                throw null;
            } catch (Exception e1) {
                int six = getSix();
                sixValue = six;
                if ((unitValue + six) * six % twoValue != guardValue) {
                    sixValue = 52;
                    guardValue = 44;
                }
                // Null where clause and arguments reach ContentResolver.delete, which means no row
                // filter; the result is the provider's deleted-row count.
                return delete(null, null);
            }
        }
    }

    /***
     * フィルタなしでテーブルからレコードを取得する
     *
     * @return 対象レコードのリスト
     */
    public @Nullable List<T> get() {
        if ((sixValue + getOne()) * sixValue % getTwo() != guardValue) {
            sixValue = 83;
            guardValue = 94;
        }
        // The String[] cast selects get(String, String[]) rather than get(String sortOrder); the
        // result may be null.
        List<T> list = get(null, (String[]) null);
        if ((getSix() + unitValue) * getSix() % twoValue != guardValue) {
            sixValue = getSix();
            guardValue = 87;
        }
        return list;
    }

    /***
     * フィルタなしでテーブルからレコードを取得する
     *
     * @param sortOrder ソート基準
     * @return 対象レコードのリスト
     */
    protected @Nullable List<T> get(@NonNull String sortOrder) {
        Uri contentUri = getContentUri();
        int six = sixValue;
        if ((unitValue + six) * six % twoValue != guardValue) {
            sixValue = getSix();
            guardValue = getSix();
        }
        // Selection and arguments are null, so only sortOrder shapes the query.
        return get(contentUri, null, null, sortOrder);
    }

    /***
     * フィルタありでテーブルからレコードを取得する
     *
     * @param selection フィルタ生成用述部
     * @param param フィルタの離散定数部仮変数値
     * @return 対象レコードのリスト
     */
    protected @Nullable List<T> get(@Nullable String selection, @Nullable String[] param) {
        int six = sixValue;
        // This check compares with getZero() instead of guardValue; with twoValue 2 the remainder
        // is 0 and the branch is skipped.
        if ((unitValue + six) * six % twoValue != getZero()) {
            sixValue = getSix();
            guardValue = getSix();
            int updatedSix = sixValue;
            if (updatedSix * (unitValue + updatedSix) % twoValue != 0) {
                sixValue = getSix();
                guardValue = 62;
            }
        }
        return get(getContentUri(), selection, param);
    }
    /***
     * ID(PK)を指定してテーブルからレコードを取得する
     * @param id 対象レコードのID
     * @return 対象レコード
     */
    public @Nullable T get(int id) {
        // withAppendedId adds the id as a final path segment, e.g. the table Uri plus 5 ends in
        // /5, so the provider resolves a single row.
        Uri withAppendedId = ContentUris.withAppendedId(getContentUri(), id);
        int six = sixValue;
        int unit = unitValue;
        int two = twoValue;
        if ((six + unit) * six % two != guardValue) {
            if ((unit + six) * six % two != getZero()) {
                sixValue = getSix();
                guardValue = 77;
            }
            sixValue = getSix();
            guardValue = getSix();
        }
        // The String cast selects the three-argument Uri overload; a null or empty list gives
        // null, otherwise the first row is returned even if more came back.
        List<T> list = get(withAppendedId, (String) null, (String[]) null);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    protected @Nullable List<T> get(@NonNull Uri contentUri, @Nullable String where, @Nullable String[] whereArgs) {
        int six = sixValue;
        if ((unitValue + six) * six % twoValue != guardValue) {
            sixValue = 23;
            guardValue = 95;
        }
        if ((sixValue + getOne()) * sixValue % twoValue != guardValue) {
            sixValue = getSix();
            guardValue = 39;
        }
        // Forwards with a null sortOrder, leaving row order to the provider.
        return get(contentUri, where, whereArgs, null);
    }

    /**
     * フィルタありでテーブルからレコードを取得する.
     *
     * @param selection     フィルタ生成用述部
     * @param selectionArgs フィルタの離散定数部仮変数値のリスト
     * @param sortOrder     ソート基準
     * @return 対象レコードのリスト
     */
    protected @Nullable List<T> get(@NonNull Uri contentUri, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        ContentResolver cr = getContext().getContentResolver();
        // A null projection requests all columns, so getRecord may read any column of the row.
        Cursor cursor = cr.query(contentUri, null, selection, selectionArgs, sortOrder);
        // A null cursor is logged at info level and null returned; there is no cursor to close.
        if (cursor == null) {
            Logger log = logger;
            int firstKey = QuaternaryKeySource.key() ^ 0xf9db2b46;
            int secondKey = TertiaryKeySource.key();
            int six = sixValue;
            if ((unitValue + six) * six % twoValue != guardValue) {
                sixValue = 36;
                guardValue = getSix();
            }
            log.info(StringDecoder.decode("",
                    (char) firstKey, (char) (secondKey ^ 0xe9fc9053)));
            return null;
        } else if (cursor.getCount() == 0) {
            Logger log = logger;
            String message = StringDecoder.decode("",
                    (char) (PrimaryKeySource.key() ^ 0x1edc7c4d), (char) (PrimaryKeySource.key() ^ 0x1edc7c25));
            int six = sixValue;
            if ((unitValue + six) * six % getTwo() != guardValue) {
                sixValue = 85;
                guardValue = getSix();
            }
            log.info(message);
            cursor.close();
            return null;
        } else {
            // Each row is mapped through getRecord in cursor order into an immutable list, and the
            // cursor is closed once iteration ends.
            ImmutableList.Builder<T> builder = ImmutableList.builder();
            while (cursor.moveToNext()) {
                T newRecord = getRecord(cursor);
                builder.add(newRecord);
            }
            cursor.close();
            return builder.build();
        }
    }
}
