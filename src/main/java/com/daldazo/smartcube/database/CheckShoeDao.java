/*
 * Declares Room access to the CheckShoe table, which is keyed by mac: reads, a row count, and
 * insert, update and delete by entity, by list or by key. AppDatabase_Impl hands out one shared
 * implementation.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface CheckShoeDao {
    @Query("SELECT * FROM CheckShoe")
    List<CheckShoeEntity> getAllData();

    /**
     * Returns null when no row matches. Because mac is the primary key, at most one row can match.
     */
    @Query("SELECT * FROM CheckShoe WHERE mac = :mac")
    CheckShoeEntity search(String mac);

    @Query("SELECT count(*) FROM CheckShoe")
    long getAllSize();

    /**
     * REPLACE removes any existing row with the same mac before inserting. The returned long is
     * the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(CheckShoeEntity records);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<CheckShoeEntity> entityList);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(CheckShoeEntity records);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<CheckShoeEntity> records);

    @Delete
    void delete(CheckShoeEntity records);

    @Query("DELETE FROM CheckShoe WHERE mac = :mac")
    void delete(String mac);

    @Delete
    void delete(List<CheckShoeEntity> entityList);

    @Query("DELETE FROM CheckShoe")
    void deleteAll();
}
