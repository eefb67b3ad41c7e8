/*
 * Room implementation of a database with a single table, stored_events, where each row holds an
 * autoincrement id and a serialized JSON text. createOpenHelper supplies the version 1 schema:
 * table creation, the drop used for destructive migration, validation against the live schema, and
 * forwarding of create, open and destructive-migration events to registered callbacks. The
 * identity hash written into room_master_table matches the one given to RoomOpenHelper, which Room
 * compares to detect schema changes. The DAO is built lazily once per database, and the
 * invalidation tracker watches stored_events.
 */
package com.ralvalor.sdk.eventkit.internal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import events.storage.StoredEventDao;
import events.storage.StoredEventDaoImpl;

public final class StoredEventDatabase_Impl extends StoredEventDatabase {
    /**
     * Volatile so the unsynchronized first check in eventDao sees a fully built DAO.
     */
    private volatile StoredEventDao eventDaoInstance;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate is built for schema version 1; the two strings after it are the identity
        // hash and the legacy hash Room checks on open.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // AUTOINCREMENT makes SQLite never reuse ids of deleted rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `stored_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serialized_json` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must stay equal to the first hash passed to RoomOpenHelper, or Room
                // will treat the stored schema as different.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '657a974c21457c34c85c56d6f3b78d4e')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used on destructive migration: the table is dropped, then each registered
                // callback is told.
                _db.execSQL("DROP TABLE IF EXISTS `stored_events`");
                if (StoredEventDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < StoredEventDatabase_Impl.this.mCallbacks.size(); _i++) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) StoredEventDatabase_Impl.this.mCallbacks.get(_i);
                        callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                if (StoredEventDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < StoredEventDatabase_Impl.this.mCallbacks.size(); _i++) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) StoredEventDatabase_Impl.this.mCallbacks.get(_i);
                        callback.onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the invalidation tracker is initialized on it, and
                // both happen before any onOpen callback runs.
                StoredEventDatabase_Impl.this.mDatabase = _db;
                StoredEventDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (StoredEventDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < StoredEventDatabase_Impl.this.mCallbacks.size(); _i++) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) StoredEventDatabase_Impl.this.mCallbacks.get(_i);
                        callback.onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room's helper removes FTS sync triggers before migrating; this schema declares
                // no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                Map<String, TableInfo.Column> _columnsStoredEvents = new HashMap<>(2);
                // id is not null and primary key position 1; serialized_json below is not null
                // with position 0, so it is not part of the key.
                _columnsStoredEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsStoredEvents.put("serialized_json", new TableInfo.Column("serialized_json", "TEXT", true, 0, null, 1));
                Set<TableInfo.ForeignKey> _foreignKeysStoredEvents = new HashSet<>(0);
                Set<TableInfo.Index> _indicesStoredEvents = new HashSet<>(0);
                TableInfo _infoStoredEvents = new TableInfo("stored_events", _columnsStoredEvents, _foreignKeysStoredEvents, _indicesStoredEvents);
                TableInfo _existingStoredEvents = TableInfo.read(_db, "stored_events");
                // A mismatch returns a failed result with both the expected and the found schema,
                // and Room refuses to open the database.
                if (!_infoStoredEvents.equals(_existingStoredEvents)) {
                    return new RoomOpenHelper.ValidationResult(false, "stored_events(com.ralvalor.sdk.eventkit.internal.database.StoredEvent).\n Expected:\n" + _infoStoredEvents + "\n Found:\n" + _existingStoredEvents);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "657a974c21457c34c85c56d6f3b78d4e", "0dec30ccb4d4d725dc707ec57b0c9eb3");
        // The database file name comes from the Room configuration, and RoomOpenHelper is the
        // callback that runs the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        Map<String, String> _shadowTablesMap = new HashMap<>(0);
        Map<String, Set<String>> _viewTables = new HashMap<>(0);
        // Tracks only stored_events, with no shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stored_events");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Must not run on the main thread; rows are deleted inside a transaction.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `stored_events`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint runs, and VACUUM runs only if no
            // outer transaction is open, since SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.ralvalor.sdk.eventkit.internal.database.StoredEventDatabase
    public StoredEventDao eventDao() {
        StoredEventDao storedEventDao;
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the locked
        // check stops two threads from building two DAOs.
        if (this.eventDaoInstance != null) {
            return this.eventDaoInstance;
        }
        synchronized (this) {
            if (this.eventDaoInstance == null) {
                this.eventDaoInstance = new StoredEventDaoImpl(this);
            }
            storedEventDao = this.eventDaoInstance;
        }
        return storedEventDao;
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Room checks that the type converters the DAO needs are provided.
        _typeConvertersMap.put(StoredEventDao.class, StoredEventDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs or auto-migrations exist, which fits a schema still at version
        // 1.
        Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
        List<Migration> _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }
}
