/*
 * Declares the Mission table's three operations: read every row, clear the table, and bulk-insert
 * missions, where a mission whose id is already stored replaces the stored row.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface MissionDao {
    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM Mission")
    List<Mission> getAllMissions();

    @Query("DELETE FROM Mission")
    void deleteAll();

    /** The background sync stores the server's missions. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Mission> missions);
}
