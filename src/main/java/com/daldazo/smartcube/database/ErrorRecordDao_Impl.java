/*
 * Stores and reads ErrorRecordEntity rows in the ErrorRecord table through Room, fulfilling the
 * ErrorRecordDao contract. The constructor builds three entity adapters (insert, delete, update)
 * and two shared statements once, all tied to the same RoomDatabase. Each write method wraps its
 * adapter or statement in begin, setTransactionSuccessful and end, so an exception before the
 * success mark rolls the work back. Read methods acquire a pooled RoomSQLiteQuery, copy cursor
 * columns into new entities by column name, and close the cursor and release the query in finally.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ErrorRecordDao_Impl implements ErrorRecordDao {
  /**
   * Every adapter, statement and query in this class runs against this one database, so all
   * transactions opened here nest on its connection.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteByPkIdStatement;

  public ErrorRecordDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ErrorRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a pk_id of 0 into NULL, so SQLite assigns a fresh row id; any other
        // value is written as given, and OR REPLACE overwrites an existing row with that id
        // instead of failing. Example: pk_id 0 adds a new row, while pk_id 7 replaces row 7 if it
        // exists.
        return "INSERT OR REPLACE INTO `ErrorRecord`(`pk_id`,`updateTime`,`versionName`,`versionCode`,`message`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorRecordEntity value) {
        // Placeholder positions follow the column list in the query; a null text field is bound as
        // SQL NULL rather than passed to bindString.
        stmt.bindLong(1, value.pk_id);
        stmt.bindLong(2, value.updateTime);
        if (value.versionName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.versionName);
        }
        if (value.versionCode == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.versionCode);
        }
        if (value.message == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.message);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ErrorRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key selects the row, so the entity's other fields are ignored; a pk_id
        // with no matching row deletes nothing.
        return "DELETE FROM `ErrorRecord` WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorRecordEntity value) {
        stmt.bindLong(1, value.pk_id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ErrorRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // pk_id is both set and matched, so an update never moves a row to another id; OR REPLACE
        // makes a constraint conflict remove the clashing row instead of aborting.
        return "UPDATE OR REPLACE `ErrorRecord` SET `pk_id` = ?,`updateTime` = ?,`versionName` = ?,`versionCode` = ?,`message` = ? WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorRecordEntity value) {
        stmt.bindLong(1, value.pk_id);
        stmt.bindLong(2, value.updateTime);
        if (value.versionName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.versionName);
        }
        if (value.versionCode == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.versionCode);
        }
        if (value.message == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.message);
        }
        // The sixth placeholder feeds the WHERE clause and repeats the value at position 1; an
        // entity whose pk_id is not in the table updates nothing.
        stmt.bindLong(6, value.pk_id);
      }
    };
    // acquire hands out this compiled statement and release returns it, so each use must pair the
    // two.
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ErrorRecord";
        return _query;
      }
    };
    this.deleteByPkIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ErrorRecord WHERE pk_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(ErrorRecordEntity data) {
    db.beginTransaction();
    try {
      // Returns the row id SQLite used, which is the newly assigned key when pk_id was 0.
      long _result = insertionAdapter.insertAndReturnId(data);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(List<ErrorRecordEntity> data) {
    db.beginTransaction();
    try {
      // All entities go in under one transaction, so a failure on any element also undoes the ones
      // inserted before it in this call.
      insertionAdapter.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(ErrorRecordEntity data) {
    db.beginTransaction();
    try {
      // handle returns how many rows were affected; that count is dropped here.
      deletionAdapter.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(List<ErrorRecordEntity> data) {
    db.beginTransaction();
    try {
      deletionAdapter.handleMultiple(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(ErrorRecordEntity data) {
    db.beginTransaction();
    try {
      updateAdapter.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(List<ErrorRecordEntity> data) {
    db.beginTransaction();
    try {
      // Each entity is updated by its own pk_id, and the whole list commits or rolls back
      // together.
      updateAdapter.handleMultiple(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is never returned to the pool while still executing.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByPkId(long pk_id) {
    final SupportSQLiteStatement _stmt = deleteByPkIdStatement.acquire();
    db.beginTransaction();
    try {
      // SQLite placeholder indexes start at 1, matching the single ? in the query.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, pk_id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByPkIdStatement.release(_stmt);
    }
  }

  @Override
  public List<ErrorRecordEntity> getAllData() {
    // Largest updateTime first; rows with equal updateTime come back in no defined order.
    final String _sql = "SELECT * FROM ErrorRecord ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are resolved by name once before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("versionCode");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<ErrorRecordEntity> _result = new ArrayList<ErrorRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ErrorRecordEntity _item;
        _item = new ErrorRecordEntity();
        _item.pk_id = _cursor.getLong(_cursorIndexOfPkId);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // NULL text columns come back as null fields.
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _item.message = _cursor.getString(_cursorIndexOfMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, so the pooled query is reused only
      // after reading has finished.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getAllSize() {
    final String _sql = "SELECT count(*) FROM ErrorRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final long _result;
      // count(*) always returns one row, so the 0 branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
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
  public ErrorRecordEntity searchByPkId(long pk_id) {
    // pk_id is the primary key, so at most one row matches and the ORDER BY does not change which
    // row is read.
    final String _sql = "SELECT * FROM ErrorRecord WHERE pk_id = ? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk_id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("versionCode");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final ErrorRecordEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new ErrorRecordEntity();
        _result.pk_id = _cursor.getLong(_cursorIndexOfPkId);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _result.message = _cursor.getString(_cursorIndexOfMessage);
      } else {
        // An unknown id returns null instead of throwing, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
