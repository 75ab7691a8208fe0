/*
 * Looks up firmware versions and firmware images in bundled SQLite databases and INI
 * version-control files, and reads version records from XML in the app assets, local storage or a
 * server. One shared instance is used. init binds a developer-mode flag and a serialized Database
 * override from preferences to a lifecycle owner. While that flag is set, openDB and getIniFile
 * use the override paths instead of the per-model files. The three check methods reset their
 * VersionInfo field, then parseXml runs ContentHandler, which writes parsed values into the field
 * picked by its type number.
 */
package com.miderex.hwlibrary.help

import android.annotation.SuppressLint
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.miderex.hwlibrary.R
import com.miderex.hwlibrary.bean.Database
import com.miderex.hwlibrary.bean.VersionInfo
import com.miderex.hwlibrary.database.HistoryDatabase
import com.miderex.jni.Util
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.EntityResolver
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler

/**
 * Lint's Range check is suppressed; getFirmwares instead falls back to index 0 when getColumnIndex
 * finds no column.
 */
@SuppressLint("Range")
class DBUtils {

    companion object {
        /**
         * Created on first access under a lock, so every caller shares one set of flags, override
         * paths and VersionInfo results.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DBUtils()
        }

        /**
         * A Kotlin val named instance already produces a JVM getter getInstance on the companion,
         * so this function is renamed for Java callers to avoid a signature clash; both return the
         * same object.
         */
        @JvmName("instanceOf")
        fun getInstance() = instance
        private const val BUFFER_SIZE = 8192
    }

    /**
     * Stays false until init's observer delivers a value, so the per-model files are used until
     * then.
     */
    private var isDeveloper = false
    /**
     * Holds the override paths (dbPath/dbFile, iniPath/iniFile), which are read only while
     * isDeveloper is true.
     */
    private var dataBase = Database()
    /**
     * Filled by ContentHandler for parseType 0 or any value other than 1 and 2; checkAssets
     * replaces it before each parse.
     */
    private var assetsInfo: VersionInfo = VersionInfo()
    private var localInfo = VersionInfo()
    private var serverInfo: VersionInfo = VersionInfo()

    /**
     * Must run before the lookups for developer mode to take effect; LiveData updates the fields
     * only while owner is started, and drops the observers when owner is destroyed.
     */
    fun init(owner: LifecycleOwner) {
        Common.readDataBool(booleanPreferencesKey("DeveloperMode"), false).asLiveData()
            .observe(owner) {
                isDeveloper = if (it == null) false else it
            }
        // A missing or empty string keeps the current Database, and a null deserialization result
        // falls back to a default Database.
        Common.readData(stringPreferencesKey("Database")).asLiveData().observe(owner) {
            if (!it.isNullOrEmpty()) {
                dataBase = Common.deSerialize(it) as Database? ?: Database()
            }
        }
    }

    /**
     * Empties the list of record files kept from earlier history sessions.
     */
    fun clearOldDatabase() {
        HistoryDatabase.instance.fileDao().clearFiles()
    }

    /**
     * Replaces destFilename with a byte-for-byte copy of the asset; failures are only logged, so
     * the caller cannot tell whether the copy happened.
     */
    fun copyAssetsFile(assetsFilename: String, destFilename: String) {
        try {
            val assetsFile = Utils.getApp().assets.open(assetsFilename)
            try {
                FileUtils.createFileByDeleteOldFile(destFilename)
                val fos = FileOutputStream(destFilename)
                try {
                    val bis = BufferedInputStream(assetsFile)
                    val buffer = ByteArray(BUFFER_SIZE)
                    var count: Int
                    // read returns -1 at end of stream, and each pass writes only the count bytes
                    // actually read, so the last partial buffer is not padded.
                    while (bis.read(buffer).also { count = it } != -1) {
                        fos.write(buffer, 0, count)
                    }
                    fos.flush()
                } finally {
                    // The nested finally blocks release both streams even when a read or write
                    // throws; the outer catch then logs the paths.
                    fos.close()
                }
            } finally {
                assetsFile.close()
            }
        } catch (e: Exception) {
            LogUtils.e("copy to sdcard error.\r\nsource: $assetsFilename \r\ndest: $destFilename")
            e.printStackTrace()
        }
    }

