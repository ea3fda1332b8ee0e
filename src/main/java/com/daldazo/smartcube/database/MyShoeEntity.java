/*
 * Room entity for the MyShoe table, a single-column table keyed by the shoe's address string.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import androidx.annotation.NonNull;

/** A shoe the user has added, by its Bluetooth address as scanned (with colons). */
@Entity(tableName = "MyShoe")
public class MyShoeEntity {
    /**
     * The address itself is the key, so each address is stored at most once; the text must match
     * exactly, colons included, to count as the same row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "mac")
    public String mac;
}
