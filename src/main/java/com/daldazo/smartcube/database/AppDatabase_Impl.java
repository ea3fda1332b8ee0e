package com.daldazo.smartcube.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO is built on first request and then reused. volatile lets the unlocked null check in
   * the getters see a fully constructed instance.
   */
  private volatile ShoeRecordDao _shoeRecordDao;

  private volatile ScanRecordDao _scanRecordDao;

  private volatile RecordDao _recordDao;

  private volatile ErrorRecordDao _errorRecordDao;

  private volatile CheckShoeDao _checkShoeDao;

  private volatile ShoeStyleDao _shoeStyleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 9. The helper compares it with the version on disk to decide whether to
    // create, migrate or open as is. The hash passed after the delegate identifies this exact
    // schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match validateMigration exactly, or
        // every open after a migration fails. AUTOINCREMENT keeps pk_id from reusing ids of
        // deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShoeRecord` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `mac` TEXT, `name` TEXT, `status` TEXT, `isConnected` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, `step` INTEGER NOT NULL, `stepSum` INTEGER NOT NULL, `todayStepList` TEXT, `record_msg` TEXT, `device_info` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScanRecord` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `mac` TEXT, `name` TEXT, `rssi` INTEGER NOT NULL, `isSwing` INTEGER NOT NULL, `record_msg` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Record` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `record_msg` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ErrorRecord` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `versionName` TEXT, `versionCode` TEXT, `message` TEXT)");
        // Keyed by mac rather than a generated id, so a second row for the same mac conflicts with
        // the first. The DAO's REPLACE inserts rely on this.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CheckShoe` (`mac` TEXT NOT NULL, `uuid` TEXT, `produce_time` TEXT, `barcode` TEXT, `maker_id` TEXT, `default_name` TEXT, `realm` TEXT, `realm_password` TEXT, `image` TEXT, `model` TEXT, `sn` TEXT, `warranty` INTEGER NOT NULL, `total_steps` INTEGER NOT NULL, `total_distance` REAL NOT NULL, `display` TEXT, PRIMARY KEY(`mac`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShoeStyle` (`style` TEXT NOT NULL, `img` TEXT, PRIMARY KEY(`style`))");
        // Holds the schema hash in a single row. INSERT OR REPLACE on the fixed id overwrites that
        // row, so running this again still leaves one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay identical to the one passed to RoomOpenHelper below, or opening an
        // existing database fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"657ef1a2c3eba0d35d18a09c2260a41a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left out. createAllTables rewrites its single row once the tables
        // are recreated.
        _db.execSQL("DROP TABLE IF EXISTS `ShoeRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `ScanRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `Record`");
        _db.execSQL("DROP TABLE IF EXISTS `ErrorRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `CheckShoe`");
        _db.execSQL("DROP TABLE IF EXISTS `ShoeStyle`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is set up before user callbacks run,
        // so callbacks see an initialized instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations. It rebuilds the expected schema of each table and compares it
        // with what is on disk. In each Column the boolean is NOT NULL, and the last number is the
        // 1-based primary-key position, with 0 for non-key columns.
        final HashMap<String, TableInfo.Column> _columnsShoeRecord = new HashMap<String, TableInfo.Column>(12);
        _columnsShoeRecord.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1));
        _columnsShoeRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsShoeRecord.put("mac", new TableInfo.Column("mac", "TEXT", false, 0));
        _columnsShoeRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsShoeRecord.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsShoeRecord.put("isConnected", new TableInfo.Column("isConnected", "INTEGER", true, 0));
        _columnsShoeRecord.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0));
        _columnsShoeRecord.put("step", new TableInfo.Column("step", "INTEGER", true, 0));
        _columnsShoeRecord.put("stepSum", new TableInfo.Column("stepSum", "INTEGER", true, 0));
        _columnsShoeRecord.put("todayStepList", new TableInfo.Column("todayStepList", "TEXT", false, 0));
        _columnsShoeRecord.put("record_msg", new TableInfo.Column("record_msg", "TEXT", false, 0));
        _columnsShoeRecord.put("device_info", new TableInfo.Column("device_info", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShoeRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShoeRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShoeRecord = new TableInfo("ShoeRecord", _columnsShoeRecord, _foreignKeysShoeRecord, _indicesShoeRecord);
        final TableInfo _existingShoeRecord = TableInfo.read(_db, "ShoeRecord");
        // Any difference in columns, types, nullability, primary-key position, foreign keys or
        // indices aborts the open. The message prints both the expected and the found schema.
        if (! _infoShoeRecord.equals(_existingShoeRecord)) {
          throw new IllegalStateException("Migration didn't properly handle ShoeRecord(com.daldazo.smartcube.database.ShoeRecordEntity).\n"
                  + " Expected:\n" + _infoShoeRecord + "\n"
                  + " Found:\n" + _existingShoeRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsScanRecord = new HashMap<String, TableInfo.Column>(7);
        _columnsScanRecord.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1));
        _columnsScanRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsScanRecord.put("mac", new TableInfo.Column("mac", "TEXT", false, 0));
        _columnsScanRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsScanRecord.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0));
        _columnsScanRecord.put("isSwing", new TableInfo.Column("isSwing", "INTEGER", true, 0));
        _columnsScanRecord.put("record_msg", new TableInfo.Column("record_msg", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScanRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScanRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScanRecord = new TableInfo("ScanRecord", _columnsScanRecord, _foreignKeysScanRecord, _indicesScanRecord);
        final TableInfo _existingScanRecord = TableInfo.read(_db, "ScanRecord");
        if (! _infoScanRecord.equals(_existingScanRecord)) {
          throw new IllegalStateException("Migration didn't properly handle ScanRecord(com.daldazo.smartcube.database.ScanRecordEntity).\n"
                  + " Expected:\n" + _infoScanRecord + "\n"
                  + " Found:\n" + _existingScanRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsRecord.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1));
        _columnsRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsRecord.put("record_msg", new TableInfo.Column("record_msg", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecord = new TableInfo("Record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        final TableInfo _existingRecord = TableInfo.read(_db, "Record");
        if (! _infoRecord.equals(_existingRecord)) {
          throw new IllegalStateException("Migration didn't properly handle Record(com.daldazo.smartcube.database.RecordEntity).\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsErrorRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsErrorRecord.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1));
        _columnsErrorRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsErrorRecord.put("versionName", new TableInfo.Column("versionName", "TEXT", false, 0));
        _columnsErrorRecord.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0));
        _columnsErrorRecord.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysErrorRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesErrorRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoErrorRecord = new TableInfo("ErrorRecord", _columnsErrorRecord, _foreignKeysErrorRecord, _indicesErrorRecord);
        final TableInfo _existingErrorRecord = TableInfo.read(_db, "ErrorRecord");
        if (! _infoErrorRecord.equals(_existingErrorRecord)) {
          throw new IllegalStateException("Migration didn't properly handle ErrorRecord(com.daldazo.smartcube.database.ErrorRecordEntity).\n"
                  + " Expected:\n" + _infoErrorRecord + "\n"
                  + " Found:\n" + _existingErrorRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsCheckShoe = new HashMap<String, TableInfo.Column>(15);
        // mac is the whole primary key at position 1, matching PRIMARY KEY(`mac`) in
        // createAllTables.
        _columnsCheckShoe.put("mac", new TableInfo.Column("mac", "TEXT", true, 1));
        _columnsCheckShoe.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsCheckShoe.put("produce_time", new TableInfo.Column("produce_time", "TEXT", false, 0));
        _columnsCheckShoe.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0));
        _columnsCheckShoe.put("maker_id", new TableInfo.Column("maker_id", "TEXT", false, 0));
        _columnsCheckShoe.put("default_name", new TableInfo.Column("default_name", "TEXT", false, 0));
        _columnsCheckShoe.put("realm", new TableInfo.Column("realm", "TEXT", false, 0));
        _columnsCheckShoe.put("realm_password", new TableInfo.Column("realm_password", "TEXT", false, 0));
        _columnsCheckShoe.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsCheckShoe.put("model", new TableInfo.Column("model", "TEXT", false, 0));
        _columnsCheckShoe.put("sn", new TableInfo.Column("sn", "TEXT", false, 0));
        _columnsCheckShoe.put("warranty", new TableInfo.Column("warranty", "INTEGER", true, 0));
        _columnsCheckShoe.put("total_steps", new TableInfo.Column("total_steps", "INTEGER", true, 0));
        // A type change to any column here needs a migration that alters the table as well, or
        // this comparison fails.
        _columnsCheckShoe.put("total_distance", new TableInfo.Column("total_distance", "REAL", true, 0));
        _columnsCheckShoe.put("display", new TableInfo.Column("display", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckShoe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckShoe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckShoe = new TableInfo("CheckShoe", _columnsCheckShoe, _foreignKeysCheckShoe, _indicesCheckShoe);
        final TableInfo _existingCheckShoe = TableInfo.read(_db, "CheckShoe");
        if (! _infoCheckShoe.equals(_existingCheckShoe)) {
          throw new IllegalStateException("Migration didn't properly handle CheckShoe(com.daldazo.smartcube.database.CheckShoeEntity).\n"
                  + " Expected:\n" + _infoCheckShoe + "\n"
                  + " Found:\n" + _existingCheckShoe);
        }
        final HashMap<String, TableInfo.Column> _columnsShoeStyle = new HashMap<String, TableInfo.Column>(2);
        // style is the sole primary key and NOT NULL, matching the ShoeStyle table definition.
        _columnsShoeStyle.put("style", new TableInfo.Column("style", "TEXT", true, 1));
        _columnsShoeStyle.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShoeStyle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShoeStyle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShoeStyle = new TableInfo("ShoeStyle", _columnsShoeStyle, _foreignKeysShoeStyle, _indicesShoeStyle);
        final TableInfo _existingShoeStyle = TableInfo.read(_db, "ShoeStyle");
        if (! _infoShoeStyle.equals(_existingShoeStyle)) {
          throw new IllegalStateException("Migration didn't properly handle ShoeStyle(com.daldazo.smartcube.database.ShoeStyleEntity).\n"
                  + " Expected:\n" + _infoShoeStyle + "\n"
                  + " Found:\n" + _existingShoeStyle);
        }
      }
    }, "657ef1a2c3eba0d35d18a09c2260a41a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the concrete helper. The open callback above drives
    // creation, migration and validation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the tables named here are watched for changes. A new table must be added here as well
    // as in createAllTables and validateMigration.
    return new InvalidationTracker(this, "ShoeRecord","ScanRecord","Record","ErrorRecord","CheckShoe","ShoeStyle");
  }

  /**
   * Double-checked creation. The unlocked read is the fast path, and the second null check under
   * the lock stops two racing threads from each building a DAO.
   */
  @Override
  public ShoeRecordDao getShoeRecordDao() {
    if (_shoeRecordDao != null) {
      return _shoeRecordDao;
    } else {
      synchronized(this) {
        if(_shoeRecordDao == null) {
          _shoeRecordDao = new ShoeRecordDao_Impl(this);
        }
        return _shoeRecordDao;
      }
    }
  }

  /**
   * Same lazy creation under the database lock as getShoeRecordDao.
   */
  @Override
  public ScanRecordDao getScanRecordDao() {
    if (_scanRecordDao != null) {
      return _scanRecordDao;
    } else {
      synchronized(this) {
        if(_scanRecordDao == null) {
          _scanRecordDao = new ScanRecordDao_Impl(this);
        }
        return _scanRecordDao;
      }
    }
  }

  /**
   * Same lazy creation under the database lock as getShoeRecordDao.
   */
  @Override
  public RecordDao getRecordDao() {
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDao_Impl(this);
        }
        return _recordDao;
      }
    }
  }

  /**
   * Same lazy creation under the database lock as getShoeRecordDao.
   */
  @Override
  public ErrorRecordDao getErrorRecordDao() {
    if (_errorRecordDao != null) {
      return _errorRecordDao;
    } else {
      synchronized(this) {
        if(_errorRecordDao == null) {
          _errorRecordDao = new ErrorRecordDao_Impl(this);
        }
        return _errorRecordDao;
      }
    }
  }

  /**
   * Same lazy creation under the database lock as getShoeRecordDao.
   */
  @Override
  public CheckShoeDao getCheckShoeDao() {
    if (_checkShoeDao != null) {
      return _checkShoeDao;
    } else {
      synchronized(this) {
        if(_checkShoeDao == null) {
          _checkShoeDao = new CheckShoeDao_Impl(this);
        }
        return _checkShoeDao;
      }
    }
  }

  /**
   * Same lazy creation under the database lock as getShoeRecordDao.
   */
  @Override
  public ShoeStyleDao getShoeStyleDao() {
    if (_shoeStyleDao != null) {
      return _shoeStyleDao;
    } else {
      synchronized(this) {
        if(_shoeStyleDao == null) {
          _shoeStyleDao = new ShoeStyleDao_Impl(this);
        }
        return _shoeStyleDao;
      }
    }
  }
}
