/*
 * Maps one row of the recordfile table and can also be passed through a Parcel.
 */
package com.miderex.hwlibrary.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recordfile")
data class RecordFile(
    var uniqueId: String = "",
    var bleName: String = "",
    var recordId: String = "",
    var aliasName: String = "",
    var fileSize:Long = 0
) : Parcelable {

    /**
     * Because id is declared in the body, the data-class equals, hashCode, copy and toString
     * ignore it. Two files with the same five fields are equal even when their ids differ.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0L


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel holds only the five constructor fields, in the order that createFromParcel reads
     * them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uniqueId)
        dest.writeString(bleName)
        dest.writeString(recordId)
        dest.writeString(aliasName)
        dest.writeLong(fileSize)
    }

    companion object CREATOR : Parcelable.Creator<RecordFile> {
        override fun createFromParcel(parcel: Parcel): RecordFile {
            // The read order must match writeToParcel. The non-null assertions throw if a string
            // slot comes back null.
            return RecordFile(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<RecordFile?> {
            return arrayOfNulls(size)
        }
    }

}
