/*
 * Keeps image blobs in a SQLite table named notes inside a database named data, each row with an
 * autoincrement id. The constructor builds the helper. insertImage, queryImages and deleteAll then
 * go through its writable database, and close releases it. open does nothing but return the same
 * object.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageNoteStore {
    private static final String TAG = "i0";

    private static final String DB_NAME ="data";
    private static final String TABLE_NAME="notes";
    private static final int DB_VERSION = 2;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IMG = "img";

    private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " ("
            + COLUMN_ID +" integer primary key autoincrement, " + COLUMN_IMG + " BLOB not null);";

    //ImageNoteStore オブジェクトのためのヘルパー
    private NotesDbHelper dbHelper;

    public void close() {

        // Closes the helper's database; a later call to getWritableDatabase opens it again.
        if (dbHelper != null) dbHelper.close();
    }

    public long insertImage(byte[] imageInByte) {

        final ContentValues content = new ContentValues();
        content.put(COLUMN_IMG, imageInByte);
        // insert returns the new row id, or -1 when the insert fails.
        final long row = dbHelper.getWritableDatabase().insert(TABLE_NAME, null, content);
        AppLogger.logVerbose("row", "" + String.valueOf(row));
        return row;
    }

    public Cursor queryImages() {
        // Returns every row with all columns; the caller owns the cursor and must close it.
        return dbHelper.getWritableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
    }

    public void deleteAll() {
        dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    public ImageNoteStore open() throws SQLException {

        return this;
    }

    public ImageNoteStore(Context context){
        // The field is always null at this point, so each new store creates its own helper.
        if (dbHelper == null) {
            dbHelper = new NotesDbHelper(context);
        }
    }


    //SQLiteOpenHelperを継承したデータベースの生成、修正のためのヘルパークラス
    private static class  NotesDbHelper extends SQLiteOpenHelper {

        NotesDbHelper(Context context){
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, deleting every stored image before the table is
            // recreated.
            AppLogger.logWarn(TAG, "Upgrading database from version "
                    + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