    /**
     * Returns a read-only handle that the caller must close, or null if the file cannot be opened;
     * in developer mode the model is ignored and dbPath plus dbFile is opened.
     */
    internal fun openDB(model: String): SQLiteDatabase? {
        try {
            if (isDeveloper) return SQLiteDatabase.openDatabase(
                dataBase.dbPath + dataBase.dbFile,
                null,
                SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
            )

            // Several models share a file: MOTOR_CHECKER reads the CAR_ESC database, PROGRAMECARD
            // and BLE-LINK both read LCD_settings, REMOTE reads test.db3, and any unlisted model
            // reads the aircraft database.
            return when (model) {
                "CAR_ESC" -> {
                    SQLiteDatabase.openDatabase(
                        Common.getFilePath(
                            "/database/",
                            "CAR_ESC_settings.db3"
                        ), null,
                        SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
                    )
                }
                "REMOTE" -> {
                    SQLiteDatabase.openDatabase(
                        Common.getFilePath(
                            "/database/",
                            "test.db3"
                        ), null,
                        SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
                    )
                }
                "BLE-LINK" -> {
                    SQLiteDatabase.openDatabase(
                        Common.getFilePath(
                            "/database/",
                            "LCD_settings.db3"
                        ), null,
                        SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
                    )
                }
                "BOAT_ESC" -> {
                    SQLiteDatabase.openDatabase(
                        Common.getFilePath(
                            "/database/",
                            "BOAT_ESC_settings.db3"
                        ), null,
                        SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
                    )
                }
                "PROGRAMECARD" -> {
                    SQLiteDatabase.openDatabase(
                        Common.getFilePath(
                            "/database/",
                            "LCD_settings.db3"
                        ), null,
                        SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
                    )
                }
                "MOTOR_CHECKER" -> {
                    SQLiteDatabase.openDatabase(
                        Common.getFilePath(
                            "/database/",
                            "CAR_ESC_settings.db3"
                        ), null,
                        SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
                    )
                }
                else -> {
                    SQLiteDatabase.openDatabase(
                        Common.getFilePath(
                            "/database/",
                            "AIRCRAFT_ESC_settings.db3"
                        ), null,
                        SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
                    )
                }
            }
        } catch (e: Exception) {
            LogUtils.e("打开数据库失败")
            LogUtils.e(e.message)
            // The exception is swallowed, so callers see a missing or unreadable file only as
            // null.
            return null
        }
    }

    /**
     * Returns the database versions for this controller and hardware that also appear in the INI
     * batch holding nowVersion, tagging beta ones. The list is empty if the database cannot be
     * opened. When nowVersion is in no batch, batch 0 is used, and versionnum0 defaults to 0,
     * which adds nothing.
     */
    fun getFirmwares(controller: String, hardware: String, nowVersion: String): List<String> {
        val list = ArrayList<String>()
        val db = openDB(controller) ?: return list
        var cursor: Cursor? = null
        try {
            cursor =
                db.rawQuery(Utils.getApp().getString(R.string.sql2), arrayOf(hardware, controller))

            // The INI section is the controller and hardware joined by a space, e.g. controller
            // CAR_ESC with hardware X1 gives "CAR_ESC X1".
            val model_code = "$controller $hardware"
            val ini = getIniFile(model = controller)
            // batch is the number of batches in the section; 0 skips the search and leaves
            // max_batch at 0.
            var batch = ini.getInteger(model_code, "batch", 0)

            // Lowest batch whose version list contains the current version
            var max_batch = 0
            // Example: with batch 3 and nowVersion listed as version3_1 and version2_4, the loop
            // visits 3 then 2 and ends with max_batch 2.
            while (batch > 0) {
                val versioncount = ini.getInteger(model_code, "versionnum$batch", 0)
                for (k in 1..versioncount) {
                    if (ini.getString(
                            model_code,
                            "version" + batch + "_" + k,
                            ""
                        ) == nowVersion
                    ) {
                        max_batch = batch
                    }
                }
                batch--
            }

            if (cursor.moveToFirst()) {
                // Read once, because every row is checked against the same batch.
                val versioncount = ini.getInteger(model_code, "versionnum$max_batch", 0)
                do {
                    var index = cursor.getColumnIndex("version")
                    if (index < 0) index = 0

                    val tmp: String = cursor.getString(index)

                    // Rows whose version ends in @ or $ are never offered.
                    if ((!tmp.endsWith("@")) and (!tmp.endsWith("$"))) {
                        // Scans the batch from its last entry down and stops at the first match,
                        // so each database row adds at most one entry.
                        for (i in versioncount downTo 1) {
                            val iniVersion = ini.getString(model_code, "version${max_batch}_$i", "")

                            // verbeta defaults to 2, so only an explicit 1 marks a beta; e.g.
                            // "2.1" with verbeta2_5 = 1 is listed as "2.1(Beta)".
                            val verbeta = ini.getInteger(model_code, "verbeta${max_batch}_$i", 2)
                            if (iniVersion == tmp) {
                                if (verbeta == 1) {
                                    list.add("$tmp(Beta)")
                                } else {
                                    list.add(tmp)
                                }
                                break
                            }
                        }
                    }
                } while (cursor.moveToNext())
            }

        } catch (e: Exception) {
            // An error in the query or the INI reads ends the loop, but entries already collected
            // are still returned.
            e.printStackTrace()
        } finally {
            cursor?.close()
            // Closes the handle that openDB returned, after its cursor.
            db.close()
        }

        return list
    }

