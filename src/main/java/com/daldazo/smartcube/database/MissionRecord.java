/*
 * Room entity for the MissionRecord table: which mission came due, the time it was checked at,
 * that time's day key, and a status. The record DAO's counts and day lists query these columns.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/** A mission that came due, one per mission and day; made by {@link MissionRecordFactory}. */
@Entity(tableName = "MissionRecord")
public class MissionRecord {
    /**
     * Holds 0 before insertion, which lets SQLite assign the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    /**
     * Id of the Mission this record belongs to; the entity declares no foreign key to the Mission
     * table.
     */
    @ColumnInfo(name = "missionId")
    public long missionId;

    /** The checked time at which it was due. */
    @ColumnInfo(name = "time")
    public long time;

    /** yyyyMMdd of time. */
    @ColumnInfo(name = "dayKey")
    public int dayKey;

    /** As given at its making: the mission loop gives 0. */
    @ColumnInfo(name = "status")
    public int status;
}
