/*
 * Declares the reads and writes on the ShoeRecord table as Room annotations, with the same query
 * shapes used for scan records. Inserts and updates resolve conflicts by replacement, the entity
 * deletes match by primary key, and record lists come back newest first by updateTime.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface ShoeRecordDao {

    @Query("SELECT * FROM ShoeRecord ORDER BY updateTime DESC")
    List<ShoeRecordEntity> getAllData();

    @Query("SELECT count(*) FROM ShoeRecord")
    long getAllSize();

    /**
     * With REPLACE, inserting an entity whose key already exists overwrites that row. The returned
     * long is the row id of the stored record.
     */
    @Insert(onConflict = REPLACE)
    long insert(ShoeRecordEntity shoeRecordEntity);

    @Insert(onConflict = REPLACE)
    void insert(List<ShoeRecordEntity> shoeRecordEntities);

    @Update(onConflict = REPLACE)
    void update(ShoeRecordEntity shoeRecordEntity);

    @Update(onConflict = REPLACE)
    void update(List<ShoeRecordEntity> shoeRecordEntity);

    @Delete
    void delete(ShoeRecordEntity shoeRecordEntity);

    @Delete
    void delete(List<ShoeRecordEntity> shoeRecordEntities);

    @Query("SELECT DISTINCT mac FROM ShoeRecord")
    List<String> distinctMac();

    /**
     * Each :name placeholder is bound from the method parameter of the same name. At most one row
     * can match the key, and no match returns null.
     */
    @Query("SELECT * FROM ShoeRecord WHERE pk_id = :pk_id ORDER BY updateTime DESC")
    ShoeRecordEntity searchByPkId(long pk_id);

    @Query("DELETE FROM ShoeRecord WHERE pk_id = :pk_id")
    void deleteByPkId(long pk_id);

    @Query("SELECT * FROM ShoeRecord WHERE mac = :macAddress ORDER BY updateTime DESC")
    List<ShoeRecordEntity> searchByMacAddress(String macAddress);

    @Query("DELETE FROM ShoeRecord WHERE mac = :macAddress")
    void deleteByMacAddress(String macAddress);

    @Query("DELETE FROM ShoeRecord")
    void deleteAll();

    /**
     * Both bounds are inclusive, so a record stamped exactly startTime or endTime is included.
     */
    @Query("SELECT * FROM ShoeRecord WHERE mac = :macAddress AND updateTime >= :startTime AND updateTime <= :endTime ORDER BY updateTime DESC")
    List<ShoeRecordEntity> searchByMacUpdateTime(String macAddress, long startTime, long endTime);
}
