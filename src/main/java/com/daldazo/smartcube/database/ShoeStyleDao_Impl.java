/*
 * Implements data access for the ShoeStyle table on a RoomDatabase. Writes go through insertion,
 * deletion and update adapters, or through shared prepared statements, all built once in the
 * constructor. Reads build a pooled RoomSQLiteQuery, walk the Cursor and map each row's style and
 * img columns onto a new ShoeStyleEntity. Every write method wraps its work in beginTransaction,
 * setTransactionSuccessful and endTransaction, so an exception before setTransactionSuccessful
 * rolls the change back. Every read closes its cursor and releases its pooled query in a finally
 * block, and style is the column every insert, update, delete and lookup matches on.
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
public class ShoeStyleDao_Impl implements ShoeStyleDao {
    /**
     * Database handle shared by every adapter and statement; all transactions and queries below
     * run through it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfShoeStyleEntity;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfShoeStyleEntity;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfShoeStyleEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByStyle;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public ShoeStyleDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means inserting a style that already exists replaces that row instead
        // of failing, so inserting the same style twice leaves one row holding the later img.
        this.__insertionAdapterOfShoeStyleEntity = new EntityInsertionAdapter<ShoeStyleEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ShoeStyle`(`style`,`img`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShoeStyleEntity value) {
                // Null fields bind as SQL NULL; parameter 1 is style and parameter 2 is img,
                // matching the column order in the query.
                if (value.style == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.style);
                }
                if (value.img == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.img);
                }
            }
        };
        this.__deletionAdapterOfShoeStyleEntity = new EntityDeletionOrUpdateAdapter<ShoeStyleEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ShoeStyle` WHERE `style` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShoeStyleEntity value) {
                if (value.style == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.style);
                }
            }
        };
        // The SET style value and the WHERE key are both bound from the same value.style, so an
        // update can change img but never move a row to a different style; an entity whose style
        // has no row updates nothing.
        this.__updateAdapterOfShoeStyleEntity = new EntityDeletionOrUpdateAdapter<ShoeStyleEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ShoeStyle` SET `style` = ?,`img` = ? WHERE `style` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShoeStyleEntity value) {
                if (value.style == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.style);
                }
                if (value.img == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.img);
                }
                if (value.style == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.style);
                }
            }
        };
        // Shared statements are compiled once and reused; each use must acquire and then release
        // them, as deleteByStyle and deleteAll do.
        this.__preparedStmtOfDeleteByStyle = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ShoeStyle WHERE style = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ShoeStyle";
                return _query;
            }
        };
    }

    @Override
    public long insert(ShoeStyleEntity shoeStyleEntity) {
        __db.beginTransaction();
        try {
            // insertAndReturnId returns the SQLite rowid of the inserted or replacing row.
            long _result = __insertionAdapterOfShoeStyleEntity.insertAndReturnId(shoeStyleEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(List<ShoeStyleEntity> shoesDataEntityList) {
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, so either every entity is written or, if one
            // insert throws, none are.
            __insertionAdapterOfShoeStyleEntity.insert(shoesDataEntityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(ShoeStyleEntity shoesDataEntity) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfShoeStyleEntity.handle(shoesDataEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<ShoeStyleEntity> shoesDataEntityList) {
        __db.beginTransaction();
        try {
            // Deletion matches on style only, so img is ignored, and an entity whose style has no
            // row affects zero rows without error.
            __deletionAdapterOfShoeStyleEntity.handleMultiple(shoesDataEntityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(ShoeStyleEntity shoesDataEntity) {
        __db.beginTransaction();
        try {
            __updateAdapterOfShoeStyleEntity.handle(shoesDataEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(List<ShoeStyleEntity> shoesDataEntityList) {
        __db.beginTransaction();
        try {
            __updateAdapterOfShoeStyleEntity.handleMultiple(shoesDataEntityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByStyle(String style) {
        // The statement is acquired before the transaction and released only after endTransaction
        // in the finally block, so it returns to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStyle.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null style binds NULL, and style = NULL is never true in SQL, so a null argument
            // deletes nothing.
            if (style == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, style);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByStyle.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row in one statement; InitActivity's task calls this before
            // reinserting the fetched list.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<ShoeStyleEntity> getAllData() {
        final String _sql = "SELECT * FROM ShoeStyle";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are looked up by name once per query, and getColumnIndexOrThrow fails at
            // once if the result lacks style or img.
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
            // The list is presized to the cursor's row count; with no ORDER BY, the row order is
            // whatever SQLite returns.
            final List<ShoeStyleEntity> _result = new ArrayList<ShoeStyleEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ShoeStyleEntity _item;
                final String _tmpStyle;
                _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
                final String _tmpImg;
                _tmpImg = _cursor.getString(_cursorIndexOfImg);
                _item = new ShoeStyleEntity();
                _item.style = _tmpStyle;
                _item.img = _tmpImg;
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
        final String _sql = "SELECT count(*) FROM ShoeStyle";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            // count(*) always yields one row, so an empty table returns 0 from the first branch;
            // the 0L branch only runs if the cursor has no row at all.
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
    public List<String> distinctStyle() {
        // Because style is the primary key, every value is already unique, so this returns one
        // string per row.
        final String _sql = "SELECT DISTINCT style FROM ShoeStyle";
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
    public List<ShoeStyleEntity> groupStyle() {
        // Grouping by the primary key makes each group a single row, so this returns the same rows
        // as getAllData.
        final String _sql = "SELECT * FROM ShoeStyle GROUP BY style";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
            final List<ShoeStyleEntity> _result = new ArrayList<ShoeStyleEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ShoeStyleEntity _item;
                final String _tmpStyle;
                _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
                final String _tmpImg;
                _tmpImg = _cursor.getString(_cursorIndexOfImg);
                _item = new ShoeStyleEntity();
                _item.style = _tmpStyle;
                _item.img = _tmpImg;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ShoeStyleEntity searchByStyle(String style) {
        final String _sql = "SELECT * FROM ShoeStyle WHERE style = ?";
        // The second argument to acquire is the number of bind parameters, 1 here for the style
        // placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (style == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, style);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
            final ShoeStyleEntity _result;
            // Only the first row is read; an absent style, or a null argument that matches
            // nothing, returns null.
            if(_cursor.moveToFirst()) {
                final ShoeStyleEntity _tmpResult;
                final String _tmpStyle;
                _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
                final String _tmpImg;
                _tmpImg = _cursor.getString(_cursorIndexOfImg);
                _tmpResult = new ShoeStyleEntity();
                _tmpResult.style = _tmpStyle;
                _tmpResult.img = _tmpImg;
                _result = _tmpResult;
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
    public ShoeStyleEntity likeByStyle(String style) {
        // The argument is a prefix. Binding AB makes the pattern AB%, which matches AB12 and,
        // because SQLite's LIKE ignores ASCII case by default, ab12 too. Any % or _ inside the
        // argument also acts as a wildcard, and a null argument makes the pattern NULL, which
        // matches nothing.
        final String _sql = "SELECT * FROM ShoeStyle WHERE style LIKE ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (style == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, style);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
            final ShoeStyleEntity _result;
            // Only the first matching row is returned, and with no ORDER BY it is not fixed which
            // of several matches comes first; no match yields null.
            if(_cursor.moveToFirst()) {
                final ShoeStyleEntity _tmpResult;
                final String _tmpStyle;
                _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
                final String _tmpImg;
                _tmpImg = _cursor.getString(_cursorIndexOfImg);
                _tmpResult = new ShoeStyleEntity();
                _tmpResult.style = _tmpStyle;
                _tmpResult.img = _tmpImg;
                _result = _tmpResult;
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
