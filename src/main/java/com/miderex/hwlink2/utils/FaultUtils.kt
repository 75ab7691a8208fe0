/*
 * Turns 16-bit fault codes, which arrive as two bytes, into localized names, category labels and
 * hex text, and turns codes back into bytes. A code's high byte selects one of nine categories and
 * its low byte the fault within it, so every category check and category lookup comes down to
 * masking with 0xFF00. Names and category labels come from two fixed maps onto Android string
 * resources, read through the Context passed to each call. Most lookups fall back to built-in
 * English text for codes missing from a map, but getFaultNameOrNull returns null instead. The
 * per-category ID lists are kept by hand beside those maps, and all state is immutable, so calls
 * need no particular order.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import com.miderex.hwlink2.R

/**
 * 故障工具类
 * 用于处理故障数据的解析、查询和格式化
 */
object FaultUtils {
    
    // 故障类别常量定义
    const val FAULT_VOLTAGE = 0x100          // 电压类故障
    /**
     * Each category code fills only the high byte and leaves the low byte zero, and that is the
     * value getFaultCategoryCode and isFaultCategory compare against.
     */
    const val FAULT_CURRENT = 0x200          // 电流类故障
    const val FAULT_THROTTLE = 0x300         // 油门类故障
    const val FAULT_TEMPERATURE = 0x400      // 温度类故障
    const val FAULT_DRIVER = 0x500           // 驱动类故障
    const val FAULT_PARAMETER = 0x600        // 参数类故障
    const val FAULT_SENSOR = 0x700           // 传感器类故障
    const val FAULT_COMMUNICATION = 0x800    // 通信类故障
    const val FAULT_STORAGE = 0x900          // 存储类故障
    
    // 电压类故障
    const val FAULT_VOLTAGE_OVER = 0x101      // 电压过高
    const val FAULT_VOLTAGE_UNDER = 0x102     // 电压过低
    const val FAULT_VOLTAGE_LOW = 0x103       // 电压略低
    const val FAULT_BEC_VOLTAGE_OVER = 0x104  // BEC电压过高
    const val FAULT_BEC_VOLTAGE_LOW = 0x105   // BEC电压过低
    const val FAULT_ANALOG_REF_ABNORMAL = 0x106 // 模拟参考电压异常
    const val FAULT_BUS_OPAMP_BIAS_ABNORMAL = 0x107 // 总线运放偏置电压异常
    const val FAULT_PHASE_A_OPAMP_BIAS_ABNORMAL = 0x108 // A相运放偏置电压异常
    const val FAULT_PHASE_B_OPAMP_BIAS_ABNORMAL = 0x109 // B相运放偏置电压异常
    /**
     * The low bytes are hex, so 0x110 comes right after 0x109 in this list; 0x110 and 0xFF00 is
     * still 0x100, which keeps this code in the voltage category.
     */
    const val FAULT_PHASE_C_OPAMP_BIAS_ABNORMAL = 0x110 // C相运放偏置电压异常
    const val FAULT_MAGNETIC_ENCODER_BIAS_ERROR = 0x111 // 磁编偏置电压异常
    const val FAULT_BRAKE_VOLTAGE_BACKFLOW_HIGH = 0x112 // 刹车电压回流抬升
    
    // 电流类故障
    const val FAULT_BUS_CURRENT_AVG_OVER = 0x201      // 总线平均电流保护
    const val FAULT_BUS_CURRENT_PEAK_OVER = 0x202     // 总线峰值电流保护
    const val FAULT_PHASE_A_CURRENT_PEAK_OVER = 0x203 // A相电流峰值保护
    const val FAULT_PHASE_A_CURRENT_AVG_OVER = 0x204  // A相平均电流保护
    const val FAULT_PHASE_B_CURRENT_PEAK_OVER = 0x205 // B相电流峰值保护
    const val FAULT_PHASE_B_CURRENT_AVG_OVER = 0x206  // B相平均电流保护
    const val FAULT_PHASE_C_CURRENT_PEAK_OVER = 0x207 // C相电流峰值保护
    const val FAULT_PHASE_C_CURRENT_AVG_OVER = 0x208  // C相平均电流保护
    const val FAULT_BEC_CURRENT_AVG_OVER = 0x209      // BEC平均电流保护
    /**
     * As with 0x110 above, 0x210 masks to 0x200, so this code is still a current fault.
     */
    const val FAULT_BEC_CURRENT_PEAK_OVER = 0x210     // BEC峰值电流保护
    
