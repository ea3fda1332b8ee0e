/*
 * Declares the MissionRecord queries used by the due check, the record factory, the calendar, the
 * history screen and the sync: insert, clear, three counts, reads by status or by day, and a
 * status change by id.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface MissionRecordDao {
    /** An id of 0 adds a new row; the new id is returned, not written into the record. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(MissionRecord record);

    @Query("DELETE FROM MissionRecord")
    void deleteAll();

    /**
     * Counts across every day; MissionChecker treats any count above 0 as an instant mission
     * already done.
     */
    @Query("SELECT count(*) FROM MissionRecord WHERE missionId = :missionId")
    int countByMission(long missionId);

    /**
     * MissionRecordFactory's check that a mission gets at most one record per day.
     */
    @Query("SELECT count(*) FROM MissionRecord WHERE missionId = :missionId AND dayKey = :dayKey")
    int countByMissionDay(long missionId, int dayKey);

    @Query("SELECT count(*) FROM MissionRecord WHERE dayKey = :dayKey")
    int countByDay(int dayKey);

    /** The background sync sends the records of status 0 and marks them 1. */
    @Query("SELECT * FROM MissionRecord WHERE status = :status ORDER BY id")
    List<MissionRecord> getByStatus(int status);

    /** The day's records (dayKey yyyyMMdd), earliest first: the history screen's day. */
    @Query("SELECT * FROM MissionRecord WHERE dayKey = :dayKey ORDER BY time")
    List<MissionRecord> getByDay(int dayKey);

    /**
     * Changes only the status column; an id that matches no row changes nothing.
     */
    @Query("UPDATE MissionRecord SET status = :status WHERE id = :id")
    void setStatus(long id, int status);
}
