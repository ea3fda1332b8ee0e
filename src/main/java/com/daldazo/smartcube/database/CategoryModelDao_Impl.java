package com.daldazo.smartcube.database;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Room data access for the CategoryModel table. */
public class CategoryModelDao_Impl implements CategoryModelDao {
  private final RoomDatabase __db;

  public CategoryModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<CategoryModelEntity> findByModelId(final String modelId) {
    final String _sql = "SELECT * FROM CategoryModel WHERE modelId = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL and matches nothing.
    if (modelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, modelId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("modelId");
      final int _cursorIndexOfShoeId = _cursor.getColumnIndexOrThrow("shoeId");
      final List<CategoryModelEntity> _result = new ArrayList<CategoryModelEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CategoryModelEntity _item;
        _item = new CategoryModelEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.modelId = _cursor.getString(_cursorIndexOfModelId);
        _item.shoeId = _cursor.getString(_cursorIndexOfShoeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
