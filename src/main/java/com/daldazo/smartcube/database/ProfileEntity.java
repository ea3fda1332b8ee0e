/*
 * Room entity for the Profile table; each row pairs a type string with a long update time under an
 * id.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/** A saved piece of the user's data, by type ("profile": when the profile was last saved). */
@Entity(tableName = "Profile")
public class ProfileEntity {
    /**
     * With autoGenerate, inserting a row whose id is 0 lets SQLite assign the next key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "updateTime")
    public long updateTime;
}
