/*
 * Maps Notification objects to rows of the notifications table and back. Three statement adapters,
 * built once in the constructor for the given database, supply the SQL and bind fields by
 * position. The public write methods wrap those adapters, and both reads share one private method
 * that builds a Notification per row. Each method first asserts that no suspending transaction is
 * active.
 */
package com.calladex.kirby.framework.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calladex.kirby.framework.room.entity.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the notifications table, written in the style of CartRoomSource_Impl.
 * Every write runs in its own transaction, and every read closes its cursor and releases its
 * query object before returning.
 */
@SuppressWarnings("unchecked")
public final class NotificationRoomSource_Impl implements NotificationRoomSource {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Notification> __insertionAdapterOfNotification;

  private final EntityDeletionOrUpdateAdapter<Notification> __deletionAdapterOfNotification;

  private final EntityDeletionOrUpdateAdapter<Notification> __updateAdapterOfNotification;

  public NotificationRoomSource_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotification = new EntityInsertionAdapter<Notification>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a notification whose id already exists is skipped without an error
        // reaching the caller.
        return "INSERT OR IGNORE INTO `notifications` (`id`,`room`,`messages`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notification value) {
        // An id of 0 becomes NULL through nullif, so SQLite assigns the next id.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getRoom());
        stmt.bindString(3, value.getMessages());
      }
    };
    this.__deletionAdapterOfNotification = new EntityDeletionOrUpdateAdapter<Notification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notifications` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notification value) {
        // Rows are matched on id only; the room and messages fields play no part in deletion.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNotification = new EntityDeletionOrUpdateAdapter<Notification>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched, so the row keeps its id. OR REPLACE resolves a
        // constraint conflict by removing the conflicting row.
        return "UPDATE OR REPLACE `notifications` SET `id` = ?,`room` = ?,`messages` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notification value) {
        // Parameters 1 and 4 both take the id, the first for SET and the last for WHERE.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getRoom());
        stmt.bindString(3, value.getMessages());
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void insert(final Notification... notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All notifications in the array are inserted inside one transaction, so an exception
      // partway leaves none of them written.
      __insertionAdapterOfNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Notification... notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handleMultiple returns is discarded; a notification with no
      // matching id changes nothing.
      __updateAdapterOfNotification.handleMultiple(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Notification notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Notification> getAllNotifications() {
    final String _sql = "select * from notifications";
    // acquire takes a statement object from Room's shared pool, and the query method returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public List<Notification> getAllNotificationsByRoom(final String room) {
    final String _sql = "select n.* from notifications n where n.room = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, room);
    return query(_statement);
  }

  private List<Notification> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so select * and n.* work in any column order; a missing column
      // makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
      final int _cursorIndexOfMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "messages");
      // Presized to the row count so the list does not grow while rows are added.
      final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // id is not a constructor parameter, so it is set after the row is built.
        final Notification _item = new Notification(_cursor.getString(_cursorIndexOfRoom), _cursor.getString(_cursorIndexOfMessages));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, so the cursor is always closed and the statement always
      // goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
