/*
 * Room DAO over a RoomDatabase. Each read acquires a RoomSQLiteQuery sized to its parameter count,
 * binds arguments through bindNullable, runs it with __db.query and maps the cursor; the two
 * single-row lookups share queryOne. Writes reuse objects compiled once in the constructor: an
 * EntityInsertionAdapter for insert and a SharedSQLiteStatement for deleteAll. Each write commits
 * only if setTransactionSuccessful was reached, so an exception part way through rolls everything
 * back.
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

/**
 * Room data access for the Shoe table, in the form of the other DAOs: writes run in their own
 * transaction, and every query closes its cursor and releases its statement.
 */
public class ShoeDao_Impl implements ShoeDao {
  private final RoomDatabase __db;

  /**
   * Compiled DELETE shared across deleteAll calls; every acquire is matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final EntityInsertionAdapter<ShoeEntity> __insertionAdapterOfShoe;

  public ShoeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShoe = new EntityInsertionAdapter<ShoeEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a shoe whose shoeId already exists overwrites the old row instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `Shoe`(`shoeId`,`categoryModelId`,`styleId`,`styleName`,`color`,`size`,`imageUrl`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoeEntity value) {
        // Same order as the column list in createQuery: index 0 is shoeId and index 6 is imageUrl.
        // A column added in one place but not the other shifts values into the wrong columns.
        String[] columns = {value.shoeId, value.categoryModelId, value.styleId, value.styleName, value.color, value.size, value.imageUrl};
        // Placeholders are 1-based, so array index i binds to placeholder i + 1; shoeId goes to 1.
        for (int i = 0; i < columns.length; i++) {
          // Null fields are stored as SQL NULL instead of being passed to bindString.
          if (columns[i] == null) {
            stmt.bindNull(i + 1);
          } else {
            stmt.bindString(i + 1, columns[i]);
          }
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Shoe";
        return _query;
      }
    };
  }

  @Override
  public ShoeEntity findShoe(final String style, final String color, final String size) {
    // LIMIT 1 keeps just the first match when several rows share style, colour and size.
    final String _sql = "SELECT * FROM Shoe WHERE styleId = ? AND color = ? AND size = ? LIMIT 1";
    // The second argument is the number of placeholders, three here; queryOne releases the
    // statement when done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    bindNullable(_statement, 1, style);
    bindNullable(_statement, 2, color);
    bindNullable(_statement, 3, size);
    return queryOne(_statement);
  }

  @Override
  public List<String> getSizes(final String style, final String color) {
    // size is text, and casting it to REAL sorts numerically, so '9.5' comes before '10'; a text
    // sort would put '10' first. DISTINCT keeps one entry per size.
    final String _sql = "SELECT DISTINCT size FROM Shoe WHERE styleId = ? AND color = ? ORDER BY CAST(size AS REAL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindNullable(_statement, 1, style);
    bindNullable(_statement, 2, color);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getCount presizes the list; when no rows match, the result is an empty list, never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run in finally, so a failure while reading still closes the cursor and returns the
      // statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ShoeEntity findById(final String shoeId) {
    final String _sql = "SELECT * FROM Shoe WHERE shoeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, shoeId);
    return queryOne(_statement);
  }

  @Override
  public void deleteAll() {
    // The statement stays acquired until after endTransaction, so it is released whether the
    // delete commits or throws.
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
  public void insert(final List<ShoeEntity> shoes) {
    // One transaction covers the whole list: either every shoe is written or, after an exception,
    // none is.
    __db.beginTransaction();
    try {
      // Executes once per element; an empty list writes nothing and still commits.
      __insertionAdapterOfShoe.insert(shoes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /** A null argument binds SQL NULL, which matches no row. */
  private static void bindNullable(RoomSQLiteQuery _statement, int _argIndex, String value) {
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
  }

  /** The first row of the query as an entity, or null when there is none. */
  private ShoeEntity queryOne(RoomSQLiteQuery _statement) {
    // Both findShoe and findById select every column of Shoe, so all seven names looked up below
    // exist.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before reading; a missing column throws, and
      // the finally still cleans up.
      final int _cursorIndexOfShoeId = _cursor.getColumnIndexOrThrow("shoeId");
      final int _cursorIndexOfCategoryModelId = _cursor.getColumnIndexOrThrow("categoryModelId");
      final int _cursorIndexOfStyleId = _cursor.getColumnIndexOrThrow("styleId");
      final int _cursorIndexOfStyleName = _cursor.getColumnIndexOrThrow("styleName");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final ShoeEntity _result;
      // Only the first row is read; an empty result gives null rather than an exception.
      if(_cursor.moveToFirst()) {
        _result = new ShoeEntity();
        _result.shoeId = _cursor.getString(_cursorIndexOfShoeId);
        _result.categoryModelId = _cursor.getString(_cursorIndexOfCategoryModelId);
        _result.styleId = _cursor.getString(_cursorIndexOfStyleId);
        _result.styleName = _cursor.getString(_cursorIndexOfStyleName);
        _result.color = _cursor.getString(_cursorIndexOfColor);
        _result.size = _cursor.getString(_cursorIndexOfSize);
        _result.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
