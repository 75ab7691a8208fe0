/*
 * Room data-access interface covering two tables, records for RecordAir and car for RecordCar.
 * Each table has single and batch insert, update and delete, a full read, a wipe and a newest-row
 * lookup. Inserts let Room generate ids, while update and delete locate rows by id, so objects
 * must carry the id read from the database.
 */
package com.miderex.hwlibrary.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface RecordDao {
    @Insert
    fun insertAir(record: RecordAir)

    @Insert
    fun insertCar(record: RecordCar)

    @Update
    fun updateAir(record: RecordAir)

    @Update
    fun updateCar(record: RecordCar)

    @Delete
    fun deleteAir(record: RecordAir)

    @Insert
    fun insertAirs(records: List<RecordAir>)

    @Insert
    fun insertCars(record: List<RecordCar>)

    @Update
    fun updateAirs(records: List<RecordAir>)

    @Update
    fun updateCars(records: List<RecordCar>)

    @Delete
    fun deleteAirs(records: List<RecordAir>)

    @Delete
    fun deleteCar(record: RecordCar)

    @Delete
    fun deleteCars(records: List<RecordCar>)

    @Query("SELECT * FROM records")
    fun findAllAir(): List<RecordAir>

    @Query("SELECT * FROM car")
    fun findAllCar(): List<RecordCar>

    @Query("DELETE FROM records")
    fun clearAirs()

    @Query("DELETE FROM car")
    fun clearCars()

    /**
     * The highest id is the most recently inserted row; null when the table is empty.
     */
    @Query("SELECT * FROM records order by id desc limit 1")
    fun findLastAir():RecordAir?

    @Query("SELECT * FROM car order by id desc limit 1")
    fun findLastCar():RecordCar?
}
