/*
 * Holds the integer codes the library passes around for ESC link state, display modes, parsing and
 * data categories, protocols, host commands, device result errors and BLE connection status. It
 * also turns those codes into readable labels through extension properties. Many groups reuse the
 * same small numbers, so an Int on its own does not say which group it belongs to. The caller has
 * to pick the matching property, for example 1.showMode gives "RPM" while 1.dataType gives "DATA".
 * Values a property does not know come back as "UNKNOWN:<value>", or as "未知错误" for the error and
 * BLE tables.
 */
@file:JvmName("IntStatusKt")

package com.miderex.hwlibrary.core

/**
 * No labelling property in this file refers to UNKNOWN. Each one builds its own "UNKNOWN:$this"
 * text, so the fallback label holds the actual value and not -1.
 */
const val UNKNOWN = -1               //未知

/**
 * 主机与从机连通类型 注意 该状态 仅标志 主机与从机版本连通类型
 */
const val ESC_SUCCESS = 1                        //主机与从机连通
const val ESC_FAILED = 2                         //主机与从机断开

/**
 * 设置模式类型
 */
const val MODE_RPM = 1                //RPM模式
const val MODE_MPH = 2                //MPH模式
const val MODE_KMH = 3                //KMH模式

/**
 *  解析类型 {@link ParsingType}
 */
const val DEFAULT = 0                      //默认
/**
 * The parsing codes carry on from DEFAULT 0 up to 8. Only 6 to 8 have names in srcType. T_BLE (7)
 * is also named by protocol and versionType.
 */
const val T_ESC_A5 = 1                           //A5
const val T_ESC_RC = 2                           //RC
const val RealAinA = 3                           //RealAinA
const val RealAinB = 4                           //RealAinB
const val RealB = 5                              //RealB
const val T_WIFI = 6                             //WIFI
const val T_BLE = 7                              //BLE
const val T_ESC_HBUS = 8                         //ESC HBUS

/**
 * 参数返回类型
 */
const val PARAM = 0                        //基本参数
const val PROFILE = 1                            //M档参数
const val INFO = 2                               //ESC信息
const val CURVE_TH = 3                           //曲线
const val CURVE_BR = 4                           //曲线
const val CURVE_TH_FREQ = 5                      //曲线
const val CURVE_BR_FREQ = 6                      //曲线

/**
 * DataType
 */
const val DATA = 1                              //数据类别
const val CMD = 2                               //命令类别
const val MONITOR = 3                           //监测类别

/**
 * 协议类型  {@link Protocol}
 */
const val PTCL_A5 = 1                             //协议A5
/**
 * These protocol codes 1 to 3 are the same numbers as the display modes and data categories. The
 * protocol property also names 7 (T_BLE) as "BLE", so it covers four values.
 */
const val PTCL_RC = 2                             //协议RC回传
const val PTCL_HBUS = 3                           //协议HBUS
/**
 * 主机状态
 */
const val IDLE = 1                                 //空闲
/**
 * HIDE is 2, the same number as GET_INFO. eventMode reads 2 as "GET_INFO", so a host status passed
 * to eventMode is labelled as a command.
 */
const val HIDE = 2                                 //隐藏
const val DISABLED = 3                         //禁用
/**
 * 获取主机信息
 */
const val GET_INFO = 2
/**
 * The command codes run without gaps from 2 to 38. eventMode has one branch for each of them and
 * adds 0 as "DEFAULT" and 1 as "IDLE" on top.
 */
const val GET_PARAMS = 3       //params
const val GET_PROFILE = 4    //M档
const val SET_PARAMS = 5
const val SWITCH_PROFILE = 6
const val START_FIRMWARE = 7
const val SET_FIRMWARE_CF = 8
const val SET_FIRMWARE_PF = 9
const val SET_FIRMWARE_CRC = 10
const val SET_FACTORY = 11
const val SET_RESET = 12
const val SET_GYRO = 13
const val SET_WIFI_BAUD = 14
const val SET_WIFI_NAME = 15
const val CHECK_WIFI_BAUD = 16
const val CHECK_WIFI_VERSION = 17
const val ENTER_DATARECORD = 18
const val EXIT_DATARECORD = 19
const val GET_UNIQUE_ID = 20
const val GET_DATARECORD = 21
const val GET_DATARECORD_SIZE = 22
const val TAKE_DATARECORD = 23
const val CLEAR_DATARECORD = 24
const val DEL_DATARECORD = 25
const val SWITCH_PROTOCOL = 26
const val SEND_FILE = 27
const val GET_MAX_VALUE = 28
const val START_DATABASE = 29
const val START_DATABASE_FILE_INFO = 30
const val START_DATABASE_FILE = 31
const val CHECK_DATARECORD = 32
const val START_MONITOR = 33
const val GET_FR_SYSTEM_INFO = 34
const val GET_FR_RECORD = 35
const val GET_FR_TRIGGER_MANAGE = 36
const val GET_FR_TRIGGER_RECORD = 37
const val CLEAN_TRIGGER_RECORD = 38
/**
 * These two negative values are outside every eventMode branch, so eventMode gives "UNKNOWN:-100"
 * and "UNKNOWN:-99" for them.
 */
