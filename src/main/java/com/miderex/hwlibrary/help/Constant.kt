/*
 * Holds the constants shared across the hardware library. These include packet sizes and limits,
 * Wi-Fi module host and ports, frame header and function bytes, two-byte register addresses and
 * command codes, BLE service UUIDs, SLIP framing bytes and bit flags for clearing fault data.
 * Every const val is inlined into its callers at compile time. The remaining vals are built by the
 * object's initializer, which runs on the first access to any of them. MODULE_HOST is the only
 * member whose value can change after startup.
 */
package com.miderex.hwlibrary.help

import cn.com.heaton.blelibrary.ble.utils.UuidUtils
import com.miderex.hwlibrary.ext.readUInt16BE
import java.util.UUID

object Constant {
    /**
     * Because these are const val, changing one means recompiling every module that reads it; the
     * inlined literal is not looked up through Constant at runtime.
     */
    const val PACKET_SIZE_A = 64
    const val PACKET_SIZE_B = 120
    const val PACKET_SIZE = 16
    const val FULL_PACKET_SIZE = 1024
    const val MAX_PACKET_SIZE = 65535
    const val LCD_PACKET_SIZE = 48
    const val FULL_FILE_SIZE = 256
    /**
     * SUB_PACKET_MIN (20) and SUB_PACKET_MAX (130) give a lower and an upper sub-packet length,
     * and both are below MTU_SIZE (150).
     */
    const val MTU_SIZE = 150
    const val SUB_PACKET_MIN = 20
    const val SUB_PACKET_MAX = 130
    const val MONITOR_VERSION_HBUS = 0x32
    const val RETRY_MAX = 10
    const val FAIL_MAX = 20

    /**
     * Typed as Byte so they can go straight into a ByteArray. All four are below 0x80, so they
     * need no toByte().
     */
    const val WIFI_SET_NAME: Byte = 0x01
    const val WIFI_GET_VER: Byte = 0x05
    const val WIFI_GET_BAUD: Byte = 0x06
    const val WIFI_SET_BAUD: Byte = 0x07

    const val HostIP = ""
    const val PORT_DATA = 6600
    /**
     * MODULE_HOST below is a custom getter, not a stored value. System.getProperty therefore runs
     * on every read, and a property set after startup is picked up on the next read.
     */
    const val PORT_CMD = 6601
    // 模块地址: 默认为模块的固定地址; 系统属性 hwlink.module.host 可把 Wi-Fi 客户端指向本机 (运行与测试)
    val MODULE_HOST: String get() = System.getProperty("hwlink.module.host", "10.10.100.254")

    const val TYPE_ESC: Byte = 0x00
    const val TYPE_APP: Byte = 0x04

    /**
     * Values repeat across groups. HEAD_GRYO, FUNC_READ_FAULT_MANAGE and ACTION_PROTOCOL_SWITCH
     * are all 0x20, so a received byte must be compared only with the group meant for the field
     * being read.
     */
    const val HEAD_ESC: Byte = 0x00
    const val HEAD_SERVO: Byte = 0x10
    const val HEAD_GRYO: Byte = 0x20
    const val HEAD_FC: Byte = 0x22
    const val HEAD_RCVR: Byte = 0x24
    const val HEAD_LCD: Byte = 0x26
    const val HEAD_BLE: Byte = 0x27
    const val HEAD_APP: Byte = 0x28
    /**
     * 0x81 is above Byte.MAX_VALUE (127), so toByte() wraps it to -127. Compare it with Byte
     * values; an Int 0x81 is 129 and never equals this constant after widening.
     */
    const val HEAD_FACTORY: Byte = 0x81.toByte()

