package com.miderex.hwlibrary.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.DBUtils
import java.io.File

@Database(
    entities = [RecordAir::class, RecordCar::class, RecordFile::class],
    version = 3,
    exportSchema = true
)
abstract class RecordDatabase : RoomDatabase() {

    abstract fun recordDao(): RecordDao

    companion object {

        // 单例实例（保证线程安全）
        val instance: RecordDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { buildDatabase() }

        @JvmName("instanceOf")
        fun getInstance() = instance

        /**
         * Only a version-2 database has an upgrade path to 3. Existing car rows get '' in
         * current, so the column can stay NOT NULL.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 给 car 表新增 current 列（默认空字符串，避免 NULL）
                database.execSQL("ALTER TABLE car ADD COLUMN current TEXT NOT NULL DEFAULT ''")
            }
        }

        // 构建数据库（基于预打包文件）
        private fun buildDatabase(): RecordDatabase {
            // 1. 预打包数据库文件路径
            val destInternalFile = File(Common.getFilePath("/Record/", "Record.db3"))
            // 2. 若预打包文件不存在，从 assets 复制
            if (!destInternalFile.exists()) {
                // Room copies the createFromFile source only when no Record.db3 database exists
                // yet, so the asset copy supplies that source on first launch.
                DBUtils.instance.copyAssetsFile("Record.db3", Common.getFilePath("/Record/", "Record.db3"))
            }

            // The first read of instance runs this file I/O on whichever thread asks for it, main
            // thread included.
            return Room.databaseBuilder(
                context = Utils.getApp(), // 用 Blankj Util 直接获取 Context（无需传参）
                klass = RecordDatabase::class.java,
                name = "Record.db3" // 最终存储的文件名
            )

                .allowMainThreadQueries() // 允许主线程查询
                .createFromFile(destInternalFile) // 核心：基于预打包文件初始化
                .addMigrations(MIGRATION_2_3)
                .build()
        }

    }
}
