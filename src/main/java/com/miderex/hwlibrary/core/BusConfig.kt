/*
 * Collects compile-time string constants that other code can pass around and compare as message
 * tags, grouped by the area named in each section comment. Because they are const val, their text
 * is copied into every place that uses them, so after a value changes, all dependent code must be
 * recompiled. Two constants with equal text could not be told apart by comparison, so a new one
 * needs a string distinct from the rest. The nested Callback interface has nothing to do with the
 * tags and only declares a producer of bytes.
 */
package com.miderex.hwlibrary.core

/**
 * 消息常量
 */
object BusConfig {
    // 系统
    const val GO_TO_HOME = "GoToHome"
    /**
     * System-group values carry no Tag prefix, unlike the Bluetooth, service, activity and
     * connection groups below.
     */
    const val WAIT_FIRMWARE = "WaitFirmware"
    /**
     * Start, percent, success and failure form one set of database-update tags, and the
     * firmware-update group below follows the same naming.
     */
    const val START_UPDATE_DATABASE = "StartUpdateDatabase"
    const val UPDATE_DATABASE_PERCENT = "UpdateDatabasePercent"
    const val UPDATE_DATABASE_SUCCESSFULLY = "UpdateDatabaseSuccessfully"
    const val UPDATE_DATABASE_FAILED = "UpdateDatabaseFailed"
    const val OPEN_FILE = "OpenFile"

    // 数据
    const val S_UPDATE_FIRMWARE_SUCCESSFULLY = "ServiceUpdateFirmwareSuccessfully"

    // 蓝牙
    const val TAG_BLE_FAILED = "TagBleFailed"
    /**
     * These scan start and stop strings differ from the TagActivity scan tags further down, so an
     * equality check against one never matches the other.
     */
    const val TAG_BLE_SCAN_START = "TagBleScanStart"
    const val TAG_BLE_SCAN_STOP = "TagBleScanStop"
    const val TAG_BLE_SCAN_ERROR = "TagBleScanError"
    const val TAG_BLE_NOT_ENABLED = "TagBleNotEnabled"
    const val TAG_BLE_PWD_FAILED = "TagBlePwdFailed"

    // service
    const val TAG_CONNECTING_MODULE = "TagConnectingModule"
    /**
     * Despite the service label, this value and the one before it use the plain Tag prefix rather
     * than TagService.
     */
    const val TAG_CONNECT_FAILED = "TagConnectFailed"

    // 固件更新
    const val START_UPDATE_FIRMWARE = "StartUpdateFirmware"
    const val UPDATE_FIRMWARE_PERCENT = "UpdateFirmwarePercent"
    const val UPDATE_FIRMWARE_SUCCESSFULLY = "UpdateFirmwareSuccessfully"
    const val UPDATE_FIRMWARE_FAILED = "UpdateFirmwareFailed"
    /**
     * Unzip failure has its own tag, separate from the general UPDATE_FIRMWARE_FAILED value, so a
     * receiver has to handle both to catch every firmware failure listed here.
     */
    const val UPDATE_FIRMWARE_UNZIP_FAILED = "UpdateFirmwareUnzipFailed"

