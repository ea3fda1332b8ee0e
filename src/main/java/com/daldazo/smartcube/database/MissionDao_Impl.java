/*
 * Carries out MissionDao's calls on the Room database. An insertion adapter binds each Mission's
 * six fields to an INSERT OR REPLACE statement, a shared prepared statement clears the table, and
 * getAllMissions maps cursor columns back by name into new Mission objects. Each write runs in a
 * transaction that is marked successful only after the statement completes, so a failure rolls it
 * back. Reads close the cursor and release the query in a finally block.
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

/** Room data access for the Mission table. */
public class MissionDao_Impl implements MissionDao {
  private final RoomDatabase __db;

  /**
   * Prepared once and reused by deleteAll; every acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final EntityInsertionAdapter __insertionAdapterOfMission;

  public MissionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind order must match the column list in createQuery: id, type, startTime, notifyFlag,
    // traqId and traqKey go to parameters 1 to 6.
    this.__insertionAdapterOfMission = new EntityInsertionAdapter<Mission>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Mission`(`id`,`type`,`startTime`,`notifyFlag`,`traqId`,`traqKey`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mission value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.type);
        stmt.bindLong(3, value.startTime);
        // Nullable columns go through bindNull, because unboxing a null notifyFlag for bindLong
        // would throw.
        if (value.notifyFlag == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.notifyFlag);
        }
        if (value.traqId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.traqId);
        }
        if (value.traqKey == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.traqKey);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Mission";
        return _query;
      }
    };
  }

  @Override
  public List<Mission> getAllMissions() {
    final String _sql = "SELECT * FROM Mission";
    // The 0 is the number of arguments to bind; this query takes none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so the order of columns in the table does not matter; a missing
      // column makes getColumnIndexOrThrow throw.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfNotifyFlag = _cursor.getColumnIndexOrThrow("notifyFlag");
      final int _cursorIndexOfTraqId = _cursor.getColumnIndexOrThrow("traqId");
      final int _cursorIndexOfTraqKey = _cursor.getColumnIndexOrThrow("traqKey");
      // The list is sized to the row count, so an empty table gives an empty list, never null.
      final List<Mission> _result = new ArrayList<Mission>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Mission _item;
        _item = new Mission();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        // A NULL flag stays null rather than reading as 0.
        if (_cursor.isNull(_cursorIndexOfNotifyFlag)) {
          _item.notifyFlag = null;
        } else {
          _item.notifyFlag = _cursor.getInt(_cursorIndexOfNotifyFlag);
        }
        // A NULL traqId or traqKey is read back as null.
        _item.traqId = _cursor.getString(_cursorIndexOfTraqId);
        _item.traqKey = _cursor.getString(_cursorIndexOfTraqKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final List<Mission> missions) {
    // The whole list is written in one transaction, so either every mission is stored or, if one
    // insert fails, none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMission.insert(missions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released in finally, so it
    // returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