    // 油门类故障
    const val FAULT_THROTTLE_LOST = 0x301        // 油门丢失
    const val FAULT_THROTTLE_NOT_CENTER = 0x302  // 油门未归中
    const val FAULT_THROTTLE_RANGE_MISMATCH = 0x303 // 油门超出设置范围不匹配
    
    // 温度类故障
    const val FAULT_MOS_TEMP_HIGH = 0x401        // 功率MOS管温度过高
    const val FAULT_MOTOR_TEMP_HIGH = 0x402      // 电机温度过高
    const val FAULT_CAPACITOR_TEMP_HIGH = 0x403  // 电容温度过高
    const val FAULT_MCU_TEMP_HIGH = 0x404        // MCU温度过高
    const val FAULT_BEC_TEMP_HIGH = 0x405        // BEC温度过高
    const val FAULT_BATTERY_TEMP_HIGH = 0x406    // 电池温度过高
    
    // 驱动类故障
    const val FAULT_MOTOR_STALL = 0x501          // 电机堵转
    const val FAULT_MOTOR_LOSS_STEP = 0x502      // 电机失步
    const val FAULT_SPEED_ABNORMAL = 0x503       // 转速异常
    const val FAULT_BACK_EMF_DETECT_ABNORMAL = 0x504 // 反电势检测异常
    const val FAULT_PHASE_A_MOS_ABNORMAL = 0x505 // A相功率MOS异常
    const val FAULT_PHASE_B_MOS_ABNORMAL = 0x506 // B相功率MOS异常
    const val FAULT_PHASE_C_MOS_ABNORMAL = 0x507 // C相功率MOS异常
    
    // 参数类故障
    const val FAULT_PARAM_READ_ERROR = 0x601     // 参数读取错误
    const val FAULT_PARAM_WRITE_ERROR = 0x602    // 参数写入错误
    const val FAULT_PARAM_BOUNDARY_ERROR = 0x603 // 参数越界
    const val FAULT_MOTOR_PARAM_ERROR = 0x604    // 电机参数错误
    
    // 传感器类故障
    const val FAULT_HALL_SIGNAL_ERROR = 0x701    // 霍尔信号出错
    const val FAULT_HALL_SIGNAL_LOST = 0x702     // 霍尔信号丢失
    const val FAULT_MAGNETIC_ENCODER_ERROR = 0x703 // 磁编信号出错
    const val FAULT_MAGNETIC_ENCODER_LOST = 0x704  // 磁编信号丢失
    const val FAULT_GYRO_READ_ABNORMAL = 0x705     // 陀螺仪读取异常
    const val FAULT_GYRO_CALIBRATE_ABNORMAL = 0x706 // 陀螺仪校准异常
    const val FAULT_GYRO_ACCEL_CALIBRATE_ABNORMAL = 0x707 // 陀螺仪加计校准异常
    const val FAULT_GYRO_SELF_TEST_ABNORMAL = 0x708 // 陀螺仪自检异常
    const val FAULT_GYRO_ACCEL_SELF_TEST_ABNORMAL = 0x709 // 陀螺仪加表自检异常
    
    // 通信类故障
    const val FAULT_COMM_PROTOCOL_VERSION_ERROR = 0x801 // 通信协议版本错误
    const val FAULT_BUS_DATA_COLLISION = 0x802   // 总线数据碰撞
    const val FAULT_HANDSHAKE_TIMEOUT = 0x803    // 握手协议超时
    const val FAULT_UPGRADE_FAILED = 0x804       // 在线升级失败
    