    /**
     * Each address is written as a byte pair and passed through readUInt16BE. That is a function
     * call, so these cannot be const and are computed once in the object initializer.
     */
    val ADDR_HAND = byteArrayOf().readUInt16BE()
    val ADDR_INFO = byteArrayOf().readUInt16BE()
    val ADDR_UPDATE = byteArrayOf().readUInt16BE()
    val ADDR_CRC = byteArrayOf().readUInt16BE()
    val ADDR_CLEAR = byteArrayOf().readUInt16BE()
    val ADDR_RECORD_FILE_NUM = byteArrayOf().readUInt16BE()
    val ADDR_RECORD_PACK_NUM = byteArrayOf().readUInt16BE()
    val ADDR_RECORD_IO = byteArrayOf().readUInt16BE()
    val ADDR_DEL_FILE = byteArrayOf().readUInt16BE()
    val ADDR_GYRO_SW = byteArrayOf().readUInt16BE()
    val ADDR_RECORD_DIR_W = byteArrayOf().readUInt16BE()
    val ADDR_RECORD_DIR_SIZE_W = byteArrayOf().readUInt16BE()
    /**
     * The record-related pairs share the first byte 0x2C. Their second bytes are 0x45, 0x4F, 0x51,
     * 0x52 and 0x54, with ADDR_MAX_VALUE further down at 0x55.
     */
    val ADDR_CHIP_ID = byteArrayOf(0x2C, 0x45).readUInt16BE()
    val ADDR_RECORD_TOTAL = byteArrayOf(0x2C, 0x4F).readUInt16BE()
    val ADDR_RECORD_DIR_R = byteArrayOf(0x2C, 0x51).readUInt16BE()
    val ADDR_RECORD_DIR_SIZE_R = byteArrayOf(0x2C, 0x52).readUInt16BE()
    val ADDR_RECORD_FILE = byteArrayOf(0x2C, 0x54).readUInt16BE()
    val ADDR_ESC_FACTORY = byteArrayOf().readUInt16BE()
    val ADDR_ESC_RESET = byteArrayOf().readUInt16BE()
    val ADDR_ESC_SWITCH = byteArrayOf().readUInt16BE()
    val ADDR_ESC_PROTOCOL_SWITCH = byteArrayOf().readUInt16BE()
    val ADDR_GYRO_DATA = byteArrayOf().readUInt16BE()
    /**
     * _S and _E name the first and last address of a block. The D-params pairs run from 0x31 0x38
     * to 0x35 0x37, and the M-params block starts at 0x35 0x58.
     */
    val ADDR_ESC_D_PARAMS_S = byteArrayOf(0x31, 0x38).readUInt16BE()
    val ADDR_ESC_D_PARAMS_E = byteArrayOf(0x35, 0x37).readUInt16BE()
    val ADDR_ESC_M_PARAMS_S = byteArrayOf(0x35, 0x38).readUInt16BE()
    val ADDR_ESC_M_PARAMS_E = byteArrayOf().readUInt16BE()
    val ADDR_ESC_PROFILE_S = byteArrayOf().readUInt16BE()
    val ADDR_ESC_PROFILE_E = byteArrayOf(0x30, 0x5B).readUInt16BE()
    /**
     * ADDR_MONITOR's second byte (0x5C) is one past ADDR_ESC_PROFILE_E's (0x5B) under the same
     * first byte 0x30.
     */
    val ADDR_MONITOR = byteArrayOf(0x30, 0x5C).readUInt16BE()
    val ADDR_TEST = byteArrayOf().readUInt16BE()
    /**
     * Under the shared first byte 0x89, the second bytes run 0x5A..0x79, 0x7A..0x99, 0x9A..0xB9
     * and 0xBA..0xD9. The four curve blocks therefore sit end to end, 32 values each (0x79 - 0x5A
     * + 1 = 32). Moving one bound shifts the neighbouring block.
     */
    val ADDR_ESC_TH_CURVE_S = byteArrayOf(0x89.toByte(), 0x5A).readUInt16BE()
    val ADDR_ESC_TH_CURVE_E = byteArrayOf(0x89.toByte(), 0x79).readUInt16BE()
    val ADDR_ESC_BR_CURVE_S = byteArrayOf(0x89.toByte(), 0x7A).readUInt16BE()
    val ADDR_ESC_BR_CURVE_E = byteArrayOf(0x89.toByte(), 0x99.toByte()).readUInt16BE()
    val ADDR_ESC_TH_FREQ_CURVE_S = byteArrayOf(0x89.toByte(), 0x9A.toByte()).readUInt16BE()
    val ADDR_ESC_TH_FREQ_CURVE_E = byteArrayOf(0x89.toByte(), 0xB9.toByte()).readUInt16BE()
    val ADDR_ESC_BR_FREQ_CURVE_S = byteArrayOf(0x89.toByte(), 0xBA.toByte()).readUInt16BE()
    val ADDR_ESC_BR_FREQ_CURVE_E = byteArrayOf(0x89.toByte(), 0xD9.toByte()).readUInt16BE()
    val ADDR_MAX_VALUE = byteArrayOf(0x2C, 0x55).readUInt16BE()
    val ADDR_DB_INFO = byteArrayOf(0x89.toByte(), 0x39).readUInt16BE()
    val ADDR_START_FILE = byteArrayOf(0x89.toByte(), 0x41).readUInt16BE()
    val ADDR_END_FILE = byteArrayOf(0x89.toByte(), 0x49).readUInt16BE()
    val ADDR_FILE_OFFSET_LOCAL = byteArrayOf(0x89.toByte(), 0x50).readUInt16BE()
    val ADDR_FILE_OFFSET_SERV = byteArrayOf(0x89.toByte(), 0x54).readUInt16BE()
    /**
     * These five pairs are consecutive, 0x89 0xDF through 0x89 0xE3, starting after a gap
     * following the last curve block.
     */
    val ADDR_FR_SYSTEM_INFO = byteArrayOf(0x89.toByte(), 0xDF.toByte()).readUInt16BE()
    val ADDR_FR_RECORD = byteArrayOf(0x89.toByte(), 0xE0.toByte()).readUInt16BE()
    val ADDR_FR_TRIGGER_MANAGE = byteArrayOf(0x89.toByte(), 0xE1.toByte()).readUInt16BE()
    val ADDR_FR_READ_TRIGGER_RECORD = byteArrayOf(0x89.toByte(), 0xE2.toByte()).readUInt16BE()
    val ADDR_FR_CLEAN_TRIGGER_RECORD = byteArrayOf(0x89.toByte(), 0xE3.toByte()).readUInt16BE()

