/*
 * Keeps one trigger code and a grid of integer samples, with rows as sample points and columns as
 * data dimensions. set writes only inside the grid that initStructure builds, and get returns null
 * outside it.
 */
package com.miderex.hwlibrary.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 故障采样组
 * 
 * 包含故障码和该故障的多个采样点数据
 * @property triggerFaultCode 触发此组采样的故障码
 * @property samples 采样数据，每个内层列表代表一个采样点的多个数据维度
 */
@Parcelize
data class FaultSampleGroup(
    var triggerFaultCode: Int = 0,
    var samples: MutableList<MutableList<Int>> = mutableListOf()
) : Parcelable {
    /**
     * 初始化数据结构
     * @param sampleCount 采样点数量
     * @param dataLength 每个采样点的数据维度
     */
    fun initStructure(sampleCount: Int, dataLength: Int) {
        // Clearing first means a repeat call replaces the grid rather than appending; for example,
        // (3, 4) yields three rows of four zeros.
        samples.clear()
        repeat(sampleCount) {
            val dataList = MutableList(dataLength) { 0 }
            samples.add(dataList)
        }
    }

    fun get(sampleIndex: Int, dataIndex: Int): Int? {
        return samples.getOrNull(sampleIndex)?.getOrNull(dataIndex)
    }

    fun set(sampleIndex: Int, dataIndex: Int, value: Int) {
        if (sampleIndex in samples.indices && dataIndex in samples[sampleIndex].indices) {
            samples[sampleIndex][dataIndex] = value
        }
    }

    fun toIntArrayArray(): Array<IntArray> {
        return samples.map { it.toIntArray() }.toTypedArray()
    }

    override fun toString(): String {
        // For example, 26 prints as 001A; padding applies to the whole string, so -1 prints as
        // 00-1.
        val codeHex = triggerFaultCode.toString(16).uppercase().padStart(4, '0')
        return "FaultSampleGroup(code=0x$codeHex, samples=${samples.size}x${samples.firstOrNull()?.size})"
    }
}
