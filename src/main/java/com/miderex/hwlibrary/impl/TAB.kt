/*
 * Holds a tab's name, detail text, icon string and a list of ints, and writes them to a Parcel as
 * three strings followed by a count-prefixed int list. ITEMS also writes and reads TABs inline as
 * map keys, so this layout governs that stream as well.
 */
package com.miderex.hwlibrary.impl

import android.os.Parcel
import android.os.Parcelable

//定义tab的struct
class TAB(
        var name: String = "",
        var detail   : String = "",
        var icon : String= "",
        var group : MutableList<Int> = mutableListOf()
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(name)
            writeString(detail)
            writeString(icon)
            // The group size is written first so the reader knows how many ints follow, and an
            // empty group writes only 0.
            writeInt(group.size)
            for (it in group){
                writeInt(it)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TAB> {
        override fun createFromParcel(parcel: Parcel): TAB {
            val name=parcel.readString()
            val detail=parcel.readString()
            val icon=parcel.readString()
            val group = mutableListOf<Int>()
            val size=parcel.readInt()
            for (i in 0 until size){
                group.add(parcel.readInt())
            }
            // Null strings read back are replaced with empty strings, keeping the non-null
            // property types.
            return TAB(name ?: "", detail ?: "", icon ?: "", group)
        }

        override fun newArray(size: Int): Array<TAB?> {
            return arrayOfNulls(size)
        }
    }

}