    // 存储类故障
    const val FAULT_FLASH_ERASE_FAILED = 0x901   // Flash擦除失败
    const val FAULT_FLASH_WRITE_FAILED = 0x902   // Flash写入失败
    const val FAULT_ACCESS_ARRAY_OUT_OF_BOUNDS = 0x903 // 访问数组越界
    const val FAULT_ACCESS_ADDRESS_ERROR = 0x904 // 访问地址错误
    const val FAULT_ACCESS_FILE_LOST = 0x905     // 访问文件丢失
    const val FAULT_ACCESS_TYPE_ERROR = 0x906    // 访问类型错误
    const val FAULT_ILLEGAL_POINTER_ACCESS = 0x907 // 非法指针访问
    
    /**
     * 故障ID到字符串资源ID的映射表
     */
    private val faultIdToStringResMap = mapOf(
        // 电压类故障
        FAULT_VOLTAGE_OVER to R.string.fault_voltage_over,
        FAULT_VOLTAGE_UNDER to R.string.fault_voltage_under,
        FAULT_VOLTAGE_LOW to R.string.fault_voltage_low,
        FAULT_BEC_VOLTAGE_OVER to R.string.fault_bec_voltage_over,
        FAULT_BEC_VOLTAGE_LOW to R.string.fault_bec_voltage_low,
        FAULT_ANALOG_REF_ABNORMAL to R.string.fault_analog_ref_abnormal,
        FAULT_BUS_OPAMP_BIAS_ABNORMAL to R.string.fault_bus_opamp_bias_abnormal,
        FAULT_PHASE_A_OPAMP_BIAS_ABNORMAL to R.string.fault_phase_a_opamp_bias_abnormal,
        FAULT_PHASE_B_OPAMP_BIAS_ABNORMAL to R.string.fault_phase_b_opamp_bias_abnormal,
        FAULT_PHASE_C_OPAMP_BIAS_ABNORMAL to R.string.fault_phase_c_opamp_bias_abnormal,
        FAULT_MAGNETIC_ENCODER_BIAS_ERROR to R.string.fault_magnetic_encoder_bias_error,
        FAULT_BRAKE_VOLTAGE_BACKFLOW_HIGH to R.string.fault_brake_voltage_backflow_high,
        
        // 电流类故障
        FAULT_BUS_CURRENT_AVG_OVER to R.string.fault_bus_current_avg_over,
        FAULT_BUS_CURRENT_PEAK_OVER to R.string.fault_bus_current_peak_over,
        FAULT_PHASE_A_CURRENT_PEAK_OVER to R.string.fault_phase_a_current_peak_over,
        FAULT_PHASE_A_CURRENT_AVG_OVER to R.string.fault_phase_a_current_avg_over,
        FAULT_PHASE_B_CURRENT_PEAK_OVER to R.string.fault_phase_b_current_peak_over,
        FAULT_PHASE_B_CURRENT_AVG_OVER to R.string.fault_phase_b_current_avg_over,
        FAULT_PHASE_C_CURRENT_PEAK_OVER to R.string.fault_phase_c_current_peak_over,
        FAULT_PHASE_C_CURRENT_AVG_OVER to R.string.fault_phase_c_current_avg_over,
        FAULT_BEC_CURRENT_AVG_OVER to R.string.fault_bec_current_avg_over,
        FAULT_BEC_CURRENT_PEAK_OVER to R.string.fault_bec_current_peak_over,
        
        // 油门类故障
        FAULT_THROTTLE_LOST to R.string.fault_throttle_lost,
        FAULT_THROTTLE_NOT_CENTER to R.string.fault_throttle_not_center,
        FAULT_THROTTLE_RANGE_MISMATCH to R.string.fault_throttle_range_mismatch,
        
        // 温度类故障
        FAULT_MOS_TEMP_HIGH to R.string.fault_mos_temp_high,
        FAULT_MOTOR_TEMP_HIGH to R.string.fault_motor_temp_high,
        FAULT_CAPACITOR_TEMP_HIGH to R.string.fault_capacitor_temp_high,
        FAULT_MCU_TEMP_HIGH to R.string.fault_mcu_temp_high,
        FAULT_BEC_TEMP_HIGH to R.string.fault_bec_temp_high,
        FAULT_BATTERY_TEMP_HIGH to R.string.fault_battery_temp_high,
        
        // 驱动类故障
        FAULT_MOTOR_STALL to R.string.fault_motor_stall,
        FAULT_MOTOR_LOSS_STEP to R.string.fault_motor_loss_step,
        FAULT_SPEED_ABNORMAL to R.string.fault_speed_abnormal,
        FAULT_BACK_EMF_DETECT_ABNORMAL to R.string.fault_back_emf_detect_abnormal,
        FAULT_PHASE_A_MOS_ABNORMAL to R.string.fault_phase_a_mos_abnormal,
        FAULT_PHASE_B_MOS_ABNORMAL to R.string.fault_phase_b_mos_abnormal,
        FAULT_PHASE_C_MOS_ABNORMAL to R.string.fault_phase_c_mos_abnormal,
        
        // 参数类故障
        FAULT_PARAM_READ_ERROR to R.string.fault_param_read_error,
        FAULT_PARAM_WRITE_ERROR to R.string.fault_param_write_error,
        FAULT_PARAM_BOUNDARY_ERROR to R.string.fault_param_boundary_error,
        FAULT_MOTOR_PARAM_ERROR to R.string.fault_motor_param_error,
        
        // 传感器类故障
        FAULT_HALL_SIGNAL_ERROR to R.string.fault_hall_signal_error,
        FAULT_HALL_SIGNAL_LOST to R.string.fault_hall_signal_lost,
        FAULT_MAGNETIC_ENCODER_ERROR to R.string.fault_magnetic_encoder_error,
        FAULT_MAGNETIC_ENCODER_LOST to R.string.fault_magnetic_encoder_lost,
        FAULT_GYRO_READ_ABNORMAL to R.string.fault_gyro_read_abnormal,
        FAULT_GYRO_CALIBRATE_ABNORMAL to R.string.fault_gyro_calibrate_abnormal,
        FAULT_GYRO_ACCEL_CALIBRATE_ABNORMAL to R.string.fault_gyro_accel_calibrate_abnormal,
        FAULT_GYRO_SELF_TEST_ABNORMAL to R.string.fault_gyro_self_test_abnormal,
        FAULT_GYRO_ACCEL_SELF_TEST_ABNORMAL to R.string.fault_gyro_accel_self_test_abnormal,
        
        // 通信类故障
        FAULT_COMM_PROTOCOL_VERSION_ERROR to R.string.fault_comm_protocol_version_error,
        FAULT_BUS_DATA_COLLISION to R.string.fault_bus_data_collision,
        FAULT_HANDSHAKE_TIMEOUT to R.string.fault_handshake_timeout,
        FAULT_UPGRADE_FAILED to R.string.fault_upgrade_failed,
        
        // 存储类故障
        FAULT_FLASH_ERASE_FAILED to R.string.fault_flash_erase_failed,
        FAULT_FLASH_WRITE_FAILED to R.string.fault_flash_write_failed,
        FAULT_ACCESS_ARRAY_OUT_OF_BOUNDS to R.string.fault_access_array_out_of_bounds,
        FAULT_ACCESS_ADDRESS_ERROR to R.string.fault_access_address_error,
        FAULT_ACCESS_FILE_LOST to R.string.fault_access_file_lost,
        FAULT_ACCESS_TYPE_ERROR to R.string.fault_access_type_error,
        FAULT_ILLEGAL_POINTER_ACCESS to R.string.fault_illegal_pointer_access
    )
    