    // Tag Activity
    const val TAG_A_BLE_START_SCAN = "TagActivityBleStartScan"
    /**
     * Values in this group start with TagActivity, so they differ from the TagService value for
     * the same action, for example TAG_A_SET_PARAMS versus TAG_S_SET_PARAMS.
     */
    const val TAG_A_BLE_STOP_SCAN = "TagActivityBleStopScan"
    const val TAG_A_BLE_SCAN_ERROR = "TagActivityBleScanError"
    const val TAG_A_CHANGE_TOOLBAR = "TagActivityChangeToolbar"
    const val TAG_A_LOADING_PARAMS = "TagActivityLoadingParams"
    const val TAG_A_LOAD_PERCENT = "TagActivityLoadPercent"
    const val TAG_A_EMPTY_RECORD = "TagActivityEmptyRecord"
    const val TAG_A_TAKE_RECORD_FAILED = "TagActivityTakeRecordFailed"
    const val TAG_A_LOAD_FAILED = "TagActivityLoadFailed"
    const val TAG_A_GOTO_PARAMS = "TagActivityGotoParams"
    const val TAG_A_GOTO_PROFILES = "TagActivityGotoProfiles"
    const val TAG_A_PARAM_CHANGE = "TagActivityParamChange"
    /**
     * Parsing has separate empty, error, failed and data tags, and each needs its own match.
     */
    const val TAG_A_PARSING_EMPTY = "TagActivityParsingEmpty"
    const val TAG_A_EXPORT_DATA = "TagActivityExportData"
    const val TAG_A_PARSING_ERROR = "TagActivityParsingError"
    const val TAG_A_PARSING_DATA = "TagActivityParsingData"
    const val TAG_A_EXPORT_PICTURE = "TagActivityExportPicture"
    const val TAG_A_EXPORT_FILE = "TagActivityExportFile"
    const val TAG_A_SET_PARAMS = "TagActivitySetParams"
    const val TAG_A_HISTORY_DELETE = "TagActivityHistoryDelete"
    const val TAG_A_IMPORT_FILE = "TagActivityImportFile"
    const val TAG_A_RESET_PARAMS = "TagActivityResetParams"
    const val TAG_A_PARSING_FAILED = "TagActivityParsingFailed"
    const val TAG_A_LOADING_PROFILE = "TagActivityLoadingProfile"
    const val TAG_A_SWITCH_PROFILE_FAILED = "TagActivitySwitchProfileFailed"
    const val TAG_A_GET_PROFILES = "TagActivityGetProfiles"
    const val TAG_A_LOADING_INFO = "TagActivityLoadingInfo"
    const val TAG_A_CHOICE_PROFILE = "TagActivityChoiceProfile"
    const val TAG_A_GET_PARAMS = "TagActivityGetParams"
    const val TAG_A_GET_PARAMS_FAILED = "TagActivityGetParamsFailed"
    const val TAG_A_GET_INFO_FAILED = "TagActivityGetInfoFailed"
    const val TAG_A_CMD_SET = "TagActivityCmdSet"
    const val TAG_A_WIFI_VERSION = "TagActivityWifiVersion"
    const val TAG_A_SAVE_PARAMS = "TagActivitySaveParams"
    const val TAG_A_GET_BLE_INFO = "TagActivityGetBleInfo"
    const val TAG_A_MONITOR_LIST = "TagActivityMonitorList"
    const val TAG_A_MONITOR_TYPE = "TagActivityMonitorType"
    const val TAG_A_REMAIN_CAPACITY = "TagActivityRemainCapacity"
    const val TAG_A_GOTO_DEMO = "TagActivityGotoDemo"
    /**
     * This value has an underscore between Get and Capacity, unlike its neighbours, so code
     * comparing against the literal text must include it.
     */
    const val TAG_A_GET_CAPACITY = "TagActivityGet_Capacity"
    const val TAG_A_ESC_FACTORY_FAILED = "TagActivityEscFactoryFailed"
    const val TAG_A_ESC_FACTORY_SUCCESS = "TagActivityEscFactorySuccess"
    const val TAG_A_WIFI_BAUD = "TagActivityWifiBaud"
    /**
     * Fault requests come as a result tag paired with a Failed tag, here and again for manage
     * data, system info and record set.
     */
    const val TAG_A_GET_FAULTS_FAILED = "TagActivityGetFaultsFailed"
    const val TAG_A_GET_FAULTS = "TagActivityGetFaults"
    const val TAG_A_GET_FAULT_MANAGE_DATA = "TagActivityGetFaultManageData"
    const val TAG_A_GET_FAULT_MANAGE_DATA_FAILED = "TagActivityGetFaultManageDataFailed"
    const val TAG_A_GET_FAULT_SYSTEM_INFO = "TagActivityGetFaultSystemInfo"
    const val TAG_A_GET_FAULT_SYSTEM_INFO_FAILED = "TagActivityGetFaultSystemInfoFailed"
    const val TAG_A_GET_FAULT_RECORD_SET = "TagActivityGetFaultRecordSet"
    const val TAG_A_GET_FAULT_RECORD_SET_FAILED = "TagActivityGetFaultRecordSetFailed"
    const val TAG_A_GET_MONITORING = "TagActivityGetMonitoring"
    /**
     * Differs from TAG_A_GET_MONITORING only by the trailing 2 in both the name and the value.
     */
    const val TAG_A_GET_MONITORING2 = "TagActivityGetMonitoring2"
    const val TAG_A_CLEAR_SUCCESS = "TagActivityClearSuccess"
    const val TAG_A_CLEAR_FAILED = "TagActivityClearFailed"
    const val TAG_A_GET_RECORD_LIST = "TagActivityGetRecordList"
    const val TAG_A_GET_RECORD_FILE = "TagActivityGetRecordFile"
    const val TAG_A_GET_RECORD_FAILED = "TagActivityGetRecordFailed"
    const val TAG_A_NOT_SUPPORT_FAULT = "TagActivityNotSupportFault"
    const val TAG_A_GET_ESC_INFO = "TagActivityGetEscInfo"

