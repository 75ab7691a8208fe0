/*
 * Holds name, address, pwd and a startIdle flag as a Parcelable; the Parcel constructor must read
 * fields in the same order writeToParcel writes them.
 */
package com.miderex.hwlibrary.bean

import android.os.Parcel
import android.os.Parcelable

data class BleConnect(
    var name: String = "",
    var address: String = "",
    var pwd: String = "",
    var startIdle: Boolean = false
) :
    Parcelable {

    /**
     * The boolean comes back from an int, so any nonzero value reads as true, matching the 1 or 0
     * written below.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(name)
        writeString(address)
        writeString(pwd)
        writeInt(if (startIdle) 1 else 0)
    }

    /**
     * Zero means no file descriptors or other special objects are flattened.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BleConnect> {
        override fun createFromParcel(parcel: Parcel): BleConnect {
            return BleConnect(parcel)
        }

        override fun newArray(size: Int): Array<BleConnect?> {
            return arrayOfNulls(size)
        }
    }
}