    /**
     * 故障类别ID到字符串资源ID的映射表
     */
    private val faultCategoryToStringResMap = mapOf(
        FAULT_VOLTAGE to R.string.fault_category_voltage,
        FAULT_CURRENT to R.string.fault_category_current,
        FAULT_THROTTLE to R.string.fault_category_throttle,
        FAULT_TEMPERATURE to R.string.fault_category_temperature,
        FAULT_DRIVER to R.string.fault_category_driver,
        FAULT_PARAMETER to R.string.fault_category_parameter,
        FAULT_SENSOR to R.string.fault_category_sensor,
        FAULT_COMMUNICATION to R.string.fault_category_communication,
        FAULT_STORAGE to R.string.fault_category_storage
    )
    
    /**
     * 根据故障ID获取故障名称
     * @param context 上下文对象
     * @param faultId 故障ID
     * @return 故障名称
     */
    fun getFaultName(context: Context, faultId: Int): String {
        // A code found in faultIdToStringResMap is resolved through the Context to the string for
        // the current locale. Any other code gets an English placeholder that carries its hex, for
        // example 0x1A gives "Unknown Fault (0x001A)", the same digits getFaultIdHex would
        // produce.
        return faultIdToStringResMap[faultId]?.let { context.getString(it) } 
            ?: "Unknown Fault (0x${faultId.toString(16).uppercase().padStart(4, '0')})"
    }
    
