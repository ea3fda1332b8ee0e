/*
 * Maps the ErrorRecord table; a pk_id of 0 marks an entity not yet stored, since inserts turn 0
 * into a new key.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "ErrorRecord")
public class ErrorRecordEntity {

    /*
    id
    记录创建时间
    应用版本
    APP软件信息
    */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_id")
    public long pk_id;

    @ColumnInfo(name = "updateTime")
    public long updateTime;

    @ColumnInfo(name = "versionName")
    public String versionName;

    @ColumnInfo(name = "versionCode")
    public String versionCode;

    @ColumnInfo(name = "message")
    public String message;

}
