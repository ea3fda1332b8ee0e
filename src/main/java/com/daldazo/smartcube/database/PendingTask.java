/*
 * Room entity for the PendingTask table: one queued change with its category, taskDomain and
 * doingCount values and its request body, ordered by an id assigned on insert.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/** A change waiting to be sent to the server; the background sync replays it. */
@Entity(tableName = "PendingTask")
public class PendingTask {
    /**
     * Holds 0 before insertion; SQLite then assigns an increasing id, which PendingTaskDao.getAll
     * sorts by.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    /** editShoeName, addShoe, editShoePhoto, profile, editShoeBarcode or removeShoe. */
    @ColumnInfo(name = "taskCategory")
    public String taskCategory;

    @ColumnInfo(name = "taskDomain")
    public int taskDomain;

    @ColumnInfo(name = "doingCount")
    public int doingCount;

    /** The request's JSON body, sent again as it was. */
    @ColumnInfo(name = "data")
    public String data;
}
