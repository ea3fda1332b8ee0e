/*
 * Room entity for the Mission table, holding each mission's id, type, start time, notification
 * flag and traq fields, which MissionChecker reads to decide when the mission is due.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/** A mission of the user; when it comes due is decided by {@link MissionChecker}. */
@Entity(tableName = "Mission")
public class Mission {
    public static final int INSTANT = 0;
    public static final int WEEKLY = 2;

    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;

    /** {@link #INSTANT} or {@link #WEEKLY}. */
    @ColumnInfo(name = "type")
    public int type;

    /** When the mission starts: an instant one is due from then on, a weekly one on its weekday. */
    @ColumnInfo(name = "startTime")
    public long startTime;

    /** 0 sends no notification when the mission comes due; null or any other value sends one. */
    @ColumnInfo(name = "notifyFlag")
    public Integer notifyFlag;

    @ColumnInfo(name = "traqId")
    public String traqId;

    @ColumnInfo(name = "traqKey")
    public String traqKey;
}