    // Service
    const val TAG_S_BASE = "TagServiceBase"
    /**
     * Each value in this group starts with TagService, which keeps it apart from the TagActivity
     * tag for the same action.
     */
    const val TAG_S_COMMON = "TagServiceCommon"
    const val TAG_S_LANGUAGE = "TagServiceLanguage"
    const val TAG_S_STOP_FIRMWARE = "TagServiceStopFirmware"
    const val TAG_S_OBTAIN_INFO = "TagServiceObtainInfo"
    const val TAG_S_OBTAIN_BLE_INFO = "TagServiceObtainBleInfo"
    const val TAG_S_OBTAIN_PARAMS = "TagServiceObtainParams"
    const val TAG_S_CHANGE_TARGET = "TagServiceChangeTarget"
    const val TAG_S_HISTORY_START = "TagServiceHistoryStart"
    const val TAG_S_HISTORY_STOP = "TagServiceHistoryStop"
    const val TAG_S_SET_MTU = "TagServiceSetMtu"
    const val TAG_S_HISTORY_SIZE = "TagServiceHistorySize"
    const val TAG_S_HISTORY_FILE_CHECK = "TagServiceHistoryFileCheck"
    const val TAG_S_HISTORY_FILE = "TagServiceHistoryFile"
    const val TAG_S_HISTORY_DELETE = "TagServiceHistoryDelete"
    const val TAG_S_HISTORY_CLEAR = "TagServiceHistoryClear"
    const val TAG_S_SEEKBAR_CHANGE = "TagServiceSeekbarChange"
    const val TAG_S_SET_PROFILE_NAME = "TagServiceSetProfileName"
    const val TAG_S_SWITCH_PROFILE = "TagServiceSwitchProfile"
    const val TAG_S_GET_FIRMWARES = "TagServiceGetFirmwares"
    const val TAG_S_BLE_CONNECTED = "TagServiceBleConnected"
    const val TAG_S_SET_PARAMS = "TagServiceSetParams"
    const val TAG_S_HISTORY_CANCEL = "TagServiceHistoryCancel"
    const val TAG_S_SET_PARAMS_FAILED = "TagServiceSetParamsFailed"
    const val TAG_S_GET_WIFI_BAUD = "TagServiceGetWifiBaud"
    /**
     * Parameter setting has plain, array and custom variants plus a failure tag, each with its own
     * string.
     */
    const val TAG_S_SET_PARAMS_ARRAY = "TagServiceSetParamsArray"
    const val TAG_S_RESTORE_ESC_PROTOCOL = "TagServiceRestoreEscProtocol"
    const val TAG_S_SAVE_PARAMS = "TagServiceSaveParams"
    const val TAG_S_SET_PARAMS_CUSTOM = "TagServiceSetParamsCustom"
    const val TAG_S_RECORD_SESSION_STOP = "TagServiceRecordSessionStop"
    const val TAG_S_SET_SETTINGS = "TagServiceSetSettings"
    const val TAG_S_SET_GYRO = "TagServiceSetGyro"
    const val TAG_S_CONNECT_MODE = "TagServiceConnectMode"
    const val TAG_S_START_MONITORING = "TagServiceStartMonitoring"
    const val TAG_S_STOP_MONITORING = "TagServiceStopMonitoring"
    const val TAG_S_RESET_PARAMS = "TagServiceResetParams"
    const val TAG_S_SET_MONITOR = "TagServiceSetMonitor"
    const val TAG_S_CLEAR_FAULTS = "TagServiceClearFaults"
    const val TAG_S_OBTAIN_FAULTS = "TagServiceObtainFaults"
    const val TAG_S_OBTAIN_FAULT_RECORDS = "TagServiceObtainFaultRecords"
    const val TAG_S_ESC_FACTORY = "TagServiceEscFactory"
    const val TAG_S_ESC_RESET = "TagServiceEscReset"
    /**
     * The Esc history tags mirror the TAG_S_HISTORY_* set, with Esc inserted after TagService so
     * the two sets stay distinct.
     */
    const val TAG_S_ESC_HISTORY_START = "TagServiceEscHistoryStart"
    const val TAG_S_ESC_HISTORY_STOP = "TagServiceEscHistoryStop"
    const val TAG_S_ESC_HISTORY_SIZE = "TagServiceEscHistorySize"
    const val TAG_S_ESC_HISTORY_FILE_CHECK = "TagServiceEscHistoryFileCheck"
    const val TAG_S_ESC_HISTORY_FILE = "TagServiceEscHistoryFile"
    const val TAG_S_ESC_HISTORY_DELETE = "TagServiceEscHistoryDelete"
    const val TAG_S_ESC_HISTORY_CANCEL = "TagServiceEscHistoryCancel"
    const val TAG_S_ESC_HISTORY_CLEAR = "TagServiceEscHistoryClear"
    const val TAG_S_LOAD_FILE = "TagServiceLoadFile"
    const val TAG_S_GET_BAT_INFO = "TagServiceGetBatInfo"
    const val TAG_S_GET_ESC_INFO = "TagServiceGetEscInfo"
    const val TAG_S_GET_PARAMS = "TagServiceGetParams"