    const val BLE_TYPE_E = 0
    const val BLE_TYPE_N = 1
    const val BLE_TYPE_H = 2

    /**
     * One-byte device type codes numbered 0x00 to 0x08 with no gaps. 0x00 is kept for an unknown
     * type.
     */
    const val HBUS_DEVICE_TYPE_UNKNOWN: Byte = 0x00
    const val HBUS_DEVICE_TYPE_ESC: Byte = 0x01
    const val HBUS_DEVICE_TYPE_SERVO: Byte = 0x02
    const val HBUS_DEVICE_TYPE_GYRO: Byte = 0x03
    const val HBUS_DEVICE_TYPE_FC: Byte = 0x04
    const val HBUS_DEVICE_TYPE_RCVR: Byte = 0x05
    const val HBUS_DEVICE_TYPE_LCD: Byte = 0x06
    const val HBUS_DEVICE_TYPE_BLE: Byte = 0x07
    const val HBUS_DEVICE_TYPE_PC: Byte = 0x08

    /**
     * Two header bytes. 0x9B is above 127, so it is stored as -101.
     */
    const val REAL_HEADER1 = 0x9B.toByte()
    const val REAL_HEADER2 = 0x01.toByte()

    /**
     * Function codes with the top bit set (0x83 and up) are negative as Byte. When such a byte is
     * widened to Int, mask it with 0xFF before comparing it with a hex literal.
     */
    const val FUNC_READ = 0x03.toByte()
    const val FUNC_WRITE_S = 0x06.toByte()
    const val FUNC_WRITE_M = 0x10.toByte()
    const val FUNC_READ_WRITE = 0x17.toByte()
    const val FUNC_READ_FAULT = 0x19.toByte()
    const val FUNC_READ_FAULT_MANAGE = 0x20.toByte()
    const val FUNC_PACK_ACT = 0x41.toByte()
    const val FUNC_PACK_CONTENT = 0x42.toByte()
    const val FUNC_FILE_EXIST = 0x43.toByte()
    const val FUNC_FILE_CONTENT = 0x44.toByte()
    /**
     * Each error code is its request code with the top bit set: FUNC_READ 0x03 or 0x80 = 0x83,
     * FUNC_WRITE_S 0x06 gives 0x86, FUNC_WRITE_M 0x10 gives 0x90, and FUNC_READ_WRITE 0x17 gives
     * 0x97.
     */
    const val FUNC_ERR_READ = 0x83.toByte()
    const val FUNC_ERR_WRITE = 0x90.toByte()
    const val FUNC_ERR_READ_WRITE = 0x97.toByte()
    const val FUNC_ERR_SINGLE_WRITE = 0x86.toByte()

