/*
 * Room entity for the Shoe table: one row per shoe, every column a string, read and written by
 * ShoeDao_Impl in a fixed column order.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import androidx.annotation.NonNull;

/**
 * The newer app's shoe catalogue: one row per style, colour and size, under the server's shoe id.
 */
@Entity(tableName = "Shoe")
public class ShoeEntity {
    /**
     * The caller sets this key; it is not generated. Inserting a second row with the same shoeId
     * replaces the first.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "shoeId")
    public String shoeId;

    @ColumnInfo(name = "categoryModelId")
    public String categoryModelId;

    @ColumnInfo(name = "styleId")
    public String styleId;

    @ColumnInfo(name = "styleName")
    public String styleName;

    @ColumnInfo(name = "color")
    public String color;

    @ColumnInfo(name = "size")
    public String size;

    @ColumnInfo(name = "imageUrl")
    public String imageUrl;
}