    /**
     * 根据故障ID获取故障名称, 未知故障返回null
     * @param context 上下文对象
     * @param faultId 故障ID
     * @return 故障名称, 不在映射表中时为null
     */
    fun getFaultNameOrNull(context: Context, faultId: Int): String? {
        // Same lookup as getFaultName without the hex fallback, so callers can hide unknown codes.
        return faultIdToStringResMap[faultId]?.let { context.getString(it) }
    }

    /**
     * 格式化显示故障次数
     * @param count 次数, 用于选择复数形式
     * @param text 已格式化的次数文本
     * @return 显示的次数文本, 文本为空时用count
     */
    fun formatCountForDisplay(count: Int, text: String): String {
        // The count is only read when text is empty or whitespace-only, because ifBlank treats
        // both as blank. Text "" or " " with count 3 gives "3", while text "3 times" is returned
        // unchanged and count is ignored.
        return text.ifBlank { count.toString() }
    }

    /**
     * 根据故障ID获取故障类别（国际化）
     * @param context 上下文对象
     * @param faultId 故障ID
     * @return 故障类别名称
     */
    fun getFaultCategory(context: Context, faultId: Int): String {
        // The category comes from the high byte alone, so the code need not be a listed fault.
        // 0x3FF masks to 0x300 and is labelled as throttle, while 0x0A masks to 0 and falls
        // through to "Unknown Category".
        val categoryCode = getFaultCategoryCode(faultId)
        return faultCategoryToStringResMap[categoryCode]?.let { context.getString(it) } 
            ?: "Unknown Category"
    }
    
    /**
     * 根据故障ID获取16进制字符串
     * @param faultId 故障ID
     * @return 16进制字符串
     */
    fun getFaultIdHex(faultId: Int): String {
        // toString(16) gives the bare digits, uppercase turns a to f into capitals, and padStart
        // widens the result to four digits: 0x101 becomes "101", then "0101", then "0x0101".
        // padStart never truncates, so codes above 0xFFFF print with more than four digits.
        return "0x${faultId.toString(16).uppercase().padStart(4, '0')}"
    }
    
    /**
     * 根据故障ID获取完整的故障描述
     * @param context 上下文对象
     * @param faultId 故障ID
     * @return 完整的故障描述
     */
    fun getFaultDescription(context: Context, faultId: Int): String {
        // Category and name fall back independently. 0x3FF gives the throttle label with the
        // Unknown Fault name, and for any code missing from the name map the hex appears both
        // inside that name and in the trailing parentheses.
        val category = getFaultCategory(context, faultId)
        val name = getFaultName(context, faultId)
        val hex = getFaultIdHex(faultId)
        return "$category - $name ($hex)"
    }
    
