/*
 * Implements FileDao over the recordfile table with Room's adapter and connection APIs. Inserts,
 * updates and deletes go through three entity adapters, and each runs inside performBlocking as a
 * writable transaction; the insert and update SQL share bindFields for their first five columns.
 * Reads share one query helper that binds string arguments, steps the statement and maps each row
 * to a RecordFile by column name.
 */
package com.miderex.hwlibrary.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * FileDao over the table recordfile, written by hand in the shape of Room's generated DAOs.
 */
class FileDao_Impl(private val db: RoomDatabase) : FileDao {

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()

        /**
         * Binds the five data columns at positions 1 to 5, matching the column order of both the
         * INSERT and the UPDATE statements, so those statements must keep that order.
         */
        private fun bindFields(statement: SQLiteStatement, file: RecordFile) {
            statement.bindText(1, file.uniqueId)
            statement.bindText(2, file.bleName)
            statement.bindText(3, file.recordId)
            statement.bindText(4, file.aliasName)
            statement.bindLong(5, file.fileSize)
        }
    }

    /**
     * id 0 is bound as NULL, so SQLite gives the row a new id.
     */
    private val insertAdapter = object : EntityInsertAdapter<RecordFile>() {
        // INSERT OR ABORT makes a conflicting row fail the statement with an error instead of
        // replacing the stored row.
        override fun createQuery() = "INSERT OR ABORT INTO `recordfile` (`uniqueId`,`bleName`,`recordId`,`aliasName`,`fileSize`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"

        override fun bind(statement: SQLiteStatement, entity: RecordFile) {
            bindFields(statement, entity)
            statement.bindLong(6, entity.id)
        }
    }

    private val updateAdapter = object : EntityDeleteOrUpdateAdapter<RecordFile>() {
        // id is set to itself: parameter 6 and the WHERE parameter 7 both receive entity.id, so a
        // row is matched and rewritten by its own id.
        override fun createQuery() = "UPDATE OR ABORT `recordfile` SET `uniqueId` = ?,`bleName` = ?,`recordId` = ?,`aliasName` = ?,`fileSize` = ?,`id` = ? WHERE `id` = ?"

        override fun bind(statement: SQLiteStatement, entity: RecordFile) {
            bindFields(statement, entity)
            statement.bindLong(6, entity.id)
            statement.bindLong(7, entity.id)
        }
    }

    private val deleteAdapter = object : EntityDeleteOrUpdateAdapter<RecordFile>() {
        override fun createQuery() = "DELETE FROM `recordfile` WHERE `id` = ?"

        override fun bind(statement: SQLiteStatement, entity: RecordFile) {
            statement.bindLong(1, entity.id)
        }
    }

    override fun insertFile(file: RecordFile) = performBlocking(db, false, true) { insertAdapter.insert(it, file) }

    override fun insertFiles(files: List<RecordFile>) = performBlocking(db, false, true) { insertAdapter.insert(it, files) }

    override fun updateFile(file: RecordFile) {
        // handle returns the count of changed rows, which is dropped here; an entity whose id
        // matches no row changes nothing and raises no error.
        performBlocking(db, false, true) { updateAdapter.handle(it, file) }
    }

    override fun updateFiles(files: List<RecordFile>) {
        performBlocking(db, false, true) { updateAdapter.handleMultiple(it, files) }
    }

    override fun deleteFile(file: RecordFile) {
        performBlocking(db, false, true) { deleteAdapter.handle(it, file) }
    }

    override fun deleteFiles(files: List<RecordFile>) {
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, files) }
    }

    override fun findFile(uniqueId: String, recordId: String) =
        query("SELECT * FROM recordfile where uniqueId = ? and recordId = ?", uniqueId, recordId)

    override fun findAllFile() = query("SELECT * FROM recordfile")

    /**
     * Like Room's generated code, an empty table throws: the return type allows no null.
     */
    override fun findLastFile() = query("SELECT * FROM recordfile order by id desc limit 1").firstOrNull()
        ?: throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.miderex.hwlibrary.database.RecordFile>.")

    override fun clearFiles() {
        // step runs the DELETE once, and use closes the statement even if the step throws.
        performBlocking(db, false, true) { connection -> connection.prepare("DELETE FROM recordfile").use { it.step() } }
    }

    /**
     * Runs read-only and outside a transaction. Arguments bind as text in order from index 1, and
     * columns are looked up by name, so the column order of SELECT * does not matter.
     */
    private fun query(sql: String, vararg args: String): List<RecordFile> =
        performBlocking(db, true, false) { connection ->
            connection.prepare(sql).use { statement ->
                args.forEachIndexed { i, v -> statement.bindText(i + 1, v) }
                val names = statement.getColumnNames()
                val list = mutableListOf<RecordFile>()
                while (statement.step()) {
                    // id is not a constructor argument, so it is assigned after the RecordFile is
                    // built.
                    list.add(RecordFile(
                        statement.getText(names.indexOf("uniqueId")),
                        statement.getText(names.indexOf("bleName")),
                        statement.getText(names.indexOf("recordId")),
                        statement.getText(names.indexOf("aliasName")),
                        statement.getLong(names.indexOf("fileSize"))
                    ).apply { id = statement.getLong(names.indexOf("id")) })
                }
                list
            }
        }
}
