/*
 * Maps ShoeRecordEntity objects to and from the ShoeRecord table through the RoomDatabase passed
 * to the constructor. The constructor prepares every write statement once: adapters that insert,
 * delete or update whole entities, and shared statements that delete by mac, by pk_id, or every
 * row. Each write method runs inside a transaction that commits only if no exception escapes. Each
 * read method runs a one-off query, copies each cursor row into a new entity field by field, and
 * then closes the cursor and releases the query in a finally block. Writes bind by placeholder
 * position and reads look columns up by name, so a new column means changing every bind method and
 * every read loop.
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

@SuppressWarnings("unchecked")
public class ShoeRecordDao_Impl implements ShoeRecordDao {
  /**
   * All statements are compiled against this database and all transactions are opened on it. The
   * read methods query it without opening a transaction.
   */
  private final RoomDatabase db;

  /**
   * Writes a whole entity with INSERT OR REPLACE. Both insert methods use it.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Matches rows by pk_id alone, so the other fields of the entity passed in have no effect on
   * which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Rewrites every column of the row whose pk_id equals the entity's pk_id.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Each call acquires the shared statement and must release it afterwards, so the next call can
   * reuse the compiled statement.
   */
  private final SharedSQLiteStatement deleteByMacAddressStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteByPkIdStatement;

  public ShoeRecordDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ShoeRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a pk_id of 0 into NULL, so SQLite assigns a fresh row id. For
        // example, a new entity with pk_id 0 gets the next free id, while an entity with pk_id 7
        // replaces the existing row 7 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `ShoeRecord`(`pk_id`,`updateTime`,`mac`,`name`,`status`,`isConnected`,`rssi`,`step`,`stepSum`,`todayStepList`,`record_msg`,`device_info`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoeRecordEntity value) {
        // Placeholder numbers follow the column list in the SQL: 1 is pk_id and 12 is device_info.
        stmt.bindLong(1, value.pk_id);
        stmt.bindLong(2, value.updateTime);
        // A null string is bound as NULL rather than passed to bindString.
        if (value.mac == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mac);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.status);
        }
        // The boolean is stored as 1 or 0, and the read methods turn any nonzero value back into
        // true.
        final int _tmp;
        _tmp = value.isConnected ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.rssi);
        stmt.bindLong(8, value.step);
        stmt.bindLong(9, value.stepSum);
        if (value.todayStepList == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.todayStepList);
        }
        if (value.record_msg == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.record_msg);
        }
        if (value.device_info == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.device_info);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ShoeRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, and a pk_id with no matching row deletes nothing.
        return "DELETE FROM `ShoeRecord` WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoeRecordEntity value) {
        stmt.bindLong(1, value.pk_id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ShoeRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // pk_id is both set and matched against the same value, so the key never changes. An
        // entity whose pk_id has no row updates nothing and inserts nothing.
        return "UPDATE OR REPLACE `ShoeRecord` SET `pk_id` = ?,`updateTime` = ?,`mac` = ?,`name` = ?,`status` = ?,`isConnected` = ?,`rssi` = ?,`step` = ?,`stepSum` = ?,`todayStepList` = ?,`record_msg` = ?,`device_info` = ? WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoeRecordEntity value) {
        stmt.bindLong(1, value.pk_id);
        stmt.bindLong(2, value.updateTime);
        if (value.mac == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mac);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.status);
        }
        final int _tmp;
        _tmp = value.isConnected ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.rssi);
        stmt.bindLong(8, value.step);
        stmt.bindLong(9, value.stepSum);
        if (value.todayStepList == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.todayStepList);
        }
        if (value.record_msg == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.record_msg);
        }
        if (value.device_info == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.device_info);
        }
        // Parameter 13 is the pk_id in the WHERE clause, bound from the same field as parameter 1.
        stmt.bindLong(13, value.pk_id);
      }
    };
    this.deleteByMacAddressStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM ShoeRecord WHERE mac = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row but leaves the table in place.
        String _query = "DELETE FROM ShoeRecord";
        return _query;
      }
    };
    this.deleteByPkIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM ShoeRecord WHERE pk_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite used, so a caller that passes pk_id 0 learns the new key here.
   * setTransactionSuccessful is reached only if the insert does not throw; otherwise
   * endTransaction in the finally block rolls the insert back.
   */
  @Override
  public long insert(ShoeRecordEntity mode) {
    db.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(mode);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction, so a failure partway through also undoes the rows
   * already written.
   */
  @Override
  public void insert(List<ShoeRecordEntity> data) {
    db.beginTransaction();
    try {
      insertionAdapter.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(ShoeRecordEntity mode) {
    db.beginTransaction();
    try {
      deletionAdapter.handle(mode);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Deletes each entity by its pk_id within a single transaction. An entity with no matching row
   * removes nothing, and the loop goes on.
   */
  @Override
  public void delete(List<ShoeRecordEntity> data) {
    db.beginTransaction();
    try {
      deletionAdapter.handleMultiple(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(ShoeRecordEntity mode) {
    db.beginTransaction();
    try {
      updateAdapter.handle(mode);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Applies all updates in one transaction, so they are kept only if every update succeeds.
   */
  @Override
  public void update(List<ShoeRecordEntity> data) {
    db.beginTransaction();
    try {
      updateAdapter.handleMultiple(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction opens and released in the finally block after
   * the transaction ends, so it is returned even when the delete throws.
   */
  @Override
  public void deleteByMacAddress(String address) {
    final SupportSQLiteStatement _stmt = deleteByMacAddressStatement.acquire();
    db.beginTransaction();
    try {
      // A null address binds NULL. Since mac = NULL is never true in SQL, nothing is deleted in
      // that case.
      if (address == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, address);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByMacAddressStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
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

  /**
   * Deleting an id that has no row is not an error; the table is left as it was.
   */
  @Override
  public void deleteByPkId(long id) {
    final SupportSQLiteStatement _stmt = deleteByPkIdStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByPkIdStatement.release(_stmt);
    }
  }

  /**
   * Returns rows with the newest updateTime first, and the query sets no order among equal times.
   * An empty table gives an empty list, not null.
   */
  @Override
  public List<ShoeRecordEntity> getAllData() {
    final String _sql = "SELECT * FROM ShoeRecord ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent from the result.
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsConnected = _cursor.getColumnIndexOrThrow("isConnected");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
      final int _cursorIndexOfStepSum = _cursor.getColumnIndexOrThrow("stepSum");
      final int _cursorIndexOfTodayStepList = _cursor.getColumnIndexOrThrow("todayStepList");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      final int _cursorIndexOfDeviceInfo = _cursor.getColumnIndexOrThrow("device_info");
      // The list is sized from the row count so it does not grow during the loop.
      final List<ShoeRecordEntity> _result = new ArrayList<ShoeRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShoeRecordEntity _item;
        _item = new ShoeRecordEntity();
        _item.pk_id = _cursor.getLong(_cursorIndexOfPkId);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.mac = _cursor.getString(_cursorIndexOfMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsConnected);
        // Any nonzero stored value reads back as true, matching the 1 or 0 that the write methods
        // store.
        _item.isConnected = _tmp != 0;
        _item.rssi = _cursor.getInt(_cursorIndexOfRssi);
        _item.step = _cursor.getInt(_cursorIndexOfStep);
        _item.stepSum = _cursor.getInt(_cursorIndexOfStepSum);
        _item.todayStepList = _cursor.getString(_cursorIndexOfTodayStepList);
        _item.record_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _item.device_info = _cursor.getString(_cursorIndexOfDeviceInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both the normal path and an exception. The cursor is closed first, and then the
      // query object goes back to RoomSQLiteQuery's pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * count(*) always yields one row; the fallback to 0 covers only a cursor that has no row.
   */
  @Override
  public long getAllSize() {
    final String _sql = "SELECT count(*) FROM ShoeRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      long _result;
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
  public List<String> distinctMac() {
    // Returns one entry per distinct mac value, including a single null if any row has a null mac.
    // The query sets no order.
    final String _sql = "SELECT DISTINCT mac FROM ShoeRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Because pk_id is the primary key, at most one row can match. Returns null when no row matches,
   * and the ORDER BY has no effect on a single row.
   */
  @Override
  public ShoeRecordEntity searchByPkId(long id) {
    final String _sql = "SELECT * FROM ShoeRecord WHERE pk_id = ? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsConnected = _cursor.getColumnIndexOrThrow("isConnected");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
      final int _cursorIndexOfStepSum = _cursor.getColumnIndexOrThrow("stepSum");
      final int _cursorIndexOfTodayStepList = _cursor.getColumnIndexOrThrow("todayStepList");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      final int _cursorIndexOfDeviceInfo = _cursor.getColumnIndexOrThrow("device_info");
      final ShoeRecordEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new ShoeRecordEntity();
        _result.pk_id = _cursor.getLong(_cursorIndexOfPkId);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.mac = _cursor.getString(_cursorIndexOfMac);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.status = _cursor.getString(_cursorIndexOfStatus);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsConnected);
        _result.isConnected = _tmp != 0;
        _result.rssi = _cursor.getInt(_cursorIndexOfRssi);
        _result.step = _cursor.getInt(_cursorIndexOfStep);
        _result.stepSum = _cursor.getInt(_cursorIndexOfStepSum);
        _result.todayStepList = _cursor.getString(_cursorIndexOfTodayStepList);
        _result.record_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _result.device_info = _cursor.getString(_cursorIndexOfDeviceInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShoeRecordEntity> searchByMacAddress(String address) {
    // Returns all rows for one mac, newest first. The list is empty when no row matches or when
    // the address is null.
    final String _sql = "SELECT * FROM ShoeRecord WHERE mac = ? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsConnected = _cursor.getColumnIndexOrThrow("isConnected");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
      final int _cursorIndexOfStepSum = _cursor.getColumnIndexOrThrow("stepSum");
      final int _cursorIndexOfTodayStepList = _cursor.getColumnIndexOrThrow("todayStepList");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      final int _cursorIndexOfDeviceInfo = _cursor.getColumnIndexOrThrow("device_info");
      final List<ShoeRecordEntity> _result = new ArrayList<ShoeRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShoeRecordEntity _item;
        _item = new ShoeRecordEntity();
        _item.pk_id = _cursor.getLong(_cursorIndexOfPkId);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.mac = _cursor.getString(_cursorIndexOfMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsConnected);
        _item.isConnected = _tmp != 0;
        _item.rssi = _cursor.getInt(_cursorIndexOfRssi);
        _item.step = _cursor.getInt(_cursorIndexOfStep);
        _item.stepSum = _cursor.getInt(_cursorIndexOfStepSum);
        _item.todayStepList = _cursor.getString(_cursorIndexOfTodayStepList);
        _item.record_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _item.device_info = _cursor.getString(_cursorIndexOfDeviceInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Both bounds are inclusive: with start 1000 and end 2000, rows with updateTime 1000 and 2000
   * are both returned. A start greater than end gives an empty list.
   */
  @Override
  public List<ShoeRecordEntity> searchByMacUpdateTime(String address, long start, long end) {
    final String _sql = "SELECT * FROM ShoeRecord WHERE mac = ? AND updateTime >= ? AND updateTime <= ? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    // Bind indexes start at 1 and follow the order of the placeholders in the SQL.
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsConnected = _cursor.getColumnIndexOrThrow("isConnected");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
      final int _cursorIndexOfStepSum = _cursor.getColumnIndexOrThrow("stepSum");
      final int _cursorIndexOfTodayStepList = _cursor.getColumnIndexOrThrow("todayStepList");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      final int _cursorIndexOfDeviceInfo = _cursor.getColumnIndexOrThrow("device_info");
      final List<ShoeRecordEntity> _result = new ArrayList<ShoeRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShoeRecordEntity _item;
        _item = new ShoeRecordEntity();
        _item.pk_id = _cursor.getLong(_cursorIndexOfPkId);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.mac = _cursor.getString(_cursorIndexOfMac);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsConnected);
        _item.isConnected = _tmp != 0;
        _item.rssi = _cursor.getInt(_cursorIndexOfRssi);
        _item.step = _cursor.getInt(_cursorIndexOfStep);
        _item.stepSum = _cursor.getInt(_cursorIndexOfStepSum);
        _item.todayStepList = _cursor.getString(_cursorIndexOfTodayStepList);
        _item.record_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _item.device_info = _cursor.getString(_cursorIndexOfDeviceInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