const val NORMAL_TYPE = -100
const val HEADER_TYPE = -99

/**
 * 设置名称、密码、波特率结果
 */
const val SET_NAME_SUCCESS = 1
/**
 * Each setting has its own success and failure code, and setting name and password together has a
 * third pair. SET_NAME_UNSUPPORTED (3) is the only result that is neither a success nor a failure.
 */
const val SET_NAME_FAILED = 2
const val SET_NAME_UNSUPPORTED = 3
const val SET_PWD_SUCCESS = 4
const val SET_PWD_FAILED = 5
const val SET_BOTH_SUCCESS = 6
const val SET_BOTH_FAILED = 7
const val SET_BAUD_SUCCESS = 8
const val SET_BAUD_FAILED = 9

/**
 * 断开连接类型
 */
const val NORMAL = 1                            //正常状态
/**
 * The disconnect codes leave gaps (3, 4, 14), so code cannot treat them as a range next to NORMAL
 * 1.
 */
const val DISCONNECTED_A = 3
const val DISCONNECTED_B = 4
const val DISCONNECTED_C = 14

/**
 * Error常量值
 */
/**
 * 返回结果  {@link ResultError}
 */
const val A1 = 0x02  //输入访问地址出错，不在范围内
const val A2 = 0x03  //写入数据长度与具体下发的数据字节数不匹配
const val A3 = 0x04  //当服务器从站正在设法执行请求的操作时，产生不可重新获得的差错

/**
 * The B and C error codes are above Byte.MAX_VALUE. resultError compares each one after toByte(),
 * so 0x80 becomes -128 and 0xc8 becomes -56. A signed byte read straight from a frame therefore
 * matches without masking.
 */
const val B1 = 0x80 //固件升级时，FLASH地址输入错误
const val B2 = 0x81 //固件升级时，固件数据写入FLASH不成功
const val B3 = 0x82 //固件升级时，写入数据，在读出校验出错，写入与读出不一致
const val B4 = 0x83 //固件升级前，擦除FLASH失败
const val B5 = 0x84 //固件升级完成，下发的固件校验长度与写入到FLASH中的长度不一致
const val B6 = 0x85 //固件升级完成，下发的固件校验日期与写入到FLASH中的日期不一致
const val B7 = 0x86 //固件升级完成，下发的固件校验CRC与写入到FLASH中的CRC不一致
const val B8 = 0x87 //固件校验信息保存到FLASH失败
const val B9 = 0x88 //固件校验信息需要写到特定的FLASH位置，写入前需要擦除FLASH

/**
 * C10 to C12 continue the hex sequence as 0xca to 0xcc. The decimal-looking names do not match
 * their values.
 */
const val C0 = 0xc0  //进入升级命令，写标志位出错
const val C1 = 0xc1  //获取esc实时数据时，存储器初始化失败
const val C2 = 0xc2  //获取esc实时数据时，文件系统丢失
const val C3 = 0xc3  //获取esc实时数据时，存储器已满
const val C4 = 0xc4  //清空esc存储数据时，需要对整个存储芯片擦除操作
const val C5 = 0xc5  //清空esc实时存储数据写标志位失败
const val C6 = 0xc6  //读esc实时存储数据，读文件不存在
const val C7 = 0xc7  //读esc实时存储数据，读文件数据出错
const val C8 = 0xc8  //读esc实时存储数据，文件读取完成，读取到了末尾
const val C9 = 0xc9  //删除输入文件名不存在
const val C10 = 0xca//打开根目录时出错
const val C11 = 0xcb//删除单个文件数据出错
const val C12 = 0xcc//打开指定目录后，获取大小出现错误

