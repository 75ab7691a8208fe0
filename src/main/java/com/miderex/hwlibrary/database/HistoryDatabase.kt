/*
 * Provides one process-wide Room database for RecordFile rows, seeded from a bundled History.db3
 * file.
 */
package com.miderex.hwlibrary.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.DBUtils
import java.io.File

/**
 * @description 历史数据库管理
 */
@Database(entities = [RecordFile::class],version = 1,exportSchema = false)
abstract class HistoryDatabase : RoomDatabase(){
    abstract fun fileDao(): FileDao

    companion object {
        /**
         * Built on first access only, under a lock, so concurrent first callers all share one
         * instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { buildDatabase() }

        @JvmName("instanceOf")
        fun getInstance() = instance

        private fun  buildDatabase():HistoryDatabase{
            //复制数据库
            val file = File(Common.getFilePath("/Record/","History.db3"))
            // The bundled file is copied out of assets only when no copy exists yet, so later
            // launches reuse the file already on disk.
            if (!file.exists()){
                DBUtils.instance.copyAssetsFile("History.db3",Common.getFilePath("/Record/","History.db3"))
            }
            // Room copies the prepackaged file into its own History.db3 only when that database
            // does not exist yet; main-thread queries are allowed, so DAO calls may block the UI
            // thread.
            return Room.databaseBuilder(Utils.getApp(),HistoryDatabase::class.java, "History.db3")
                    .allowMainThreadQueries()
                    .createFromFile(file)
                    .build()
        }
    }
}
