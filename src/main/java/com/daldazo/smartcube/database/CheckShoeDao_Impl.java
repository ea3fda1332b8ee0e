/*
 * Maps CheckShoeEntity objects to the CheckShoe table and back. The constructor prepares five
 * statements once: a replace-insert, a row delete and a full-row update that find the row by mac,
 * and two shared DELETE statements, one by a bare mac and one for the whole table. Each write
 * method hands its entity or list to one of these and commits; the three queries build a
 * RoomSQLiteQuery per call and copy each cursor row column by column into a new entity. mac is the
 * one value that ties every statement to its row.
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

/**
 * Data access for the CheckShoe table, in the form of the other generated DAOs: every write runs in
 * its own transaction, and every query closes its cursor and releases its statement.
 */
@SuppressWarnings("unchecked")
public class CheckShoeDao_Impl implements CheckShoeDao {
    private final RoomDatabase __db;
    /**
     * Raw adapter types make the insert, handle and handleMultiple calls unchecked; the
     * class-level annotation silences those warnings.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCheckShoeEntity;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCheckShoeEntity;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCheckShoeEntity;
    /**
     * Runs delete(String); kept apart from the deletion adapter, which needs a whole entity.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    /**
     * Runs deleteAll; prepared once and lent out per call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Keeps the database and prepares the five statement objects that every method reuses.
     */
    public CheckShoeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Writes a whole entity in one statement; insert(entity) and insert(list) share it.
        this.__insertionAdapterOfCheckShoeEntity = new EntityInsertionAdapter<CheckShoeEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: inserting a mac already stored deletes the old row and writes this
                // one, so inserting mac A twice leaves one row with the second values and
                // getAllSize returns 1.
                return "INSERT OR REPLACE INTO `CheckShoe`(`mac`,`uuid`,`produce_time`,`barcode`,`maker_id`,`default_name`,`realm`,`realm_password`,`image`,`model`,`sn`,`warranty`,`total_steps`,`total_distance`,`display`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckShoeEntity value) {
                // Null strings bind SQL NULL because bindString is never given null; the fifteen
                // positions follow the column list above.
                if (value.mac == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.mac);
                }
                if (value.uuid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uuid);
                }
                // produce_time is stored as text, in whatever form the entity holds.
                if (value.produce_time == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.produce_time);
                }
                if (value.barcode == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.barcode);
                }
                if (value.maker_id == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.maker_id);
                }
                if (value.default_name == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.default_name);
                }
                if (value.realm == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.realm);
                }
                if (value.realm_password == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.realm_password);
                }
                if (value.image == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.image);
                }
                if (value.model == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.model);
                }
                if (value.sn == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.sn);
                }
                // The int fields widen to long for binding; getInt reads them back, so values stay
                // in int range.
                stmt.bindLong(12, value.warranty);
                stmt.bindLong(13, value.total_steps);
                // total_distance is the one REAL column, bound and read as a double.
                stmt.bindDouble(14, value.total_distance);
                if (value.display == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.display);
                }
            }
        };
        // Used by both delete overloads that take entities.
        this.__deletionAdapterOfCheckShoeEntity = new EntityDeletionOrUpdateAdapter<CheckShoeEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the key matters: the bind below sets mac alone, and every other field of
                // the entity is ignored.
                return "DELETE FROM `CheckShoe` WHERE `mac` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckShoeEntity value) {
                // A null mac matches no row, since mac = NULL is never true in SQL, so nothing is
                // deleted.
                if (value.mac == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.mac);
                }
            }
        };
        // Serves update(entity) and update(list) alike; each call rewrites every column of one
        // row.
        this.__updateAdapterOfCheckShoeEntity = new EntityDeletionOrUpdateAdapter<CheckShoeEntity>(__db) {
            @Override
            public String createQuery() {
                // mac sits in both the SET list and the WHERE clause; the bind gives both the same
                // value, so a row never moves to a new key and an entity whose mac is not stored
                // updates nothing.
                return "UPDATE OR REPLACE `CheckShoe` SET `mac` = ?,`uuid` = ?,`produce_time` = ?,`barcode` = ?,`maker_id` = ?,`default_name` = ?,`realm` = ?,`realm_password` = ?,`image` = ?,`model` = ?,`sn` = ?,`warranty` = ?,`total_steps` = ?,`total_distance` = ?,`display` = ? WHERE `mac` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckShoeEntity value) {
                // Positions 1 to 15 repeat the insert binder's order; only position 16 is new.
                if (value.mac == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.mac);
                }
                if (value.uuid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uuid);
                }
                if (value.produce_time == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.produce_time);
                }
                if (value.barcode == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.barcode);
                }
                if (value.maker_id == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.maker_id);
                }
                if (value.default_name == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.default_name);
                }
                if (value.realm == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.realm);
                }
                if (value.realm_password == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.realm_password);
                }
                if (value.image == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.image);
                }
                if (value.model == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.model);
                }
                if (value.sn == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.sn);
                }
                // Positions 12 to 14 carry the numbers, as in the insert binder.
                stmt.bindLong(12, value.warranty);
                stmt.bindLong(13, value.total_steps);
                stmt.bindDouble(14, value.total_distance);
                if (value.display == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.display);
                }
                // Position 16 is the WHERE key: the same mac as position 1.
                if (value.mac == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.mac);
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same effect as the deletion adapter but takes the key alone, so a caller holding
                // only a MAC need not build an entity.
                final String _query = "DELETE FROM CheckShoe WHERE mac = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row goes.
                final String _query = "DELETE FROM CheckShoe";
                return _query;
            }
        };
    }

    @Override
    public long insert(CheckShoeEntity records) {
        // Commits only if the insert returns; any exception skips setTransactionSuccessful and
        // endTransaction rolls it back.
        __db.beginTransaction();
        try {
            // The rowid of the written row; mac is a text key, so this number is not the row's
            // key.
            long _result = __insertionAdapterOfCheckShoeEntity.insertAndReturnId(records);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns nothing; the single-entity insert is the form that yields a rowid.
     */
    @Override
    public void insert(List<CheckShoeEntity> entityList) {
        __db.beginTransaction();
        try {
            // All entities share one transaction: if the fourth of ten throws, the three written
            // before it are rolled back as well.
            __insertionAdapterOfCheckShoeEntity.insert(entityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(CheckShoeEntity records) {
        __db.beginTransaction();
        try {
            // Finds the row by the entity's mac and overwrites all fifteen columns, nulls
            // included, so a partly filled entity clears the fields it leaves null.
            __updateAdapterOfCheckShoeEntity.handle(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(List<CheckShoeEntity> records) {
        __db.beginTransaction();
        try {
            // Updates each entity in turn under one transaction; a throw partway rolls back the
            // earlier ones.
            __updateAdapterOfCheckShoeEntity.handleMultiple(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(CheckShoeEntity records) {
        __db.beginTransaction();
        try {
            // Deletes by mac; the entity's other fields need not match the stored row.
            __deletionAdapterOfCheckShoeEntity.handle(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<CheckShoeEntity> entityList) {
        __db.beginTransaction();
        try {
            // Each entity is deleted by its mac within one transaction; macs not stored are passed
            // over.
            __deletionAdapterOfCheckShoeEntity.handleMultiple(entityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(String mac) {
        // Acquired before the transaction and released after it ends, in the finally block, so the
        // shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null mac binds SQL NULL, which matches no row, so delete(null) removes nothing.
            if (mac == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, mac);
            }
            // Returns the count of removed rows, here 0 or 1 since mac is the key; the count is
            // discarded.
            _stmt.executeUpdateDelete();
            // Committed even when no row matched; an unmatched mac is not an error.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // Same acquire, run and release order as delete(String), without an argument.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of rows removed, which is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<CheckShoeEntity> getAllData() {
        // No ORDER BY, so rows come back in whatever order SQLite picks; callers must not rely on
        // it.
        final String _sql = "SELECT * FROM CheckShoe";
        // Zero argument slots; the statement goes back to Room's pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up once before the loop; a column missing from the table
            // throws here instead of reading the wrong one.
            final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfProduceTime = _cursor.getColumnIndexOrThrow("produce_time");
            final int _cursorIndexOfBarcode = _cursor.getColumnIndexOrThrow("barcode");
            final int _cursorIndexOfMakerId = _cursor.getColumnIndexOrThrow("maker_id");
            final int _cursorIndexOfDefaultName = _cursor.getColumnIndexOrThrow("default_name");
            final int _cursorIndexOfRealm = _cursor.getColumnIndexOrThrow("realm");
            final int _cursorIndexOfRealmPassword = _cursor.getColumnIndexOrThrow("realm_password");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
            final int _cursorIndexOfSn = _cursor.getColumnIndexOrThrow("sn");
            final int _cursorIndexOfWarranty = _cursor.getColumnIndexOrThrow("warranty");
            final int _cursorIndexOfTotalSteps = _cursor.getColumnIndexOrThrow("total_steps");
            final int _cursorIndexOfTotalDistance = _cursor.getColumnIndexOrThrow("total_distance");
            final int _cursorIndexOfDisplay = _cursor.getColumnIndexOrThrow("display");
            // Presized from the row count; an empty table gives an empty list, never null.
            final List<CheckShoeEntity> _result = new ArrayList<CheckShoeEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                // A fresh entity per row; nothing read is shared between results.
                final CheckShoeEntity _item = new CheckShoeEntity();
                _item.mac = _cursor.getString(_cursorIndexOfMac);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.produce_time = _cursor.getString(_cursorIndexOfProduceTime);
                _item.barcode = _cursor.getString(_cursorIndexOfBarcode);
                _item.maker_id = _cursor.getString(_cursorIndexOfMakerId);
                _item.default_name = _cursor.getString(_cursorIndexOfDefaultName);
                _item.realm = _cursor.getString(_cursorIndexOfRealm);
                _item.realm_password = _cursor.getString(_cursorIndexOfRealmPassword);
                _item.image = _cursor.getString(_cursorIndexOfImage);
                _item.model = _cursor.getString(_cursorIndexOfModel);
                _item.sn = _cursor.getString(_cursorIndexOfSn);
                _item.warranty = _cursor.getInt(_cursorIndexOfWarranty);
                _item.total_steps = _cursor.getInt(_cursorIndexOfTotalSteps);
                // getInt and getDouble read the numbers the binders wrote as long and double.
                _item.total_distance = _cursor.getDouble(_cursorIndexOfTotalDistance);
                _item.display = _cursor.getString(_cursorIndexOfDisplay);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CheckShoeEntity search(String mac) {
        final String _sql = "SELECT * FROM CheckShoe WHERE mac = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null mac binds NULL and, as mac = NULL is never true, search(null) returns null.
        if (mac == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mac);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfProduceTime = _cursor.getColumnIndexOrThrow("produce_time");
            final int _cursorIndexOfBarcode = _cursor.getColumnIndexOrThrow("barcode");
            final int _cursorIndexOfMakerId = _cursor.getColumnIndexOrThrow("maker_id");
            final int _cursorIndexOfDefaultName = _cursor.getColumnIndexOrThrow("default_name");
            final int _cursorIndexOfRealm = _cursor.getColumnIndexOrThrow("realm");
            final int _cursorIndexOfRealmPassword = _cursor.getColumnIndexOrThrow("realm_password");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
            final int _cursorIndexOfSn = _cursor.getColumnIndexOrThrow("sn");
            final int _cursorIndexOfWarranty = _cursor.getColumnIndexOrThrow("warranty");
            final int _cursorIndexOfTotalSteps = _cursor.getColumnIndexOrThrow("total_steps");
            final int _cursorIndexOfTotalDistance = _cursor.getColumnIndexOrThrow("total_distance");
            final int _cursorIndexOfDisplay = _cursor.getColumnIndexOrThrow("display");
            final CheckShoeEntity _result;
            // mac is the primary key, so at most one row matches; moveToFirst reads it or reports
            // none.
            if(_cursor.moveToFirst()) {
                _result = new CheckShoeEntity();
                _result.mac = _cursor.getString(_cursorIndexOfMac);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.produce_time = _cursor.getString(_cursorIndexOfProduceTime);
                _result.barcode = _cursor.getString(_cursorIndexOfBarcode);
                _result.maker_id = _cursor.getString(_cursorIndexOfMakerId);
                _result.default_name = _cursor.getString(_cursorIndexOfDefaultName);
                _result.realm = _cursor.getString(_cursorIndexOfRealm);
                _result.realm_password = _cursor.getString(_cursorIndexOfRealmPassword);
                _result.image = _cursor.getString(_cursorIndexOfImage);
                _result.model = _cursor.getString(_cursorIndexOfModel);
                _result.sn = _cursor.getString(_cursorIndexOfSn);
                _result.warranty = _cursor.getInt(_cursorIndexOfWarranty);
                _result.total_steps = _cursor.getInt(_cursorIndexOfTotalSteps);
                _result.total_distance = _cursor.getDouble(_cursorIndexOfTotalDistance);
                _result.display = _cursor.getString(_cursorIndexOfDisplay);
            } else {
                // No stored row for this mac gives null, not an empty entity.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getAllSize() {
        // count(*) always yields exactly one row, 0 for an empty table.
        final String _sql = "SELECT count(*) FROM CheckShoe";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs on the calling thread, as does every method here; the database builder allows
        // main-thread queries.
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            // With count(*) this succeeds every time; the 0L branch covers only a cursor with no
            // rows.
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
}