/**
 * 连接状态
 */
const val CONNECTING = 1
const val CONNECT_SUCCESS = 2
const val PWD_FAILED = 5

/**
 * The failure types 10 to 13 follow the timeout codes 6 to 9 defined below. DISCONNECTED_C uses
 * 14, the next free number.
 */
const val CONNECT_FAIL_TYPE_MAXIMUM_RECONNECTION =
    10                    //最大重连次数
const val CONNECT_FAIL_TYPE_CONNECTION_IS_UNSUPPORTED =
    11               //连接不支持

const val CONNECT_FAIL_TYPE_NOT_DEVICE = 12                              //未连接到硬件
const val COMMUNICATION_EXCEPTION = 13                    //通信异常
/**
 * 超时重连类型
 */
const val TIMEOUT_TYPE_CANNOT_CONNECT =
    6                         //未能成功连接到指定蓝牙设备
const val TIMEOUT_TYPE_CANNOT_DISCOVER_DEVICE =
    7                  //未能成功发现指定的蓝牙设备
const val TIMEOUT_TYPE_CANNOT_DISCOVER_SERVICES =
    8                 //未能成功发现指定的蓝牙服务UUID
const val TIMEOUT_TYPE_PWD = 9                           //密码验证超时
/**
 * The BLE library status codes start at 2000, above every other group here, and only bleStatus
 * turns them into text.
 */
const val NotInit = 2000       //未初始化

const val InitAlready = 2001      //已初始化，请不要重复进行初始化
const val NotSupportBLE = 2005//不支持低功耗蓝牙
const val BluetoothNotOpen = 2006//蓝牙未打开
const val NotAvailable = 2007//没有可用设备
const val BlePermissionError = 2008//蓝牙权限错误
const val NotFindDevice = 2009//没找到蓝牙设备
const val InvalidAddress = 2010//错误蓝牙mac地址
const val ScanAlready = 2020      //已在扫描蓝牙
const val ScanStopAlready = 2021   //已在停止扫描蓝牙
const val ScanFrequentlyError = 2022   //扫描过于频繁
const val ScanError = 2023              //扫描错误
const val ConnectedAlready = 2030     //已连接，无需重复连接
const val ConnectFailed = 2031
const val ConnectError = 2032                //连接错误
const val ConnectException = 2033             //连接异常
const val ConnectTimeOut = 2034             //连接超时
const val MaxConnectNumException = 2035     //超过最大连接数
const val NoService = 2040                  //没有发现服务
const val DeviceNull = 2041                  //空设备
const val NotInitUuid = 2045
const val CharaUuidNull = 2050              //特征UUID空
/**
 * In bleStatus, ConnectTime 2510 gets the same "连接超时" text as ConnectTimeOut 2034, and ConnectFail
 * 2521 gets the same "连接失败" as ConnectFailed 2031. Only the number tells the two apart.
 */
const val ConnectTime = 2510                //连接超时
const val ConnectFail = 2521                //连接失败
const val StateError = 2522                 //状态异常（硬件主动断开或断电）
const val HardOrSignal = 2523               //硬件设备连接断开或者是信号弱等原因断开
/**
 * Branches 0 to 2 and 5 to 38 use literal numbers and the other two use the constants, so any
 * renumbered command constant must be changed here as well. Example: 33 gives "START_MONITOR" and
 * 39 gives "UNKNOWN:39".
 */
