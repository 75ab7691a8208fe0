package com.miderex.hwlibrary.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @description 数据表
 */
@Entity(tableName = "car")
data class RecordCar(
        var esc_temp: String="",
        var motor_temp: String="",
        var battery_volt: String="" ,
        var rpm: String="" ,
        var current: String="",
        var esc_model: String="",
        var firmware: String="",
        var reading_time: String=""
):Parcelable {
    /**
     * Zero means not yet stored; Room replaces it with a generated id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    class Creator : Parcelable.Creator<RecordCar> {
        override fun createFromParcel(parcel: Parcel): RecordCar {
            // Argument order must match the write order below; a null read throws, which cannot
            // occur for values written by writeToParcel since all properties are non-null.
            return RecordCar(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RecordCar?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordCar> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The id is omitted, so the recreated object has id 0 and key-based update or delete will miss
     * the original row.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(esc_temp)
        parcel.writeString(motor_temp)
        parcel.writeString(battery_volt)
        parcel.writeString(rpm)
        parcel.writeString(current)
        parcel.writeString(esc_model)
        parcel.writeString(firmware)
        parcel.writeString(reading_time)
    }
}
