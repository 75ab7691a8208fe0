/*
 * Describes one site record and flattens it into a Parcel field by field. The record holds a name,
 * string values, help text, an enabled flag, nested int link lists, icon names, an index and a
 * max. createFromParcel reads the fields in exactly the order writeToParcel writes them and turns
 * null strings back into empty ones.
 */
package com.miderex.hwlibrary.impl

import android.os.Parcel
import android.os.Parcelable

//定义site的struct
class SITE(
        var name: String="",
        var value : MutableList<String> = mutableListOf(),
        var help    : String= "",
        var enabled :  Boolean = false,
        var link: MutableList<MutableList<Int>> = mutableListOf(),
        var icon : MutableList<String> = mutableListOf(),
        var index: Int = -1,
        var max: Int = 0
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(name)
            writeStringList(value)
            writeString(help)
            writeInt(if (enabled) 1 else 0)
            // The nested lists are written as an outer count, then each inner list's own count and
            // elements, so [[3,4],[]] becomes 2, 2, 3, 4, 0.
            writeInt(link.size)
            for(it in link){
                writeInt(it.size)
                for(it1 in it){
                    writeInt(it1)
                }
            }
            // The icon list follows the links, so the reader reaches it only after consuming every
            // link int.
            writeStringList(icon)
            writeInt(index)
            writeInt(max)
        }
    }

    companion object CREATOR : Parcelable.Creator<SITE> {
        override fun createFromParcel(parcel: Parcel): SITE {
            val name=parcel.readString()
            val value=parcel.createStringArrayList() as MutableList<String>
            val help=parcel.readString()
            val enabled = parcel.readInt() != 0
            val size=parcel.readInt()
            val link = mutableListOf<MutableList<Int>>()
            for (i in 0 until size){
                // The inner count d says how many ints belong to this link entry before the next
                // entry's count starts.
                val d = parcel.readInt()
                val linkItem = mutableListOf<Int>()
                for(j in 0 until d){
                    linkItem.add(parcel.readInt())
                }
                link.add(linkItem)
            }
            val icon = parcel.createStringArrayList() as MutableList<String>
            val index=parcel.readInt()
            val max=parcel.readInt()
            // Null strings from the parcel become empty strings so that name and help stay
            // non-null.
            return SITE(name ?: "", value, help ?: "", enabled, link, icon, index, max)
        }

        override fun newArray(size: Int): Array<SITE?> {
            return arrayOfNulls(size)
        }
    }

}
