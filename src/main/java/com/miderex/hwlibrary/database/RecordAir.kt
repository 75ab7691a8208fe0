/*
 * Room entity for the records table whose eight string readings can also travel through a Parcel.
 * The constructor properties are written in a fixed order and Creator reads them back in that same
 * order. The generated id lives outside the constructor, so it is neither parcelled nor part of
 * equals, hashCode or copy.
 */
package com.miderex.hwlibrary.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "records")
data class RecordAir(
        var mos_temp: String="" ,
        var cap_temp: String="" ,
        var volt: String="" ,
        var rpm: String="" ,
        var current: String="" ,
        var esc_model: String="",
        var firmware: String="",
        var reading_time: String=""
):Parcelable{
    /**
     * Zero marks an unsaved row; Room assigns the next id when it is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    class Creator : Parcelable.Creator<RecordAir> {
        override fun createFromParcel(parcel: Parcel): RecordAir {
            // Reads follow the order writeToParcel writes; a null string throws here, which
            // writeToParcel never produces because every property is non-null.
            return RecordAir(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RecordAir?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordAir> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The id is not written, so an unparcelled copy has id 0 and an update or delete with it will
     * not reach the stored row until the row is reloaded.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mos_temp)
        parcel.writeString(cap_temp)
        parcel.writeString(volt)
        parcel.writeString(rpm)
        parcel.writeString(current)
        parcel.writeString(esc_model)
        parcel.writeString(firmware)
        parcel.writeString(reading_time)
    }
}
