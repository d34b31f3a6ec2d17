/*
 * An abstract SQLite open helper that also acts as a string-typed event store. Its companion
 * object is where a concrete instance is built.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The AnalyticsDatabase class defines the interface for the persistence of analytics events.
 */
abstract class AnalyticsDatabase(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version), EventStore<String?> {

    companion object DatabaseFactory {
        fun create(context: Context, name: String): AnalyticsDatabase {
            // This factory always returns a SqlitePayloadQueue for the given context and database
            // name.
            return SqlitePayloadQueue(context, name)
        }
    }
}
