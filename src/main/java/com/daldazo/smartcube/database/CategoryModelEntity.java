/*
 * Room entity for CategoryModel: an auto-numbered id plus the modelId and shoeId strings, stored
 * and read back unchanged.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.content.Context;

import java.io.Serializable;

/**
 * Links a category model to a shoe of the catalogue. A model has one row per shoe of it; the
 * add-shoe screens pass a row on in their intents.
 */
@Entity(tableName = "CategoryModel")
public class CategoryModelEntity implements Serializable {
    /**
     * Leave 0 on new rows: the insert turns 0 into NULL and the table assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "modelId")
    public String modelId;

    @ColumnInfo(name = "shoeId")
    public String shoeId;

    /** The catalogue's shoe of this row (style, colour, picture), or null when it isn't there. */
    public ShoeEntity getShoeEntity(Context context) {
        // Runs a query on the calling thread each time; nothing is cached on the row.
        return AppDatabase.getDatabase(context).shoeDao().findById(shoeId);
    }
}
