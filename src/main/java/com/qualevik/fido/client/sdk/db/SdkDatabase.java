/*
 * Stores keys and per-authenticator signature counters in a SQLite database, using one row per key
 * in the keys table and one row per AAID in the counters table. Each operation opens the database
 * through SQLiteOpenHelper, which creates the tables on first use. Key lookups all go through
 * query, which maps rows to KeyRecord objects in date order, while toValues does the reverse for
 * saveKey and updateKey. The CounterStore methods read and upsert the counters table. clear
 * empties both tables.
 */
package com.qualevik.fido.client.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The SDK's key database (SQLite): one row per registered key, and the signature counter of each
 * authenticator.
 */
public class SdkDatabase extends SQLiteOpenHelper implements CounterStore {

    private static final String NAME = "fido_sdk.db";
    private static final int VERSION = 1;
    private static final String KEYS = "keys";
    private static final String COUNTERS = "counters";

    public SdkDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key (aaid, keyId) lets the same key ID exist under different
        // authenticators, but only once per authenticator.
        db.execSQL("CREATE TABLE " + KEYS + " (aaid TEXT NOT NULL, keyId TEXT NOT NULL, appId TEXT, username TEXT, "
                + "date INTEGER, publicKey TEXT, keyHandle TEXT, keyStoreName TEXT, counter INTEGER DEFAULT 0, "
                + "reenrolCounter INTEGER DEFAULT 0, unlockCounter INTEGER DEFAULT 0, PRIMARY KEY (aaid, keyId))");
        // One counter row per AAID, so save overwrites the previous count.
        db.execSQL("CREATE TABLE " + COUNTERS + " (aaid TEXT PRIMARY KEY, count INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database once, so that a schema change is made before the first operation.
     */
    public void completeUpgrade() {
        // getWritableDatabase makes SQLiteOpenHelper run onCreate or onUpgrade if they are due, so
        // calling it here moves that work ahead of the first real read or write.
        getWritableDatabase();
    }

    public void saveKey(KeyRecord key) {
        // CONFLICT_REPLACE deletes an existing row with the same aaid and keyId and inserts this
        // one, so all columns, counters included, take the record's values.
        getWritableDatabase().insertWithOnConflict(KEYS, null, toValues(key), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateKey(KeyRecord key) {
        // Unlike saveKey, this changes nothing when no row matches the record's aaid and keyId.
        getWritableDatabase().update(KEYS, toValues(key), "aaid = ? AND keyId = ?", new String[] { key.getAaid(), key.getKeyId() });
    }

    public void deleteKey(String aaid, String keyId) {
        getWritableDatabase().delete(KEYS, "aaid = ? AND keyId = ?", new String[] { aaid, keyId });
    }

    public KeyRecord getKey(String aaid, String keyId) {
        KeyRecord[] keys = query("aaid = ? AND keyId = ?", aaid, keyId);
        // The primary key allows at most one match, so the result is that row, or null when there
        // is none.
        return keys.length == 0 ? null : keys[0];
    }

    public KeyRecord[] getKeys(String aaid, String appId) {
        return query("aaid = ? AND appId = ?", aaid, appId);
    }

    public KeyRecord[] getKeys(String aaid, String appId, String username) {
        return query("aaid = ? AND appId = ? AND username = ?", aaid, appId, username);
    }

    public KeyRecord[] findByAppId(String appId) {
        return query("appId = ?", appId);
    }

    public KeyRecord[] findByUser(String appId, String username) {
        return query("appId = ? AND username = ?", appId, username);
    }

    public KeyRecord[] findAll() {
        // A null selection makes query pass no arguments and return every row.
        return query(null);
    }

    public void clear() {
        // Keys and counters are both emptied, so counters start again from 0 through find.
        getWritableDatabase().delete(KEYS, null, null);
        getWritableDatabase().delete(COUNTERS, null, null);
    }

    @Override
    public CounterEntry find(String aaid) {
        try (Cursor c = getReadableDatabase().query(COUNTERS, new String[] { "count" }, "aaid = ?", new String[] { aaid }, null, null, null)) {
            // A missing row is reported as a count of 0 rather than null, so a new AAID starts at
            // 0 without being saved first.
            return new CounterEntry(aaid, c.moveToFirst() ? c.getInt(0) : 0);
        }
    }

    @Override
    public void save(CounterEntry entry) {
        ContentValues v = new ContentValues();
        v.put("aaid", entry.getAaid());
        v.put("count", entry.getCount());
        // This inserts or replaces the row for the AAID, so the stored count is the last value
        // saved.
        getWritableDatabase().insertWithOnConflict(COUNTERS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private KeyRecord[] query(String selection, String... args) {
        List<KeyRecord> result = new ArrayList<>();
        // Arguments are passed only with a selection, and rows come back ordered by date, oldest
        // first. Results are collected in a list and returned as an array, which is empty when
        // nothing matches.
        try (Cursor c = getReadableDatabase().query(KEYS, null, selection, selection == null ? null : args, null, null, "date")) {
            while (c.moveToNext()) {
                KeyRecord k = new KeyRecord();
                k.setAaid(c.getString(c.getColumnIndexOrThrow("aaid")));
                k.setKeyId(c.getString(c.getColumnIndexOrThrow("keyId")));
                k.setAppId(c.getString(c.getColumnIndexOrThrow("appId")));
                k.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
                k.setDate(new Date(c.getLong(c.getColumnIndexOrThrow("date"))));
                k.setPublicKey(c.getString(c.getColumnIndexOrThrow("publicKey")));
                k.setKeyHandle(c.getString(c.getColumnIndexOrThrow("keyHandle")));
                k.setKeyStoreName(c.getString(c.getColumnIndexOrThrow("keyStoreName")));
                k.setCounter(c.getInt(c.getColumnIndexOrThrow("counter")));
                k.setReenrolCounter(c.getInt(c.getColumnIndexOrThrow("reenrolCounter")));
                k.setUnlockCounter(c.getInt(c.getColumnIndexOrThrow("unlockCounter")));
                result.add(k);
            }
        }
        return result.toArray(new KeyRecord[0]);
    }

    private static ContentValues toValues(KeyRecord k) {
        ContentValues v = new ContentValues();
        v.put("aaid", k.getAaid());
        v.put("keyId", k.getKeyId());
        v.put("appId", k.getAppId());
        v.put("username", k.getUsername());
        // A missing date is stored as the current time, so every row written here has a date to
        // sort by.
        v.put("date", k.getDate() == null ? System.currentTimeMillis() : k.getDate().getTime());
        v.put("publicKey", k.getPublicKey());
        v.put("keyHandle", k.getKeyHandle());
        v.put("keyStoreName", k.getKeyStoreName());
        v.put("counter", k.getCounter());
        v.put("reenrolCounter", k.getReenrolCounter());
        v.put("unlockCounter", k.getUnlockCounter());
        return v;
    }
}
