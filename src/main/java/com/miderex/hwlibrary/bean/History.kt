/*
 * Wraps a history entry's origin flag, name and RecordFile so it can pass through an Android
 * Parcel. The file is written inline, right after the name, by its own writeToParcel.
 */
package com.miderex.hwlibrary.bean

import android.os.Parcel
import android.os.Parcelable
import com.miderex.hwlibrary.database.RecordFile

/**
 * 历史记录
 *
 * @param isFromFile 是否是通过读取文件产生的
 * @param name 名称
 * @param file RecordFile 文件
 */
data class History(
    var isFromFile: Boolean = false,
    var name: String = "",
    var file: RecordFile = RecordFile()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is written as 1 or 0, and any nonzero value reads back as true.
        dest.writeInt(if (isFromFile) 1 else 0)
        dest.writeString(name)
        file.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<History> {
        override fun createFromParcel(parcel: Parcel): History {
            val isFromFile = parcel.readInt() != 0
            val name = parcel.readString()!!
            // Must follow the name read to match the write order.
            val file = RecordFile.CREATOR.createFromParcel(parcel)
            return History(isFromFile, name, file)
        }

        override fun newArray(size: Int): Array<History?> {
            return arrayOfNulls(size)
        }
    }
}
