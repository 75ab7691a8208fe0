/*
 * Gathers app-wide helpers into one singleton: version and package queries, storage paths, copying
 * bundled databases and LCD files from assets on first run, device rule predicates, and two
 * persistence layers. Values go to a Preferences DataStore (read as Flows, written by suspend
 * edits) or to the SharedPreferences named Utils. Serializable objects are stored as Java
 * serialization in Base64 NO_WRAP, and Parcelables as marshalled bytes in Base64 DEFAULT. Each
 * read must use the matching decoder. stock.ini and double.ini are read on every call, and only
 * initDatabase or initDatabaseForce place them in the database directory.
 */
package com.miderex.hwlibrary.help

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.miderex.hwlibrary.bean.FaultHistoryRecord
import com.miderex.hwlibrary.database.HistoryDatabase
import com.miderex.hwlibrary.ext.locationManager
import com.miderex.hwlibrary.ext.storageManager
import com.miderex.hwlibrary.ext.toDate
import com.miderex.hwlibrary.impl.VERSION
import com.univocity.parsers.csv.CsvParser
import com.univocity.parsers.csv.CsvParserSettings
import com.univocity.parsers.csv.CsvWriter
import com.univocity.parsers.csv.CsvWriterSettings
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack
import java.util.regex.Pattern
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

@Suppress("UNCHECKED_CAST")
object Common {
    /**
     * Formats the current wall-clock time. The default pattern puts milliseconds after a colon,
     * for example 12:30:05:123. A new SimpleDateFormat is built per call, so concurrent callers
     * never share one formatter.
     */
    fun now(pattern: String = "yyyy-MM-dd HH:mm:ss:SSS"): String =
        TimeUtils.getNowString(SimpleDateFormat(pattern, Locale.getDefault()))

    /**
     * Formats to minute precision with the default locale, so seconds are dropped.
     */
    fun getDate(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)

    /**
     * Turns a relative delay into an absolute deadline on the uptime clock. For example, uptime
     * 10000 and delay 500 give 10500. Uptime stops during deep sleep, so the result only lines up
     * with APIs that also use uptimeMillis.
     */
    fun getDelay(delay: Long): Long = SystemClock.uptimeMillis() + delay

