/*
 * Holds an ordered list of sample groups that can travel in a Parcel. initStructure replaces the
 * list with groupCount zero-filled groups of identical shape, and get and set then address groups
 * by index.
 */
package com.miderex.hwlibrary.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 故障记录波形集合
 * 
 * 包含多组采样数据，每组对应一个故障码
 */
@Parcelize
data class FaultRecordSet(
    var groups: MutableList<FaultSampleGroup> = mutableListOf()
) : Parcelable {
    fun initStructure(groupCount: Int, sampleCount: Int, dataLength: Int) {
        groups.clear()
        repeat(groupCount) {
            val group = FaultSampleGroup()
            group.initStructure(sampleCount, dataLength)
            groups.add(group)
        }
    }

    fun get(groupIndex: Int): FaultSampleGroup? {
        return groups.getOrNull(groupIndex)
    }

    /**
     * An out-of-range index is ignored, so set never grows the list.
     */
    fun set(groupIndex: Int, group: FaultSampleGroup) {
        if (groupIndex in groups.indices) {
            groups[groupIndex] = group
        }
    }

    override fun toString(): String {
        return "FaultRecordSet(groups=${groups.size})"
    }
}
