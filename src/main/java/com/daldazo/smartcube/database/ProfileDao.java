/*
 * Declares the Profile table's operations: read the rows of one type in id order, insert or
 * replace a row by id, and clear the table.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ProfileDao {
    /** Oldest first. */
    @Query("SELECT * FROM Profile WHERE type = :type ORDER BY id")
    List<ProfileEntity> getByType(String type);

    /** An id of 0 adds a new row; a stored id replaces that row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ProfileEntity entity);

    /**
     * Removes the rows of every type, not just one.
     */
    @Query("DELETE FROM Profile")
    void deleteAll();
}