    /**
     * 判断是否为电压类故障
     * @param faultId 故障ID
     * @return true如果是电压类故障
     */
    fun isVoltageFault(faultId: Int): Boolean {
        // This delegates to the mask comparison, so any code whose high byte is 0x01 counts,
        // including unlisted ones such as 0x1FF; bits above the low 16 are ignored as well.
        return isFaultCategory(faultId, FAULT_VOLTAGE)
    }
    
    /**
     * 判断是否为电流类故障
     * @param faultId 故障ID
     * @return true如果是电流类故障
     */
    fun isCurrentFault(faultId: Int): Boolean {
        return isFaultCategory(faultId, FAULT_CURRENT)
    }
    
    /**
     * 判断是否为油门类故障
     * @param faultId 故障ID
     * @return true如果是油门类故障
     */
    fun isThrottleFault(faultId: Int): Boolean {
        return isFaultCategory(faultId, FAULT_THROTTLE)
    }
    
    /**
     * 判断是否为温度类故障
     * @param faultId 故障ID
     * @return true如果是温度类故障
     */
    fun isTemperatureFault(faultId: Int): Boolean {
        return isFaultCategory(faultId, FAULT_TEMPERATURE)
    }
    
    /**
     * 判断是否为驱动类故障
     * @param faultId 故障ID
     * @return true如果是驱动类故障
     */
    fun isDriverFault(faultId: Int): Boolean {
        // This uses the same high-byte test as the other is*Fault helpers; 0x505 and 0xFF00 is
        // 0x500, so the per-phase MOS codes count as driver faults.
        return isFaultCategory(faultId, FAULT_DRIVER)
    }
    
    /**
     * 判断是否为参数类故障
     * @param faultId 故障ID
     * @return true如果是参数类故障
     */
    fun isParameterFault(faultId: Int): Boolean {
        return isFaultCategory(faultId, FAULT_PARAMETER)
    }
    
    /**
     * 判断是否为传感器类故障
     * @param faultId 故障ID
     * @return true如果是传感器类故障
     */
    fun isSensorFault(faultId: Int): Boolean {
        return isFaultCategory(faultId, FAULT_SENSOR)
    }
    
    /**
     * 判断是否为通信类故障
     * @param faultId 故障ID
     * @return true如果是通信类故障
     */
    fun isCommunicationFault(faultId: Int): Boolean {
        // The codes 0x801 to 0x804 pass this test. The bare category code 0x800 also passes,
        // because only its high byte is compared.
        return isFaultCategory(faultId, FAULT_COMMUNICATION)
    }
    
    /**
     * 判断是否为存储类故障
     * @param faultId 故障ID
     * @return true如果是存储类故障
     */
    fun isStorageFault(faultId: Int): Boolean {
        // 0x907 and 0xFF00 is 0x900, so the last storage code passes too. The masked value can
        // equal only one of the nine distinct category codes, so at most one of these helpers
        // returns true for any code.
        return isFaultCategory(faultId, FAULT_STORAGE)
    }
    
