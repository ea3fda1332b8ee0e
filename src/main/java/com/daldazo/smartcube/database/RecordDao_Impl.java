/*
 * Carries out the RecordDao operations on the Record table, with the same structure as the
 * error-record DAO. The constructor prepares the insert, delete and update adapters plus two
 * shared delete statements, all on one RoomDatabase. Writes run inside a transaction that commits
 * only if setTransactionSuccessful is reached, and reads turn cursor rows into RecordEntity
 * objects before closing the cursor and releasing the pooled query.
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

public class RecordDao_Impl implements RecordDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteByPkIdStatement;

  public RecordDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<RecordEntity>(__db) {
      @Override
      public String createQuery() {
        // A pk_id of 0 becomes NULL through nullif, so SQLite assigns the next id; a nonzero pk_id
        // replaces the row already holding it, if any.
        return "INSERT OR REPLACE INTO `Record`(`pk_id`,`updateTime`,`record_msg`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordEntity value) {
        // Three placeholders in column order; a null record_msg is stored as SQL NULL.
        stmt.bindLong(1, value.pk_id);
        stmt.bindLong(2, value.updateTime);
        if (value.record_msg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.record_msg);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion looks only at pk_id; an id absent from the table removes nothing.
        return "DELETE FROM `Record` WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordEntity value) {
        stmt.bindLong(1, value.pk_id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecordEntity>(__db) {
      @Override
      public String createQuery() {
        // The key is rewritten to its own value and used in the WHERE clause, so rows keep their
        // id; OR REPLACE resolves conflicts by dropping the clashing row.
        return "UPDATE OR REPLACE `Record` SET `pk_id` = ?,`updateTime` = ?,`record_msg` = ? WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordEntity value) {
        stmt.bindLong(1, value.pk_id);
        stmt.bindLong(2, value.updateTime);
        if (value.record_msg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.record_msg);
        }
        // Must match the pk_id bound at position 1, or a different row would be targeted.
        stmt.bindLong(4, value.pk_id);
      }
    };
    // These statements are compiled once and reused; each use pairs acquire with release.
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Record";
        return _query;
      }
    };
    this.deleteByPkIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Record WHERE pk_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(RecordEntity data) {
    db.beginTransaction();
    try {
      // The returned id is the assigned key for a new row or the existing key for a replaced one.
      long _result = insertionAdapter.insertAndReturnId(data);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(List<RecordEntity> data) {
    db.beginTransaction();
    try {
      // One transaction covers the whole list, so an error partway rolls back every insert from
      // this call.
      insertionAdapter.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(RecordEntity data) {
    db.beginTransaction();
    try {
      deletionAdapter.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(List<RecordEntity> data) {
    db.beginTransaction();
    try {
      deletionAdapter.handleMultiple(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(RecordEntity data) {
    db.beginTransaction();
    try {
      updateAdapter.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(List<RecordEntity> data) {
    db.beginTransaction();
    try {
      updateAdapter.handleMultiple(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released after it ends, even
    // when the delete throws.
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
      int _argIndex = 1;
      // Binds the single 1-based placeholder; a nonexistent id deletes no rows.
      _stmt.bindLong(_argIndex, pk_id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByPkIdStatement.release(_stmt);
    }
  }

  @Override
  public List<RecordEntity> getAllData() {
    // Newest first by updateTime; equal times have no fixed order.
    final String _sql = "SELECT * FROM Record ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Indexes are resolved by name once; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      // An empty table gives an empty list, never null.
      final List<RecordEntity> _result = new ArrayList<RecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordEntity _item;
        _item = new RecordEntity();
        _item.pk_id = _cursor.getLong(_cursorIndexOfPkId);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // A NULL record_msg column yields a null field.
        _item.record_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getAllSize() {
    final String _sql = "SELECT count(*) FROM Record";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final long _result;
      // count(*) yields a single row, so 0 is returned only if the cursor is unexpectedly empty.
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
}
