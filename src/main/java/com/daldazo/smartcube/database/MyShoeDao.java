/*
 * Declares the MyShoe table's two operations: list every stored shoe, and add one, where an
 * address that is already stored replaces its row instead of failing.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface MyShoeDao {
    @Query("SELECT * FROM MyShoe")
    List<MyShoeEntity> getAll();

    /** A shoe added (ShoeSelectTask). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MyShoeEntity shoe);
}
