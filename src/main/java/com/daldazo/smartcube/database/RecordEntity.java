/*
 * Maps the Record table: an auto-assigned key, an update time and a nullable message.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "Record")
public class RecordEntity {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_id")
    public long pk_id;

    @ColumnInfo(name = "updateTime")
    public long updateTime;

    @ColumnInfo(name = "record_msg")
    public String record_msg;

}
