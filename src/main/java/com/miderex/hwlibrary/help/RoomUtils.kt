/*
 * Supplies firmware lists, firmware images and version metadata for several device models from
 * prebuilt Room databases, version-control ini files and XML files. One shared instance takes two
 * preference streams through init: a developer flag and a serialized Database. Until those
 * observers deliver values, the flag stays false and a default Database is used. Each firmware
 * lookup opens the database for the controller model, queries it and closes it at once.
 * getFirmwares then filters versions by batch using the matching ini file, and getFirmware hands
 * the stored blob to a native parser. Version metadata comes from assets, local storage or an HTTP
 * server, and all three go through parseXml.
 */
package com.miderex.hwlibrary.help

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.room.Room
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.bean.Database
import com.miderex.hwlibrary.bean.VersionInfo
import com.miderex.hwlibrary.database.FirmwareDatabase
import com.miderex.jni.Util
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

class RoomUtils {
    companion object {
        /**
         * The singleton is created once, on first access, under a lock, so concurrent first
         * callers share one instance.
         */
        val instance: RoomUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RoomUtils()
        }

        private const val BUFFER_SIZE = 8192
    }

    /**
     * Set only by init's observer and read only by getIniFile. getFirmwares takes a parameter of
     * the same name, which shadows this field there.
     */
    private var isDeveloper = false
    /**
     * Supplies iniPath and iniFile for developer-mode ini lookups. It is replaced whenever the
     * preference holds a non-empty serialized value.
     */
    private var dataBase = Database()

    fun init(owner: LifecycleOwner) {
        // LiveData delivers to this observer while the owner is active, so the field follows
        // preference changes; a null value maps to false.
        Common.readDataBool(booleanPreferencesKey("DeveloperMode"), false).asLiveData().observe(owner, {
            isDeveloper = it ?: false
        })
        Common.readData(stringPreferencesKey("Database")).asLiveData().observe(owner, {
            // A null or empty string keeps the current Database. A value that deserializes to null
            // resets it to a default Database.
            if (it != null && it != "") {
                val database = Common.deSerialize(it).let { v ->
                    v as Database?
                }
                this.dataBase = database ?: Database()
            }
        })
    }

    /**
     * Room names each database after its source file and fills it from the prebuilt copy under
     * /database/. Any model not listed falls through to the aircraft file. "Developer" instead
     * takes both the database name and the source from path.
     */
    private fun buildDatabase(
        ctx: Context,
        model: String,
        path: String = ""
    ): FirmwareDatabase {
        return when (model) {
            "HW-DATALINK",
            "PROGRAMECARD",
            "BLE-LINK" -> {
                // allowMainThreadQueries lets callers query synchronously on any thread, including
                // the UI thread.
                Room.databaseBuilder(ctx, FirmwareDatabase::class.java, "LCD_settings.db3")
                    .allowMainThreadQueries()
                    .createFromFile(File(Common.getFilePath("/database/", "LCD_settings.db3")))
                    .build()
            }
            "BOAT_ESC" -> {
                Room.databaseBuilder(ctx, FirmwareDatabase::class.java, "BOAT_ESC_settings.db3")
                    .allowMainThreadQueries()
                    .createFromFile(File(Common.getFilePath("/database/", "BOAT_ESC_settings.db3")))
                    .build()
            }
            "MOTOR_CHECKER",
            "CAR_ESC" -> {
                Room.databaseBuilder(ctx, FirmwareDatabase::class.java, "CAR_ESC_settings.db3")
                    .allowMainThreadQueries()
                    .createFromFile(File(Common.getFilePath("/database/", "CAR_ESC_settings.db3")))
                    .build()
            }
            "Developer" -> {
                val fileName = File(path).name
                Room.databaseBuilder(ctx, FirmwareDatabase::class.java, fileName)
                    .allowMainThreadQueries()
                    .createFromFile(File(path))
                    .build()
            }
            else -> {
                Room.databaseBuilder(ctx, FirmwareDatabase::class.java, "AIRCRAFT_ESC_settings.db3")
                    .allowMainThreadQueries()
                    .createFromFile(
                        File(
                            Common.getFilePath(
                                "/database/",
                                "AIRCRAFT_ESC_settings.db3"
                            )
                        )
                    )
                    .build()
            }
        }
    }

    /**
     * Any existing destination file is deleted first, and failures are logged rather than thrown,
     * so the caller gets no signal that the copy failed.
     */
    fun copyAssetsFile(assetsFilename: String, destFilename: String) {
        try {
            Utils.getApp().assets.open(assetsFilename).use { `is`: InputStream ->
                FileUtils.createFileByDeleteOldFile(destFilename)
                FileOutputStream(destFilename).use { fos ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var byteCount: Int
                    // read returns -1 at end of stream, and byteCount records each chunk's real
                    // size. A final 100-byte chunk therefore writes only 100 of the 8192 buffer
                    // bytes.
                    while (`is`.read(buffer).also { byteCount = it } != -1) {
                        fos.write(buffer, 0, byteCount)
                    }
                    fos.flush()
                }
            }
        } catch (e: Exception) {
            LogUtils.e("copy to sdcard error.\r\nsource: $assetsFilename \r\ndest: $destFilename")
            e.printStackTrace()
        }
    }


    /**
     * Returns firmware version strings stored for this controller and hardware. Non-developer
     * calls keep only versions listed in the ini batch that contains nowVersion.
     */
    fun getFirmwares(
        controller: String,
        hardware: String,
        nowVersion: String,
        isDeveloper: Boolean = false,
    ): MutableList<String> {
        val versions = mutableListOf<String>()
        val ctx = Utils.getApp()
        // A fresh database is opened per call and closed right after the query, because the query
        // result is already a full list.
        val database = buildDatabase(ctx, controller)
        val firmwares = database.firmwareDao().findFirmware(controller, hardware)
        database.close()
        if (firmwares.isNotEmpty()) {
            // Developer calls return every record unfiltered, including versions ending in "@" or
            // "$".
            if (isDeveloper) {
                firmwares.forEach {
                    versions.add(it.firmware)
                }
            } else {
                val sections = "$controller $hardware"
                val ini = getIniFile(controller)
                // Find the lowest batch whose version list contains the current version
                var batch = ini.getInteger(sections, "batch", 0)
                // If no batch lists nowVersion, nowBatch stays 0, so the filter below reads
                // versionnum0 and keeps nothing unless the ini defines that key.
                var nowBatch = 0
                // Batches are scanned from the highest down to 1, and each match overwrites
                // nowBatch. With batch=3 and nowVersion listed in batches 3 and 2, nowBatch ends
                // as 2.
                while (batch > 0) {
                    val num = ini.getInteger(sections, "versionnum$batch", 0)
                    if (num >= 1) {
                        for (i in 1..num) {
                            val v = ini.getString(sections, "version${batch}_${i}", "")
                            if (v == nowVersion) {
                                nowBatch = batch
                            }
                        }
                    }
                    batch--
                }
                // Keep only firmwares listed in that batch, marking beta ones
                for (fw in firmwares) {
                    val num = ini.getInteger(sections, "versionnum$nowBatch", 0)
                    // Outside developer mode, versions ending in "@" or "$" are always dropped.
                    if (fw.firmware.endsWith("@") ||
                        fw.firmware.endsWith("$")
                    ) {
                        continue
                    }
                    if (num >= 1) {
                        for (i in 1..num) {
                            val v = ini.getString(sections, "version${nowBatch}_${i}", "")
                            // A missing verbeta key defaults to 2, so only an explicit 1 marks
                            // beta; for example, 1.2 with verbeta1_2=1 becomes "1.2(Beta)".
                            val verBeta = ini.getInteger(sections, "verbeta${nowBatch}_${i}", 2)
                            if (v == fw.firmware) {
                                if (verBeta == 1) {
                                    versions.add(fw.firmware + "(Beta)")
                                } else {
                                    versions.add(fw.firmware)
                                }
                                // The break stops after the first matching ini entry, so each
                                // database record is added at most once.
                                break
                            }
                        }
                    }
                }
            }
        }
        return versions
    }

    /**
     * Returns the parsed firmware only when exactly one record matches. No match, several matches
     * or a parse exception each give an empty array.
     */
    fun getFirmware(
        controller: String,
        hardware: String,
        firmware: String,
        info: ByteArray
    ): Array<ByteArray> {
        val ctx = Utils.getApp()
        val database = buildDatabase(ctx, controller)
        val files = database.firmwareDao().findFirmware(controller, hardware, firmware)
        database.close()
        if (files.size == 1) {
            return try {
                // Serial hardware types receive the caller's info bytes; all others get a one-byte
                // zero array.
                if (Common.isSerial(controller, hardware) ||
                    Common.isSerialTwo(controller, hardware)
                ) {
                    Util.parse(files[0].firmware, files[0].version, info)
                } else {
                    Util.parse(files[0].firmware, files[0].version, ByteArray(1))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf()
            }
        } else if (files.size > 1) {
            LogUtils.e("Firmware too much")
        }
        return arrayOf()
    }

    /**
     * Picks the same model-to-file mapping as buildDatabase. Developer mode with a non-empty
     * iniPath overrides it, joining iniPath and iniFile with no separator, so iniPath must end
     * with one.
     */
    private fun getIniFile(model: String): IniFile {
        return when {
            isDeveloper &&
                    dataBase.iniPath != "" -> {
                val iniFile = dataBase.iniPath + dataBase.iniFile
                IniFile(iniFile, false)
            }
            model == "BOAT_ESC" -> {
                val iniFile = Common.getFilePath("/database/", "BOAT_ESC_version_control.ini")
                IniFile(iniFile, false)
            }
            model == "MOTOR_CHECKER" ||
            model == "CAR_ESC" -> {
                val iniFile = Common.getFilePath("/database/", "CAR_ESC_version_control.ini")
                IniFile(iniFile, false)
            }
            model == "HW-DATALINK" ||
            model == "PROGRAMECARD" ||
            model == "BLE-LINK" -> {
                val iniFile = Common.getFilePath("/database/", "LCD_version_control.ini")
                IniFile(iniFile, false)
            }
            else -> {
                val iniFile = Common.getFilePath("/database/", "AIRCRAFT_ESC_version_control.ini")
                IniFile(iniFile, false)
            }
        }
    }

    /**
     * Any failure to open or parse the asset returns an empty VersionInfo.
     */
    fun checkAssets(): VersionInfo {
        val result = VersionInfo()
        try {
            val asset = Utils.getApp().assets.open("app_version_control.xml")
            return asset.use { parseXml(it, "Database") }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * A missing file and a parse failure both return an empty VersionInfo, so callers cannot tell
     * them apart.
     */
    fun checkLocal(): VersionInfo {
        val result = VersionInfo()
        try {
            File(Common.getFilePath("/database/", "app_version_control.xml")).also {
                if (it.exists()) {
                    return it.inputStream().use { s -> parseXml(s, "Database") }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Errors from URL or openConnection propagate as IOException. Failures after that point are
     * logged and yield an empty VersionInfo, and the connection is disconnected either way.
     */
    @Throws(IOException::class)
    fun checkServer(server: String): VersionInfo {
        val result = VersionInfo()
        val url = URL(server)
        val connection = url.openConnection() as HttpURLConnection
        try {
            // Connect and read timeouts are each 60 seconds.
            connection.connectTimeout = 60000
            connection.readTimeout = 60000
            connection.doInput = true
            connection.useCaches = false
            val stream = connection.inputStream
            return parseXml(stream, "Database")
        } catch (e: Exception) {
            LogUtils.e(e)
        } finally {
            connection.disconnect()
        }
        return result
    }

    /**
     * Reads the first element named property anywhere under the root. If that element is absent,
     * or a recognized child has no text, an exception reaches the caller's catch.
     */
    private fun parseXml(stream: InputStream, property: String): VersionInfo {
        val info = VersionInfo()

        val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        // External entities are never resolved
        builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        val doc = builder.parse(stream)
        val data = doc.documentElement.getElementsByTagName(property)
        val nodes = data.item(0).childNodes
        val len = nodes.length
        for (i in 0 until len) {
            val item = nodes.item(i)
            // Names match exactly and case-sensitively. Whitespace text nodes and unknown tags are
            // skipped, and a repeated tag overwrites the earlier value.
            when (item.nodeName) {
                "VersionCode" -> {
                    info.code = item.firstChild.nodeValue
                }
                "Version" -> {
                    info.version = item.firstChild.nodeValue
                }
                "Url" -> {
                    info.url = item.firstChild.nodeValue
                }
                "ReadmeCn" -> {
                    info.readmeCn = item.firstChild.nodeValue
                }
                "ReadmeEn" -> {
                    info.readmeEn = item.firstChild.nodeValue
                }
            }
        }
        return info
    }
}
