/*
 * Declares the queue operations on PendingTask: read every task in id order, add one and get back
 * its id, rewrite one, and remove one, with rewrite and removal matched by id.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Update;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface PendingTaskDao {
    /** Oldest first, so changes are replayed in the order they were made. */
    @Query("SELECT * FROM PendingTask ORDER BY id")
    List<PendingTask> getAll();

    /**
     * No conflict strategy is given, so inserting an id that is already stored fails instead of
     * replacing the row.
     */
    @Insert
    long insert(PendingTask task);

    @Update
    void update(PendingTask task);

    @Delete
    void delete(PendingTask task);
}
