/*
 * Declares the Room operations on the Record table that RecordDao_Impl carries out:
 * REPLACE-on-conflict inserts and updates, deletes by entity or pk_id, and reads ordered newest
 * first by updateTime.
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
public interface RecordDao {
    /**
     * Returns the row id of the stored entity, the new key when pk_id is 0.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(RecordEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<RecordEntity> entities);

    @Delete
    void delete(RecordEntity entity);

    @Delete
    void delete(List<RecordEntity> entities);

    /**
     * Matches rows by pk_id; the other fields are overwritten.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(RecordEntity entity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<RecordEntity> entities);

    @Query("DELETE FROM Record")
    void deleteAll();

    @Query("DELETE FROM Record WHERE pk_id = :pk_id")
    void deleteByPkId(long pk_id);

    @Query("SELECT * FROM Record ORDER BY updateTime DESC")
    List<RecordEntity> getAllData();

    @Query("SELECT count(*) FROM Record")
    long getAllSize();
}
