/*
 * Builds fault-sampling test data in the library's bean types: fixed system info and fault
 * records, plus random sample groups. generateTriggerManageData describes the group count, the
 * points per group and the mask IDs. generateFaultRecordSet reads that description and builds one
 * group per record group. Each sample in a group is a list holding one value per mask ID, produced
 * by generateMockValue. ENABLE_MOCK is a constant, set to false here.
 */
package com.miderex.hwlink2.utils

import com.miderex.hwlibrary.bean.FaultRecord
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.bean.FaultSampleGroup
import com.miderex.hwlibrary.bean.FaultSystemInfo
import com.miderex.hwlibrary.bean.FaultTriggerManageData
import kotlin.random.Random

/**
 * 故障采样测试数据生成器
 */
object FaultDataMockGenerator {
    // 是否启用 mock 数据
    const val ENABLE_MOCK = false

    /**
     * Returns constant figures, so every call yields equal system info.
     */
    fun generateSystemInfo(): FaultSystemInfo {
        return FaultSystemInfo(
            totalRuntime = 445530,
            startRuntime = 8120,
            powerOnCount = 128,
            faultCount = 5
        )
    }

    fun generateTriggerManageData(): FaultTriggerManageData {
        // These IDs are keys of FaultDataMaskUtils' table (0x10 is RPM), and sampleDataLength is
        // taken from this list so both stay equal.
        val mask = listOf(0x01, 0x02, 0x03, 0x04, 0x10, 0x11, 0x12)
        return FaultTriggerManageData(
            recordGroupCount = 3,      // 3组记录
            sampleCountPerGroup = 20,  // 每组20个点
            sampleDataLength = mask.size,
            sampleDataMask = mask
        )
    }

    /**
     * Five fixed records. The first values of the first three match the codes that
     * generateFaultRecordSet gives its groups.
     */
    fun generateFaultRecords(): List<FaultRecord> {
        return listOf(
            FaultRecord(0x0101, 0x03, 125, 7800, 8100),
            FaultRecord(0x0102, 0x01, 120, 5100, 5400),
            FaultRecord(0x0201, 0x05, 128, 13200, 13500),
            FaultRecord(0x0401, 0x02, 115, 18900, 19200),
            FaultRecord(0x0501, 0x01, 110, 14700, 15000)
        )
    }

    /**
     * Builds recordGroupCount groups, each with sampleCountPerGroup samples. With the manage data
     * generated above, that is 3 groups of 20 lists, each list 7 values long.
     */
    fun generateFaultRecordSet(manageData: FaultTriggerManageData): FaultRecordSet {
        val groups = mutableListOf<FaultSampleGroup>()
        val faultCodes = listOf(0x0101, 0x0102, 0x0201)
        for (i in 0 until manageData.recordGroupCount) {
            val group = FaultSampleGroup()
            
            // 安全的索引访问：确保索引在有效范围内
            group.triggerFaultCode = if (i >= 0 && i < faultCodes.size) {
                faultCodes[i]
            } else {
                // 默认使用第一个故障码
                faultCodes[0]
            }
            
            for (p in 0 until manageData.sampleCountPerGroup) {
                val sampleList = mutableListOf<Int>()
                // Values follow the order of sampleDataMask, so index k of each sample belongs to
                // the k-th mask ID.
                for (maskValue in manageData.sampleDataMask) {
                    val value = generateMockValue(maskValue, p)
                    sampleList.add(value)
                }
                group.samples.add(sampleList)
            }
            groups.add(group)
        }
        return FaultRecordSet().apply {
            this.groups.addAll(groups)
        }
    }

    /**
     * Returns a random raw integer from a fixed range for each mask ID, before any divisor is
     * applied. For example, 0x01 yields 400 to 449, which FaultDataMaskUtils shows as 40V to
     * 44.9V. IDs not listed get 0 to 999.
     */
    private fun generateMockValue(maskValue: Int, sampleIndex: Int): Int {
        return when (maskValue) {
            0x01 -> 400 + Random.nextInt(0, 50) // 母线电压
            0x02 -> 150 + Random.nextInt(0, 30) // 母线电流
            0x03 -> 45 + Random.nextInt(0, 25)  // MOS温度
            0x04 -> 40 + Random.nextInt(0, 20)  // 电机温度
            0x05 -> 35 + Random.nextInt(0, 15)  // 电容温度
            0x06 -> 30 + Random.nextInt(0, 10)  // MCU温度
            0x07 -> 50 + Random.nextInt(0, 10)  // BEC电压
            0x08 -> 20 + Random.nextInt(0, 10)  // BEC电流
            0x09 -> 30 + Random.nextInt(0, 10)  // BEC温度
            // ID 0x10 has divisor 0.1 in FaultDataMaskUtils, so these raw values of 1500 to 1999
            // are multiplied by ten when shown.
            0x10 -> 1500 + Random.nextInt(0, 500) // 转速
            0x11 -> 500 + Random.nextInt(0, 500)   // 输入油门
            0x12 -> 480 + Random.nextInt(0, 520)   // 输出油门
            0x13 -> 0 + Random.nextInt(0, 10)      // 运行状态
            0x14 -> 0 + Random.nextInt(0, 5)       // 电调状态
            else -> Random.nextInt(0, 1000)
        }
    }
}