    /**
     * Returns the array from the first row that Util.parse accepts for the requested firmware. The
     * array is empty when the database cannot be opened, no row matches or every parse throws.
     */
    fun getFirmware(
        controller: String,
        hardware: String,
        firmware: String,
        info: ByteArray
    ): Array<ByteArray?> {
        var result: Array<ByteArray?> = emptyArray<ByteArray?>()

        val db = openDB(controller) ?: return result
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(
                Utils.getApp().getString(R.string.sql3),
                arrayOf(hardware, controller, firmware)
            )

            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is read as the name and column 1 as the blob, so the sql3 query
                    // must select them in that order.
                    val name = cursor.getString(0)
                    val buffer = cursor.getBlob(1)
                    try {
                        // Serial devices are parsed with the device info, others with a placeholder
                        result = if (Common.isSerial(controller, hardware)) {
                            Util.parse(buffer, name, info)
                        } else if(Common.isSerialTwo(controller, hardware)){
                            Util.parse(buffer, name, info)
                        }
                        else {
                            Util.parse(buffer, name, ByteArray(1))
                        }
                        // Stops at the first row that parses; a row that throws falls through to
                        // the next one.
                        break
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            db.close()
        }

        return result
    }

    /**
     * Developer mode applies only when iniPath is also non-empty, which openDB does not require of
     * dbPath.
     */
    private fun getIniFile(model: String): IniFile {
        if (isDeveloper && dataBase.iniPath != "") {
            return IniFile(dataBase.iniPath + dataBase.iniFile, false)
        }
        // Same grouping as openDB, except that REMOTE has no case here and gets the aircraft file.
        return when (model) {
            "BOAT_ESC" -> IniFile(
                Common.getFilePath("/database/", "BOAT_ESC_version_control.ini"),
                false
            )
            "MOTOR_CHECKER", "CAR_ESC" -> IniFile(
                Common.getFilePath("/database/", "CAR_ESC_version_control.ini"),
                false
            )
            "PROGRAMECARD", "BLE-LINK" -> IniFile(
                Common.getFilePath("/database/", "LCD_version_control.ini"),
                false
            )
            else -> IniFile(
                Common.getFilePath("/database/", "AIRCRAFT_ESC_version_control.ini"),
                false
            )
        }
    }

