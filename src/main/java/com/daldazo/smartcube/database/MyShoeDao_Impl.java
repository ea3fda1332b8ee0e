/*
 * Carries out MyShoeDao on the Room database. insert binds the single mac column to an INSERT OR
 * REPLACE inside a transaction, and getAll reads each row's mac into a new MyShoeEntity.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Room data access for the MyShoe table. */
public class MyShoeDao_Impl implements MyShoeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MyShoeEntity> __insertionAdapterOfMyShoe;

  public MyShoeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyShoe = new EntityInsertionAdapter<MyShoeEntity>(__db) {
      @Override
      public String createQuery() {
        // mac is both the only column and the key, so inserting a stored address again leaves the
        // table's contents as they were.
        return "INSERT OR REPLACE INTO `MyShoe`(`mac`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyShoeEntity value) {
        // mac must be non-null, as its NonNull mark requires; this binding has no bindNull branch.
        stmt.bindString(1, value.mac);
      }
    };
  }

  @Override
  public void insert(final MyShoeEntity shoe) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyShoe.insert(shoe);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MyShoeEntity> getAll() {
    final String _sql = "SELECT * FROM MyShoe";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      // An empty table gives an empty list.
      final List<MyShoeEntity> _result = new ArrayList<MyShoeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyShoeEntity _item;
        _item = new MyShoeEntity();
        _item.mac = _cursor.getString(_cursorIndexOfMac);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