    /**
     * 根据故障类别获取该类别下的所有故障ID
     * @param categoryCode 故障类别代码
     * @return 故障ID列表
     */
    fun getFaultIdsByCategory(categoryCode: Int): List<Int> {
        // This matches the exact category code, so passing a fault ID such as 0x101 instead of
        // 0x100 gets the empty list; a caller holding a fault ID should pass
        // getFaultCategoryCode(faultId) instead. These lists are kept by hand, so a new constant
        // must be added here as well as to faultIdToStringResMap before it shows up in category
        // listings.
        return when (categoryCode) {
            // Each list follows the declaration order of its constants, and that is also the order
            // in which getFaultInfoListByCategory returns the pairs.
            FAULT_VOLTAGE -> listOf(
                FAULT_VOLTAGE_OVER, FAULT_VOLTAGE_UNDER, FAULT_VOLTAGE_LOW,
                FAULT_BEC_VOLTAGE_OVER, FAULT_BEC_VOLTAGE_LOW, FAULT_ANALOG_REF_ABNORMAL,
                FAULT_BUS_OPAMP_BIAS_ABNORMAL, FAULT_PHASE_A_OPAMP_BIAS_ABNORMAL,
                FAULT_PHASE_B_OPAMP_BIAS_ABNORMAL, FAULT_PHASE_C_OPAMP_BIAS_ABNORMAL,
                FAULT_MAGNETIC_ENCODER_BIAS_ERROR, FAULT_BRAKE_VOLTAGE_BACKFLOW_HIGH
            )
            FAULT_CURRENT -> listOf(
                FAULT_BUS_CURRENT_AVG_OVER, FAULT_BUS_CURRENT_PEAK_OVER,
                FAULT_PHASE_A_CURRENT_PEAK_OVER, FAULT_PHASE_A_CURRENT_AVG_OVER,
                FAULT_PHASE_B_CURRENT_PEAK_OVER, FAULT_PHASE_B_CURRENT_AVG_OVER,
                FAULT_PHASE_C_CURRENT_PEAK_OVER, FAULT_PHASE_C_CURRENT_AVG_OVER,
                FAULT_BEC_CURRENT_AVG_OVER, FAULT_BEC_CURRENT_PEAK_OVER
            )
            FAULT_THROTTLE -> listOf(
                FAULT_THROTTLE_LOST, FAULT_THROTTLE_NOT_CENTER, FAULT_THROTTLE_RANGE_MISMATCH
            )
            FAULT_TEMPERATURE -> listOf(
                FAULT_MOS_TEMP_HIGH, FAULT_MOTOR_TEMP_HIGH, FAULT_CAPACITOR_TEMP_HIGH,
                FAULT_MCU_TEMP_HIGH, FAULT_BEC_TEMP_HIGH, FAULT_BATTERY_TEMP_HIGH
            )
            FAULT_DRIVER -> listOf(
                FAULT_MOTOR_STALL, FAULT_MOTOR_LOSS_STEP, FAULT_SPEED_ABNORMAL,
                FAULT_BACK_EMF_DETECT_ABNORMAL, FAULT_PHASE_A_MOS_ABNORMAL, FAULT_PHASE_B_MOS_ABNORMAL,
                FAULT_PHASE_C_MOS_ABNORMAL
            )
            FAULT_PARAMETER -> listOf(
                FAULT_PARAM_READ_ERROR, FAULT_PARAM_WRITE_ERROR, FAULT_PARAM_BOUNDARY_ERROR,
                FAULT_MOTOR_PARAM_ERROR
            )
            FAULT_SENSOR -> listOf(
                FAULT_HALL_SIGNAL_ERROR, FAULT_HALL_SIGNAL_LOST, FAULT_MAGNETIC_ENCODER_ERROR,
                FAULT_MAGNETIC_ENCODER_LOST, FAULT_GYRO_READ_ABNORMAL, FAULT_GYRO_CALIBRATE_ABNORMAL,
                FAULT_GYRO_ACCEL_CALIBRATE_ABNORMAL, FAULT_GYRO_SELF_TEST_ABNORMAL,
                FAULT_GYRO_ACCEL_SELF_TEST_ABNORMAL
            )
            FAULT_COMMUNICATION -> listOf(
                FAULT_COMM_PROTOCOL_VERSION_ERROR, FAULT_BUS_DATA_COLLISION,
                FAULT_HANDSHAKE_TIMEOUT, FAULT_UPGRADE_FAILED
            )
            FAULT_STORAGE -> listOf(
                FAULT_FLASH_ERASE_FAILED, FAULT_FLASH_WRITE_FAILED, FAULT_ACCESS_ARRAY_OUT_OF_BOUNDS,
                FAULT_ACCESS_ADDRESS_ERROR, FAULT_ACCESS_FILE_LOST, FAULT_ACCESS_TYPE_ERROR,
                FAULT_ILLEGAL_POINTER_ACCESS
            )
            else -> emptyList()
        }
    }
    
