package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface MissionDao {
    @Query("SELECT * FROM Mission")
    List<Mission> getAllMissions();

    @Query("DELETE FROM Mission")
    void deleteAll();
}
