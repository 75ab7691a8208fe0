/*
 * Keeps fault history records as JSON files in one directory, each named from a cleaned hardware
 * version and the save time. Saving builds the name, creates the directory if it is missing and
 * writes the Gson output. Listing keeps only .json files whose names split into a version and a
 * timestamp, and puts the newest first by modification time. Reading and deleting take the files
 * that listing returns, and the timestamp half of a parsed name can be passed to formatTimestamp
 * for display.
 */
package com.miderex.hwlink2.utils

import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import com.miderex.hwlibrary.bean.FaultHistoryRecord
import com.miderex.hwlibrary.help.Common
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 故障历史记录工具类
 * 处理故障历史记录的保存、读取和删除
 */
object FaultHistoryUtils {

    private val gson = Gson()
    /**
     * One pattern both builds file names and parses them back in formatTimestamp, so changing it
     * changes both.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

    // 故障记录文件夹名称
    private const val FAULT_RECORD_DIR = "/FaultRecord/"

    /**
     * 获取故障记录存储目录
     */
    private fun getFaultRecordDir(): File {
        val dirPath = Common.getFilePath(FAULT_RECORD_DIR)
        return File(dirPath).also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    /**
     * 生成故障记录文件名
     * 格式：{硬件版本}_{yyyyMMddHHmmss}.json
     */
    private fun generateFileName(hardwareVersion: String): String {
        val timestamp = dateFormat.format(Date())
        // 清理硬件版本号中的特殊字符
        val cleanVersion = hardwareVersion.replace(Regex("[^a-zA-Z0-9_-]"), "_")
        return "${cleanVersion}_$timestamp.json"
    }

    /**
     * 保存故障历史记录
     * @param record 故障历史记录数据
     * @return 保存的文件，失败返回 null
     */
    fun saveFaultRecord(record: FaultHistoryRecord): File? {
        return try {
            val fileName = generateFileName(record.hardwareVersion)
            val file = File(getFaultRecordDir(), fileName)
            val json = gson.toJson(record)
            file.writeText(json)
            file
        } catch (e: Exception) {
            // Any failure, from creating the directory to writing, is printed and returned as null
            // rather than thrown.
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取所有故障记录文件列表
     * 按修改时间倒序排列（最新的在前）
     * @return 文件列表
     */
    fun getFaultRecordFiles(): List<File> {
        val dir = getFaultRecordDir()
        // The name check also drops .json files that have no underscore or that start with one.
        val files = FileUtils.listFilesInDirWithFilter(dir) { file ->
            file.extension == "json" && parseFileName(file.name) != null
        }
        // 按文件修改时间倒序排列
        return files.sortedByDescending { it.lastModified() }
    }

    /**
     * 读取故障记录
     * @param file 故障记录文件
     * @return 故障历史记录数据，失败返回 null
     */
    fun readFaultRecord(file: File): FaultHistoryRecord? {
        return try {
            val json = file.readText()
            gson.fromJson(json, FaultHistoryRecord::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 删除故障记录
     * @param file 故障记录文件
     * @return 是否删除成功
     */
    fun deleteFaultRecord(file: File): Boolean {
        return FileUtils.delete(file)
    }

    /**
     * 批量删除故障记录
     * @param files 要删除的文件列表
     * @return 删除成功的数量
     */
    fun deleteFaultRecords(files: List<File>): Int {
        var count = 0
        files.forEach { file ->
            if (deleteFaultRecord(file)) {
                // Only deletions that report success are counted, and a failed one does not stop
                // the rest.
                count++
            }
        }
        return count
    }

    /**
     * 从文件名中解析硬件版本和时间戳
     * @param fileName 文件名，格式：{版本}_{yyyyMMddHHmmss}.json
     * @return Pair(硬件版本, 时间戳) 或 null
     */
    fun parseFileName(fileName: String): Pair<String, String>? {
        if (!fileName.endsWith(".json")) return null
        val baseName = fileName.removeSuffix(".json")
        val lastUnderscore = baseName.lastIndexOf('_')
        // A result of -1 means there is no underscore, and 0 would leave an empty version, so both
        // are rejected.
        if (lastUnderscore <= 0) return null

        val version = baseName.substring(0, lastUnderscore)
        // The timestamp part is not checked, so "A_B_123.json" gives ("A_B", "123").
        val timestamp = baseName.substring(lastUnderscore + 1)
        return Pair(version, timestamp)
    }

    /**
     * 格式化时间戳为可读格式
     * @param timestamp 时间戳字符串（yyyyMMddHHmmss格式）
     * @return 格式化后的时间字符串
     */
    fun formatTimestamp(timestamp: String): String {
        return try {
            val date = dateFormat.parse(timestamp)
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            outputFormat.format(date ?: Date())
        } catch (e: Exception) {
            // Text that does not match the pattern is returned unchanged.
            timestamp
        }
    }
}