val Int.eventMode:String get(){
return when (this) {
    0 -> "DEFAULT"
    1 -> "IDLE"
    2 -> "GET_INFO"
    GET_PARAMS -> "GET_PARAMS"
    GET_PROFILE -> "GET_PROFILE"
    5 -> "SET_PARAMS"
    6 -> "SWITCH_PROFILE"
    7 -> "START_FIRMWARE"
    8 -> "SET_FIRMWARE_CF"
    9 -> "SET_FIRMWARE_PF"
    10 -> "SET_FIRMWARE_CRC"
    11 -> "SET_FACTORY"
    12 -> "SET_RESET"
    13 -> "SET_GYRO"
    14 -> "SET_WIFI_BAUD"
    15 -> "SET_WIFI_NAME"
    16 -> "CHECK_WIFI_BAUD"
    17 -> "CHECK_WIFI_VERSION"
    18 -> "ENTER_DATARECORD"
    19 -> "EXIT_DATARECORD"
    20 -> "GET_UNIQUE_ID"
    21 -> "GET_DATARECORD"
    22 -> "GET_DATARECORD_SIZE"
    23 -> "TAKE_DATARECORD"
    24 -> "CLEAR_DATARECORD"
    25 -> "DEL_DATARECORD"
    26 -> "SWITCH_PROTOCOL"
    27 -> "SEND_FILE"
    28 -> "GET_MAX_VALUE"
    29 -> "START_DATABASE"
    30 -> "START_DATABASE_FILE_INFO"
    31 -> "START_DATABASE_FILE"
    32 -> "CHECK_DATARECORD"
    33 -> "START_MONITOR"
    34 -> "GET_FR_SYSTEM_INFO"
    35 -> "GET_FR_RECORD"
    36 -> "GET_FR_TRIGGER_MANAGE"
    37 -> "GET_FR_TRIGGER_RECORD"
    38 -> "CLEAN_TRIGGER_RECORD"
    else -> "UNKNOWN:$this"
}
}
/**
 * Here when is a statement and not an expression, so it needs no else. Each matched branch returns
 * early, and a value none of them match, such as 9, reaches the final return and gives
 * "UNKNOWN:9".
 */
val Int.parsingType:String get(){
when(this){
    DEFAULT -> return "DEFAULT"
    T_ESC_A5 ->return "ESC A5"
    T_ESC_RC -> return "ESC RC"
    RealAinA -> return "Real A in A"
    RealAinB -> return "Real A in B"
    RealB ->return "Real B"
    T_WIFI -> return "WIFI"
    T_BLE -> return "BLE"
    T_ESC_HBUS -> return "ESC HBUS"
}
return "UNKNOWN:$this"
}
/**
 * Only the three transport source types 6 to 8 have names. An ESC parsing code such as T_ESC_A5
 * (1) gives "UNKNOWN:1".
 */
val Int.srcType:String get(){
when(this){
    T_WIFI -> return "WIFI"
    T_BLE -> return "BLE"
    T_ESC_HBUS -> return "ESC HBUS"
}
return "UNKNOWN:$this"
}
val Int.dataType:String get(){
when(this){
    DATA -> return "DATA"
    CMD -> return "CMD"
    MONITOR -> return "MONITOR"
}
return "UNKNOWN:$this"
}
/**
 * Uses the same fall-through pattern as parsingType, so PTCL_HBUS (3) gives "PTCL_HBUS", while a
 * parsing code like T_WIFI (6) gives "UNKNOWN:6".
 */
val Int.protocol:String get(){
    when(this){
        PTCL_A5 -> return "PTCL_A5"
        PTCL_RC -> return "PTCL_RC"
        PTCL_HBUS -> return "PTCL_HBUS"
        T_BLE -> return "BLE"
    }
    return "UNKNOWN:$this"
}
/**
 * Works on Byte, not Int, so it expects the raw error byte of a reply. A byte that matches none of
 * the A, B or C codes, including 0, gives "未知错误".
 */
val Byte.resultError:String get(){
    return when (this) {
        A1.toByte() -> "输入访问地址出错，不在范围内"
        A2.toByte() -> "写入数据长度与具体下发的数据字节数不匹配"
        A3.toByte() -> "当服务器从站正在设法执行请求的操作时，产生不可重新获得的差错"
        B1.toByte() -> "固件升级时，FLASH地址输入错误"
        B2.toByte() -> "固件升级时，固件数据写入FLASH不成功"
        B3.toByte() -> "固件升级时，写入数据，在读出校验出错，写入与读出不一致"
        B4.toByte() -> "固件升级前，擦除FLASH失败"
        B5.toByte() -> "固件升级完成，下发的固件校验长度与写入到FLASH中的长度不一致"
        B6.toByte() -> "固件升级完成，下发的固件校验日期与写入到FLASH中的日期不一致"
        B7.toByte() -> "固件升级完成，下发的固件校验CRC与写入到FLASH中的CRC不一致"
        B8.toByte() -> "固件校验信息保存到FLASH失败"
        B9.toByte() -> "固件校验信息需要写到特定的FLASH位置，写入前需要擦除FLASH"

        C0.toByte() -> "进入升级命令，写标志位出错"
        C1.toByte() -> "获取esc实时数据时，存储器初始化失败"
        C2.toByte() -> "获取esc实时数据时，文件系统丢失"
        C3.toByte() -> "获取esc实时数据时，存储器已满"
        C4.toByte() -> "清空esc存储数据时，需要对整个存储芯片擦除操作"
        C5.toByte() -> "清空esc实时存储数据写标志位失败"
        C6.toByte() -> "读esc实时存储数据，读文件不存在"
        C7.toByte() -> "读esc实时存储数据，读文件数据出错"
        C8.toByte() -> "读esc实时存储数据，文件读取完成，读取到了末尾"
        C9.toByte() -> "删除输入文件名不存在"
        C10.toByte() -> "打开根目录时出错"
        C11.toByte() -> "删除单个文件数据出错"
        C12.toByte() -> "打开指定目录后，获取大小出现错误"
        else -> "未知错误"
    }
}
/**
 * The branches are not in numeric order. Each code has only one branch, so the order does not
 * change any result.
 */
