/*
 * Holds one row of a sectioned fault list, which may be a header or an entry, and flattens it into
 * a Parcel so it can be passed between Android components. writeToParcel and createFromParcel must
 * use the same field order.
 */
package com.miderex.hwlink2.adapter

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.SectionEntity

data class FaultGroupItem(
    val faultName: String, // 故障名称
    val faultCount: String, // 故障次数
    val lastPowerCount: String, // 最后通电次数
    val lastRunTime: String, // 最后运行时间
    val faultCode: Int = 0, // 故障码
    val groupName: String = "", // 分组名称
    var isExpanded: Boolean = true, // 是否展开
    override val isHeader: Boolean = false, // 是否为标题项
    override val itemType: Int = 1 // 项目类型 (用于MultiItem支持)
) : Parcelable, SectionEntity {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(faultName)
        parcel.writeString(faultCount)
        parcel.writeString(lastPowerCount)
        parcel.writeString(lastRunTime)
        parcel.writeInt(faultCode)
        parcel.writeString(groupName)
        // Booleans are written as 1 or 0, and createFromParcel maps any nonzero int back to true.
        parcel.writeInt(if (isExpanded) 1 else 0)
        parcel.writeInt(if (isHeader) 1 else 0)
        parcel.writeInt(itemType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FaultGroupItem> {
        override fun createFromParcel(parcel: Parcel): FaultGroupItem {
            // The constructor arguments are positional, so each read must follow writeToParcel's
            // order; a null string read here makes !! throw.
            return FaultGroupItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<FaultGroupItem?> {
            return arrayOfNulls(size)
        }
    }
}
