/*
 * Defines one row of the ShoeRecord table. Each public field maps to the column named in its
 * ColumnInfo, and the DAO implementation reads and writes these fields directly.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

//记录蓝牙状态的变化
@Entity(tableName = "ShoeRecord")
public class ShoeRecordEntity {

	/**
	 * When left at 0 on a new object, the insert assigns the next id, and the insert's return
	 * value carries that id.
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

	@ColumnInfo(name = "status")
	public String status;

	@ColumnInfo(name = "isConnected")
	public boolean isConnected;

	@ColumnInfo(name = "rssi")
	public int rssi;

	@ColumnInfo(name = "step")
	public int step;

	@ColumnInfo(name = "stepSum")
	public int stepSum;

	@ColumnInfo(name = "todayStepList")
	public String todayStepList;

	@ColumnInfo(name = "record_msg")
	public String record_msg;

	@ColumnInfo(name = "device_info")
	public String device_info;
}
