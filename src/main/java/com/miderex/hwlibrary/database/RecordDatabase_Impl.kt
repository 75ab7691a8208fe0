/*
 * Describes the version-3 schema of RecordDatabase as three tables (records, car, recordfile), and
 * hands out a single shared RecordDao. The open delegate creates the tables on an empty file,
 * drops them, and checks an opened file column by column before use; onOpen then starts the
 * invalidation tracker built further down. The three table names recur in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so renaming or
 * adding a table means keeping all five in step.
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

@Suppress("CAST_NEVER_SUCCEEDS")
public class RecordDatabase_Impl : RecordDatabase() {
  /**
   * Built on the first recordDao() call and reused after that; Kotlin's default lazy is
   * synchronized, so concurrent first calls still get one RecordDao_Impl.
   */
  private val _recordDao: Lazy<RecordDao> = lazy {
    RecordDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The 3 matches the version in RecordDatabase's @Database annotation, and the first hash is
    // the same value that createAllTables writes into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
        "238a7e3fb36fafc91257b74add24696b", "e264129943a46a584b2ff3c1ae0060f4") {
      // Every statement uses IF NOT EXISTS or INSERT OR REPLACE, so running this on a file that
      // already has some of the tables does not fail.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `records` (`mos_temp` TEXT NOT NULL, `cap_temp` TEXT NOT NULL, `volt` TEXT NOT NULL, `rpm` TEXT NOT NULL, `current` TEXT NOT NULL, `esc_model` TEXT NOT NULL, `firmware` TEXT NOT NULL, `reading_time` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `car` (`esc_temp` TEXT NOT NULL, `motor_temp` TEXT NOT NULL, `battery_volt` TEXT NOT NULL, `rpm` TEXT NOT NULL, `current` TEXT NOT NULL, `esc_model` TEXT NOT NULL, `firmware` TEXT NOT NULL, `reading_time` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recordfile` (`uniqueId` TEXT NOT NULL, `bleName` TEXT NOT NULL, `recordId` TEXT NOT NULL, `aliasName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 keeps room_master_table to one row; OR REPLACE overwrites it instead of
        // failing on a second insert.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '238a7e3fb36fafc91257b74add24696b')")
      }

      // Only the three entity tables are dropped; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `records`")
        connection.execSQL("DROP TABLE IF EXISTS `car`")
        connection.execSQL("DROP TABLE IF EXISTS `recordfile`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Registers the tracker from createInvalidationTracker on this connection, so writes to the
      // three tables reach observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Clears FTS sync triggers before migrations such as MIGRATION_2_3 run; none of these tables
      // declare FTS shadow tables (see the empty map in createInvalidationTracker).
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn it builds the expected TableInfo, reads the real one from the
      // connection and compares them. The first mismatch returns false at once, so a bad car table
      // is reported even if recordfile is also wrong.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsRecordair: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are the column name, type, notNull = true, primary-key position 0 (not
        // part of the key), no default value, and the entity as origin.
        _columnsRecordair.put("mos_temp", TableInfo.Column("mos_temp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordair.put("cap_temp", TableInfo.Column("cap_temp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordair.put("volt", TableInfo.Column("volt", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordair.put("rpm", TableInfo.Column("rpm", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordair.put("current", TableInfo.Column("current", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordair.put("esc_model", TableInfo.Column("esc_model", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordair.put("firmware", TableInfo.Column("firmware", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordair.put("reading_time", TableInfo.Column("reading_time", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Position 1 marks id as the first and only primary-key column, matching INTEGER PRIMARY
        // KEY AUTOINCREMENT at creation.
        _columnsRecordair.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The expected table declares no foreign keys and no indices.
        val _foreignKeysRecordair: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecordair: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecordair: TableInfo = TableInfo("records", _columnsRecordair,
            _foreignKeysRecordair, _indicesRecordair)
        val _existingRecordair: TableInfo = read(connection, "records")
        if (!_infoRecordair.equals(_existingRecordair)) {
          // The message names the table and entity, then prints the expected and the found
          // TableInfo on separate lines for comparison.
          return RoomOpenDelegate.ValidationResult(false, """
              |records(com.miderex.hwlibrary.database.RecordAir).
              | Expected:
              |""".trimMargin() + _infoRecordair + """
              |
              | Found:
              |""".trimMargin() + _existingRecordair)
        }
        // The car table is expected to have the current column. A version-2 file only gains it
        // through MIGRATION_2_3, and without it this check fails at the comparison below.
        val _columnsRecordcar: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRecordcar.put("esc_temp", TableInfo.Column("esc_temp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordcar.put("motor_temp", TableInfo.Column("motor_temp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordcar.put("battery_volt", TableInfo.Column("battery_volt", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordcar.put("rpm", TableInfo.Column("rpm", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordcar.put("current", TableInfo.Column("current", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordcar.put("esc_model", TableInfo.Column("esc_model", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordcar.put("firmware", TableInfo.Column("firmware", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordcar.put("reading_time", TableInfo.Column("reading_time", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordcar.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecordcar: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecordcar: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecordcar: TableInfo = TableInfo("car", _columnsRecordcar,
            _foreignKeysRecordcar, _indicesRecordcar)
        val _existingRecordcar: TableInfo = read(connection, "car")
        if (!_infoRecordcar.equals(_existingRecordcar)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |car(com.miderex.hwlibrary.database.RecordCar).
              | Expected:
              |""".trimMargin() + _infoRecordcar + """
              |
              | Found:
              |""".trimMargin() + _existingRecordcar)
        }
        val _columnsRecordfile: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRecordfile.put("uniqueId", TableInfo.Column("uniqueId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("bleName", TableInfo.Column("bleName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("recordId", TableInfo.Column("recordId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("aliasName", TableInfo.Column("aliasName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // INTEGER here corresponds to RecordFile.fileSize, which is a Long.
        _columnsRecordfile.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordfile.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecordfile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecordfile: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecordfile: TableInfo = TableInfo("recordfile", _columnsRecordfile,
            _foreignKeysRecordfile, _indicesRecordfile)
        val _existingRecordfile: TableInfo = read(connection, "recordfile")
        if (!_infoRecordfile.equals(_existingRecordfile)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |recordfile(com.miderex.hwlibrary.database.RecordFile).
              | Expected:
              |""".trimMargin() + _infoRecordfile + """
              |
              | Found:
              |""".trimMargin() + _existingRecordfile)
        }
        // Reached only when all three tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps are empty because the schema has no FTS tables and no views, so only the three named
   * tables are watched.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "records", "car",
        "recordfile")
  }

  /**
   * Deletes the rows of the three tables while keeping their structure.
   */
  public override fun clearAllTables() {
    super.performClear(false, "records", "car", "recordfile")
  }

  /**
   * Maps RecordDao to whatever converter classes RecordDao_Impl reports as required.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(RecordDao::class, RecordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs exist, so the set is always empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Always returns an empty list; the only upgrade path is the manual MIGRATION_2_3 added in
       * buildDatabase.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same lazily created instance.
   */
  public override fun recordDao(): RecordDao = _recordDao.value
}
