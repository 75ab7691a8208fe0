package com.miderex.hwlibrary.impl

import android.database.Cursor
import android.util.SparseIntArray
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.R
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.core.ESC_FAILED
import com.miderex.hwlibrary.core.ESC_SUCCESS
import com.miderex.hwlibrary.core.HEADER_TYPE
import com.miderex.hwlibrary.core.HIDE
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.DBUtils
import com.miderex.hwlibrary.help.ForwardThrottleNodeStore
import com.miderex.hwlibrary.help.IniFile
import kotlin.math.roundToInt

/**
 * 参数模型: the parameter set (VERSION) of the connected controller. The items come from the
 * settings database of its model, hardware and firmware; their values from the parameter block
 * that the controller keeps from Constant.ADDR_ESC_M_PARAMS_S on. The block is shared: Core reads
 * the controller into takeParamsBuf(), item edits write into it, and DataAct.saveBuf sends it.
 * Every change builds a new VERSION, so a list that shows the old one sees what changed.
 */
class Params {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Params() }

        @JvmName("instanceOf")
        fun getInstance() = instance

        private const val SQL_TABS = "SELECT idx, name, detail, icon FROM tab WHERE version = ? ORDER BY idx"
        private const val SQL_ITEMS = "SELECT idx, tab, name, mode, type, level, unit, help, detail, options, " +
                "min, max, def, addr, key, mincustom, maxcustom, minlink, maxlink, maxnode " +
                "FROM item WHERE version = ? ORDER BY tab, idx"
    }

    private var buf = ByteArray(0)
    private var model = ""
    private var hardware = ""
    private var firmware = ""
    private var title = ""
    private var escName = ""
    private var profiles = 0    // 档位数
    private var profileAddr = 0 // 当前档位所在字节
    private var namesAddr = 0   // 档位名称起始字节
    private var nameMax = 0     // 档位名称最大长度
    private var tabs = mutableListOf<TAB>()
    private var items = mutableListOf<ITEM>() // 分类标题与参数, 不含当前值
    private val addr = SparseIntArray()         // 参数index -> 当前值所在字节
    private var type = -1
    private var isAdvancedMode = false
    private var isAdvancedLine = false
    private var langIni: IniFile? = null

    /**
     * Remembers the nodes of edited 256-point curves, which the block itself does not keep.
     */
    private val nodeStore by lazy {
        ForwardThrottleNodeStore(
            { SPUtils.getInstance().getString(it, null) },
            { k, v -> SPUtils.getInstance().put(k, v) },
            { SPUtils.getInstance().remove(it) }
        )
    }

    /**
     * Context of the saved curve nodes: one device's nodes are not offered for another's curve.
     */
    var curveNodeDeviceKey = ""

    var section = VERSION()
        private set

    @JvmName("sectionOf")
    fun getSection() = section

    /**
     * Name of the current profile; a new one is written into the block.
     */
    var name: String
        get() = section.site.value.getOrElse(section.site.index) { "" }
        set(value) {
            if (profiles == 0) return
            val at = namesAddr + current() * (nameMax + 1)
            val bytes = value.toByteArray(Charsets.UTF_8)
            var n = minOf(bytes.size, nameMax)
            while (n in 1 until bytes.size && (bytes[n].toInt() and 0xC0) == 0x80) n--
            for (i in 0..nameMax) put(at + i, if (i < n) bytes[i].toInt() else 0)
            build()
        }

    fun takeParamsBuf(): ByteArray = buf

    /**
     * The bytes of the block that hold the current profile's name (empty without profiles).
     */
    fun nameBytes(): IntRange = if (profiles == 0) IntRange.EMPTY
        else (namesAddr + current() * (nameMax + 1)).let { it..it + nameMax }

    /**
     * Makes profile index current in the block; returns the byte that holds it.
     */
    fun switchProfile(index: Int): Int {
        put(profileAddr, index)
        build()
        return profileAddr
    }

    /**
     * Reads the parameter set of escInfo's model, hardware and firmware from its settings database
     * and builds the VERSION from it and the block: type ESC_SUCCESS, or ESC_FAILED with no items
     * if the database has no such set. isParamsN and hbusEscFeatureSupportBits pick nothing in
     * these databases.
     */
    @Suppress("UNUSED_PARAMETER")
    fun initData(
        escInfo: EscInfo,
        isParamsN: Boolean,
        isAdvancedMode: Boolean,
        isAdvancedLine: Boolean,
        hbusEscFeatureSupportBits: Number = 0
    ) {
        this.isAdvancedMode = isAdvancedMode
        this.isAdvancedLine = isAdvancedLine
        model = escInfo.model
        hardware = escInfo.hardware
        firmware = escInfo.firmware
        tabs = mutableListOf()
        items = mutableListOf()
        addr.clear()
        profiles = 0
        title = ""
        escName = ""
        type = ESC_FAILED
        DBUtils.instance.openDB(model)?.use { db ->
            var id = -1
            db.rawQuery(Utils.getApp().getString(R.string.sql), arrayOf(model, hardware, firmware)).use {
                if (it.moveToFirst()) {
                    id = it.getInt(0)
                    title = it.getString(1)
                    escName = it.getString(2)
                    if (buf.size != it.getInt(3)) buf = ByteArray(it.getInt(3))
                    profiles = it.getInt(4)
                    profileAddr = it.getInt(5)
                    namesAddr = it.getInt(6)
                    nameMax = it.getInt(7)
                }
            }
            if (id < 0) return@use
            type = ESC_SUCCESS
            db.rawQuery(SQL_TABS, arrayOf("$id")).use {
                while (it.moveToNext()) tabs.add(TAB(tr(it.getString(1)), it.getString(2), it.getString(3)))
            }
            db.rawQuery(SQL_ITEMS, arrayOf("$id")).use {
                var tab = -1
                while (it.moveToNext()) {
                    // 分类标题
                    if (it.getInt(1) != tab) {
                        tab = it.getInt(1)
                        items.add(ITEM(name = tabs.getOrNull(tab)?.name ?: "", isHeader = true, itemType = HEADER_TYPE))
                    }
                    tabs.getOrNull(tab)?.group?.add(it.getInt(0))
                    addr.put(it.getInt(0), it.getInt(13))
                    items.add(item(it))
                }
            }
        }
        build()
    }

    fun setType(type: Int): VERSION {
        this.type = type
        return build()
    }

    fun setItemValue(index: Int, value: Int) {
        put(addr.get(index, -1), value)
        build()
    }

    /**
     * type 0: custom is an integer, kept in 16 bits; type 1: a float, kept in tenths.
     */
    fun setItemCustom(type: Int, index: Int, value: Int, custom: Number) {
        put(addr.get(index, -1), value)
        val key = items.find { !it.isHeader && it.index == index }?.key ?: return
        put16(key, if (type == 1) (custom.toFloat() * 10).roundToInt() else custom.toInt())
        build()
    }

    /**
     * Writes the choice and the curve bytes from byte key on; the nodes of a 256-point curve are
     * kept for the next time it is edited.
     */
    fun setItemArray(index: Int, value: Int, key: Int, bytes: ByteArray, map: List<Pair<Int, Int>>? = null) {
        put(addr.get(index, -1), value)
        if (key < 0 || key >= buf.size) return
        bytes.copyInto(buf, key, 0, minOf(bytes.size, buf.size - key))
        if (!map.isNullOrEmpty() && bytes.size == 256) {
            nodeStore.remember("$curveNodeDeviceKey|$index", bytes, map)
        }
        build()
    }

    /**
     * The curve as the screens edit it: a value per point, two bytes each (high first) for the
     * 128-byte curves, one byte each for the others.
     */
    fun setItemArray(index: Int, value: Int, key: Int, data: IntArray, map: List<Pair<Int, Int>>? = null) {
        val mode = items.find { !it.isHeader && it.index == index }?.mode
        val bytes = if (mode == 3 || mode == 9) {
            ByteArray(data.size * 2) { (if (it % 2 == 0) data[it / 2] shr 8 else data[it / 2]).toByte() }
        } else {
            ByteArray(data.size) { data[it].toByte() }
        }
        setItemArray(index, value, key, bytes, map)
    }

    /**
     * The database files were replaced: lang.ini is read again.
     */
    fun clearIniCache() {
        langIni = null
    }

    private fun item(c: Cursor): ITEM {
        val min = c.getFloat(15)
        val max = c.getFloat(16)
        return ITEM(
            name = tr(c.getString(2)), index = c.getInt(0), mode = c.getInt(3), itemType = c.getInt(4),
            realMode = c.getInt(5).toByte(), unit = c.getString(6), help = c.getString(7),
            detail = c.getString(8), value = c.getString(9).split('|').toMutableList(),
            min = c.getInt(10), max = c.getInt(11), default = c.getInt(12), key = c.getInt(14),
            mincustom = min.toInt(), maxcustom = max.toInt(), mincustomF = min, maxcustomF = max,
            minlink = c.getString(17), maxlink = c.getString(18), maxnode = c.getInt(19)
        )
    }

    /**
     * A new VERSION of the items with the block's values.
     */
    private fun build(): VERSION {
        val list = items.map { t ->
            if (t.isHeader) return@map t.copy()
            val item = t.copy(
                now = get(addr.get(t.index, -1)),
                // 高级参数仅在高级模式显示
                itemType = if (t.realMode.toInt() == 1 && !isAdvancedMode) HIDE else t.itemType,
                isAdvancedLine = t.key >= 0 && isAdvancedLine
            )
            when (t.mode) {
                1 -> item.custom = get16(t.key)
                2 -> item.customF = get16(t.key) / 10f
                12 -> {
                    item.item64b = bytes(t.key, 64)
                    item.item64 = sparse(item.item64b)
                }
                3, 9 -> {
                    item.item128b = bytes(t.key, 128)
                    item.item128 = sparse(item.item128b)
                }
                4, 8 -> {
                    item.item256b = bytes(t.key, 256)
                    item.item256 = sparse(item.item256b)
                    item.itemPoints = nodeStore.restore("$curveNodeDeviceKey|${t.index}", item.item256b)
                        ?.toMutableList() ?: mutableListOf()
                }
            }
            item
        }
        val site = if (profiles > 0) SITE(
            name = lang().getString("common", "${if (isChs()) "chs" else "eng"}Profile", "Profile"),
            value = MutableList(profiles) {
                String(bytes(namesAddr + it * (nameMax + 1), nameMax), Charsets.UTF_8).substringBefore('\u0000')
            },
            enabled = profiles > 1,
            index = current(),
            max = profiles
        ) else SITE()
        section = VERSION(
            title, false, isAdvancedMode, escName, model, hardware, firmware, tabs.size,
            list.count { !it.isHeader }, nameMax, 0, list.maxOfOrNull { it.value.size } ?: 0,
            site, tabs, list.toMutableList(), type
        )
        return section
    }

    private fun current() = get(profileAddr).coerceIn(0, maxOf(profiles - 1, 0))

    private fun get(at: Int) = if (at in buf.indices) buf[at].toInt() and 0xFF else 0

    private fun get16(at: Int) = get(at) shl 8 or get(at + 1)

    private fun put(at: Int, value: Int) {
        if (at in buf.indices) buf[at] = value.toByte()
    }

    private fun put16(at: Int, value: Int) {
        put(at, value shr 8)
        put(at + 1, value)
    }

    private fun bytes(at: Int, size: Int) = ByteArray(size) { get(at + it).toByte() }

    private fun sparse(bytes: ByteArray) = SparseIntArray(bytes.size).apply {
        bytes.forEachIndexed { i, b -> put(i, b.toInt() and 0xFF) }
    }

    private fun isChs() = Utils.getApp().resources.configuration.locales[0].language == "zh"

    private fun lang() = langIni ?: IniFile(Common.getFilePath("/database/", "lang.ini")).also { langIni = it }

    /**
     * Chinese names come from lang.ini, keyed by the database's name.
     */
    private fun tr(text: String) = if (isChs()) lang().getString("chs", text, text) else text
}
