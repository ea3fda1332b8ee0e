/*
 * Declares, through Room annotations, the writes and queries on the ShoeStyle table; inserts and
 * updates replace conflicting rows.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface ShoeStyleDao {

	/**
	 * REPLACE deletes any row that the new row conflicts with, such as one with the same primary
	 * key, before inserting. The method returns the new row id.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	long insert(ShoeStyleEntity mode);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(List<ShoeStyleEntity> data);

	@Delete
	void delete(ShoeStyleEntity mode);

	@Delete
	void delete(List<ShoeStyleEntity> data);

	@Update(onConflict = OnConflictStrategy.REPLACE)
	void update(ShoeStyleEntity data);

	@Update(onConflict = OnConflictStrategy.REPLACE)
	void update(List<ShoeStyleEntity> data);

	/**
	 * A null style matches nothing, since style = NULL is never true in SQL.
	 */
	@Query("DELETE FROM ShoeStyle WHERE style = :style")
	void deleteByStyle(String style);

	@Query("DELETE FROM ShoeStyle")
	void deleteAll();

	@Query("SELECT * FROM ShoeStyle")
	List<ShoeStyleEntity> getAllData();

	@Query("SELECT count(*) FROM ShoeStyle")
	long getAllSize();

	/**
	 * Returns null when no row has this style; if several rows do, only one of them is returned.
	 */
	@Query("SELECT * FROM ShoeStyle WHERE style = :style")
	ShoeStyleEntity searchByStyle(String style);

	// Prefix match on style
	@Query("SELECT * FROM ShoeStyle WHERE style LIKE :style || '%'")
	ShoeStyleEntity likeByStyle(String style);

	/**
	 * Returns one row per style value. The other columns of each row come from whichever row of
	 * that group SQLite picks.
	 */
	@Query("SELECT * FROM ShoeStyle GROUP BY style")
	List<ShoeStyleEntity> groupStyle();

	@Query("SELECT DISTINCT style FROM ShoeStyle")
	List<String> distinctStyle();
}