    /**
     * Two start values, 0x55 and 0xCC, share one end value, 0xAA. FUNC_VALUE_START has the same
     * value as CMD_HEADER below.
     */
    const val FUNC_VALUE_START = 0x55.toByte()
    const val FUNC_VALUE_START_CC = 0xCC.toByte()
    const val FUNC_VALUE_END = 0xAA.toByte()

    // hbus
    const val ACTION_CONNECT = 0x00.toByte()
    const val ACTION_RETURN = 0x01.toByte()
    const val ACTION_FINISH = 0x02.toByte()
    const val ACTION_FAIL = 0x03.toByte()
    const val ACTION_PROGRAM_IN = 0x04.toByte()
    const val ACTION_PROGRAM_OUT = 0x05.toByte()
    const val ACTION_INFO_OUT = 0x07.toByte()
    const val ACTION_PARAMS_IN = 0x08.toByte()
    const val ACTION_PARAMS_OUT = 0x09.toByte()
    const val ACTION_DEFAULT_IN = 0x0a.toByte()
    const val ACTION_COMMUNICATE_IN = 0x0c.toByte()
    const val ACTION_PROTOCOL_SWITCH = 0x20.toByte()
    const val ACTION_FIRMWARE_CRC = 0x21.toByte()
    /**
     * Listed last, yet 0x10 lies between ACTION_COMMUNICATE_IN (0x0c) and ACTION_PROTOCOL_SWITCH
     * (0x20). The codes are not in numeric order and skip 0x06 and 0x0b.
     */
    const val ACTION_GET_PROFILE = 0x10.toByte()

    /**
     * 0xFF and 0xFE wrap to -1 and -2 as Byte. ADDR_ESC (0x01) stays positive.
     */
    const val ADDR_ESC = 0x01.toByte()
    const val ADDR_BLE = 0xFF.toByte()
    const val ADDR_APP = 0xFE.toByte()

    /**
     * DATA_* and CMD_* form two parallel triples of service, TX and RX UUIDs. Each is made by
     * expanding a short form with UuidUtils.uuid16To128 and then parsing it with UUID.fromString.
     */
    val DATA_SERVICE: UUID = UUID.fromString(UuidUtils.uuid16To128(""))
    val DATA_TX: UUID = UUID.fromString(UuidUtils.uuid16To128(""))
    val DATA_RX: UUID = UUID.fromString(UuidUtils.uuid16To128(""))

    val CMD_SERVICE: UUID = UUID.fromString(UuidUtils.uuid16To128(""))
    val CMD_TX: UUID = UUID.fromString(UuidUtils.uuid16To128(""))
    val CMD_RX: UUID = UUID.fromString(UuidUtils.uuid16To128(""))

    /**
     * CONNECT_UNKNOWN is -1, which keeps it apart from the two real transports 0 and 1.
     */
    const val CONNECT_UNKNOWN = -1
    const val CONNECT_WIFI = 0
    const val CONNECT_BLE = 1

    /**
     * In SLIP framing, END marks frame boundaries. An END byte inside the data is sent as ESC
     * followed by ESC_END, and an ESC byte inside the data is sent as ESC followed by ESC_ESC. The
     * receiver reverses both pairs.
     */
    const val SLIP_END: Byte = 0xC0.toByte()
    const val SLIP_ESC: Byte = 0xDB.toByte()
    const val SLIP_ESC_END: Byte = 0xDC.toByte()
    const val SLIP_ESC_ESC: Byte = 0xDD.toByte()

    const val OK_HEADER: Byte = 0x4F.toByte()
    const val ERR_HEADER: Byte = 0x45.toByte()
    const val CMD_HEADER: Byte = 0x55.toByte()

    /**
     * 0xA5 and 0x5A are bitwise complements (0xA5 xor 0xFF = 0x5A). ESC_BEGIN is negative as Byte,
     * while ESC_END is positive.
     */
    const val ESC_BEGIN: Byte = 0xA5.toByte()
    const val ESC_END: Byte = 0x5A.toByte()