val Int.bleStatus:String get(){
    return when(this){
        InvalidAddress -> "错误蓝牙mac地址"
        NotSupportBLE -> "不支持低功耗蓝牙"
        NotAvailable -> "没有可用设备"
        NotFindDevice -> "没找到蓝牙设备"
        ScanError -> "扫描错误"
        ScanFrequentlyError -> "扫描过于频繁"
        ConnectError -> "连接错误"
        ConnectException -> "连接异常"
        MaxConnectNumException -> "超过最大连接数"
        NoService -> "没有发现服务"
        DeviceNull -> "空设备"
        CharaUuidNull -> "特征UUID空"
        BlePermissionError -> "蓝牙权限错误"
        ConnectFailed -> "连接失败"
        ConnectTimeOut -> "连接超时"
        NotInitUuid -> "未能初始化UUID"
        ScanStopAlready -> "已在停止扫描蓝牙"
        BluetoothNotOpen -> "蓝牙未打开"
        NotInit -> "未初始化"
        ScanAlready -> "已在扫描蓝牙"
        InitAlready -> "已初始化，请不要重复进行初始化"
        ConnectedAlready -> "已连接，无需重复连接"
        ConnectTime ->"连接超时"
        ConnectFail ->"连接失败"
        StateError -> "状态异常（硬件主动断开或断电）"
        HardOrSignal ->  "硬件设备连接断开或者是信号弱等原因断开"
        else -> "未知错误"
    }
}
/**
 * The extension property getter compiles to a static getBleStatus(int) in IntStatusKt. Renaming
 * this function on the JVM to bleStatusOf avoids a clashing signature and gives Java callers
 * IntStatusKt.bleStatusOf(status).
 */
@JvmName("bleStatusOf")
fun getBleStatus(status: Int) = status.bleStatus
/**
 * Reads the ESC link results 1 and 2, and also accepts T_BLE (7) as "BLE". Any other value, such
 * as 3, gives "UNKNOWN:3".
 */
val Int.versionType:String get(){
    return when(this){
        ESC_SUCCESS ->  "ESC_SUCCESS"
        ESC_FAILED ->  "ESC_FAILED"
        T_BLE -> "BLE"
        else ->  "UNKNOWN:$this"
    }
}
/**
 * The JVM name is changed for the same reason as bleStatusOf, because the versionType getter
 * already compiles to getVersionType(int).
 */
@JvmName("versionTypeOf")
fun getVersionType(type: Int) = type.versionType

/**
 * The literals 0 to 6 match PARAM through CURVE_BR_FREQ. The labels use spaces, so 3 gives "CURVE
 * TH" and not the constant name CURVE_TH.
 */
val Int.bufType: String get() {
    return when (this) {
        0 -> "PARAM"
        1 -> "PROFILE"
        2 -> "INFO"
        3 -> "CURVE TH"
        4 -> "CURVE BR"
        5 -> "CURVE TH FREQ"
        6 -> "CURVE BR FREQ"
        else -> "UNKNOWN:$this"
    }
}
/**
 * The literals 1 to 3 match MODE_RPM, MODE_MPH and MODE_KMH. A mode of 0 gives "UNKNOWN:0".
 */
val Int.showMode:String get(){
    return when(this){
        1 -> "RPM"
        2 -> "MPH"
        3 -> "KMH"
        else -> "UNKNOWN:$this"
    }
}
