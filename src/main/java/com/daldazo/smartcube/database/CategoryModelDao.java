package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface CategoryModelDao {
    @Query("SELECT * FROM CategoryModel WHERE modelId = :modelId ORDER BY id")
    List<CategoryModelEntity> findByModelId(String modelId);
}
