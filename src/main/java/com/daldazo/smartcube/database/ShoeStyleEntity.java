/*
 * Maps one ShoeStyle table row: style is the non-null primary key, and img is a nullable string
 * stored alongside it.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import androidx.annotation.NonNull;

@Entity(tableName = "ShoeStyle")
public class ShoeStyleEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "style")
    public String style;

    @ColumnInfo(name = "img")
    public String img;
}
