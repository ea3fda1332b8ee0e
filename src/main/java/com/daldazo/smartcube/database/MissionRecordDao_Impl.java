/*
 * Carries out MissionRecordDao's calls. The three counts share one helper that reads the single
 * count(*) value, and the two list reads share one helper that maps rows into new MissionRecord
 * objects. Each read acquires a RoomSQLiteQuery, binds its arguments and hands the query to a
 * helper that closes the cursor and releases the query in finally. Writes go through an insertion
 * adapter or reusable prepared statements, each inside its own transaction that commits only when
 * setTransactionSuccessful is reached.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Room data access for the MissionRecord table. */
public class MissionRecordDao_Impl implements MissionRecordDao {
  private final RoomDatabase __db;

  /**
   * Binds all five columns of a record; used by insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMissionRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared across setStatus calls; its two arguments are bound again on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetStatus;

  public MissionRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMissionRecord = new EntityInsertionAdapter<MissionRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id.
        return "INSERT OR REPLACE INTO `MissionRecord`(`id`,`missionId`,`time`,`dayKey`,`status`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MissionRecord value) {
        // With id 0, nullif lets SQLite pick the next id; a non-zero id replaces the row that has
        // that id.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.missionId);
        stmt.bindLong(3, value.time);
        stmt.bindLong(4, value.dayKey);
        stmt.bindLong(5, value.status);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MissionRecord";
        return _query;
      }
    };
    this.__preparedStmtOfSetStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is status and parameter 2 is id, the same order setStatus binds them in.
        final String _query = "UPDATE MissionRecord SET status = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public List<MissionRecord> getByStatus(final int status) {
    final String _sql = "SELECT * FROM MissionRecord WHERE status = ? ORDER BY id";
    // The 1 is the number of arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, status);
    return list(_statement);
  }

  @Override
  public List<MissionRecord> getByDay(final int dayKey) {
    final String _sql = "SELECT * FROM MissionRecord WHERE dayKey = ? ORDER BY time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, dayKey);
    return list(_statement);
  }

  /**
   * Takes ownership of the query and releases it here, so every caller must acquire a fresh query.
   */
  private List<MissionRecord> list(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMissionId = _cursor.getColumnIndexOrThrow("missionId");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDayKey = _cursor.getColumnIndexOrThrow("dayKey");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Empty when no row matches, never null.
      final List<MissionRecord> _result = new ArrayList<MissionRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MissionRecord _item = new MissionRecord();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.missionId = _cursor.getLong(_cursorIndexOfMissionId);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.dayKey = _cursor.getInt(_cursorIndexOfDayKey);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setStatus(final long id, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetStatus.acquire();
    __db.beginTransaction();
    try {
      // status is bound first, then id, following the order of the placeholders in the UPDATE.
      _stmt.bindLong(1, status);
      _stmt.bindLong(2, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetStatus.release(_stmt);
    }
  }

  @Override
  public long insert(final MissionRecord record) {
    __db.beginTransaction();
    try {
      // The id is read inside the transaction; if binding or the insert throws, endTransaction
      // rolls back and no id is returned.
      long _result = __insertionAdapterOfMissionRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // If executeUpdateDelete throws, the transaction is never marked successful and the delete is
    // rolled back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int countByMission(final long missionId) {
    final String _sql = "SELECT count(*) FROM MissionRecord WHERE missionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, missionId);
    return count(_statement);
  }

  @Override
  public int countByMissionDay(final long missionId, final int dayKey) {
    final String _sql = "SELECT count(*) FROM MissionRecord WHERE missionId = ? AND dayKey = ?";
    // Two arguments are bound: missionId, then dayKey, in the order of the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, missionId);
    _statement.bindLong(2, dayKey);
    return count(_statement);
  }

  @Override
  public int countByDay(final int dayKey) {
    final String _sql = "SELECT count(*) FROM MissionRecord WHERE dayKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, dayKey);
    return count(_statement);
  }

  /** count(*) always yields one row; an empty match gives 0. */
  private int count(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 holds the count.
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
}
