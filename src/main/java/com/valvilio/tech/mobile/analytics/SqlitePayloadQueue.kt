/*
 * Stores string payloads as rows of one SQLite table and hands them back in batches for sending.
 * The connection opens lazily in openIfNeeded, which also creates the table, so each public
 * operation opens first; clear closes it and the next call reopens. getBatch reads up to N rows in
 * the order the unfiltered query returns them, and deleteBatch then removes N consecutive ids
 * starting at the first row's id. Inserts and deletes share one lock across all instances, while
 * reads and size run without it.
 */
package com.valvilio.tech.mobile.analytics

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class SqlitePayloadQueue(context: Context, dbName: String) : AnalyticsDatabase(
        context,
        dbName,
        null,
        DB_VERSION
) {
    /**
     * Null until openIfNeeded succeeds and reset to null by clear; setDatabase can also replace
     * it.
     */
    private var database: SQLiteDatabase? = null

    private val logger = AnalyticsLogger()

    companion object {
        /**
         * Indicates the version of one single rakuten_analytics database
         * The default version is 1
         */
        private const val DB_VERSION = 1

        /**
         * Indicates the max size of rakuten_analytics cache
         * The default value is 5000
         */
        private const val MAX_SIZE = 5000

        /**
         * Name of the table storing event details.
         */
        private const val TABLE_NAME = "rakuten_analytics"

        /**
         * Name of the "parameters" column in the analytics table.
         */
        private const val COLUMN_PARAMETERS = "parameters"

        /**
         * Name of the "_id" column in the analytics table.
         */
        private const val COLUMN_ID = "_id"

        // Kept in the companion, so it serializes inserts and deletes across every queue instance
        // in the process.
        private val LOCK = Object()
    }

    /**
     * The table is made by createTable each time a connection opens, so these callbacks have no
     * work.
     */
    override fun onCreate(sqliteDb: SQLiteDatabase) {}

    override fun onUpgrade(sqliteDb: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private fun createTable(tableName: String) {
        logger.debug("Creating table")
        // IF NOT EXISTS lets this run on every open without failing when the table already exists;
        // an INTEGER PRIMARY KEY column takes SQLite's rowid as its value.
        database?.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s ($COLUMN_ID INTEGER PRIMARY KEY, $COLUMN_PARAMETERS VARCHAR);", tableName))
    }

    private fun openIfNeeded() {
        if (database == null) {
            // If both open attempts fail, database stays null and the next call tries again.
            database = openDatabase()
            createTable(TABLE_NAME)
        }
    }

    private fun getFirstId(): Long {
        // Takes the first row of an unordered query; -1 means no connection, an empty table or an
        // unreadable id.
        val cursor = database?.query(TABLE_NAME, null, null, null, null, null, null) ?: return -1
        var id = -1L
        if (cursor.moveToFirst()) {
            try {
                val index = cursor.getColumnIndex(COLUMN_ID)
                if (index >= 0) {
                    // The id is read as text and converted; any failure is reported and leaves -1.
                    id = cursor.getString(index).toLong()
                }
            } catch (exception: Exception) {
                RealAnalyticsManager.errorHandler?.invoke(AnalyticsException("An error occurred while deleting payload in database.", exception))
                logger.warn(exception, "An error occurred while deleting payload in database.")
            }
        }
        cursor.close()
        return id
    }

    /**
     * Retries writableDatabase once: an SQLException at count 0 recurses with count 1, and a
     * second failure is reported and gives null.
     */
    private fun openDatabase(count: Int = 0): SQLiteDatabase? {
        return try {
            writableDatabase
        } catch (exception: SQLException) {
            // Closes any connection still held before the retry.
            database?.close()
            if (count < 1) {
                openDatabase(count + 1)
            } else {
                RealAnalyticsManager.errorHandler?.invoke(AnalyticsException("Failed to open database connection", exception))
                logger.error(exception, "Failed to open database connection")
                null
            }
        }
    }

    override fun getBatch(batchSize: Int): Collection<String> {
        openIfNeeded()
        val records = mutableListOf<String>()
        val cursor = database?.query(TABLE_NAME, null, null, null, null, null, null)
        if (cursor == null) {
            return records
        }

        // The full count only gates the read and the log line; the loop below is bounded by
        // batchSize.
        val count = DatabaseUtils.queryNumEntries(database, TABLE_NAME)
        if (count > 0) {
            logger.debug("Loaded %d records from db", count)
            val columnParameters = cursor.getColumnIndex(COLUMN_PARAMETERS)
            while (cursor.moveToNext()) {
                records.add(cursor.getString(columnParameters))
                // Position is zero-based, so batchSize 3 stops after positions 0, 1 and 2 with
                // three records; batchSize 0 or 1 still returns one record.
                if (cursor.position >= batchSize - 1) {
                    break
                }
            }
        }
        cursor.close()
        return records
    }

    override fun deleteBatch(batchSize: Int): Boolean {
        synchronized(LOCK) {
            openIfNeeded()
            var startKey = getFirstId()
            if (startKey < 0) {
                return false
            }
            // Delete batchSize rows by id, starting from the first key.

            val endKey = startKey + batchSize

            var success = true
            var deleted: Int? = null
            try {
                // Each id in the range is deleted on its own; first id 7 with batchSize 3 targets
                // 7, 8 and 9, and an id with no row sets success to false while the loop
                // continues.
                while (startKey < endKey) {
                    deleted = database?.delete(TABLE_NAME, "${COLUMN_ID}${"="}${startKey}", null)
                    // With no connection, delete yields null, which is not counted as a miss.
                    if (deleted != null && deleted == 0) {
                        logger.debug(
                                "Tried to delete %d rows, but after %d rows "
                                        + "no more rows were affected",
                                batchSize, deleted)
                        success = false
                    }
                    startKey++
                }
            } catch (ex: SQLException) {
                // An SQLException ends the loop early; the returned value reflects only the ids
                // tried before it.
                RealAnalyticsManager.errorHandler?.invoke(AnalyticsException("Failed to delete all $batchSize rows in the db", ex))
                logger.error(ex, "failed to delete all %d rows in the db", batchSize);
            }
            return success
        }
    }

    override fun getAll(): Collection<String> {
        // Int.MAX_VALUE keeps the break in getBatch from being reached in practice, so every row
        // is read.
        return getBatch(Int.MAX_VALUE)
    }

    override fun clear() {
        // Only an open connection is closed, and the field is cleared so openIfNeeded reopens;
        // this method deletes no rows.
        val isOpen = database != null && database!!.isOpen
        if (isOpen) {
            close()
            database = null
            logger.debug("Database connection closed")
        }
    }

    override fun add(data: String?) {
        openIfNeeded()
        // At MAX_SIZE rows, new payloads are dropped without evicting older ones.
        if (size() >= MAX_SIZE) {
            return
        }
        val parameters = data
        synchronized(LOCK) {
            val values = ContentValues()
            // A null data string is stored as SQL NULL.
            values.put(COLUMN_PARAMETERS, parameters)
            database?.insert(TABLE_NAME, null, values)
        }
    }

    fun getDatabase(): SQLiteDatabase? {
        return this.database
    }

    fun setDatabase(database: SQLiteDatabase?) {
        this.database = database
    }

    override fun size(): Int {
        openIfNeeded()
        // Counts rows on each call rather than caching, returning 0 when no connection could be
        // opened.
        return if (database == null) 0 else DatabaseUtils.queryNumEntries(getDatabase(), TABLE_NAME).toInt()
    }
}
