/*
 * Holds one parameter option for a settings list: display text, integer and float limits, the
 * current value, option strings with a per-option limit table, three SparseIntArray tables with
 * byte arrays, a point list and list flags. As a SectionEntity it tells a sectioned list adapter
 * header rows from item rows through isHeader and itemType. writeToParcel and
 * CREATOR.createFromParcel move every constructor field in one fixed order, so the two must change
 * together.
 */
package com.miderex.hwlibrary.impl

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray
import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 参数选项包含的各字段
 */
data class ITEM(
    var name: String = "",/*用于显示的参数名*/
    var index: Int = -1,/*标号*/
    var detail: String = "",/*详细说明*/
    var unit: String = "",/*参数单位*/
    var help: String = "",/*用于显示的帮助文本*/
    var min: Int = 0,/*最小值，可在设置项中读取*/
    var max: Int = 0,/*最大值，可在设置项中读取*/
    var default: Int = 0,/*默认值*/
    var locklink: String = "",/*检验字符串*/
    var minlink: String = "",/*最小值限制条件*/
    var maxlink: String = "",/*最大值限制条件*/
    var mincustom: Int = 0,/*用于表示最小值的参数*/
    var maxcustom: Int = 0,/*用于表示最大值的参数*/
    var mincustomF: Float = 0F,/*用于表示最小值的浮点参数*/
    var maxcustomF: Float = 0F,/*用于表示最大值的浮点参数*/
    var mode: Int = 0,/*mode 0 仅显示
                        1 进行选择
                        -1等其他值，根据精度表示最小值到最大值的所有数字
    */
    var realMode: Byte = -1,/*参数数据level
                             -1 默认
                             0 基本
                             1 高级
                             2 OEM
    */
    var maxnode: Int = 0,/*最大选择项目数*/
    var now: Int = 0,/*当前值*/
    var custom: Int = 0,/*用于表示当前值的参数*/
    var customF: Float = 0F,/*用于表示当前值的浮点参数*/

    var value: MutableList<String> = mutableListOf(),/*选项列表*/
    var link: MutableList<MutableList<String>> = mutableListOf(),/*各选项限制条件
     * 如果link行数不为1并且列数不为1（没有限制或限制在同一个选项），则根据当前选择的值对应行列中的最小值和最大值进行限制
     * 如果link行数为1，根据(now)%最大选择项对应行列中的最小值和最大值进行限制
     * 第一步，link中限制列数
     * 第二步，link中限制行数
    */

    var item64: SparseIntArray = SparseIntArray(),
    var item128: SparseIntArray = SparseIntArray(),
    var item256: SparseIntArray = SparseIntArray(),
    var item64b: ByteArray = byteArrayOf(),
    var item128b: ByteArray = byteArrayOf(),
    var item256b: ByteArray = byteArrayOf(),

    var itemPoints: MutableList<Pair<Int, Int>> = mutableListOf(),/*形如(index,value)的点图*/

    var key: Int = -1,/*键值*/
    var isEnabled: Boolean = true,/*是否启用*/
    var isVisible: Boolean = true,/*是否显示*/
    var isAdvancedLine: Boolean = false,/*是否是一个只有标题的行，如高级的线*/
    override val isHeader: Boolean = false,/*SectionEntity; 是否是一个分类标题*/
    override var itemType: Int = 1 /*SectionEntity; 对应CONST中的TYPE的选项*/
) : Parcelable, SectionEntity {
    // Written by hand because SparseIntArray does not override equals and ByteArray equality is by
    // reference, so generated data-class equality would treat copied tables as different.
    // realMode, itemPoints, isVisible and isAdvancedLine are not compared, so items differing only
    // there are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ITEM

        if (name != other.name) return false
        if (index != other.index) return false
        if (detail != other.detail) return false
        if (unit != other.unit) return false
        if (help != other.help) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (default != other.default) return false
        if (locklink != other.locklink) return false
        if (minlink != other.minlink) return false
        if (maxlink != other.maxlink) return false
        if (mincustom != other.mincustom) return false
        if (maxcustom != other.maxcustom) return false
        if (mincustomF != other.mincustomF) return false
        if (maxcustomF != other.maxcustomF) return false
        if (mode != other.mode) return false
        if (maxnode != other.maxnode) return false
        if (now != other.now) return false
        if (custom != other.custom) return false
        if (customF != other.customF) return false
        if (value != other.value) return false
        if (link != other.link) return false
        // Tables are compared entry by entry, and the byte arrays below by contentEquals, so equal
        // contents count as equal even when the objects differ.
        if (!sparseEquals(item64, other.item64)) return false
        if (!sparseEquals(item128, other.item128)) return false
        if (!sparseEquals(item256, other.item256)) return false
        if (!item64b.contentEquals(other.item64b)) return false
        if (!item128b.contentEquals(other.item128b)) return false
        if (!item256b.contentEquals(other.item256b)) return false
        if (key != other.key) return false
        if (isEnabled != other.isEnabled) return false
        if (isHeader != other.isHeader) return false
        if (itemType != other.itemType) return false

        return true
    }

    // Folds the same fields as equals into a multiply-by-31 sum, with Int overflow simply
    // wrapping, so equal items always hash alike.
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + index
        result = 31 * result + detail.hashCode()
        result = 31 * result + unit.hashCode()
        result = 31 * result + help.hashCode()
        result = 31 * result + min
        result = 31 * result + max
        result = 31 * result + default
        result = 31 * result + locklink.hashCode()
        result = 31 * result + minlink.hashCode()
        result = 31 * result + maxlink.hashCode()
        result = 31 * result + mincustom
        result = 31 * result + maxcustom
        result = 31 * result + mincustomF.hashCode()
        result = 31 * result + maxcustomF.hashCode()
        result = 31 * result + mode
        result = 31 * result + maxnode
        result = 31 * result + now
        result = 31 * result + custom
        result = 31 * result + customF.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + sparseHash(item64)
        result = 31 * result + sparseHash(item128)
        result = 31 * result + sparseHash(item256)
        result = 31 * result + item64b.contentHashCode()
        result = 31 * result + item128b.contentHashCode()
        result = 31 * result + item256b.contentHashCode()
        result = 31 * result + key
        result = 31 * result + isEnabled.hashCode()
        result = 31 * result + isHeader.hashCode()
        result = 31 * result + itemType
        return result
    }

    // SparseIntArray keeps keys sorted, so entries are compared pairwise by index.
    private fun sparseEquals(a: SparseIntArray, b: SparseIntArray): Boolean {
        if (a.size() != b.size()) return false
        for (i in 0 until a.size()) {
            if (a.keyAt(i) != b.keyAt(i) || a.valueAt(i) != b.valueAt(i)) return false
        }
        return true
    }

    // Mixes the size with every key and value in ascending key order. Example: a table holding
    // only key 3 with value 5 starts at h = 1, then h = 31 * (31 * 1 + 3) + 5 = 1059.
    private fun sparseHash(a: SparseIntArray): Int {
        var h = a.size()
        for (i in 0 until a.size()) h = 31 * (31 * h + a.keyAt(i)) + a.valueAt(i)
        return h
    }

    // Prints only the index, name, limit and value fields, one per line with CRLF endings, so two
    // different items can print the same text.
    override fun toString(): String {
        return "index: $index\r\n" +
                "name: $name\r\n" +
                "min: $min\r\n" +
                "max: $max\r\n" +
                "now: $now\r\n" +
                "default: $default\r\n" +
                "min custom: $mincustom\r\n" +
                "max custom: $maxcustom\r\n" +
                "min custom f: $mincustomF\r\n" +
                "max custom f: $maxcustomF\r\n" +
                "custom: $custom\r\n" +
                "custom f: $customF\r\n" +
                "values: $value\r\n"
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each write here is matched by a read at the same position in createFromParcel; adding,
    // removing or reordering a field on one side only shifts every later read and corrupts the
    // item.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeInt(index)
            writeString(detail)
            writeString(unit)
            writeString(help)
            writeInt(min)
            writeInt(max)
            writeInt(default)
            writeString(locklink)
            writeString(minlink)
            writeString(maxlink)
            writeInt(mincustom)
            writeInt(maxcustom)
            writeFloat(mincustomF)
            writeFloat(maxcustomF)
            writeInt(mode)
            writeByte(realMode)
            writeInt(maxnode)
            writeInt(now)
            writeInt(custom)
            writeFloat(customF)
            writeStringList(value)
            // The nested link list goes in as a row count followed by one string list per row,
            // since Parcel has no single call for a list of lists.
            writeInt(link.size)
            link.forEach { writeStringList(it) }
            // Each SparseIntArray is written as its size and then key and value pairs in ascending
            // key order; item128 and item256 repeat the same layout.
            writeInt(item64.size())
            for (i in 0 until item64.size()) {
                writeInt(item64.keyAt(i))
                writeInt(item64.valueAt(i))
            }
            writeInt(item128.size())
            for (i in 0 until item128.size()) {
                writeInt(item128.keyAt(i))
                writeInt(item128.valueAt(i))
            }
            writeInt(item256.size())
            for (i in 0 until item256.size()) {
                writeInt(item256.keyAt(i))
                writeInt(item256.valueAt(i))
            }
            // writeByteArray records the length with the bytes, so createByteArray can rebuild
            // each array without a separate count.
            writeByteArray(item64b)
            writeByteArray(item128b)
            writeByteArray(item256b)

            // Points go in as a count and then each Pair through Java serialization, which works
            // because Kotlin's Pair is Serializable.
            writeInt(itemPoints.size)
            itemPoints.forEach { writeSerializable(it) }
            writeInt(key)
            // Booleans travel as 1 or 0 ints; the reader treats any non-zero value as true.
            writeInt(if (isEnabled) 1 else 0)
            writeInt(if (isVisible) 1 else 0)
            writeInt(if (isAdvancedLine) 1 else 0)
            writeInt(if (isHeader) 1 else 0)
            writeInt(itemType)
        }
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field Android looks up to
    // rebuild an ITEM from a parcel.
    companion object CREATOR : Parcelable.Creator<ITEM> {
        override fun createFromParcel(parcel: Parcel): ITEM {
            return with(parcel) {
                // Strings are read as nullable and checked with !! only when the ITEM is built, so
                // a null string throws a NullPointerException there.
                val name = readString()
                val index = readInt()
                val detail = readString()
                val unit = readString()
                val help = readString()
                val min = readInt()
                val max = readInt()
                val defaultValue = readInt()
                val locklink = readString()
                val minlink = readString()
                val maxlink = readString()
                val mincustom = readInt()
                val maxcustom = readInt()
                val mincustomF = readFloat()
                val maxcustomF = readFloat()
                val mode = readInt()
                val realMode = readByte()
                val maxnode = readInt()
                val now = readInt()
                val custom = readInt()
                val customF = readFloat()
                val value = createStringArrayList()!!
                val line = ArrayList<ArrayList<String>>()
                // The range end is evaluated once when the loop starts, so this readInt consumes
                // the row count and the body reads exactly that many rows.
                for (i in 0 until readInt()) {
                    line.add(createStringArrayList()!!)
                }
                val link = line.map {
                    it.toMutableList()
                }.toMutableList()
                // A fresh SparseIntArray is made before each table; reusing one instance would
                // leave item64, item128 and item256 pointing at the same merged table.
                var list = SparseIntArray()
                var loop = readInt()
                repeat(loop) {
                    // Kotlin evaluates arguments left to right, so the first readInt is the key
                    // and the second the value, matching the write order.
                    list.put(readInt(), readInt())
                }
                val item64 = list
                list = SparseIntArray()
                loop = readInt()
                repeat(loop) {
                    list.put(readInt(), readInt())
                }
                val item128 = list
                list = SparseIntArray()
                loop = readInt()
                repeat(loop) {
                    list.put(readInt(), readInt())
                }
                val item256 = list
                val item64b = createByteArray()
                val item128b = createByteArray()
                val item256b = createByteArray()

                val itemPoints = mutableListOf<Pair<Int, Int>>()
                loop = readInt()
                repeat(loop) {
                    // readSerializable returns a plain object and generic types are erased, so
                    // this cast checks only that the value is a Pair.
                    @Suppress("UNCHECKED_CAST")
                    itemPoints.add(readSerializable() as Pair<Int, Int>)
                }
                val key = readInt()
                val isEnabled = readInt() != 0
                val isVisible = readInt() != 0
                val isAdvancedLine = readInt() != 0
                val isHeader = readInt() != 0
                val itemType = readInt()

                // Arguments are passed by position in declaration order, so a new constructor
                // field must be inserted at its matching place here too.
                ITEM(
                    name!!, index, detail!!, unit!!, help!!, min, max,
                    defaultValue, locklink!!, minlink!!, maxlink!!,
                    mincustom, maxcustom, mincustomF, maxcustomF,
                    mode, realMode, maxnode, now, custom, customF,
                    value, link, item64, item128, item256, item64b!!, item128b!!, item256b!!,
                    itemPoints, key, isEnabled, isVisible, isAdvancedLine, isHeader, itemType
                )
            }
        }

        /**
         * Gives the Parcelable machinery a typed array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ITEM?> {
            return arrayOfNulls(size)
        }
    }
}
