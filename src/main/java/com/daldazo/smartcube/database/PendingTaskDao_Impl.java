/*
 * Carries out PendingTaskDao's calls. Separate adapters hold the insert, update and delete
 * statements, and bindRest fills the four non-key columns for both insert and update so the two
 * keep the same parameter order. getAll maps each row back to a new PendingTask in id order. Each
 * write runs in its own transaction, which rolls back if the adapter throws.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Room data access for the PendingTask table. */
public class PendingTaskDao_Impl implements PendingTaskDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPendingTask;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPendingTask;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPendingTask;

  public PendingTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingTask = new EntityInsertionAdapter<PendingTask>(__db) {
      @Override
      public String createQuery() {
        // ABORT means a non-zero id that is already stored makes the insert throw a constraint
        // error and the transaction rolls back; an id of 0 becomes NULL and gets a new id.
        return "INSERT OR ABORT INTO `PendingTask`(`id`,`taskCategory`,`taskDomain`,`doingCount`,`data`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingTask value) {
        stmt.bindLong(1, value.id);
        bindRest(stmt, value);
      }
    };
    this.__updateAdapterOfPendingTask = new EntityDeletionOrUpdateAdapter<PendingTask>(__db) {
      @Override
      public String createQuery() {
        // The SET id comes from parameter 1 and the WHERE id from parameter 6; both are bound from
        // the same field, so the key never changes.
        return "UPDATE OR ABORT `PendingTask` SET `id` = ?,`taskCategory` = ?,`taskDomain` = ?,`doingCount` = ?,`data` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingTask value) {
        stmt.bindLong(1, value.id);
        bindRest(stmt, value);
        // Parameter 6 selects the row; a task whose id is not stored updates nothing.
        stmt.bindLong(6, value.id);
      }
    };
    this.__deletionAdapterOfPendingTask = new EntityDeletionOrUpdateAdapter<PendingTask>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the task's other fields play no part in the delete.
        return "DELETE FROM `PendingTask` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingTask value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  /** Columns 2 to 5. */
  private static void bindRest(SupportSQLiteStatement stmt, PendingTask value) {
    // Nullable strings bind NULL explicitly; taskDomain and doingCount are primitives and always
    // bind a number.
    if (value.taskCategory == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.taskCategory);
    }
    stmt.bindLong(3, value.taskDomain);
    stmt.bindLong(4, value.doingCount);
    if (value.data == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.data);
    }
  }

  @Override
  public List<PendingTask> getAll() {
    final String _sql = "SELECT * FROM PendingTask ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskCategory = _cursor.getColumnIndexOrThrow("taskCategory");
      final int _cursorIndexOfTaskDomain = _cursor.getColumnIndexOrThrow("taskDomain");
      final int _cursorIndexOfDoingCount = _cursor.getColumnIndexOrThrow("doingCount");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      // An empty queue gives an empty list.
      final List<PendingTask> _result = new ArrayList<PendingTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PendingTask _item;
        _item = new PendingTask();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.taskCategory = _cursor.getString(_cursorIndexOfTaskCategory);
        _item.taskDomain = _cursor.getInt(_cursorIndexOfTaskDomain);
        _item.doingCount = _cursor.getInt(_cursorIndexOfDoingCount);
        _item.data = _cursor.getString(_cursorIndexOfData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final PendingTask task) {
    __db.beginTransaction();
    try {
      // Returns the new row id; the task object passed in keeps its own id field unchanged.
      long _result = __insertionAdapterOfPendingTask.insertAndReturnId(task);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PendingTask task) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one task inside the transaction.
      __updateAdapterOfPendingTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PendingTask task) {
    __db.beginTransaction();
    try {
      // Deleting a task that is already gone matches no row and does not throw.
      __deletionAdapterOfPendingTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
