/*
 * Reads and writes RecordAir and RecordCar rows through Room's adapter classes, with the SQL and
 * bindings built once per table from one column list. Writes run through performBlocking as
 * writable transactions, and reads run read-only without a transaction. Three orders must stay
 * equal: each column list, its value function (air or car) and the constructor arguments in
 * readAir or readCar. A column moved in only one of them stores or reads the wrong field. Reads
 * look columns up by name, so the table's own column order does not matter.
 */
package com.miderex.hwlibrary.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * RecordDao over the tables records (RecordAir) and car (RecordCar), written by hand in the shape
 * of Room's generated DAOs for RecordDatabase_Impl. Both entities are eight text columns and id.
 */
class RecordDao_Impl(private val db: RoomDatabase) : RecordDao {

    companion object {
        /**
         * Position i here binds to placeholder i + 1, so mos_temp goes to ?1 and reading_time to
         * ?8.
         */
        private val AIR = listOf("mos_temp", "cap_temp", "volt", "rpm", "current", "esc_model", "firmware", "reading_time")
        /**
         * Only the first three names differ from AIR; rpm through reading_time sit at the same
         * positions in both lists.
         */
        private val CAR = listOf("esc_temp", "motor_temp", "battery_volt", "rpm", "current", "esc_model", "firmware", "reading_time")

        /**
         * No converters are needed, because every field is bound as text and id as a long.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()

        /**
         * The values must follow the order of AIR exactly, since binding goes by position.
         */
        private fun air(r: RecordAir) = listOf(r.mos_temp, r.cap_temp, r.volt, r.rpm, r.current, r.esc_model, r.firmware, r.reading_time)

        /**
         * The values must follow the order of CAR exactly.
         */
        private fun car(r: RecordCar) = listOf(r.esc_temp, r.motor_temp, r.battery_volt, r.rpm, r.current, r.esc_model, r.firmware, r.reading_time)

        /**
         * id 0 is bound as NULL, so SQLite gives the row a new id.
         */
        private fun <T> insert(table: String, columns: List<String>, values: (T) -> List<String>, id: (T) -> Long) =
            object : EntityInsertAdapter<T>() {
                // For AIR this lists nine columns, then eight ? and nullif(?, 0), so id is always
                // placeholder columns.size + 1 = 9. With OR ABORT, an id that already exists fails
                // the insert.
                override fun createQuery() = "INSERT OR ABORT INTO `$table` (${(columns + "id").joinToString(",") { "`$it`" }}) " +
                        "VALUES (${columns.joinToString(",") { "?" }},nullif(?, 0))"

                override fun bind(statement: SQLiteStatement, entity: T) {
                    // Every entity field is bound as text; SQLite parameter indexes start at 1.
                    values(entity).forEachIndexed { i, v -> statement.bindText(i + 1, v) }
                    statement.bindLong(columns.size + 1, id(entity))
                }
            }

        private fun <T> update(table: String, columns: List<String>, values: (T) -> List<String>, id: (T) -> Long) =
            object : EntityDeleteOrUpdateAdapter<T>() {
                // SET includes id itself, so the id is bound twice: once to keep it and once for
                // WHERE. For AIR these are placeholders 9 and 10.
                override fun createQuery() = "UPDATE OR ABORT `$table` SET ${(columns + "id").joinToString(",") { "`$it` = ?" }} WHERE `id` = ?"

                override fun bind(statement: SQLiteStatement, entity: T) {
                    values(entity).forEachIndexed { i, v -> statement.bindText(i + 1, v) }
                    statement.bindLong(columns.size + 1, id(entity))
                    // This binds the WHERE id; if no row has this id, nothing changes and no error
                    // is raised.
                    statement.bindLong(columns.size + 2, id(entity))
                }
            }

        private fun <T> delete(table: String, id: (T) -> Long) = object : EntityDeleteOrUpdateAdapter<T>() {
            // Only id selects the row, so the entity's other fields are ignored.
            override fun createQuery() = "DELETE FROM `$table` WHERE `id` = ?"

            override fun bind(statement: SQLiteStatement, entity: T) {
                statement.bindLong(1, id(entity))
            }
        }
    }

