/*
 * Carries two path and file string pairs as an immutable Parcelable that writes and reads its four
 * strings in one fixed order.
 */
package com.miderex.hwlibrary.bean

import android.os.Parcel
import android.os.Parcelable

data class Database(
    val dbPath: String = "",
    val dbFile: String = "",
    val iniPath: String = "",
    val iniFile: String = ""
) : Parcelable {

    /**
     * Reading out of order would not fail but would silently swap fields, because all four are
     * strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dbPath)
        parcel.writeString(dbFile)
        parcel.writeString(iniPath)
        parcel.writeString(iniFile)
    }

    /**
     * Zero means no file descriptors or other special objects are flattened.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Database> {
        override fun createFromParcel(parcel: Parcel): Database {
            return Database(parcel)
        }

        override fun newArray(size: Int): Array<Database?> {
            return arrayOfNulls(size)
        }
    }
}
