/*
 * Carries out CategoryModelDao with statements built once in the constructor: an insertion adapter
 * and a shared DELETE. insert and deleteAll each run in one transaction; findByModelId binds the
 * id, reads the cursor and builds a fresh entity per row.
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

/** Room data access for the CategoryModel table. */
public class CategoryModelDao_Impl implements CategoryModelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CategoryModelEntity> __insertionAdapterOfCategoryModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryModel = new EntityInsertionAdapter<CategoryModelEntity>(__db) {
      @Override
      public String createQuery() {
        // an id of 0 is a new row's: the table numbers it
        return "INSERT OR ABORT INTO `CategoryModel`(`id`,`modelId`,`shoeId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryModelEntity value) {
        // Positions follow the column list above: 1 id, 2 modelId, 3 shoeId.
        stmt.bindLong(1, value.id);
        // Null strings bind SQL NULL, so bindString is never given null.
        if (value.modelId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.modelId);
        }
        if (value.shoeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.shoeId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CategoryModel";
      }
    };
  }

  @Override
  public void insert(final List<CategoryModelEntity> models) {
    // One transaction for the whole list: if the third of five rows aborts on a duplicate id, the
    // exception skips setTransactionSuccessful and the first two are rolled back too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategoryModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is reused across calls; the finally block hands it back even when the
    // delete throws.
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

  @Override
  public List<CategoryModelEntity> findByModelId(final String modelId) {
    final String _sql = "SELECT * FROM CategoryModel WHERE modelId = ? ORDER BY id";
    // Borrowed from Room's pool with one argument slot; released in the finally block below.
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
      // Indexes are resolved once, before the loop; a missing column throws instead of reading the
      // wrong one.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("modelId");
      final int _cursorIndexOfShoeId = _cursor.getColumnIndexOrThrow("shoeId");
      // Sized from the row count; no match gives an empty list, never null.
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
