/*
 * Exposes one SQLite key/value table through the ContentProvider interface. onCreate only builds
 * the SQLiteOpenHelper. Each query, insert, update or delete then opens the database through that
 * helper and works on the universal_info table, whatever path the Uri has. withId narrows the
 * selection when the Uri ends in a row ID. Keys are unique, so inserting an existing key throws
 * instead of overwriting.
 */
package jp.co.fenvarel.onboarding.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * SDK が端末に保持する値 (キーと値の組) のテーブルを公開する ContentProvider
 * (権限名は "アプリのパッケージ名.fenvarel.universalinfo")
 */
public final class UniversalInfoProvider extends ContentProvider {

    public static final String AUTHORITY_SUFFIX = ".fenvarel.universalinfo";
    public static final String TABLE = "universal_info";
    public static final String COLUMN_KEY = "info_key";
    public static final String COLUMN_VALUE = "info_value";

    private SQLiteOpenHelper helper;

    /**
     * テーブルの ContentUri
     */
    @NonNull
    public static Uri contentUri(@NonNull Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/" + TABLE);
    }

    @Override
    public boolean onCreate() {
        // Schema version 1 with an empty onUpgrade. The table is created the first time the
        // database is opened, not at this point.
        helper = new SQLiteOpenHelper(getContext(), "fenvarel_universal_info.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The UNIQUE key allows at most one row per key, so a lookup by key yields zero or
                // one row.
                db.execSQL("CREATE TABLE " + TABLE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_KEY + " TEXT NOT NULL UNIQUE, " + COLUMN_VALUE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Projection, selection arguments and sort order pass straight to SQLite, and grouping is
        // not applied.
        return helper.getReadableDatabase().query(TABLE, projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // insertOrThrow raises SQLiteConstraintException on a duplicate key instead of returning
        // -1, so an existing key must be deleted first. The new row ID is appended to the incoming
        // Uri, for example .../universal_info/7.
        final long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, withId(uri, selection), selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, withId(uri, selection), selectionArgs);
    }

    /**
     * "…/universal_info/ID" の形の Uri なら、その ID を条件に加える
     */
    @Nullable
    private static String withId(@NonNull Uri uri, @Nullable String selection) {
        // The bare table path has one segment. "universal_info/7" has two, and only then is an ID
        // condition added.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // parseId reads the last segment as a long and throws NumberFormatException if it is not
        // numeric.
        final String byId = BaseColumns._ID + " = " + ContentUris.parseId(uri);
        // The parentheses stop an OR in the caller's selection from escaping the ID condition: "a
        // OR b" becomes "(a OR b) AND _id = 7".
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }
}
