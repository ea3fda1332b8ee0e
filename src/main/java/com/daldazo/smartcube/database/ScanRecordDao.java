/*
 * Declares Room operations on the ScanRecord table, which has a mac column besides the key and
 * update time. Inserts and updates replace on conflict, deletes work by entity, pk_id or mac, and
 * every row query sorts newest first by updateTime.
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
public interface ScanRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ScanRecordEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ScanRecordEntity> entities);

    @Delete
    void delete(ScanRecordEntity entity);

    @Delete
    void delete(List<ScanRecordEntity> entities);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ScanRecordEntity entity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<ScanRecordEntity> entities);

    @Query("DELETE FROM ScanRecord")
    void deleteAll();

    /**
     * Removes every row for that mac at once, not just the latest.
     */
    @Query("DELETE FROM ScanRecord WHERE mac = :macAddress")
    void deleteByMacAddress(String macAddress);

    @Query("DELETE FROM ScanRecord WHERE pk_id = :pk_id")
    void deleteByPkId(long pk_id);

    @Query("SELECT * FROM ScanRecord ORDER BY updateTime DESC")
    List<ScanRecordEntity> getAllData();

    /**
     * Returns null when no row has that pk_id.
     */
    @Query("SELECT * FROM ScanRecord WHERE pk_id = :pk_id ORDER BY updateTime DESC")
    ScanRecordEntity searchByPkId(long pk_id);

    /**
     * One mac can own many rows, so this returns a list, empty when none match.
     */
    @Query("SELECT * FROM ScanRecord WHERE mac = :macAddress ORDER BY updateTime DESC")
    List<ScanRecordEntity> searchByMacAddress(String macAddress);

    @Query("SELECT count(*) FROM ScanRecord")
    long getAllSize();

    /**
     * Each mac appears once regardless of how many rows it has.
     */
    @Query("SELECT DISTINCT mac FROM ScanRecord")
    List<String> distinctMac();

    /**
     * Both bounds are inclusive: with startTime 100 and endTime 200, rows at 100 and 200 are
     * returned; a startTime above endTime returns nothing.
     */
    @Query("SELECT * FROM ScanRecord WHERE mac = :macAddress AND updateTime >= :startTime AND updateTime <= :endTime ORDER BY updateTime DESC")
    List<ScanRecordEntity> searchByMacUpdateTime(String macAddress, long startTime, long endTime);
}
