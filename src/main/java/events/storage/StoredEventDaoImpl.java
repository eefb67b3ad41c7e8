/*
 * Room-style data access for the stored_events table, with columns id and serialized_json. Writes
 * go through insertion and deletion adapters made once in the constructor. Each write runs in its
 * own transaction, which commits only if the statement finishes. Reads compile a pooled query, map
 * the cursor rows to StoredEvent objects, and always close the cursor and release the query in
 * finally. Every method first checks that it is not called inside a suspending transaction.
 */
package events.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StoredEventDaoImpl implements StoredEventDao {
    private final EntityDeletionOrUpdateAdapter<StoredEvent> __deletionAdapterOfStoredEvent;
    private final EntityInsertionAdapter<StoredEvent> __insertionAdapterOfStoredEvent;
    private final RoomDatabase __db;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public StoredEventDaoImpl(final RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfStoredEvent = new EntityInsertionAdapter<StoredEvent>(database) {
            protected void bind(SupportSQLiteStatement statement, StoredEvent entity) {
                // Bound at position 1 to match the first ? in the insert SQL, so binding order
                // must follow the column list.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getSerializedJson());
            }

            protected String createQuery() {
                // nullif(?, 0) inserts NULL when the id is 0. If id is an INTEGER PRIMARY KEY,
                // SQLite then picks the key itself. OR ABORT makes a duplicate id fail the
                // statement instead of replacing the row.
                return "INSERT OR ABORT INTO `stored_events` (`id`,`serialized_json`) VALUES (nullif(?, 0),?)";
            }
        };
        this.__deletionAdapterOfStoredEvent = new EntityDeletionOrUpdateAdapter<StoredEvent>(database) {
            protected void bind(SupportSQLiteStatement statement, StoredEvent entity) {
                // Only the id is bound, so rows are matched by id alone and the JSON of the given
                // entity plays no part.
                statement.bindLong(1, entity.getId());
            }

            protected String createQuery() {
                return "DELETE FROM `stored_events` WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM stored_events";
            }
        };
    }

    /**
     * No type converters are needed, so this list is always empty.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void insertAll(java.util.List<StoredEvent> events) {
        // Room check that fails when a blocking call is made inside a suspending transaction from
        // a thread that does not own it.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list goes in one transaction. If one insert aborts, for example on a
            // duplicate id, setTransactionSuccessful is skipped and endTransaction rolls back the
            // earlier rows too.
            this.__insertionAdapterOfStoredEvent.insert(events);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(StoredEvent event) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfStoredEvent.insert(event);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(StoredEvent event) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // An event whose id is not in the table deletes nothing, and no error is raised.
            this.__deletionAdapterOfStoredEvent.handle(event);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public java.util.List<StoredEvent> getAll() {
        final String _sql = "SELECT * FROM stored_events";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // The cursor is not copied, so it must stay open while mapping and be closed in finally.
        // release returns the query object to Room's pool.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSerializedJson = CursorUtil.getColumnIndexOrThrow(_cursor, "serialized_json");
            // Sized from the row count. An empty table gives an empty list, not null.
            final java.util.List<StoredEvent> _result = new ArrayList<StoredEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StoredEvent _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpSerializedJson;
                _tmpSerializedJson = _cursor.getString(_cursorIndexOfSerializedJson);
                // Rows come in the order SQLite returns them, since this query has no ORDER BY.
                _item = new StoredEvent(_tmpId,_tmpSerializedJson);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByIds(java.util.List<Integer> ids) {
        this.__db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM stored_events WHERE id IN (");
        final int _inputSize = ids.size();
        // One placeholder per id. For example, three ids build "DELETE FROM stored_events WHERE id
        // IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // Placeholders are numbered from 1 in the list's iteration order. Ids are unboxed
            // here, so each element must be non-null.
            _stmt.bindLong(_argIndex, _item.intValue());
            _argIndex++;
        }
        // The transaction covers only the run itself; compiling and binding happen before it.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM stored_events";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) returns one row; the 0 branch covers only a cursor that has no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public StoredEvent getFirst() {
        // Takes the row with the smallest id, or none if the table is empty.
        final String _sql = "SELECT * FROM stored_events ORDER BY id ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        StoredEvent _result = null;
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSerializedJson = CursorUtil.getColumnIndexOrThrow(_cursor, "serialized_json");
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpSerializedJson;
                _tmpSerializedJson = _cursor.getString(_cursorIndexOfSerializedJson);
                _result = new StoredEvent(_tmpId,_tmpSerializedJson);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        // Null when the table is empty.
        return _result;
    }
}