    /**
     * Each adapter is built once per DAO, and its SQL is fixed at that point.
     */
    private val insertAirAdapter = insert("records", AIR, ::air, RecordAir::id)
    private val insertCarAdapter = insert("car", CAR, ::car, RecordCar::id)
    private val updateAirAdapter = update("records", AIR, ::air, RecordAir::id)
    private val updateCarAdapter = update("car", CAR, ::car, RecordCar::id)
    private val deleteAirAdapter = delete<RecordAir>("records", RecordAir::id)
    private val deleteCarAdapter = delete<RecordCar>("car", RecordCar::id)

    override fun insertAir(record: RecordAir) = performBlocking(db, false, true) { insertAirAdapter.insert(it, record) }

    override fun insertCar(record: RecordCar) = performBlocking(db, false, true) { insertCarAdapter.insert(it, record) }

    override fun updateAir(record: RecordAir) {
        performBlocking(db, false, true) { updateAirAdapter.handle(it, record) }
    }

    override fun updateCar(record: RecordCar) {
        performBlocking(db, false, true) { updateCarAdapter.handle(it, record) }
    }

    override fun deleteAir(record: RecordAir) {
        performBlocking(db, false, true) { deleteAirAdapter.handle(it, record) }
    }

    /**
     * All rows go in one transaction, so a row that aborts rolls back the rows before it.
     */
    override fun insertAirs(records: List<RecordAir>) = performBlocking(db, false, true) { insertAirAdapter.insert(it, records) }

    override fun insertCars(record: List<RecordCar>) = performBlocking(db, false, true) { insertCarAdapter.insert(it, record) }

    override fun updateAirs(records: List<RecordAir>) {
        performBlocking(db, false, true) { updateAirAdapter.handleMultiple(it, records) }
    }

    override fun updateCars(records: List<RecordCar>) {
        performBlocking(db, false, true) { updateCarAdapter.handleMultiple(it, records) }
    }

    override fun deleteAirs(records: List<RecordAir>) {
        performBlocking(db, false, true) { deleteAirAdapter.handleMultiple(it, records) }
    }

    override fun deleteCar(record: RecordCar) {
        performBlocking(db, false, true) { deleteCarAdapter.handle(it, record) }
    }

    override fun deleteCars(records: List<RecordCar>) {
        performBlocking(db, false, true) { deleteCarAdapter.handleMultiple(it, records) }
    }

    override fun findAllAir() = query("SELECT * FROM records", ::readAir)

    override fun findAllCar() = query("SELECT * FROM car", ::readCar)

    override fun clearAirs() = execute("DELETE FROM records")

    override fun clearCars() = execute("DELETE FROM car")

    /**
     * The row with the highest id is returned, or null when the table is empty.
     */
    override fun findLastAir() = query("SELECT * FROM records order by id desc limit 1", ::readAir).firstOrNull()

    override fun findLastCar() = query("SELECT * FROM car order by id desc limit 1", ::readCar).firstOrNull()

    /**
     * The statement is closed by use even if read throws. Each successful step is one row.
     */
    private fun <T> query(sql: String, read: (SQLiteStatement) -> T): List<T> =
        performBlocking(db, true, false) { connection ->
            connection.prepare(sql).use { statement ->
                val list = mutableListOf<T>()
                while (statement.step()) list.add(read(statement))
                list
            }
        }

    private fun execute(sql: String) {
        // A single step runs the DELETE; its result is not needed.
        performBlocking(db, false, true) { connection -> connection.prepare(sql).use { it.step() } }
    }

    /**
     * Columns are found by name on every row, so the layout of SELECT * does not matter.
     */
    private fun texts(statement: SQLiteStatement, columns: List<String>) =
        columns.map { statement.getText(statement.getColumnNames().indexOf(it)) }

    private fun rowId(statement: SQLiteStatement) = statement.getLong(statement.getColumnNames().indexOf("id"))

    /**
     * it[0] to it[7] follow AIR order, which matches the constructor's parameter order.
     */
    private fun readAir(statement: SQLiteStatement) = texts(statement, AIR).let {
        RecordAir(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7]).apply { id = rowId(statement) }
    }

    private fun readCar(statement: SQLiteStatement) = texts(statement, CAR).let {
        RecordCar(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7]).apply { id = rowId(statement) }
    }
}