    val escTempData = intArrayOf()
    val motorTempData = intArrayOf()
    val tempArray = intArrayOf()

    /**
     * Two distinct request codes, so a result handler can tell which request returned.
     */
    const val RC_OPEN_BLUETOOTH = 10001
    const val RC_OPEN_LOCATION_GPS = 10002

    // 硬件信息
    val FUNC_INFO_MODEL = byteArrayOf(0x00, 0x01).readUInt16BE()
    /**
     * The information codes share the first byte 0x00, and their second byte counts up from 0x01
     * to 0x05.
     */
    val FUNC_INFO_HARDWARE = byteArrayOf(0x00, 0x02).readUInt16BE()
    val FUNC_INFO_FIRMWARE = byteArrayOf(0x00, 0x03).readUInt16BE()
    val FUNC_INFO_PROTOCOL = byteArrayOf(0x00, 0x04).readUInt16BE()
    val FUNC_INFO_ALL_ESC = byteArrayOf(0x00, 0x05).readUInt16BE()

    // 参数读写
    val FUNC_PARAM_SINGLE_PROFILE = byteArrayOf().readUInt16BE()
    /**
     * The parameter codes share the first byte 0x01. From FUNC_PARAM_COUNT on, the second byte
     * runs without gaps from 0x01 to 0x35 across this and the following brake and LED lines, so
     * each code in the group is unique.
     */
    val FUNC_PARAM_COUNT = byteArrayOf(0x01, 0x01).readUInt16BE()
    val FUNC_PARAM_ALL_PROFILE = byteArrayOf(0x01, 0x02).readUInt16BE()
    val FUNC_PARAM_GET_DEFAULT = byteArrayOf(0x01, 0x03).readUInt16BE()
    val FUNC_PARAM_GET_USER_PARAM = byteArrayOf(0x01, 0x04).readUInt16BE()
    val FUNC_PARAM_GET_TYPE = byteArrayOf(0x01, 0x05).readUInt16BE()
    val FUNC_PARAM_GET_DYNAMIC = byteArrayOf(0x01, 0x06).readUInt16BE()
    val FUNC_PARAM_GET_MAX = byteArrayOf(0x01, 0x07).readUInt16BE()
    val FUNC_PARAM_GET_ALIAS = byteArrayOf(0x01, 0x08).readUInt16BE()
    val FUNC_PARAM_GET_CATEGORY = byteArrayOf(0x01, 0x09).readUInt16BE()
    val FUNC_PARAM_GET_NAME = byteArrayOf(0x01, 0x0A).readUInt16BE()
    val FUNC_PARAM_GET_ALL = byteArrayOf(0x01, 0x0B).readUInt16BE()
    val FUNC_PARAM_GET_DEFAULT_PROFILE = byteArrayOf(0x01, 0x0C).readUInt16BE()
    val FUNC_PARAM_SET_ALL = byteArrayOf(0x01, 0x0D).readUInt16BE()
    val FUNC_PARAM_SET_PARAM = byteArrayOf(0x01, 0x0E).readUInt16BE()
    val FUNC_PARAM_SET_PROFILE = byteArrayOf(0x01, 0x0F).readUInt16BE()
    val FUNC_PARAM_SWITCH_PROFILE = byteArrayOf(0x01, 0x10).readUInt16BE()
    val FUNC_PARAM_RESET_FACTORY = byteArrayOf(0x01, 0x11).readUInt16BE()
    val FUNC_PARAM_RESET_PROFILE = byteArrayOf(0x01, 0x12).readUInt16BE()
    val FUNC_PARAM_RESET_DEFAULT = byteArrayOf(0x01, 0x13).readUInt16BE()
    val FUNC_PARAM_RESET_TH_DEFAULT = byteArrayOf(0x01, 0x14).readUInt16BE()
    val FUNC_PARAM_SET_PWM_RANGE = byteArrayOf(0x01, 0x15).readUInt16BE()
    val FUNC_PARAM_SET_ALIAS = byteArrayOf(0x01, 0x16).readUInt16BE()
    val FUNC_PARAM_SET_DYNAMIC = byteArrayOf(0x01, 0x17).readUInt16BE()
    val FUNC_PARAM_SET_DIGITAL_TH_CHANNEL = byteArrayOf(0x01, 0x18).readUInt16BE()
    val FUNC_PARAM_SET_ALIAS_ID = byteArrayOf(0x01, 0x19).readUInt16BE()
    val FUNC_PARAM_GET_THROTTLE_CURVE_COORD = byteArrayOf(0x01, 0x1A).readUInt16BE()
    val FUNC_PARAM_SET_THROTTLE_CURVE_COORD = byteArrayOf(0x01, 0x1B).readUInt16BE()
    val FUNC_PARAM_GET_THROTTLE_CURVE = byteArrayOf(0x01, 0x1C).readUInt16BE()
    val FUNC_PARAM_SET_THROTTLE_CURVE = byteArrayOf(0x01, 0x1D).readUInt16BE()
    val FUNC_PARAM_GET_THROTTLE_FREQ_CURVE_COORD = byteArrayOf(0x01, 0x1E).readUInt16BE()
    val FUNC_PARAM_SET_THROTTLE_FREQ_CURVE_COORD = byteArrayOf(0x01, 0x1F).readUInt16BE()
    val FUNC_PARAM_GET_THROTTLE_FREQ_CURVE = byteArrayOf(0x01, 0x20).readUInt16BE()
    val FUNC_PARAM_SET_THROTTLE_FREQ_CURVE = byteArrayOf(0x01, 0x21).readUInt16BE()
    val FUNC_PARAM_GET_DISPLAY_MODE_COUNT = byteArrayOf(0x01, 0x22).readUInt16BE()
    val FUNC_PARAM_GET_ESC_FEATURE_SUPPORT_LIST = byteArrayOf(0x01, 0x23).readUInt16BE()

