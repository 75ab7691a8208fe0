/*
 * Holds the fault-trigger parameters and converts the sample mask between Int lists, byte arrays
 * and an Android Parcel. Setting the mask from bytes or an Int list stores each value as an
 * unsigned byte from 0 to 255. isValid requires positive counts and a mask whose length equals
 * sampleDataLength.
 */
package com.miderex.hwlibrary.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 故障触发参数
 */
data class FaultTriggerManageData(
    var recordGroupCount: Int = 0,          // 触发参数所需数据组数
    var sampleCountPerGroup: Int = 0,       // 每组故障触发参数的数据采样数
    var sampleDataLength: Int = 0,          // 采样项总数
    var sampleDataMask: List<Int> = emptyList(), // 采样项目掩码
) : Parcelable {

    /**
     * 获取sampleDataMask对应的字节数组
     */
    fun getMaskBytes(): ByteArray = sampleDataMask.map { it.toByte() }.toByteArray()

    /**
     * 从字节数组更新sampleDataMask
     */
    fun setMaskFromBytes(bytes: ByteArray) {
        // Masking with 0xFF turns signed bytes into 0..255, so byte -1 becomes 255.
        // sampleDataLength is left unchanged, so isValid can fail afterwards.
        sampleDataMask = bytes.map { it.toInt() and 0xFF }
    }

    /**
     * Also sets sampleDataLength to the list size so the two stay equal. Only the low byte is
     * kept, so 0x1FF becomes 0xFF.
     */
    fun setMaskFromIntList(maskList: List<Int>) {
        sampleDataLength = maskList.size
        sampleDataMask = maskList.map { it and 0xFF }
    }

    /**
     * 检查参数是否有效
     */
    fun isValid(): Boolean {
        // An empty mask fails this check, because the length must be positive.
        return recordGroupCount > 0 && sampleCountPerGroup > 0 && sampleDataLength > 0 &&
               sampleDataMask.size == sampleDataLength
    }

    override fun toString(): String {
        // Mask values print as unpadded uppercase hex, so 10 shows as 0xA.
        return "FaultTriggerManageData(" +
                "recordGroupCount=$recordGroupCount, " +
                "sampleCountPerGroup=$sampleCountPerGroup, " +
                "sampleDataLength=$sampleDataLength, " +
                "sampleDataMask=${sampleDataMask.map { "0x${it.toString(16).uppercase()}" }}" +
                ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(recordGroupCount)
        dest.writeInt(sampleCountPerGroup)
        dest.writeInt(sampleDataLength)
        // The size goes before the elements so the reader knows how many ints follow.
        dest.writeInt(sampleDataMask.size)
        sampleDataMask.forEach { dest.writeInt(it) }
    }

    companion object CREATOR : Parcelable.Creator<FaultTriggerManageData> {
        override fun createFromParcel(parcel: Parcel): FaultTriggerManageData {
            val recordGroupCount = parcel.readInt()
            val sampleCountPerGroup = parcel.readInt()
            val sampleDataLength = parcel.readInt()
            // Fields are read in the order they were written. sampleDataLength is restored as
            // written, not taken from maskSize.
            val maskSize = parcel.readInt()
            val maskList = mutableListOf<Int>()
            for (i in 0 until maskSize) {
                maskList.add(parcel.readInt())
            }
            return FaultTriggerManageData(recordGroupCount, sampleCountPerGroup, sampleDataLength, maskList)
        }

        override fun newArray(size: Int): Array<FaultTriggerManageData?> {
            return arrayOfNulls(size)
        }
    }
}
