/*
 * Implements AppDatabase on Room's SQLite layer. It supplies the open helper that creates, checks
 * and opens a schema of thirteen tables, an invalidation tracker over those same tables, and one
 * lazily built DAO per table. Room calls createOpenHelper, and the RoomOpenHelper delegate then
 * runs createAllTables on an empty database or validateMigration after migrations, followed by
 * onOpen once the connection is ready. Every table name appears in four places: the CREATE and
 * DROP statements, the expected TableInfo objects and the tracker list. All four must stay in step
 * whenever an entity changes.
 */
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

/**
 * Holds one cached instance per DAO interface. Each DAO is constructed with this database object,
 * so all of them are bound to the same database and its invalidation tracker.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO cache field is volatile so that the unlocked null check in its getter sees either
   * null or a fully constructed instance, never a partly built one.
   */
  private volatile ShoeRecordDao _shoeRecordDao;

  private volatile ScanRecordDao _scanRecordDao;

  private volatile RecordDao _recordDao;

  private volatile ErrorRecordDao _errorRecordDao;

  private volatile CheckShoeDao _checkShoeDao;

  private volatile ShoeStyleDao _shoeStyleDao;

  private volatile ShoeDao _shoeDao;

  private volatile CategoryModelDao _categoryModelDao;

  private volatile MyShoeDao _myShoeDao;

  private volatile MissionDao _missionDao;

  /**
   * Filled by recordDao(), not by getRecordDao(); getRecordDao() serves the RecordDao held in
   * _recordDao.
   */
  private volatile MissionRecordDao _missionRecordDao;

  private volatile PendingTaskDao _pendingTaskDao;

  private volatile ProfileDao _profileDao;

  /**
   * Called when the database is built. The returned helper wraps the callback below, and the
   * schema work runs only once the helper is first asked for a database.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 10. The helper compares it with the version on disk to decide whether to
    // create, migrate or open as is. The hash passed after the delegate identifies this exact
    // schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Builds the full schema on an empty database. Every statement uses IF NOT EXISTS, so a
      // table that is already present is left untouched rather than raising an error.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Tables keyed by pk_id or id use AUTOINCREMENT, so SQLite never reuses the rowid of a
        // deleted row. CheckShoe, ShoeStyle, Shoe and MyShoe instead use a TEXT key the caller
        // must supply, and Mission uses an INTEGER key without AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShoeRecord` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `mac` TEXT, `name` TEXT, `status` TEXT, `isConnected` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, `step` INTEGER NOT NULL, `stepSum` INTEGER NOT NULL, `todayStepList` TEXT, `record_msg` TEXT, `device_info` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScanRecord` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `mac` TEXT, `name` TEXT, `rssi` INTEGER NOT NULL, `isSwing` INTEGER NOT NULL, `record_msg` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Record` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `record_msg` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ErrorRecord` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateTime` INTEGER NOT NULL, `versionName` TEXT, `versionCode` TEXT, `message` TEXT)");
        // CheckShoe is keyed by mac, and total_distance is the only REAL column in the whole
        // schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CheckShoe` (`mac` TEXT NOT NULL, `uuid` TEXT, `produce_time` TEXT, `barcode` TEXT, `maker_id` TEXT, `default_name` TEXT, `realm` TEXT, `realm_password` TEXT, `image` TEXT, `model` TEXT, `sn` TEXT, `warranty` INTEGER NOT NULL, `total_steps` INTEGER NOT NULL, `total_distance` REAL NOT NULL, `display` TEXT, PRIMARY KEY(`mac`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShoeStyle` (`style` TEXT NOT NULL, `img` TEXT, PRIMARY KEY(`style`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Shoe` (`shoeId` TEXT NOT NULL, `categoryModelId` TEXT, `styleId` TEXT, `styleName` TEXT, `color` TEXT, `size` TEXT, `imageUrl` TEXT, PRIMARY KEY(`shoeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CategoryModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modelId` TEXT, `shoeId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MyShoe` (`mac` TEXT NOT NULL, PRIMARY KEY(`mac`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Mission` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `notifyFlag` INTEGER, `traqId` TEXT, `traqKey` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MissionRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `missionId` INTEGER NOT NULL, `time` INTEGER NOT NULL, `dayKey` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PendingTask` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskCategory` TEXT, `taskDomain` INTEGER NOT NULL, `doingCount` INTEGER NOT NULL, `data` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `updateTime` INTEGER NOT NULL)");
        // room_master_table holds a single row, id 42, whose identity_hash must equal the hash
        // passed to RoomOpenHelper. On later opens the helper compares the two and refuses a file
        // whose stored hash differs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row with id 42 instead of failing, so running this
        // again still leaves exactly one hash row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5c1e7a0d9b2f4e31a6d8c4b7e9f0a2d1\")");
      }

      // Drops the thirteen entity tables but keeps room_master_table. When Room rebuilds the
      // schema it follows this with createAllTables, which rewrites the hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ShoeRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `ScanRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `Record`");
        _db.execSQL("DROP TABLE IF EXISTS `ErrorRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `CheckShoe`");
        _db.execSQL("DROP TABLE IF EXISTS `ShoeStyle`");
        _db.execSQL("DROP TABLE IF EXISTS `Shoe`");
        _db.execSQL("DROP TABLE IF EXISTS `CategoryModel`");
        _db.execSQL("DROP TABLE IF EXISTS `MyShoe`");
        _db.execSQL("DROP TABLE IF EXISTS `Mission`");
        _db.execSQL("DROP TABLE IF EXISTS `MissionRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `PendingTask`");
        _db.execSQL("DROP TABLE IF EXISTS `Profile`");
      }

      // Forwards the creation event to each callback registered on the database builder, after all
      // tables exist. The null check covers a builder that registered no callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before the loop, so the list is expected to stay the same while
          // the callbacks run.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the open connection and starts change tracking before any user callback runs, so a
      // callback that queries or writes already goes through a tracked database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Sets up the tracker on this connection. Without this step, observers of the thirteen
        // tables would get no change notifications.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. For each table in turn it builds the expected shape, reads the
      // actual shape from the file and throws on the first difference, so tables later in the list
      // are not checked once one fails.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, the declared type, whether NOT NULL applies, and the
        // position in the primary key, where 0 means not part of it. Here pk_id is the sole key
        // column at position 1, and the map capacity of twelve matches the column count.
        final HashMap<String, TableInfo.Column> _columnsShoeRecord = new HashMap<String, TableInfo.Column>(12);
        _columnsShoeRecord.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1));
        _columnsShoeRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        // mac, name and the other TEXT columns have no NOT NULL, so their expected notNull flag is
        // false. A migration that added any of them as NOT NULL would fail this check.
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
        // No table in this schema declares foreign keys or indices, so every expected set is
        // empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysShoeRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShoeRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShoeRecord = new TableInfo("ShoeRecord", _columnsShoeRecord, _foreignKeysShoeRecord, _indicesShoeRecord);
        // Reads the table's actual columns, foreign keys and indices from the open file.
        final TableInfo _existingShoeRecord = TableInfo.read(_db, "ShoeRecord");
        // On a mismatch the exception carries both descriptions, Expected and Found, which shows
        // which column or flag the migration got wrong.
        if (! _infoShoeRecord.equals(_existingShoeRecord)) {
          throw new IllegalStateException("Migration didn't properly handle ShoeRecord(com.daldazo.smartcube.database.ShoeRecordEntity).\n"
                  + " Expected:\n" + _infoShoeRecord + "\n"
                  + " Found:\n" + _existingShoeRecord);
        }
        // ScanRecord follows the same pattern: seven columns, pk_id at key position 1, and only
        // mac, name and record_msg nullable.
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
        // Record has three columns, and record_msg is the only nullable one.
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
        // ErrorRecord expects versionName and versionCode as nullable TEXT. A migration that
        // declared versionCode as INTEGER would fail here.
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
        // CheckShoe's key is mac, a TEXT column at key position 1 with notNull true, matching the
        // NOT NULL in its CREATE statement. total_distance is expected as REAL NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCheckShoe = new HashMap<String, TableInfo.Column>(15);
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
        // ShoeStyle has two columns and is keyed by style.
        final HashMap<String, TableInfo.Column> _columnsShoeStyle = new HashMap<String, TableInfo.Column>(2);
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
        // Shoe is keyed by shoeId, and its other six columns are nullable TEXT. categoryModelId
        // carries no foreign key to CategoryModel.
        final HashMap<String, TableInfo.Column> _columnsShoe = new HashMap<String, TableInfo.Column>(7);
        _columnsShoe.put("shoeId", new TableInfo.Column("shoeId", "TEXT", true, 1));
        _columnsShoe.put("categoryModelId", new TableInfo.Column("categoryModelId", "TEXT", false, 0));
        _columnsShoe.put("styleId", new TableInfo.Column("styleId", "TEXT", false, 0));
        _columnsShoe.put("styleName", new TableInfo.Column("styleName", "TEXT", false, 0));
        _columnsShoe.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        _columnsShoe.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsShoe.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShoe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShoe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShoe = new TableInfo("Shoe", _columnsShoe, _foreignKeysShoe, _indicesShoe);
        final TableInfo _existingShoe = TableInfo.read(_db, "Shoe");
        if (! _infoShoe.equals(_existingShoe)) {
          throw new IllegalStateException("Migration didn't properly handle Shoe(com.daldazo.smartcube.database.ShoeEntity).\n"
                  + " Expected:\n" + _infoShoe + "\n"
                  + " Found:\n" + _existingShoe);
        }
        // CategoryModel is keyed by an INTEGER id. modelId and shoeId are nullable TEXT with no
        // foreign key.
        final HashMap<String, TableInfo.Column> _columnsCategoryModel = new HashMap<String, TableInfo.Column>(3);
        _columnsCategoryModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategoryModel.put("modelId", new TableInfo.Column("modelId", "TEXT", false, 0));
        _columnsCategoryModel.put("shoeId", new TableInfo.Column("shoeId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryModel = new TableInfo("CategoryModel", _columnsCategoryModel, _foreignKeysCategoryModel, _indicesCategoryModel);
        final TableInfo _existingCategoryModel = TableInfo.read(_db, "CategoryModel");
        if (! _infoCategoryModel.equals(_existingCategoryModel)) {
          throw new IllegalStateException("Migration didn't properly handle CategoryModel(com.daldazo.smartcube.database.CategoryModelEntity).\n"
                  + " Expected:\n" + _infoCategoryModel + "\n"
                  + " Found:\n" + _existingCategoryModel);
        }
        // MyShoe holds only its mac key, hence the map capacity of 1.
        final HashMap<String, TableInfo.Column> _columnsMyShoe = new HashMap<String, TableInfo.Column>(1);
        _columnsMyShoe.put("mac", new TableInfo.Column("mac", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyShoe = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyShoe = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyShoe = new TableInfo("MyShoe", _columnsMyShoe, _foreignKeysMyShoe, _indicesMyShoe);
        final TableInfo _existingMyShoe = TableInfo.read(_db, "MyShoe");
        if (! _infoMyShoe.equals(_existingMyShoe)) {
          throw new IllegalStateException("Migration didn't properly handle MyShoe(com.daldazo.smartcube.database.MyShoeEntity).\n"
                  + " Expected:\n" + _infoMyShoe + "\n"
                  + " Found:\n" + _existingMyShoe);
        }
        // Mission's id is INTEGER with notNull true at key position 1.
        final HashMap<String, TableInfo.Column> _columnsMission = new HashMap<String, TableInfo.Column>(6);
        _columnsMission.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMission.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsMission.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        // notifyFlag is the only nullable INTEGER column in the schema. For example, if a
        // migration added it as INTEGER NOT NULL, the column read back would have notNull true,
        // equals would return false and opening would throw.
        _columnsMission.put("notifyFlag", new TableInfo.Column("notifyFlag", "INTEGER", false, 0));
        _columnsMission.put("traqId", new TableInfo.Column("traqId", "TEXT", false, 0));
        _columnsMission.put("traqKey", new TableInfo.Column("traqKey", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMission = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMission = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMission = new TableInfo("Mission", _columnsMission, _foreignKeysMission, _indicesMission);
        final TableInfo _existingMission = TableInfo.read(_db, "Mission");
        if (! _infoMission.equals(_existingMission)) {
          throw new IllegalStateException("Migration didn't properly handle Mission(com.daldazo.smartcube.database.Mission).\n"
                  + " Expected:\n" + _infoMission + "\n"
                  + " Found:\n" + _existingMission);
        }
        // All five MissionRecord columns are INTEGER NOT NULL, with id as the key. missionId is
        // not tied to Mission by a foreign key.
        final HashMap<String, TableInfo.Column> _columnsMissionRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsMissionRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMissionRecord.put("missionId", new TableInfo.Column("missionId", "INTEGER", true, 0));
        _columnsMissionRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsMissionRecord.put("dayKey", new TableInfo.Column("dayKey", "INTEGER", true, 0));
        _columnsMissionRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMissionRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMissionRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMissionRecord = new TableInfo("MissionRecord", _columnsMissionRecord, _foreignKeysMissionRecord, _indicesMissionRecord);
        final TableInfo _existingMissionRecord = TableInfo.read(_db, "MissionRecord");
        if (! _infoMissionRecord.equals(_existingMissionRecord)) {
          throw new IllegalStateException("Migration didn't properly handle MissionRecord(com.daldazo.smartcube.database.MissionRecord).\n"
                  + " Expected:\n" + _infoMissionRecord + "\n"
                  + " Found:\n" + _existingMissionRecord);
        }
        // PendingTask pairs the nullable TEXT columns taskCategory and data with the NOT NULL
        // INTEGER columns taskDomain and doingCount.
        final HashMap<String, TableInfo.Column> _columnsPendingTask = new HashMap<String, TableInfo.Column>(5);
        _columnsPendingTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPendingTask.put("taskCategory", new TableInfo.Column("taskCategory", "TEXT", false, 0));
        _columnsPendingTask.put("taskDomain", new TableInfo.Column("taskDomain", "INTEGER", true, 0));
        _columnsPendingTask.put("doingCount", new TableInfo.Column("doingCount", "INTEGER", true, 0));
        _columnsPendingTask.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingTask = new TableInfo("PendingTask", _columnsPendingTask, _foreignKeysPendingTask, _indicesPendingTask);
        final TableInfo _existingPendingTask = TableInfo.read(_db, "PendingTask");
        if (! _infoPendingTask.equals(_existingPendingTask)) {
          throw new IllegalStateException("Migration didn't properly handle PendingTask(com.daldazo.smartcube.database.PendingTask).\n"
                  + " Expected:\n" + _infoPendingTask + "\n"
                  + " Found:\n" + _existingPendingTask);
        }
        // Profile is the last table checked. Returning normally from here lets the open go ahead.
        final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(3);
        _columnsProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsProfile.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsProfile.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfile = new TableInfo("Profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
        final TableInfo _existingProfile = TableInfo.read(_db, "Profile");
        if (! _infoProfile.equals(_existingProfile)) {
          throw new IllegalStateException("Migration didn't properly handle Profile(com.daldazo.smartcube.database.ProfileEntity).\n"
                  + " Expected:\n" + _infoProfile + "\n"
                  + " Found:\n" + _existingProfile);
        }
      }
    }, "5c1e7a0d9b2f4e31a6d8c4b7e9f0a2d1");
    // Combines the context and file name from the Room configuration with the callback above. The
    // platform helper treats a null name as an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite implementation is whatever the
    // builder set.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every entity table by its exact SQL name. A table left out here would not notify
   * observers when its rows change.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "ShoeRecord","ScanRecord","Record","ErrorRecord","CheckShoe","ShoeStyle","Shoe","CategoryModel","MyShoe","Mission","MissionRecord","PendingTask","Profile");
  }

  /**
   * The fast path reads the volatile field without locking. Only early callers take the lock, and
   * the re-check inside it makes two threads arriving together create a single ShoeRecordDao_Impl,
   * which every later call returns.
   */
  @Override
  public ShoeRecordDao getShoeRecordDao() {
    if (_shoeRecordDao != null) {
      return _shoeRecordDao;
    } else {
      // Every DAO getter locks on this same database object, so the first creations of different
      // DAOs happen one at a time.
      synchronized(this) {
        if(_shoeRecordDao == null) {
          _shoeRecordDao = new ShoeRecordDao_Impl(this);
        }
        return _shoeRecordDao;
      }
    }
  }

  /**
   * Uses the same locked lazy creation as getShoeRecordDao.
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
   * Returns the RecordDao. The MissionRecordDao comes from recordDao() instead.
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
   * Uses the same locked lazy creation, caching the instance in _errorRecordDao.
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
   * Uses the same locked lazy creation, caching the instance in _checkShoeDao.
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
   * Uses the same locked lazy creation, caching the instance in _shoeStyleDao.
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

  /**
   * Uses the same locked lazy creation, caching the instance in _shoeDao.
   */
  @Override
  public ShoeDao shoeDao() {
    if (_shoeDao != null) {
      return _shoeDao;
    } else {
      synchronized(this) {
        if(_shoeDao == null) {
          _shoeDao = new ShoeDao_Impl(this);
        }
        return _shoeDao;
      }
    }
  }

  /**
   * Uses the same locked lazy creation, caching the instance in _categoryModelDao.
   */
  @Override
  public CategoryModelDao categoryModelDao() {
    if (_categoryModelDao != null) {
      return _categoryModelDao;
    } else {
      synchronized(this) {
        if(_categoryModelDao == null) {
          _categoryModelDao = new CategoryModelDao_Impl(this);
        }
        return _categoryModelDao;
      }
    }
  }

  /**
   * Uses the same locked lazy creation, caching the instance in _myShoeDao.
   */
  @Override
  public MyShoeDao myShoeDao() {
    if (_myShoeDao != null) {
      return _myShoeDao;
    } else {
      synchronized(this) {
        if(_myShoeDao == null) {
          _myShoeDao = new MyShoeDao_Impl(this);
        }
        return _myShoeDao;
      }
    }
  }

  /**
   * Uses the same locked lazy creation, caching the instance in _missionDao.
   */
  @Override
  public MissionDao missionDao() {
    if (_missionDao != null) {
      return _missionDao;
    } else {
      synchronized(this) {
        if(_missionDao == null) {
          _missionDao = new MissionDao_Impl(this);
        }
        return _missionDao;
      }
    }
  }

  /**
   * Despite its name, this returns the MissionRecordDao. getRecordDao() is the getter that returns
   * RecordDao.
   */
  @Override
  public MissionRecordDao recordDao() {
    if (_missionRecordDao != null) {
      return _missionRecordDao;
    } else {
      synchronized(this) {
        if(_missionRecordDao == null) {
          _missionRecordDao = new MissionRecordDao_Impl(this);
        }
        return _missionRecordDao;
      }
    }
  }

  /**
   * Uses the same locked lazy creation, caching the instance in _pendingTaskDao.
   */
  @Override
  public PendingTaskDao pendingTaskDao() {
    if (_pendingTaskDao != null) {
      return _pendingTaskDao;
    } else {
      synchronized(this) {
        if(_pendingTaskDao == null) {
          _pendingTaskDao = new PendingTaskDao_Impl(this);
        }
        return _pendingTaskDao;
      }
    }
  }

  /**
   * Uses the same locked lazy creation, caching the instance in _profileDao.
   */
  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }
}