    /**
     * Each brake family (brake, brake frequency, drag brake, drag brake frequency) takes four
     * consecutive codes: get coordinates, set coordinates, get curve, set curve. This matches the
     * throttle families above.
     */
    val FUNC_PARAM_GET_BRAKE_CURVE_COORD = byteArrayOf(0x01, 0x24).readUInt16BE()
    val FUNC_PARAM_SET_BRAKE_CURVE_COORD = byteArrayOf(0x01, 0x25).readUInt16BE()
    val FUNC_PARAM_GET_BRAKE_CURVE = byteArrayOf(0x01, 0x26).readUInt16BE()
    val FUNC_PARAM_SET_BRAKE_CURVE = byteArrayOf(0x01, 0x27).readUInt16BE()
    val FUNC_PARAM_GET_BRAKE_FREQ_CURVE_COORD = byteArrayOf(0x01, 0x28).readUInt16BE()
    val FUNC_PARAM_SET_BRAKE_FREQ_CURVE_COORD = byteArrayOf(0x01, 0x29).readUInt16BE()
    val FUNC_PARAM_GET_BRAKE_FREQ_CURVE = byteArrayOf(0x01, 0x2A).readUInt16BE()
    val FUNC_PARAM_SET_BRAKE_FREQ_CURVE = byteArrayOf(0x01, 0x2B).readUInt16BE()
    val FUNC_PARAM_GET_DRAG_BRAKE_CURVE_COORD = byteArrayOf(0x01, 0x2C).readUInt16BE()
    val FUNC_PARAM_SET_DRAG_BRAKE_CURVE_COORD = byteArrayOf(0x01, 0x2D).readUInt16BE()
    val FUNC_PARAM_GET_DRAG_BRAKE_CURVE = byteArrayOf(0x01, 0x2E).readUInt16BE()
    val FUNC_PARAM_SET_DRAG_BRAKE_CURVE = byteArrayOf(0x01, 0x2F).readUInt16BE()
    val FUNC_PARAM_GET_DRAG_BRAKE_FREQ_CURVE_COORD = byteArrayOf(0x01, 0x30).readUInt16BE()
    val FUNC_PARAM_SET_DRAG_BRAKE_FREQ_CURVE_COORD = byteArrayOf(0x01, 0x31).readUInt16BE()
    val FUNC_PARAM_GET_DRAG_BRAKE_FREQ_CURVE = byteArrayOf(0x01, 0x32).readUInt16BE()
    val FUNC_PARAM_SET_DRAG_BRAKE_FREQ_CURVE = byteArrayOf(0x01, 0x33).readUInt16BE()

