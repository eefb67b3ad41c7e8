/*
 * Declares the Room database, at schema version 1, whose single table holds StoredEvent rows
 * reached through eventDao.
 */
package com.ralvalor.sdk.eventkit.internal.database

import androidx.room.Database
import androidx.room.RoomDatabase
import events.storage.StoredEvent
import events.storage.StoredEventDao

@Database(
    version = 1,
    entities = [
        StoredEvent::class
    ]
)
abstract class StoredEventDatabase : RoomDatabase() {

    abstract fun eventDao(): StoredEventDao
}
