/*
 * Room queries on CategoryModel: a model's rows in id order, a list insert, and a delete of every
 * row.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface CategoryModelDao {
    /**
     * An unknown modelId gives an empty list.
     */
    @Query("SELECT * FROM CategoryModel WHERE modelId = :modelId ORDER BY id")
    List<CategoryModelEntity> findByModelId(String modelId);

    /** The server's catalogue (the add-shoe scan fetches it). */
    @Insert
    void insert(List<CategoryModelEntity> models);

    @Query("DELETE FROM CategoryModel")
    void deleteAll();
}
