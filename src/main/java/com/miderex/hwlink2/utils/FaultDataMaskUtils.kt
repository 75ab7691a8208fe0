/*
 * Maps numeric data-type IDs to a string resource, a unit and a divisor, and turns raw sample
 * integers into display text. Every lookup goes through the one table. An ID that is not in the
 * table falls back to hexadecimal text, so callers get a string back for any ID.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import com.miderex.hwlink2.R

object FaultDataMaskUtils {
    
    // 数据类型ID映射表
    private val dataTypeMap = mapOf(
        1 to DataTypeInfo(1, R.string.mask_bus_voltage, "V", 10f),
        2 to DataTypeInfo(2, R.string.mask_bus_current, "A", 10f),
        3 to DataTypeInfo(3, R.string.mask_mos_temp, "℃"),
        4 to DataTypeInfo(4, R.string.mask_motor_temp, "℃"),
        5 to DataTypeInfo(5, R.string.mask_cap_temp, "℃"),
        6 to DataTypeInfo(6, R.string.mask_mcu_temp, "℃"),
        7 to DataTypeInfo(7, R.string.mask_bec_voltage, "V", 10f),
        8 to DataTypeInfo(8, R.string.mask_bec_current, "A", 10f),
        9 to DataTypeInfo(9, R.string.mask_bec_temp, "℃"),
        16 to DataTypeInfo(16, R.string.mask_rpm, "RPM", 0.1f),
        17 to DataTypeInfo(17, R.string.mask_input_throttle, "%", 10f),
        18 to DataTypeInfo(18, R.string.mask_output_throttle, "%", 10f),
        19 to DataTypeInfo(19, R.string.mask_run_status, ""),
        20 to DataTypeInfo(20, R.string.mask_esc_status, "")
    )
    
    /**
     * 数据类型信息
     */
    data class DataTypeInfo(
        val maskId: Int,
        val nameResId: Int,
        val unit: String = "",
        val divisor: Float = 1f
    )
    
    /**
     * 获取数据类型信息
     */
    fun getDataTypeInfo(maskId: Int): DataTypeInfo? = dataTypeMap[maskId]
    
    /**
     * 获取数据类型名称
     */
    fun getDataName(context: Context, maskId: Int): String {
        // An ID that is not in the table gives two-digit uppercase hex, e.g. ID 26 gives "Unknown
        // (0x1A)".
        return dataTypeMap[maskId]?.let { context.getString(it.nameResId) } 
            ?: "Unknown (0x${maskId.toString(16).uppercase().padStart(2, '0')})"
    }
    
    /**
     * 解析数据值并添加单位
     * @param rawValue 原始数值
     * @param maskId 数据类型ID
     * @return 格式化后的字符串
     */
    fun parseDataValue(rawValue: Int, maskId: Int): String {
        val typeInfo = dataTypeMap[maskId]
        if (typeInfo != null) {
            // Float division keeps fractions. For ID 1, raw 125 becomes 12.5 and raw 120 becomes
            // 12.0.
            val actualValue = rawValue / typeInfo.divisor
            // Whole results print without a decimal point, e.g. raw 120 for ID 1 gives "12V".
            // Other results round to one decimal place using the default locale, e.g. raw 125
            // gives "12.5V".
            return if (actualValue == actualValue.toInt().toFloat()) {
                val value = actualValue.toInt()
                "$value${typeInfo.unit}"
            } else {
                "%.1f%s".format(actualValue, typeInfo.unit)
            }
        }
        // For an unknown ID the unit is dropped and the raw value is shown as four-digit uppercase
        // hex, e.g. 255 gives "0x00FF".
        return "0x${rawValue.toString(16).uppercase().padStart(4, '0')}"
    }
    
    /**
     * 获取所有可用的数据类型ID列表
     */
    fun getAllMaskIds(): List<Int> = dataTypeMap.keys.sorted()
}