    /**
     * 获取指定类别的故障ID和名称映射
     * @param context 上下文对象（用于国际化文本）
     * @param categoryCode 故障类别代码
     * @return 故障ID和名称的映射列表
     */
    fun getFaultInfoListByCategory(context: Context, categoryCode: Int): List<Pair<Int, String>> {
        // Every ID returned by getFaultIdsByCategory also has an entry in faultIdToStringResMap.
        // Each name here therefore comes from a string resource and the hex fallback of
        // getFaultName is not reached. An unknown category yields an empty list.
        return getFaultIdsByCategory(categoryCode).map { faultId ->
            faultId to getFaultName(context, faultId)
        }
    }
    
    /**
     * 将故障数据字节数组解析为故障ID（2字节）
     * @param bytes 故障数据字节数组，从offset起至少包含2个字节
     * @param offset 起始偏移量
     * @return 故障ID
     * @throws IllegalArgumentException 如果字节数组长度不足
     */
    fun parseFaultIdFromBytes(bytes: ByteArray, offset: Int = 0): Int {
        // offset + 2 is the index just past the two bytes read, so the array needs a size of at
        // least offset + 2. With 4 bytes, offset 2 passes and offset 3 throws.
        if (bytes.size < offset + 2) {
            throw IllegalArgumentException("字节数组长度不足")
        }
        
        // The bytes are read big-endian, with the first byte as the high byte. Masking with 0xFF
        // undoes the sign extension of Byte, so bytes 0x84 and 0x03 give 0x8403 rather than a
        // negative number; bytes 0x09 and 0x02 give 0x0902, the Flash write-failed code.
        return ((bytes[offset].toInt() and 0xFF) shl 8) or
               (bytes[offset + 1].toInt() and 0xFF)
    }
    
    /**
     * 将故障数据字节列表解析为故障ID（2字节）
     * @param byteList 故障数据字节列表，从offset起至少包含2个字节
     * @param offset 起始偏移量
     * @return 故障ID
     * @throws IllegalArgumentException 如果字节列表长度不足
     */
    fun parseFaultIdFromByteList(byteList: List<Byte>, offset: Int = 0): Int {
        // This applies the same length rule as the ByteArray version, checked against the list's
        // size.
        if (byteList.size < offset + 2) {
            throw IllegalArgumentException("字节列表长度不足")
        }
        
        // This is the same big-endian assembly as the ByteArray version. A List<Byte> element is
        // still a signed byte, so the 0xFF mask is needed here too.
        return ((byteList[offset].toInt() and 0xFF) shl 8) or
               (byteList[offset + 1].toInt() and 0xFF)
    }
    
    /**
     * 将故障ID转换为字节数组
     * @param faultId 故障ID
     * @return 字节数组，长度为2
     */
    fun faultIdToBytes(faultId: Int): ByteArray {
        // This is the inverse of the two parse functions, with the high byte first, so 0x0403
        // becomes 0x04, 0x03 and parses back to 0x403. Only the low 16 bits survive, so 0x10403
        // also encodes as 0x04, 0x03.
        return byteArrayOf(
            ((faultId shr 8) and 0xFF).toByte(),
            (faultId and 0xFF).toByte()
        )
    }
    
    /**
     * 获取故障ID的类别代码
     * @param faultId 故障ID
     * @return 类别代码
     */
    fun getFaultCategoryCode(faultId: Int): Int {
        // This keeps bits 8 to 15 and clears the rest. 0x0412 gives 0x0400, and 0x10412 also gives
        // 0x0400 because the higher bits are dropped. The result is the key into
        // faultCategoryToStringResMap.
        return faultId and 0xFF00
    }
    
    /**
     * 判断故障ID是否属于指定类别
     * @param faultId 故障ID
     * @param categoryCode 类别代码
     * @return true如果属于该类别
     */
    fun isFaultCategory(faultId: Int, categoryCode: Int): Boolean {
        // This uses the same 0xFF00 mask as getFaultCategoryCode, so categoryCode must have a zero
        // low byte to ever match. Passing 0x101 as categoryCode returns false for every faultId.
        return (faultId and 0xFF00) == categoryCode
    }
}