    // 连接相关
    const val TAG_BLE_SET_PWD = "TagBleSetPwd"
    const val TAG_CONNECTED = "TagConnected"
    const val TAG_WIFI_SET_BOTH = "TagWifiSetBoth"
    /**
     * TAG_DISCONNECT and TAG_DISCONNECTED are separate strings, as are TAG_CONNECTING and
     * TAG_CONNECTED, so the exact form must be matched.
     */
    const val TAG_DISCONNECT = "TagDisconnect"
    const val TAG_CONNECTING = "TagConnecting"
    const val TAG_WIFI_SET_BAUD = "TagWifiSetBaud"
    const val TAG_DISCONNECTED = "TagDisconnected"
    const val TAG_BLE_SET_BAUD = "TagBleSetBaud"
    const val TAG_WIFI_CONNECT = "TagWifiConnect"
    const val TAG_BLE_CONNECT = "TagBleConnect"
    const val TAG_BLE_SCAN = "TagBleScan"
    const val TAG_BLE_SET_NAME = "TagBleSetName"
    const val TAG_BLE_FOUND_LIST = "TagBleFoundList"
    const val TAG_BLE_MY_FOUND = "TagBleMyFound"
    const val TAG_BLE_STATUS = "TagBleStatus"

    /**
     * It is not declared as a fun interface, so Kotlin callers must implement it with an object
     * expression rather than a lambda.
     */
    interface Callback{
        /**
         * Returns whatever bytes the implementer produces at the moment of the call, so the
         * content can be built when it is asked for.
         */
        fun call():ByteArray
    }
}
