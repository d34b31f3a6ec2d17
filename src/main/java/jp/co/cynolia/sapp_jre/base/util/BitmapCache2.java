/*
 * Stores bitmaps as PNG bytes in a one-table SQLite database keyed by a URL string, so they are
 * not held in memory. setBitmap compresses on a worker thread and waits for it; saveBytes then
 * updates or inserts the row. getBitmap reads the blob through loadBytes and decodes it, and
 * deleteBitmap removes the rows for a key. The byte-level methods are synchronized on the instance
 * and each opens and closes its own database handle. setBitmapLock serializes setBitmap, so the
 * shared buffer and pending fields hold one request at a time.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

/**
 * 画像をメモリに保持せずデータベースに保存する場合に使用する。
 */
public class BitmapCache2 extends SQLiteOpenHelper {

	protected static final String TAG = "h0";

	/** データベース名。 */
	private static final String DB_NAME = "bitmap.db";
	/** データベースのバージョン。 */
	private static final int DB_VERSION = 1;
	/** データを保持するテーブルの名前。 */
	private static final String TABLE_NAME = "bitmap";
	/** テーブルの主キー。 */
	private static final String COLUMN_ID = "_id";
	/** URL。 */
	private static final String COLUMN_URL = "url";
	/** 画像のbyte[]。 */
	private static final String COLUMN_BITMAP = "bitmap";

	/** カラム名。 */
	private static final String[] COLUMNS = new String[] { COLUMN_ID, COLUMN_URL, COLUMN_BITMAP };

	/** Bitmap保存に使う。 */
	private ByteArrayOutputStream buffer;
	/**
	 * Hand-off fields read by the worker thread in setBitmap; they are written only under
	 * setBitmapLock.
	 */
	private String pendingKey;
	private Bitmap pendingBitmap;
	/** setBitmapの呼び出しを一つずつ行うためのロック。 */
	private final Object setBitmapLock = new Object();

	/**
	 * データベースに保存している「行」を削除する。
	 * @param key キー
	 */
	private synchronized void deleteRow(String key) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// Deletes every row whose url matches the key, so duplicate rows are removed too.
			db.delete(TABLE_NAME, COLUMN_URL + "=?", new String[] { String.valueOf(key) });
			// Closing here and nulling db means the finally block closes the handle only when
			// delete threw.
			db.close();
			db = null;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * データベースからバイト配列を読み込む。
	 * @param key キー
	 * @return 保存されているバイト配列。なければnull
	 */
	private synchronized byte[] loadBytes(String key) {
		byte[] ret = null;
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = this.getReadableDatabase();
			cur = db.query(TABLE_NAME, COLUMNS, COLUMN_URL + "=?", new String[] { String.valueOf(key) }, null, null, null);
			byte[] found = null;
			// Bytes are returned only when exactly one row matches; none or several give null.
			// Index 2 is the bitmap blob in COLUMNS order.
			if (cur.getCount() == 1 && cur.moveToFirst()) {
				found = cur.getBlob(2);
			}
            cur.close();
			cur = null;
			db.close();
			db = null;
			ret = found;
		} catch (Exception e) {
			DebugLogger.logException(e);
			AppContextHelper.runGc();
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * データベースにバイト配列を保存する。
	 * キー先がなければ新たな「行」を追加する。
	 * @param key キー
	 * @param bytes バイト配列
	 */
	private synchronized void saveBytes(String key, byte[] bytes) {
		// 保存済みバイト配列の有無を確認して保存または置き換えを行う
		final boolean contains = loadBytes(key) != null;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_URL, key);
		values.put(COLUMN_BITMAP, bytes);
		if (contains) {
			db.update(TABLE_NAME, values, COLUMN_URL + "=?", new String[] { String.valueOf(key) });
		} else if (db.update(TABLE_NAME, values, COLUMN_URL + "=?", new String[] { String.valueOf(key) }) == 0) {
			db.insert(TABLE_NAME, null, values);
		}
		db.close();
	}

	// 以下のインターフェースにて更新を行う

	public void deleteBitmap(String key) {
		AppLogger.logDebug(TAG, "-------> deleteBitmap -- START key:" + key);

		deleteRow(key);

		AppLogger.logDebug(TAG, "<------- deleteBitmap -- END");
	}

	public Bitmap getBitmap(String key) {
		AppLogger.logDebug(TAG, "-------> getBitmap -- START key:" + key);

		// Returns null when the key has no single row or the bytes cannot be decoded. Decode
		// errors, including running out of memory, are logged rather than thrown.
		Bitmap bitmap = null;
		byte[] bitmapBytes = loadBytes(key);
		if (bitmapBytes != null) {
			try {
				bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
			} catch (OutOfMemoryError e) {
				DebugLogger.logOutOfMemory(e);
			} catch (Exception e) {
				DebugLogger.logException(e);
			}
		}

		AppLogger.logDebug(TAG, "<------- getBitmap -- END");
		return bitmap;
	}

	public void setBitmap(String key, Bitmap bitmap) {
		AppLogger.logDebug(TAG, "-------> setBitmap -- START key:" + key);

		synchronized (setBitmapLock) {
			pendingKey = key;
			pendingBitmap = bitmap;
			// The buffer is reused and reset on each call. A successful save sets it to null, so
			// the next call allocates a new one.
			if (buffer == null) {
				buffer = new ByteArrayOutputStream();
			}
			buffer.reset();

			// 画像の保存は別スレッドにて行い、その完了を待つ
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// When compress returns false, nothing is saved and pendingBitmap is kept;
						// only a thrown error reaches the release below.
						if (pendingBitmap.compress(Bitmap.CompressFormat.PNG, 80, buffer)) {
							byte[] bitmapBytes = buffer.toByteArray();
							saveBytes(pendingKey, bitmapBytes);
							buffer = null;
						}
						return;
					} catch (OutOfMemoryError e) {
						DebugLogger.logOutOfMemory(e);
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				
					// 失敗時のみ解放する
					pendingBitmap = null;
					AppContextHelper.runGc();
				}
			});

			// thread.join()にて完了を待つためInterruptedExceptionを補足ため。
			thread.start();
			boolean interrupted = false;
			while (true) {
				try {
					// join makes setBitmap block until the save ends; an interrupt is logged,
					// the wait continues and the interrupt is restored afterwards.
					thread.join();
					break;
				} catch (InterruptedException e) {
					DebugLogger.logException(e);
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}

		AppLogger.logDebug(TAG, "<------- setBitmap -- END");
	}

	// データベースの設定

	public BitmapCache2(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		final StringBuilder sql = new StringBuilder();
		// IF NOT EXISTS lets onUpgrade reuse this after its DROP. The url column has no unique
		// constraint, which is why saveBytes checks for an existing row itself.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
		sql.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(COLUMN_URL).append(" TEXT NOT NULL,");
		sql.append(COLUMN_BITMAP).append(" BLOB NOT NULL");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any version change drops the table, so every cached image is lost.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}


}