    /**
     * root names the element whose child texts are read; a missing asset or absent element leaves
     * the returned VersionInfo at its defaults.
     */
    fun checkAssets(root: String = "Database"): VersionInfo {
        // Reset before parsing because ContentHandler writes into whatever object this field
        // holds, so values from an earlier call cannot leak into this result.
        assetsInfo = VersionInfo()
        try {
            val stream = Utils.getApp().assets.open("app_version_control.xml")
            parseXml(stream, root, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return assetsInfo
    }

    /**
     * Parses only when the file exists under /database/; otherwise an empty VersionInfo is
     * returned.
     */
    fun checkLocal(root: String = "Database"): VersionInfo {
        localInfo = VersionInfo()
        try {
            val file = File(Common.getFilePath("/database/", "app_version_control.xml"))
            if (file.exists()) {
                parseXml(file.inputStream(), root, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return localInfo
    }

    /**
     * join blocks the calling thread until the request completes; the result is read from
     * serverInfo, which the success callback fills through parseXml with type 2. On failure the
     * exception is printed and serverInfo keeps its defaults.
     */
    fun checkServer(server: String, root: String = "Database"): VersionInfo {
        serverInfo = VersionInfo()

        try {
            server.httpGet().responseString { _, response, result ->
                when (result) {
                    is Result.Failure -> {
                        val ex = result.getException()
                        println(ex)
                    }
                    is Result.Success -> {
                        val xml = response.data
                        val stream: ByteArrayInputStream
                        stream = ByteArrayInputStream(xml)
                        parseXml(stream, root, 2)
                        stream.close()
                    }
                }
            }.join()
        } catch (e: Exception) {
            LogUtils.e(e)
        }

        return serverInfo
    }

    /**
     * type selects the VersionInfo field to fill: 1 local, 2 server, anything else assets. Parse
     * errors propagate to the calling check method's catch.
     */
    private fun parseXml(stream: InputStream, root: String, type: Int = 0) {
        val factory = SAXParserFactory.newInstance()
        // the handler matches elements by localName, which a parser fills only when namespace aware
        factory.isNamespaceAware = true
        val parser = factory.newSAXParser()
        val reader = parser.xmlReader
        // External entities are never resolved
        reader.entityResolver = EntityResolver { _, _ -> InputSource(StringReader("")) }
        val handler = ContentHandler(root, type)
        reader.contentHandler = handler
        try {
            reader.parse(InputSource(stream))
        } finally {
            // Closed here whether or not parsing succeeds.
            stream.close()
        }
    }

    /**
     * Inner so that it can write the outer class's VersionInfo fields.
     */
    inner class ContentHandler(val baseNode: String = "Database", val parseType: Int = 0) :
        DefaultHandler() {
        /**
         * Set at the first baseNode start tag and never reset, so text is captured only from that
         * point on.
         */
        private var isStart = false
        private var name: String? = null
        /**
         * Created in startDocument, which SAX calls before any content event, so characters never
         * sees an uninitialized builder.
         */
        private lateinit var version: StringBuilder
        private lateinit var versionCode: StringBuilder
        private lateinit var readmeEn: StringBuilder
        private lateinit var readmeCn: StringBuilder
        private lateinit var url: StringBuilder

        override fun startDocument() {
            version = StringBuilder()
            versionCode = StringBuilder()
            readmeEn = StringBuilder()
            readmeCn = StringBuilder()
            url = StringBuilder()
        }

        override fun startElement(
            uri: String?,
            localName: String?,
            qName: String?,
            attributes: Attributes?
        ) {
            // Tracks the element whose text is arriving; it is cleared on every end tag, so text
            // following a closed child is ignored.
            name = localName
            if (localName == baseNode)
                isStart = true
        }

        /**
         * A parser may split one element's text across several calls, so each piece is appended
         * rather than assigned.
         */
        override fun characters(ch: CharArray?, start: Int, length: Int) {
            if (isStart) {
                when (name) {
                    "Url" -> url.append(ch, start, length)
                    "Version" -> version.append(ch, start, length)
                    "VersionCode" -> versionCode.append(ch, start, length)
                    "ReadmeEn" -> readmeEn.append(ch, start, length)
                    "ReadmeCn" -> readmeCn.append(ch, start, length)
                }
            }
        }

        override fun endElement(uri: String?, localName: String?, qName: String?) {
            name = null
            // On each closing baseNode tag the buffers are copied into the chosen VersionInfo and
            // cleared; if the document holds several baseNode elements, the last one wins.
            if (localName == baseNode) {
                val versionInfo = when (parseType) {
                    1 -> localInfo
                    2 -> serverInfo
                    else -> assetsInfo
                }
                versionInfo.version = version.toString()
                versionInfo.code = versionCode.toString()
                versionInfo.readmeEn = readmeEn.toString()
                versionInfo.readmeCn = readmeCn.toString()
                versionInfo.url = url.toString()
                version.clear()
                versionCode.clear()
                readmeEn.clear()
                readmeCn.clear()
                url.clear()
            }
        }
    }
}
