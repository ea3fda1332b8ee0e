package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "ScanRecord")
public class ScanRecordEntity {

    /**
     * autoGenerate makes pk_id 0 mean the row has no id yet. Inserting such an entity gets a new
     * id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_id")
    public long pk_id;

    @ColumnInfo(name = "updateTime")
    public long updateTime;

    @ColumnInfo(name = "mac")
    public String mac;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "rssi")
    public int rssi;

    @ColumnInfo(name = "isSwing")
    public boolean isSwing;

    @ColumnInfo(name = "record_msg")
    public String record_msg;
}
