/*
 * Carries named Properties groups across a Parcel as a count followed by name and
 * serialized-object pairs, which are read back in the same order.
 */
package com.miderex.hwlibrary.impl

import android.os.Parcel
import android.os.Parcelable
import java.util.Properties

class SECTIONS(
        var sections: MutableMap<String, Properties> = mutableMapOf()
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(sections.size)
            for((k,v) in sections){
                writeString(k)
                // Properties is Serializable, so each value goes through Java serialization rather
                // than a field-by-field layout.
                writeSerializable(v)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SECTIONS> {
        override fun createFromParcel(parcel: Parcel): SECTIONS {
            val size = parcel.readInt()
            // keys and values are stored as read, without type or null checks
            val sections = mutableMapOf<String?, Any?>()
            for (i in 0 until size){
                // The index is evaluated before the assigned value, so each name is paired with
                // the object written after it.
                sections[parcel.readString()] = parcel.readSerializable()
            }
            return SECTIONS(sections as MutableMap<String, Properties>)
        }

        override fun newArray(size: Int): Array<SECTIONS?> {
            return arrayOfNulls(size)
        }
    }
}