    /**
     * Here the set code (0x34) comes before the get code (0x35), the reverse of the get-then-set
     * order used by the curve codes above.
     */
    val FUNC_PARAM_SET_LED_COLOR_BRIGHTNESS = byteArrayOf(0x01, 0x34).readUInt16BE()
    val FUNC_PARAM_GET_LED_COLOR_BRIGHTNESS = byteArrayOf(0x01, 0x35).readUInt16BE()

    // 板载TD实时信息 (ESC)
    val FUNC_DEVICE_TD = byteArrayOf().readUInt16BE()

    // 板载TD实时信息 (FC)
    val FUNC_DEVICE_TD_1 = byteArrayOf().readUInt16BE()
    /**
     * The device codes share the first byte 0x02. This run continues with 0x03 for the extra data
     * table.
     */
    val FUNC_DEVICE_TD_2 = byteArrayOf(0x02, 0x02).readUInt16BE()

    // 附加数据表
    val FUNC_DEVICE_EXTVAL = byteArrayOf(0x02, 0x03).readUInt16BE()
    /**
     * The five fault codes take second bytes 0x04 to 0x08, and FUNC_DEVICE_GET_RUN_LOG follows at
     * 0x09.
     */
    val FUNC_DEVICE_GET_FAULT_SYSTEM_INFO = byteArrayOf(0x02, 0x04).readUInt16BE()
    val FUNC_DEVICE_GET_FAULT_RECORD_INFO = byteArrayOf(0x02, 0x05).readUInt16BE()
    val FUNC_DEVICE_GET_FAULT_TRIGGER_MGMT = byteArrayOf(0x02, 0x06).readUInt16BE()
    val FUNC_DEVICE_GET_FAULT_TRIGGER_STORAGE = byteArrayOf(0x02, 0x07).readUInt16BE()
    val FUNC_DEVICE_CLEAR_FAULT_TRIGGER_STORAGE = byteArrayOf(0x02, 0x08).readUInt16BE()
    val FUNC_DEVICE_GET_RUN_LOG = byteArrayOf(0x02, 0x09).readUInt16BE()

    // 配对
    val FUNC_II_HAND = byteArrayOf().readUInt16BE()
    val FUNC_II_FACTORY = byteArrayOf().readUInt16BE()
    val FUNC_II_SET_PAIRING_PARAM = byteArrayOf().readUInt16BE()

    // 设备控制
    val FUNC_CTRL_RESET = byteArrayOf().readUInt16BE()
    val FUNC_CTRL_SET_BAUD = byteArrayOf().readUInt16BE()

    // 设备型号ID
    val FUNC_ID_RESET = byteArrayOf().readUInt16BE()
    val FUNC_ID_RECOGNIZE = byteArrayOf().readUInt16BE()
    val FUNC_ID_SET = byteArrayOf().readUInt16BE()
    val FUNC_ID_HAND = byteArrayOf().readUInt16BE()
    val FUNC_ID_TEST = byteArrayOf().readUInt16BE()

    // 在线更新
    val FUNC_UPGRADE_IN = byteArrayOf().readUInt16BE()
    val FUNC_UPGRADE_PACKET = byteArrayOf().readUInt16BE()
    val FUNC_UPGRADE_FIRMWARE_CHECK = byteArrayOf().readUInt16BE()

    // 错误
    val FUNC_ERROR = byteArrayOf().readUInt16BE()

    /**
     * Single-bit flags that can be combined with or. For example, CLEAR_FAULT_TRIGGER or
     * CLEAR_RUNTIME = 0x0001 or 0x0008 = 0x0009. Test a flag with and, e.g. (mask and
     * CLEAR_RUNTIME) != 0.
     */
    const val CLEAR_FAULT_TRIGGER = 0x0001 // 清除故障触发
    const val CLEAR_FAULT_RECORD = 0x0002 // 清除故障记录
    const val CLEAR_POWER_COUNT = 0x0004 // 清除附加数据表里的通电次数
    const val CLEAR_RUNTIME = 0x0008 // 清除附加数据表里的运行时间
    /**
     * 0x000F is 0x1 or 0x2 or 0x4 or 0x8, so it holds every flag above. A new flag would not be
     * included unless this value is widened to match.
     */
    const val CLEAR_ALL = 0x000F // 清除所有
}
