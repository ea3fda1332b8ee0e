/*
 * Reads and writes scan records in the ScanRecord SQLite table through Room. The constructor
 * builds three entity adapters (insert, delete, update) and three shared delete statements, all
 * tied to the one RoomDatabase. Every write method wraps its work in a transaction on that
 * database. If an exception is thrown, setTransactionSuccessful is skipped and the endTransaction
 * in finally rolls the change back. Read methods run a pooled RoomSQLiteQuery, copy each cursor
 * row column by column into a new ScanRecordEntity or String, and close the cursor and release the
 * query in finally.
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

public class ScanRecordDao_Impl implements ScanRecordDao {
  /**
   * Database that every adapter and shared statement below was built against; all transactions and
   * queries go through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfScanRecordEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScanRecordEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScanRecordEntity;

  /**
   * Shared statements are compiled once and handed out by acquire. Each caller must release its
   * statement in finally, after the transaction ends, so a later call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMacAddress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPkId;

  public ScanRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScanRecordEntity = new EntityInsertionAdapter<ScanRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a pk_id of 0 into NULL, which makes SQLite assign a fresh row id. A nonzero
        // pk_id is kept, and OR REPLACE then overwrites any row already holding it. Example: a new
        // entity with pk_id 0 gets the next free id, while one with pk_id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `ScanRecord`(`pk_id`,`updateTime`,`mac`,`name`,`rssi`,`isSwing`,`record_msg`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanRecordEntity value) {
        // Bind indexes follow the column list in the query above, starting at 1. Reordering one
        // side without the other would store values in the wrong columns.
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
        stmt.bindLong(5, value.rssi);
        final int _tmp;
        // SQLite has no boolean type, so isSwing is stored as 1 or 0. The readers below turn any
        // nonzero value back into true.
        _tmp = value.isSwing ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.record_msg == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.record_msg);
        }
      }
    };
    this.__deletionAdapterOfScanRecordEntity = new EntityDeletionOrUpdateAdapter<ScanRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Only pk_id picks the row to delete; the entity's other fields play no part in matching.
        return "DELETE FROM `ScanRecord` WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanRecordEntity value) {
        stmt.bindLong(1, value.pk_id);
      }
    };
    this.__updateAdapterOfScanRecordEntity = new EntityDeletionOrUpdateAdapter<ScanRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // The row is found by pk_id and every column, pk_id included, is rewritten from the
        // entity. OR REPLACE resolves any constraint conflict by removing the conflicting row
        // instead of failing.
        return "UPDATE OR REPLACE `ScanRecord` SET `pk_id` = ?,`updateTime` = ?,`mac` = ?,`name` = ?,`rssi` = ?,`isSwing` = ?,`record_msg` = ? WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanRecordEntity value) {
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
        stmt.bindLong(5, value.rssi);
        final int _tmp;
        _tmp = value.isSwing ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.record_msg == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.record_msg);
        }
        // Parameter 8 is the WHERE key, bound to the same pk_id as parameter 1, so the key never
        // changes. An entity with no matching row updates nothing.
        stmt.bindLong(8, value.pk_id);
      }
    };
    // Unlike the adapters, these three statements take their arguments from method parameters,
    // which the delete methods below bind.
    this.__preparedStmtOfDeleteByMacAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScanRecord WHERE mac = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScanRecord";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPkId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScanRecord WHERE pk_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ScanRecordEntity scantEntity) {
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the row id SQLite assigned or kept, so a caller that passed pk_id
      // 0 learns the new key from the return value.
      long _result = __insertionAdapterOfScanRecordEntity.insertAndReturnId(scantEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<ScanRecordEntity> scantEntities) {
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure on any element rolls back
      // every element rather than leaving part of the list stored.
      __insertionAdapterOfScanRecordEntity.insert(scantEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ScanRecordEntity scantEntity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfScanRecordEntity.handle(scantEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<ScanRecordEntity> scantEntities) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the pk_id delete once per list element, all inside the single
      // surrounding transaction.
      __deletionAdapterOfScanRecordEntity.handleMultiple(scantEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScanRecordEntity scantEntity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfScanRecordEntity.handle(scantEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<ScanRecordEntity> scantEntities) {
    __db.beginTransaction();
    try {
      // Each entity is updated by its own pk_id inside the one transaction, so a failure part way
      // through undoes the earlier updates too.
      __updateAdapterOfScanRecordEntity.handleMultiple(scantEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByMacAddress(final String macAddress) {
    // The statement is acquired before the transaction starts and released only after it ends,
    // which keeps it out of reuse while it holds this call's binding.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMacAddress.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null address is bound as SQL NULL. Because mac = NULL is never true in SQL, this deletes
      // no rows, not even rows whose mac is null.
      if (macAddress == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, macAddress);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMacAddress.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // There is no WHERE clause, so every row of ScanRecord is removed while the table itself
      // stays.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByPkId(final long pk_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPkId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // At most one row is deleted, because pk_id is the primary key. An unknown id deletes
      // nothing and raises no error.
      _stmt.bindLong(_argIndex, pk_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPkId.release(_stmt);
    }
  }

  @Override
  public List<ScanRecordEntity> getAllData() {
    final String _sql = "SELECT * FROM ScanRecord ORDER BY updateTime DESC";
    // The second argument to acquire is the number of bind parameters in the SQL, which is zero
    // here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop and reused for every row.
      // getColumnIndexOrThrow throws if the result lacks a named column.
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfIsSwing = _cursor.getColumnIndexOrThrow("isSwing");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      // getCount sizes the list up front. An empty table gives an empty list, never null.
      final List<ScanRecordEntity> _result = new ArrayList<ScanRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScanRecordEntity _item;
        _item = new ScanRecordEntity();
        final long _tmpPk_id;
        _tmpPk_id = _cursor.getLong(_cursorIndexOfPkId);
        _item.pk_id = _tmpPk_id;
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.updateTime = _tmpUpdateTime;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.mac = _tmpMac;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final int _tmpRssi;
        _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        _item.rssi = _tmpRssi;
        final boolean _tmpIsSwing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSwing);
        _tmpIsSwing = _tmp != 0;
        _item.isSwing = _tmpIsSwing;
        final String _tmpRecord_msg;
        _tmpRecord_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _item.record_msg = _tmpRecord_msg;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query object to Room's pool, so it must not be touched after this
      // point.
      _statement.release();
    }
  }

  @Override
  public long getAllSize() {
    final String _sql = "SELECT count(*) FROM ScanRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // count(*) always returns exactly one row, so the 0 fallback only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> distinctMac() {
    // DISTINCT keeps one entry per mac value. With no ORDER BY, the list comes in whatever order
    // SQLite returns it.
    final String _sql = "SELECT DISTINCT mac FROM ScanRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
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

  @Override
  public ScanRecordEntity searchByPkId(final long pk_id) {
    final String _sql = "SELECT * FROM ScanRecord WHERE pk_id = ? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfIsSwing = _cursor.getColumnIndexOrThrow("isSwing");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      final ScanRecordEntity _result;
      // pk_id is the primary key, so at most one row can match and only the first row is read.
      // When nothing matches, the method returns null rather than an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new ScanRecordEntity();
        final long _tmpPk_id;
        _tmpPk_id = _cursor.getLong(_cursorIndexOfPkId);
        _result.pk_id = _tmpPk_id;
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.updateTime = _tmpUpdateTime;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _result.mac = _tmpMac;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.name = _tmpName;
        final int _tmpRssi;
        _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        _result.rssi = _tmpRssi;
        final boolean _tmpIsSwing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSwing);
        _tmpIsSwing = _tmp != 0;
        _result.isSwing = _tmpIsSwing;
        final String _tmpRecord_msg;
        _tmpRecord_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _result.record_msg = _tmpRecord_msg;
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
  public List<ScanRecordEntity> searchByMacAddress(final String macAddress) {
    final String _sql = "SELECT * FROM ScanRecord WHERE mac = ? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null address is bound as SQL NULL, and mac = NULL matches nothing, so the result is an
    // empty list.
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfIsSwing = _cursor.getColumnIndexOrThrow("isSwing");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      final List<ScanRecordEntity> _result = new ArrayList<ScanRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScanRecordEntity _item;
        _item = new ScanRecordEntity();
        final long _tmpPk_id;
        _tmpPk_id = _cursor.getLong(_cursorIndexOfPkId);
        _item.pk_id = _tmpPk_id;
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.updateTime = _tmpUpdateTime;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.mac = _tmpMac;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final int _tmpRssi;
        _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        _item.rssi = _tmpRssi;
        final boolean _tmpIsSwing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSwing);
        _tmpIsSwing = _tmp != 0;
        _item.isSwing = _tmpIsSwing;
        final String _tmpRecord_msg;
        _tmpRecord_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _item.record_msg = _tmpRecord_msg;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScanRecordEntity> searchByMacUpdateTime(final String macAddress, final long start,
      final long end) {
    // Both bounds are inclusive. With start 100 and end 200, rows stamped 100, 150 and 200 come
    // back in the order 200, 150, 100. A start greater than end yields an empty list.
    final String _sql = "SELECT * FROM ScanRecord WHERE mac = ? AND updateTime >= ? AND updateTime <= ? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pk_id");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRssi = _cursor.getColumnIndexOrThrow("rssi");
      final int _cursorIndexOfIsSwing = _cursor.getColumnIndexOrThrow("isSwing");
      final int _cursorIndexOfRecordMsg = _cursor.getColumnIndexOrThrow("record_msg");
      final List<ScanRecordEntity> _result = new ArrayList<ScanRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScanRecordEntity _item;
        _item = new ScanRecordEntity();
        final long _tmpPk_id;
        _tmpPk_id = _cursor.getLong(_cursorIndexOfPkId);
        _item.pk_id = _tmpPk_id;
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.updateTime = _tmpUpdateTime;
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.mac = _tmpMac;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final int _tmpRssi;
        _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        _item.rssi = _tmpRssi;
        final boolean _tmpIsSwing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSwing);
        _tmpIsSwing = _tmp != 0;
        _item.isSwing = _tmpIsSwing;
        final String _tmpRecord_msg;
        _tmpRecord_msg = _cursor.getString(_cursorIndexOfRecordMsg);
        _item.record_msg = _tmpRecord_msg;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
