/*
 * Room query interface for the Shoe table; ShoeDao_Impl implements each method by binding the
 * parameters in order and mapping result rows to ShoeEntity.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ShoeDao {
    /** The catalogue's shoe of that style id, colour and size; null when there is none. */
    @Query("SELECT * FROM Shoe WHERE styleId = :style AND color = :color AND size = :size LIMIT 1")
    ShoeEntity findShoe(String style, String color, String size);

    /** The sizes of a style id and colour, smallest first. */
    @Query("SELECT DISTINCT size FROM Shoe WHERE styleId = :style AND color = :color ORDER BY CAST(size AS REAL)")
    List<String> getSizes(String style, String color);

    /**
     * shoeId is the primary key, so at most one row matches; the result is null when none does.
     */
    @Query("SELECT * FROM Shoe WHERE shoeId = :shoeId")
    ShoeEntity findById(String shoeId);

    /**
     * Removes every row of every style at once.
     */
    @Query("DELETE FROM Shoe")
    void deleteAll();

    /** The server's catalogue (the add-shoe scan fetches it). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ShoeEntity> shoes);
}
