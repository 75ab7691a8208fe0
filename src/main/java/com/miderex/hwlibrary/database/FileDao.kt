/*
 * Room data-access interface for the recordfile table, implemented by Room's generated code. It
 * offers single and batch insert, update and delete, a lookup by uniqueId together with recordId,
 * a full read, the newest row and a wipe of the whole table. Update and delete locate rows by the
 * entity's primary key, and every call runs synchronously on the caller's thread.
 */
package com.miderex.hwlibrary.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface FileDao {

    @Insert
    fun insertFile(file: RecordFile)
    @Insert
    fun insertFiles(files: List<RecordFile>)

    @Update
    fun updateFile(file: RecordFile)
    @Update
    fun updateFiles(files: List<RecordFile>)

    @Delete
    fun deleteFile(file: RecordFile)
    @Delete
    fun deleteFiles(files: List<RecordFile>)

    @Query("SELECT * FROM recordfile where uniqueId = :uniqueId and recordId = :recordId")
    fun findFile(uniqueId:String = "",recordId:String = ""):List<RecordFile>

    @Query("SELECT * FROM recordfile")
    fun findAllFile():List<RecordFile>

    /**
     * Row with the highest id, or null while the table is empty.
     */
    @Query("SELECT * FROM recordfile order by id desc limit 1")
    fun findLastFile():RecordFile?

    @Query("DELETE FROM recordfile")
    fun clearFiles()
}
