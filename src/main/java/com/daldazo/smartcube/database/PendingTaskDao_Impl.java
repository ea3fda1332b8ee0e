package com.daldazo.smartcube.database;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Room data access for the PendingTask table. */
public class PendingTaskDao_Impl implements PendingTaskDao {
  private final RoomDatabase __db;

  public PendingTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<PendingTask> getAll() {
    final String _sql = "SELECT * FROM PendingTask ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskCategory = _cursor.getColumnIndexOrThrow("taskCategory");
      final int _cursorIndexOfTaskDomain = _cursor.getColumnIndexOrThrow("taskDomain");
      final int _cursorIndexOfDoingCount = _cursor.getColumnIndexOrThrow("doingCount");
      final List<PendingTask> _result = new ArrayList<PendingTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PendingTask _item;
        _item = new PendingTask();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.taskCategory = _cursor.getString(_cursorIndexOfTaskCategory);
        _item.taskDomain = _cursor.getInt(_cursorIndexOfTaskDomain);
        _item.doingCount = _cursor.getInt(_cursorIndexOfDoingCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