    /**
     * Reads this app's own versionName. If the package lookup fails, the exception is printed and
     * an empty string is returned instead of throwing.
     */
    fun getAppVersion(): String {
        var versionName = ""
        try {
            val pn = Utils.getApp().packageName
            val pi = Utils.getApp().packageManager.getPackageInfo(pn, 0)
            versionName = pi.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * Returns the version code as text, or empty on lookup failure. From API 28 it uses
     * longVersionCode, which also carries a major part in its high 32 bits; older releases use the
     * int versionCode.
     */
    fun getAppCode(): String {
        var versionName = ""
        try {
            versionName = if (SDK_INT >= Build.VERSION_CODES.P) {
                Utils.getApp().packageManager.getPackageInfo(
                    Utils.getApp().packageName,
                    0
                ).longVersionCode.toString()
            } else {
                Utils.getApp().packageManager.getPackageInfo(
                    Utils.getApp().packageName,
                    0
                ).versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * Collects every installed package name and checks for an exact, case-sensitive match. From
     * API 30 the list holds only packages visible to this app, so an installed but hidden package
     * reports false.
     */
    fun isInstalled(packageName: String): Boolean {
        val pm = Utils.getApp().packageManager
        val pInfo = pm.getInstalledPackages(0)
        val pNames: MutableList<String> = ArrayList<String>()
        for (i in pInfo.indices) {
            val pName = pInfo[i].packageName
            pNames.add(pName)
        }
        return pNames.contains(packageName)
    }

    /**
     * Runs the block only when both values are non-null and passes them as non-null types. Because
     * the function is inline, a bare return inside the block returns from the caller.
     */
    inline fun <T1 : Any, T2 : Any> ifNotNull(
        value1: T1?,
        value2: T2?,
        bothNotNull: (T1, T2) -> Unit
    ) {
        if (value1 != null && value2 != null) {
            bothNotNull(value1, value2)
        }
    }

    /**
     * Three-value form of the same guard: if any argument is null, the block is skipped entirely.
     */
    inline fun <T1 : Any, T2 : Any, T3 : Any> ifNotNull(
        value1: T1?,
        value2: T2?,
        value3: T3?,
        bothNotNull: (T1, T2, T3) -> Unit
    ) {
        if (value1 != null && value2 != null && value3 != null) {
            bothNotNull(value1, value2, value3)
        }
    }

    /**
     * Four-value form; the block runs only when all four are non-null.
     */
    inline fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any> ifNotNull(
        value1: T1?,
        value2: T2?,
        value3: T3?,
        value4: T4?,
        bothNotNull: (T1, T2, T3, T4) -> Unit
    ) {
        if (value1 != null && value2 != null && value3 != null && value4 != null) {
            bothNotNull(value1, value2, value3, value4)
        }
    }

    /**
     * Five-value form; a single null argument skips the block.
     */
    inline fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any> ifNotNull(
        value1: T1?,
        value2: T2?,
        value3: T3?,
        value4: T4?,
        value5: T5?,
        bothNotNull: (T1, T2, T3, T4, T5) -> Unit
    ) {
        if (value1 != null && value2 != null && value3 != null && value4 != null && value5 != null) {
            bothNotNull(value1, value2, value3, value4, value5)
        }
    }

    // Groups values into runs where each value is 1 or 2 above the previous one
    fun distinct(arr: IntArray): MutableList<Stack<Int>> {
        // Example: [1, 2, 4, 7, 8] gives [[1, 2, 4], [7, 8]], because 4 is 2 above 2 but 7 is 3
        // above 4. An empty array yields a list holding one empty stack.
        val list = ArrayList<Stack<Int>>()

        var stack = Stack<Int>()
        list.add(stack)

        for (i in arr) {
            // Only the first element ever sees an empty stack. After that, stack always refers to
            // the last list entry, so peeking either gives the same value.
            if (stack.isEmpty()) {
                stack.push(i)
            } else {
                // Only the previous value matters, not the run's start. A repeat such as 5 after
                // 5, or any decrease, starts a new run.
                if (list[list.size - 1].peek() == (i - 1) || list[list.size - 1].peek() == (i - 2)) {
                    list[list.size - 1].push(i)
                } else {
                    stack = Stack()
                    stack.push(i)
                    list.add(stack)
                }
            }
        }
        return list
    }

    /**
     * Gets the volume list from StorageManager through reflection on getVolumeList, getPath and
     * isRemovable. Returns the path of the first volume whose removable flag equals the argument,
     * so the default false picks the first non-removable volume. Returns null when no volume
     * matches or one of the four caught reflection errors occurs; other exceptions, such as a
     * failed cast, reach the caller.
     */
    fun getStoragePath(is_removable: Boolean = false): String? {
        try {
            val mStorageManager = Utils.getApp().storageManager
            if (mStorageManager != null) {
                val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume")
                val getVolumeList = mStorageManager.javaClass.getMethod("getVolumeList")
                val getPath = storageVolumeClazz.getMethod("getPath")
                val isRemovableM = storageVolumeClazz.getMethod("isRemovable")
                val result = getVolumeList.invoke(mStorageManager)
                if (result != null) {
                    // The volume list is a Java array whose element type is not known here, so its
                    // length and elements are read through java.lang.reflect.Array.
                    for (i in 0 until java.lang.reflect.Array.getLength(result)) {
                        val storageVolumeElement = java.lang.reflect.Array.get(result, i)
                        val path = getPath.invoke(storageVolumeElement) as String
                        val removable = isRemovableM.invoke(storageVolumeElement) as Boolean
                        if (is_removable == removable) {
                            return path
                        }
                    }
                }
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Picks app-specific external storage when media is mounted, otherwise internal filesDir plus
     * dir, and creates the directory if needed. The result always ends with a slash, so callers
     * can append a file name directly.
     */
    fun getFilePath(
        dir: String
    ): String {
        val state = Environment.getExternalStorageState()
        val path = if (Environment.MEDIA_MOUNTED == state) {
            Utils.getApp().getExternalFilesDir(dir)?.path ?: ""
        } else {
            Utils.getApp().filesDir.toString() + File.separator + dir
        }
        val file = File(path)
        FileUtils.createOrExistsDir(file)
        return "$path/"
    }

    /**
     * Resolves the directory the same way as the one-argument overload, then appends fileName. An
     * empty fileName gives the directory with a trailing slash, which is how initDatabase builds
     * its base path.
     */
    fun getFilePath(
        dir: String,
        fileName: String
    ): String {
        val path: String
        val state = Environment.getExternalStorageState()
        path = if (Environment.MEDIA_MOUNTED == state) {
            Utils.getApp().getExternalFilesDir(dir)?.path ?: ""
        } else {
            Utils.getApp().filesDir.toString() + File.separator + dir
        }
        val f = File(path)
        FileUtils.createOrExistsDir(f)
        return "$path/$fileName"
    }

    /**
     * Creates every working directory the rest of the object writes into. getFilePath already
     * creates each directory, so the extra createOrExistsDir only matters if that step did not.
     */
    fun initDir() {
        LogUtils.d("Initialize Dir")
        FileUtils.createOrExistsDir(File(getFilePath("/database/", "")))
        FileUtils.createOrExistsDir(File(getFilePath("/Crash/", "")))
        FileUtils.createOrExistsDir(File(getFilePath("/Params/", "")))
        FileUtils.createOrExistsDir(File(getFilePath("/Record/", "")))
        FileUtils.createOrExistsDir(File(getFilePath("/Download/", "")))
        FileUtils.createOrExistsDir(File(getFilePath("/database/Lcd/", "")))
    }

    /**
     * Asset names copied as one set into the database directory. app_version_control.xml also
     * serves as the marker that a copy already happened; without it in this list, initDatabase
     * would copy everything on every start.
     */
    private val files = arrayOf(
        "AIRCRAFT_ESC_settings.db3",
        "AIRCRAFT_ESC_version_control.ini",
        "BOAT_ESC_settings.db3",
        "BOAT_ESC_version_control.ini",
        "CAR_ESC_settings.db3",
        "CAR_ESC_version_control.ini",
        "LCD_settings.db3",
        "LCD_version_control.ini",
        "app_version_control.xml",
        "double.ini",
        "lang.ini",
        "pdf.ini",
        "stock.ini"
    )

    /**
     * Copies the bundled database files on first run, or when the local version code compares
     * lower than the bundled one, and then overwrites all of them together. Otherwise local copies
     * are kept. Record.db3 and History.db3 are copied only when missing, so a version change never
     * replaces them.
     */
    fun initDatabase() {
        LogUtils.d("Initialize Database")
        val dbPath = getFilePath("/database/", "")
        FileUtils.createOrExistsDir(File(dbPath))
        val dbExist = File("${dbPath}app_version_control.xml").exists()
        if (dbExist) {
            val appInfo = DBUtils.getInstance().checkAssets()
            val localFile = DBUtils.getInstance().checkLocal()
            // compareTo below zero means the local copy is older. An equal or newer local code
            // keeps the existing files untouched.
            if (localFile.code.compareTo(appInfo.code) < 0) {
                files.forEach { i ->
                    DBUtils.getInstance().copyAssetsFile(i, "$dbPath$i")
                }
            }
        } else {
            files.forEach { i ->
                DBUtils.getInstance().copyAssetsFile(i, "$dbPath$i")
            }
        }

        if (!File(getFilePath("/Record/", "Record.db3")).exists()) {
            DBUtils.getInstance().copyAssetsFile(
                "Record.db3",
                getFilePath("/Record/", "Record.db3")
            )
        }
        if (!File(getFilePath("/Record/", "History.db3")).exists()) {
            DBUtils.getInstance().copyAssetsFile(
                "History.db3",
                getFilePath("/Record/", "History.db3")
            )
        }
        // Probes the History database with a query. Any failure replaces the file with the bundled
        // copy, discarding what was stored in it.
        try {
            HistoryDatabase.getInstance().fileDao().findAllFile()
        } catch (e: Exception) {
            LogUtils.e(e)
            DBUtils.getInstance()
                .copyAssetsFile("History.db3", getFilePath("/Record/", "History.db3"))
        }
    }

    /**
     * Unconditionally overwrites every entry of files, whatever the versions. Record.db3 and
     * History.db3 are left alone.
     */
    fun initDatabaseForce() {
        LogUtils.d("Initialize Database")
        val dbPath = getFilePath("/database/", "")
        FileUtils.createOrExistsDir(File(dbPath))
        files.forEach { i ->
            DBUtils.getInstance().copyAssetsFile(i, "$dbPath$i")
        }
    }

    /**
     * Copies the asset folder Lcd into database/Lcd on first run. Later it copies only when the
     * Common/version in the bundled config.ini parses to a later date than the local one. If
     * either version is missing or fails to parse, local files are kept. ParseException is logged,
     * while IOException from listing or copying assets propagates to the caller.
     */
    @Throws(IOException::class)
    fun initLcd() {
        LogUtils.d("Initialize LCD")
        val filePath = getFilePath("/database/Lcd/", "config.ini")
        val lcdExist = File(filePath).exists()
        if (lcdExist) {
            try {
                val inifileLocal = IniFile(filePath, false)
                val inifileAssets = IniFile("config.ini", true, "Lcd/")
                // toDate is applied to both strings, so the versions are compared as dates rather
                // than as text.
                val verLocal = inifileLocal.getString("Common", "version")?.toDate()
                val verAssets = inifileAssets.getString("Common", "version")?.toDate()
                if (verLocal != null && verAssets != null) {
                    // Copy the LCD files again only when the bundled version is newer
                    if (verAssets > verLocal) {
                        // Every entry in the asset folder is copied, not only config.ini. Files
                        // that exist only locally are left in place.
                        val list = Utils.getApp().assets.list("Lcd")
                        if (list != null) {
                            for (i in list.indices) {
                                DBUtils.getInstance().copyAssetsFile(
                                    "Lcd/" + list[i],
                                    getFilePath("/database/Lcd/", list[i])
                                )
                            }
                        }
                    }
                }
            } catch (e: ParseException) {
                LogUtils.e(e)
            }
        } else {
            val list = Utils.getApp().assets.list("Lcd")
            if (list != null) {
                for (i in list.indices) {
                    DBUtils.getInstance().copyAssetsFile(
                        "Lcd/" + list[i],
                        getFilePath("/database/Lcd/", list[i])
                    )
                }
            }
        }
    }

    @Suppress("unused")
    private fun listAssets(tab: String, path: String) {
        try {
            val list = Utils.getApp().assets.list(path)
            if (list != null) {
                for (i in list.indices) {
                    val f = if (path != "") "$path/" + list[i] else list[i]
                    if (Utils.getApp().assets.list(f)?.isNotEmpty() == true) {
                        listAssets("${tab}__", f)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * In-memory only and keyed by hardware string, so aliases are lost when the process ends.
     * Every access is synchronized on the map itself.
     */
    private val hbusAliasCache = mutableMapOf<String, String>()

    /**
     * Blank hardware is ignored. A blank alias deletes the entry, so saving an empty alias clears
     * it.
     */
    fun saveHbusAlias(hardware: String, alias: String) {
        if (hardware.isBlank()) return
        synchronized(hbusAliasCache) {
            if (alias.isBlank()) {
                hbusAliasCache.remove(hardware)
            } else {
                hbusAliasCache[hardware] = alias
            }
        }
    }

    /**
     * Builds a display name. A stock.ini name comes first, then a saved alias, each followed by
     * CRLF and the hardware in parentheses; otherwise the raw hardware is returned. Example:
     * hardware H with stock name N gives N, CRLF, (H). stock.ini is reopened on every call, so
     * edits to the file show up at once, at the cost of a parse each time.
     */
    fun convertName(hardware: String): String {
        val path = getFilePath("/database/")
        val ini = IniFile("$path${"stock.ini"}", false)

        // Alias stored through saveHbusAlias
        val alias: String = synchronized(hbusAliasCache) { hbusAliasCache[hardware].orEmpty() }

        // Name from stock.ini, if it has a section for this hardware
        val platformName = if (ini.hasSection(hardware)) {
            ini.getString(hardware, "name", "").orEmpty()
        } else ""

        // If there is a name from stock.ini, prefer it and append hardware.
        if (platformName.isNotEmpty()) return "${platformName}\r\n(${hardware})"
        // Otherwise, use the stored alias if available.
        if (alias.isNotEmpty()) return "${alias}\r\n(${hardware})"
        // Finally fall back to hardware.
        return hardware
    }

    /**
     * Judges whether text looks garbled. After stripping Unicode punctuation, it counts characters
     * that are neither letters, digits nor in a block accepted by isChinese, and returns true
     * above 40 percent. Example: ab$$ has 2 such characters out of 4, which is 0.5, so true. Empty
     * input gives 0 divided by 0, which is NaN, and NaN > 0.4 is false.
     */
    fun isMessyCode(strName: String): Boolean {
        var strName = strName
        val m = Pattern.compile("\\s*|t*|r*|n*")
        val p = m.matcher(strName)
        strName = p.replaceAll("")
        val strName2 = "\\p{P}".toRegex().replace(strName, "")
        var length = strName2.length - 1
        var index = 0
        var isReadFirst = false
        // Trim characters <= ' ' from both ends
        while (index <= length) {
            val temp = strName2[if (!isReadFirst) index else length].code
            if (temp <= 32) {
                if (isReadFirst) {
                    length--
                } else {
                    index++
                }
            } else {
                if (isReadFirst) {
                    break
                }
                isReadFirst = true
            }
        }
        strName = strName2.substring(index, length + 1)
        var messyCode = 0f
        val charArray = strName.toCharArray()
        val listSize = charArray.size
        for (i in 0 until listSize) {
            if (!Character.isLetterOrDigit(charArray[i])) {
                if (!isChinese(charArray[i])) {
                    messyCode++
                }
            }
        }
        return messyCode / listSize > 0.4
    }

    /**
     * Besides CJK ideographs, this also accepts general and CJK punctuation and
     * halfwidth/fullwidth forms, so full-width symbols are not counted as garbled.
     */
    private fun isChinese(c: Char): Boolean {
        return when (Character.UnicodeBlock.of(c)) {
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
            Character.UnicodeBlock.GENERAL_PUNCTUATION,
            Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION,
            Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS,
            -> true
            else -> false
        }
    }

    /**
     * Java-serializes obj and returns the bytes as single-line Base64. Any IOException, including
     * an object graph with a non-serializable member, yields an empty string, which save treats as
     * nothing to store.
     */
    internal fun serialize(obj: Any?): String {
        var serStr = ""
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(obj)
            val bytes = android.util.Base64.encode(
                byteArrayOutputStream.toByteArray(),
                android.util.Base64.NO_WRAP
            )
            serStr = String(bytes, StandardCharsets.UTF_8)
            objectOutputStream.flush()
            objectOutputStream.close()
            byteArrayOutputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return serStr
    }

    /**
     * Reverses serialize. An empty string returns null without decoding, and IOException or
     * ClassNotFoundException also give null, so a class that no longer deserializes looks like an
     * absent value. Base64 decoding errors are not caught here.
     */
    fun deSerialize(str: String): Any? {
        if (str == "") return null
        var obj: Any? = null
        try {
            val charset = Charset.forName("UTF-8")
            val bytes = str.toByteArray(charset)
            val buf = android.util.Base64.decode(bytes, android.util.Base64.NO_WRAP)
            val byteArrayInputStream = ByteArrayInputStream(buf)
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            obj = objectInputStream.readObject()
            byteArrayInputStream.close()
            objectInputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * Monitor used only by marshall, so this object fills one Parcel at a time.
     */
    private val lock = Any()

    /**
     * Writes parcelable into a pooled Parcel and returns its raw bytes. The Parcel is recycled
     * before returning, so only the byte array escapes.
     */
    fun marshall(parcelable: Parcelable): ByteArray {
        synchronized(lock) {
            val parcel = Parcel.obtain()
            parcel.setDataPosition(0)
            parcelable.writeToParcel(parcel, 0)
            val bytes = parcel.marshall()
            parcel.recycle()
            return bytes
        }
    }

    /**
     * Loads bytes into a new Parcel and rewinds to position 0 for reading. The caller owns the
     * Parcel and must recycle it, as the creator overload does.
     */
    private fun unmarshall(bytes: ByteArray): Parcel {
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        parcel.setDataPosition(0)
        return parcel
    }

    private fun <T> unmarshall(bytes: ByteArray, creator: Parcelable.Creator<T>): T {
        val parcel = unmarshall(bytes)
        val result = creator.createFromParcel(parcel)
        parcel.recycle()
        return result
    }


    /**
     * Preferences file named DataStore, created lazily by the delegate, with one instance for the
     * process.
     */
    private val Context.dataStore by preferencesDataStore(name = "DataStore")

    /**
     * Taken from Utils.getApp() when Common is first initialized, so every read and save function
     * shares this one store.
     */
    private val store = Utils.getApp().dataStore
    /**
     * Returns a Flow that emits the value for key on each change, or default when it is missing.
     * An IOException while reading emits empty preferences, so collectors receive default instead
     * of failing; other errors still end the flow. default may be null, which makes the element
     * type nullable.
     */
    fun readDataBool(key: Preferences.Key<Boolean>, default: Boolean? = false) =
        store.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { it[key] ?: default }

    /**
     * Same IOException recovery as readDataBool, for Int values with default 0.
     */
    fun readDataInt(key: Preferences.Key<Int>, default: Int? = 0) =
        store.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { it[key] ?: default }

    /**
     * Float variant, emitting default 0 when the key is missing or reading fails.
     */
    fun readDataFloat(key: Preferences.Key<Float>, default: Float? = 0f) =
        store.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { it[key] ?: default }

    /**
     * Long variant, with the same fallback to default.
     */
    fun readDataLong(key: Preferences.Key<Long>, default: Long? = 0L) =
        store.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { it[key] ?: default }

    /**
     * The stored string must come from saveDataSerializable. An empty value, a decode failure or a
     * result that is not Serializable all fall back to default.
     */
    fun readDataSerializable(key: Preferences.Key<String>, default: Serializable? = null) =
        store.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { preferences ->
            preferences[key]?.let { deSerialize(it) as? Serializable } ?: default
        }

    /**
     * Emits the raw marshalled bytes rather than an object; callers rebuild it, for example with
     * deserializeParcelable. The Base64 DEFAULT flag must match saveDataParcelable.
     */
    fun readDataParcelable(key: Preferences.Key<String>, default: ByteArray? = null) =
        store.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { preferences ->
            preferences[key]?.let { Base64.decode(it, Base64.DEFAULT) } ?: default
        }

    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    inline fun <reified T : Parcelable> ByteArray.deserializeParcelable(): T {
        val parcel = Parcel.obtain()
        parcel.unmarshall(this, 0, this.size)
        parcel.setDataPosition(0)
        val clazz = T::class.java
        val creator = clazz.getField("CREATOR").get(null) as Parcelable.Creator<*>
        val ct = creator.createFromParcel(parcel) as T
        parcel.recycle()
        return ct
    }

    /**
     * Looks up T's CREATOR by reflection and returns it with an unchecked cast. A mismatched
     * creator is not detected here, only when it is used.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    inline fun <reified T : Parcelable> parcelableCreator() = (
            T::class.java.let { clazz ->
                clazz.getField("CREATOR").get(null)
            }
            ) as Parcelable.Creator<T>

    /**
     * String variant; default is the empty string and is never null.
     */
    fun readData(key: Preferences.Key<String>, default: String = "") =
        store.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { it[key] ?: default }


    /**
     * Each save runs as one atomic edit and suspends until written. Collectors of the matching
     * read Flow then receive the new value.
     */
    suspend fun saveDataBool(key: Preferences.Key<Boolean>, value: Boolean) {
        store.edit { it[key] = value }
    }

    suspend fun saveDataFloat(key: Preferences.Key<Float>, value: Float) {
        store.edit { it[key] = value }
    }

    suspend fun saveDataInt(key: Preferences.Key<Int>, value: Int) {
        store.edit { it[key] = value }
    }

    suspend fun saveDataLong(key: Preferences.Key<Long>, value: Long) {
        store.edit { it[key] = value }
    }

    /**
     * Stores serialize's Base64 text. If serialization fails, the empty string is still written,
     * and readDataSerializable then emits its default.
     */
    suspend fun saveDataSerializable(key: Preferences.Key<String>, value: Serializable) {
        store.edit { it[key] = serialize(value) }
    }

    /**
     * Encodes the marshalled bytes with Base64 DEFAULT, which inserts line breaks;
     * readDataParcelable decodes with the same flag.
     */
    suspend fun saveDataParcelable(key: Preferences.Key<String>, value: Parcelable) {
        store.edit { it[key] = Base64.encodeToString(marshall(value), Base64.DEFAULT) }
    }

    suspend fun saveData(key: Preferences.Key<String>, value: String) {
        store.edit { it[key] = value }
    }

    /**
     * Every SharedPreferences helper uses the instance named Utils, which is separate from the
     * DataStore. A key saved with save is not visible to readData, and the reverse also holds.
     */
    val sPrefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("Utils", Context.MODE_PRIVATE)

    fun isSpContain(name: String): Boolean {
        return SPUtils.getInstance("Utils").contains(name)
    }

    fun getSpByBoolean(name: String, default: Boolean = false): Boolean {
        return SPUtils.getInstance("Utils").getBoolean(name, default)
    }

    fun getSpByString(name: String, default: String = ""): String {
        return SPUtils.getInstance("Utils").getString(name, default)
    }

    fun getSpByInt(name: String, default: Int = 0): Int {
        return SPUtils.getInstance("Utils").getInt(name, default)
    }

    fun getSpByFloat(name: String, default: Float = 0f): Float {
        return SPUtils.getInstance("Utils").getFloat(name, default)
    }

    fun getSpByLong(name: String, default: Long = 0): Long {
        return SPUtils.getInstance("Utils").getLong(name, default)
    }

    /**
     * Reads a string written by save for a Serializable value and deserializes it. A missing key,
     * an empty value or any exception gives null. It locks the SPUtils class, the same monitor
     * save and getParcel use for object values.
     */
    fun getSpByBean(key: String): Any? {
        synchronized(SPUtils::class.java) {
            var any: Any? = null

            try {
                val empty = SPUtils.getInstance("Utils").getString(key, "")
                if (empty?.isNotEmpty() == true) {
                    any = deSerialize(empty)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return any
        }
    }

    /**
     * Returns a Parcel at position 0, rebuilt from bytes that save stored for a Parcelable. The
     * caller must read it with the right creator and recycle it. Returns null when the key is
     * absent or on any error.
     */
    fun getParcel(key: String): Parcel? {
        synchronized(SPUtils::class.java) {
            var any: Parcel? = null

            try {
                val empty = SPUtils.getInstance("Utils").getString(key, "")
                if (empty?.isNotEmpty() == true) {
                    val bytes = Base64.decode(empty, Base64.DEFAULT)
                    any = unmarshall(bytes)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return any
        }
    }

    /**
     * Dispatches on runtime type: Boolean, Float, Int, Long and String go straight to
     * SharedPreferences, and anything else must serialize. A Double matches none of the first
     * branches but is Serializable, so it is stored as Base64 serialized text and must be read
     * back with getSpByBean.
     */
    fun save(key: String, value: Any) {
        when (value) {
            is Boolean -> {
                SPUtils.getInstance("Utils").put(key, value)
            }
            is Float -> {
                SPUtils.getInstance("Utils").put(key, value)
            }
            is Int -> {
                SPUtils.getInstance("Utils").put(key, value)
            }
            is Long -> {
                SPUtils.getInstance("Utils").put(key, value)
            }
            is String -> {
                SPUtils.getInstance("Utils").put(key, value)
            }
            else -> {
                synchronized(SPUtils::class.java) {
                    // Serializable wins when a value implements both interfaces, so such a value
                    // can be read with getSpByBean but not with getParcel.
                    val isSer = value is Serializable
                    val isPar = value is Parcelable
                    if (isSer || isPar) {
                        if (isSer) {
                            serialize(value).apply {
                                if (length > 0)
                                    SPUtils.getInstance("Utils").put(key, this)
                            }
                        } else if (isPar) {
                            val bytes = marshall(value as Parcelable)
                            if (bytes.isNotEmpty()) {
                                SPUtils.getInstance("Utils").put(
                                    key, Base64.encodeToString(
                                        bytes,
                                        Base64.DEFAULT
                                    )
                                )
                            }
                        }

                    } else {
                        // A value that is neither Serializable nor Parcelable throws rather than
                        // being silently skipped.
                        throw IllegalArgumentException("the obj must implement Serializable or Parcelable")
                    }
                }
            }
        }
    }

    /**
     * The model test is a case-sensitive substring check, while hardware checks ignore case; the
     * first model branch that matches decides. Example: a model containing CAR_ESC with hardware
     * hw4-sl gives true, and the same model with hardware lacking SL gives false.
     */
    fun isSerial(model: String, hardware: String): Boolean {
        when {
            model.contains("Platinum_V3") -> {
                return true
            }

            model.contains("Platinum_HV_V3") -> {
                return true
            }

            model.contains("CAR_ESC") -> {
                if (hardware.startsWith("HW4", true)) {
                    if (hardware.contains("SL", true)) {
                        return true
                    }
                }
            }

            model.contains("BOAT_ESC") -> {
                if (hardware.startsWith("HW80", true)) {
                    if (hardware.contains("YT", true)) return true
                }
            }
        }
        return false
    }

    /**
     * True for CAR_ESC models whose hardware starts with HW4 and contains SD in any case. Hardware
     * containing BSD also contains SD, so it already passes the first check.
     */
    fun isSerialTwo(model: String, hardware: String): Boolean {
        when {
            model.contains("CAR_ESC") -> {
                if (hardware.startsWith("HW4", true)) {
                    if (hardware.contains("SD", true)) return true
                }
                if (hardware.startsWith("HW4", true)) {
                    if (hardware.contains("BSD", true)) return true
                }
            }
        }
        return false
    }

    /**
     * Exact, case-sensitive match on four model names; hardware is never consulted.
     */
    fun isRuleOne(model: String, hardware: String): Boolean {
        return model == "AIRPLANE" || model == "AIRPLANE_PID" || model == "AIRPLANE_V2" || model == "AIRPLANE_PID_V2"
    }

    /**
     * Both inputs are lowercased first, so matching ignores case, and the model must equal one of
     * three names exactly. For boat_esc, any hardware containing sd qualifies, whatever its
     * prefix.
     */
    fun isRuleTwo(model: String, hardware: String): Boolean {
        val mm = model.lowercase()
        val mh = hardware.lowercase()
        when (mm) {
            "platinum_v5" -> {
                if (mh.startsWith("hw1128")) return true
            }

            "boat_esc" -> {
                if (mh.startsWith("hw4") && mh.contains("sk")) return true
                if (mh.startsWith("hw1") && mh.contains("sk")) return true
                if (mh.contains("sd")) return true
            }

            "car_esc" -> {
                if (mh.startsWith("miderex_456_v")) return true
                if (mh.startsWith("hw4") && mh.contains("sd")) return true
            }
        }
        return false
    }

    /**
     * Case-insensitive substring test on model only; hardware is ignored.
     */
    fun isRuleThree(model: String, hardware: String): Boolean {
        when {
            model.contains("Platinum_V4", true) -> {
                return true
            }

            model.contains("Platinum_HV_V4", true) -> {
                return true
            }

        }
        return false
    }

    /**
     * Model must equal CAR_ESC exactly. The hardware test ignores case and compares only the
     * prefix, so any longer name starting with HW4100 also matches.
     */
    fun isRuleFour(model: String, hardware: String): Boolean {
        if (model == "CAR_ESC") {
            if (hardware.startsWith("HW489", true)) return true
            if (hardware.startsWith("HW4100", true)) return true
        }
        return false
    }

    /**
     * Model must equal CAR_ESC. Hardware matches anywhere in the string, not just as a prefix,
     * ignoring case.
     */
    fun isXr10Series(model: String, hardware: String): Boolean {
        if (model == "CAR_ESC") {
            if (hardware.contains("HW488", true)) return true
            if (hardware.contains("HW456SD", true)) return true
            if (hardware.contains("HW487", true)) return true
            if (hardware.contains("HW486", true)) return true
            if (hardware.contains("HW468", true)) return true
        }
        return false
    }

    /**
     * Model is not checked; the match is a case-insensitive substring test on hardware.
     */
    fun isNewProfile(hardware: String): Boolean {
        if (hardware.contains("HW488SD", true)) return true
        if (hardware.contains("HW490SD", true)) return true
        if (hardware.contains("HW4101SD", true)) return true
        return false
    }

    /**
     * Exact, case-sensitive match against four names, so a different spelling or letter case
     * returns false.
     */
    fun isOldBle(hardware: String): Boolean {
        when (hardware) {
            "HW489_KZ1_V1.0",
            "HW489_KZ1_V1.1",
            "HW489_KZ1_V1.0_5",
            "HW489_KZ1_V1.1_5" -> {
                return true
            }
        }
        return false
    }

    /**
     * 是否支持双协议
     * @param hardware String
     * @return Boolean
     */
    fun isDoubleProtocol(
        hardware: String,
        isWifi: Boolean = false
    ): Boolean {
        // double.ini is opened on every call, even when a fixed hardware rule answers first. Every
        // match returns the negation of isWifi, so isWifi true always yields false. The ini
        // fallback needs a section named exactly as hardware.
        val path = getFilePath("/database/")
        val ini = IniFile("$path${"double.ini"}", false)
        when {
            hardware.equals(
                "HW490SD_KZ1_V1.3",
                true
            ) -> {
                return !isWifi
            }

            hardware.startsWith("HW4101", true) -> {
                return !isWifi
            }

            hardware.startsWith("HW488SD_V2", true) -> {
                return !isWifi
            }

            else -> {
                // This prefix check runs before the ini lookup, so such hardware qualifies even
                // without a section in double.ini.
                if (hardware.startsWith("HW1106", true)) {
                    return !isWifi
                }
                if (ini.sections.containsKey(hardware)) {
                    return !isWifi
                }
            }
        }
        return false
    }

    /**
     * 判断是否打开了GPS模块
     * 注意：这个方法只是判断GPS模块是否打开了，并非判断GPS定位模块可不可用
     *
     * @return `true`: 是<br></br>`false`: 否
     */
    fun isGpsEnabled(): Boolean {
        // A missing LocationManager counts as disabled.
        val lm = Utils.getApp().locationManager
        return lm?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }

    /**
     * 判断定位服务是否开启
     *
     * @return `true`: 是<br></br>`false`: 否
     */
    fun isLocationEnabled(): Boolean {
        val lm = Utils.getApp().locationManager
        // From API 28, the platform's single location switch gives the answer directly.
        if (SDK_INT >= Build.VERSION_CODES.P) {
            return lm?.isLocationEnabled ?: false
        }
        // Below API 28, a missing LOCATION_MODE setting counts as off. The result is true when
        // either provider is enabled or the mode is anything other than off.
        val locationMode = try {
            Settings.Secure.getInt(
                Utils.getApp().contentResolver, Settings.Secure.LOCATION_MODE
            )
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            Settings.Secure.LOCATION_MODE_OFF
        }
        return lm?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true || lm?.isProviderEnabled(
            LocationManager.GPS_PROVIDER
        ) == true || locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    fun getLineNo(): Int {
        return Thread.currentThread().stackTrace[2].lineNumber
    }

    @Throws(IOException::class)
    fun readCSV(filePath: String): List<Array<String>> {
        var reader: InputStreamReader
        val file = File(filePath)
        val input = FileInputStream(file)
        val b0 = input.read()
        val b1 = input.read()
        val b2 = input.read()
        // Pick the charset from the byte order mark
        val encode = when ((b0 shl 8) + b1) {
            0xEFBB -> {
                if (b2 == 0xBF) "UTF-8" else "US-ASCII"
            }

            0xFEFF -> "UTF-16BE"
            0xFFFE -> "Unicode"
            else -> "UTF-8"
        }
        // The probe stream is closed and the file reopened, so parsing starts again at byte 0,
        // including any mark bytes.
        input.close()
        reader = InputStreamReader(FileInputStream(file), encode)
        var settings = CsvParserSettings()
        settings.format.delimiter = ','
        settings.format.setLineSeparator("\n")
        // creates a CSV parser
        var parser = CsvParser(settings)
        // parses all rows in one go.
        val allRows = parser.parseAll(reader).toMutableList()
        // A file that truly has one column is also parsed a second time with tabs, which yields
        // the same single column.
        if (allRows.isNotEmpty() && allRows[0].size == 1) {
            //split by comma failed, try tab
            settings = CsvParserSettings()
            settings.format.delimiter = '\t'
            settings.format.setLineSeparator("\n")
            parser = CsvParser(settings)
            reader = InputStreamReader(FileInputStream(file), encode)
            allRows.clear()
            allRows.addAll(parser.parseAll(reader))
        }
        reader.close()
        return allRows
    }

    /**
     * 创建CSV文件
     *
     * @param filename
     * Type: String
     * @param headers
     * Type: vararg String
     * @param allRows
     * Type: Collection<Array<Any?>>
     *
     * @return Boolean, true if the file was written
     */
    fun createCSVFile(
        filename: String,
        allRows: Collection<Array<Any?>>,
        vararg headers: String
    ): Boolean {
        // Deletes and recreates any existing file, writes the header row and then all rows, and
        // writeRowsAndClose closes the FileWriter. Any exception is logged and returns false, and
        // a partly written file may remain.
        var result = false
        val file = File(filename)
        FileUtils.createOrExistsDir(file.parentFile)
        try {
            if (file.exists()) {
                FileUtils.delete(file)
            }
            FileUtils.createOrExistsFile(file)
            val outFile = FileWriter(file) //File文件输出
            val settings = CsvWriterSettings()
            settings.format.delimiter = ','
            val writer = CsvWriter(outFile, settings)
            writer.writeHeaders(*headers)
            writer.writeRowsAndClose(allRows)
            result = true
        } catch (ex: Exception) {
            ex.printStackTrace()
            LogUtils.e(ex)
        }
        return result
    }

    @Suppress("DEPRECATION")
    fun querySignImage(filePath: String): List<File> {
        val files: MutableList<File> = ArrayList()
        try {
            val pathName =
                if (SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Images.Media.RELATIVE_PATH else MediaStore.Images.Media.DATA
            val selection = "$pathName=? "
            // Uses the top activity's content resolver. Any failure is logged, and whatever was
            // collected so far is returned.
            val cursor = ActivityUtils.getTopActivity().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Images.Media._ID,
                    pathName,                            // 文件路径
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DISPLAY_NAME
                ),
                selection,
                arrayOf(filePath),
                null
            )
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        var pathColumn =
                            if (SDK_INT >= Build.VERSION_CODES.Q) cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH) else cursor.getColumnIndex(
                                MediaStore.Images.Media.DATA
                            )
                        // A missing column falls back to index 0 rather than failing the query.
                        if (pathColumn < 0) pathColumn = 0
                        //获取图片父文件夹的路径
                        val path = cursor.getString(pathColumn)!!
                        var nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                        if (nameColumn < 0) nameColumn = 0
                        val imageName: String = cursor.getString(nameColumn)
                        files.add(File(path + imageName))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return files
    }

    /**
     * Writes record as JSON into the FaultRecord directory, one file per call. The name is the
     * hardware version with every character other than letters, digits, underscore and hyphen
     * replaced by underscore, then a 14-digit timestamp; for example V1.2 A becomes V1_2_A_ plus
     * the stamp and .json. Two saves for the same hardware within one second overwrite each other.
     * Errors are logged, never thrown.
     */
    fun saveFaultRecord(record: FaultHistoryRecord) {
        try {
            val gson = Gson()
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            val directory = getFilePath("/FaultRecord/")
            val dir = File(directory)
            if (!dir.exists()) dir.mkdirs()

            val timeStamp = sdf.format(Date())

            val base = record.hardwareVersion.replace(Regex("[^a-zA-Z0-9_-]"), "_")
            val filename = "${base}_$timeStamp.json"

            val file = File(dir, filename)
            val json = gson.toJson(record)
            file.writeText(json)

            LogUtils.d("${now()} 故障记录已保存: $filename")
        } catch (e: Exception) {
            LogUtils.e("${now()} 保存故障记录失败", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun takeParams(data: ByteArray): VERSION {
        val parcel = Parcel.obtain()
        parcel.unmarshall(data, 0, data.size)
        parcel.setDataPosition(0)
        val clazz = VERSION::class.java
        val creator = clazz.getField("CREATOR").get(null) as Parcelable.Creator<*>
        val result = creator.createFromParcel(parcel) as VERSION
        parcel.recycle()
        return result
    }
}
