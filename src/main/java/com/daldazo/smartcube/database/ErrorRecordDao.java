/*
 * Declares the Room operations on the ErrorRecord table: inserts, updates and deletes of one
 * entity or a list, clearing the table, counting its rows, and lookup by pk_id, with listings
 * sorted by updateTime, newest first.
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
public interface ErrorRecordDao {
    /**
     * REPLACE makes a row whose key clashes with a stored one overwrite it; the returned long is
     * the row id of the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ErrorRecordEntity data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ErrorRecordEntity> data);

    @Delete
    void delete(ErrorRecordEntity data);

    @Delete
    void delete(List<ErrorRecordEntity> data);

    /**
     * With REPLACE, an update that would clash with another row's unique key replaces that row
     * instead of failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ErrorRecordEntity data);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<ErrorRecordEntity> data);

    @Query("DELETE FROM ErrorRecord")
    void deleteAll();

    @Query("DELETE FROM ErrorRecord WHERE pk_id = :pk_id")
    void deleteByPkId(long pk_id);

    @Query("SELECT * FROM ErrorRecord ORDER BY updateTime DESC")
    List<ErrorRecordEntity> getAllData();

    @Query("SELECT count(*) FROM ErrorRecord")
    long getAllSize();

    /**
     * Returns the matching row, or null when no row has that pk_id.
     */
    @Query("SELECT * FROM ErrorRecord WHERE pk_id = :pk_id ORDER BY updateTime DESC")
    ErrorRecordEntity searchByPkId(long pk_id);
}
