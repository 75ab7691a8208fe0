/*
 * Supplies Room's schema hooks for HistoryDatabase, with recordfile as its only table. The open
 * delegate creates that table and the room_master_table identity row, and drops the table on a
 * destructive rebuild. On open it compares the live table against the expected columns. The same
 * table name goes to the invalidation tracker and to clearAllTables, and fileDao builds its
 * FileDao_Impl lazily.
 */
package com.miderex.hwlibrary.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * HistoryDatabase as Room would generate it, written by hand after RecordDatabase_Impl: version 1
 * with the table recordfile. The identity hash is the MD5 of that table's CREATE statement.
 */
public class HistoryDatabase_Impl : HistoryDatabase() {
  /**
   * lazy creates one FileDao_Impl per database instance on the first fileDao call; the default
   * lazy mode is synchronized.
   */
  private val _fileDao: Lazy<FileDao> = lazy {
    FileDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "2e22302cebb52cccae4aa0bdcdb5f0b3", "2e22302cebb52cccae4aa0bdcdb5f0b3") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recordfile` (`uniqueId` TEXT NOT NULL, `bleName` TEXT NOT NULL, `recordId` TEXT NOT NULL, `aliasName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 leaves a single identity row however often this
        // runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e22302cebb52cccae4aa0bdcdb5f0b3')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `recordfile`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on this connection, so observers of recordfile are told
        // about changes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration and clears Room's FTS content-sync triggers.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // The prepackaged History.db3 is checked here too.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsRecordfile: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Every column is expected NOT NULL with no default value; only id has primary-key
        // position 1, and the rest have 0.
        _columnsRecordfile.put("uniqueId", TableInfo.Column("uniqueId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("bleName", TableInfo.Column("bleName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("recordId", TableInfo.Column("recordId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("aliasName", TableInfo.Column("aliasName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _infoRecordfile: TableInfo = TableInfo("recordfile", _columnsRecordfile,
            mutableSetOf(), mutableSetOf())
        val _existingRecordfile: TableInfo = read(connection, "recordfile")
        // A difference in columns, foreign keys or indices fails validation, and the message shows
        // both the expected and the found table.
        if (!_infoRecordfile.equals(_existingRecordfile)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |recordfile(com.miderex.hwlibrary.database.RecordFile).
              | Expected:
              |""".trimMargin() + _infoRecordfile + """
              |
              | Found:
              |""".trimMargin() + _existingRecordfile)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    return InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "recordfile")
  }

  public override fun clearAllTables() {
    // false tells Room there are no foreign keys, so it skips toggling foreign-key checks around
    // the delete.
    super.performClear(false, "recordfile")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    // FileDao needs no type converters, so it maps to an empty list.
    return mutableMapOf(FileDao::class to FileDao_Impl.getRequiredConverters())
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // This single version defines no auto-migrations, so both this set and the list below are
    // empty.
    return mutableSetOf()
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    return mutableListOf()
  }

  public override fun fileDao(): FileDao = _fileDao.value
}
