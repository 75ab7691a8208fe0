/*
 * Picks and drives the transport client (Wi-Fi or one of three BLE kinds), turns UI GlobalEvents
 * into requests and turns device replies into ActivityEvents. Incoming frames go from
 * onMessageResponseClient into an unlimited channel that one IO coroutine drains in arrival order
 * through parsingNewData, which routes them by source, data type, protocol and nowMode. Data
 * requests go through sendDataByTimeout, which keeps one pending timeout; any data reply cancels
 * it, and when the resends run out requestFailed notifies the UI and returns to idle. startIdle is
 * the idle loop: each reply schedules the next step, which reads info, reads or broadcasts params,
 * monitors or sends a heartbeat. init must run first, because ctx and scope are lateinit.
 */
package com.miderex.hwlibrary

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.base.BaseClient
import com.miderex.hwlibrary.ble.Ble4Client
import com.miderex.hwlibrary.ble.EasyBleClient
import com.miderex.hwlibrary.ble.NrfClient
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.FaultRecord
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.bean.FaultSystemInfo
import com.miderex.hwlibrary.bean.FaultTriggerManageData
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlibrary.bean.MyParams
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.bean.MyParamsCustom
import com.miderex.hwlibrary.bean.WiFiInfo
import com.miderex.hwlibrary.core.BusConfig
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.ENTER_DATARECORD
import com.miderex.hwlibrary.core.GET_DATARECORD
import com.miderex.hwlibrary.core.GET_FR_RECORD
import com.miderex.hwlibrary.core.GET_FR_SYSTEM_INFO
import com.miderex.hwlibrary.core.GET_FR_TRIGGER_MANAGE
import com.miderex.hwlibrary.core.GET_FR_TRIGGER_RECORD
import com.miderex.hwlibrary.core.GET_INFO
import com.miderex.hwlibrary.core.GET_PARAMS
import com.miderex.hwlibrary.core.HbusFrame
import com.miderex.hwlibrary.core.SET_FACTORY
import com.miderex.hwlibrary.core.SET_PARAMS
import com.miderex.hwlibrary.core.SWITCH_PROFILE
import com.miderex.hwlibrary.core.TAKE_DATARECORD
import com.miderex.hwlibrary.core.GET_MAX_VALUE
import com.miderex.hwlibrary.core.IDLE
import com.miderex.hwlibrary.core.PTCL_A5
import com.miderex.hwlibrary.core.PTCL_HBUS
import com.miderex.hwlibrary.core.PTCL_RC
import com.miderex.hwlibrary.core.SET_BAUD_FAILED
import com.miderex.hwlibrary.core.SET_BAUD_SUCCESS
import com.miderex.hwlibrary.core.SET_BOTH_FAILED
import com.miderex.hwlibrary.core.SET_BOTH_SUCCESS
import com.miderex.hwlibrary.core.SET_NAME_FAILED
import com.miderex.hwlibrary.core.SET_NAME_SUCCESS
import com.miderex.hwlibrary.core.SET_NAME_UNSUPPORTED
import com.miderex.hwlibrary.core.SET_PWD_FAILED
import com.miderex.hwlibrary.core.SET_PWD_SUCCESS
import com.miderex.hwlibrary.core.T_ESC_HBUS
import com.miderex.hwlibrary.core.eventMode
import com.miderex.hwlibrary.core.protocol
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.CRC16
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import com.miderex.hwlibrary.help.DBUtils
import com.miderex.hwlibrary.impl.Params
import com.miderex.hwlibrary.wifi.NettyClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 核心: 选择并驱动客户端 (Wi-Fi / 蓝牙), 收发与解析数据, 通过事件总线与界面通信。
 * 界面发来 GlobalEvent, 由 [initEvent] 分派给各处理片段; 解析结果以 ActivityEvent 发回。
 */
class Core : ClientListener {
    companion object {
        /**
         * lazy runs CoreFactory only once, so every caller shares this single Core even though
         * each CoreFactory call builds a new one.
         */
        val instance: Core by lazy(CoreFactory::invoke)

        // 电调信息缓冲: 型号、硬件、固件、Boot 依次以 0 结尾的文本
        private const val INFO_SIZE = 64
    }

    /**
     * PARAMS makes the idle step read params over RC, or broadcast them once hasParams is set.
     * requestFailed in GET_PARAMS sets it back to INFO.
     */
    enum class RcBootstrapGoal { INFO, PARAMS }

    /**
     * Stored by beginHbusServiceBootstrap. Here it only picks the trace code passed to startIdle.
     */
    enum class HbusBootstrapGoal { INFO, PARAMS }

    enum class HbusParamRefreshReason { NONE, SAVE_PARAMS }

    /**
     * Set only in init; reading ctx or scope before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context
    private lateinit var scope: CoroutineScope
    /**
     * Chooses the BLE client kind in takeClient; resetBleType replaces it.
     */
    private var bleType = Constant.BLE_TYPE_N
    private var client: BaseClient? = null
    // the scope the client was made with: a new MainActivity hands init a new one, the old one ends
    private var clientScope: CoroutineScope? = null
    /**
     * Handed to the BLE client and posted back with the connected and password-failed events.
     */
    internal var connect = BleConnect()
    /**
     * Lets a disconnect report during an attempt count as a failed connect rather than a dropped
     * link.
     */
    private var isConnecting = false

    // 收到的数据按到达顺序逐条解析
    private val received = Channel<Triple<ByteArray, Int, Int>>(Channel.UNLIMITED)
    /**
     * At most one idle step and one timeout are pending; scheduling either one cancels the earlier
     * job.
     */
    private var idleJob: Job? = null
    private var timeoutJob: Job? = null
    /**
     * Counts resends of the current request; every data reply resets it to 0.
     */
    private var failCount = 0
    private var rcBootstrapGoal = RcBootstrapGoal.INFO

    // 连接
    var isConnected = false
    /**
     * With idleDelay, a connection picks its pause: fastTimeout while the protocol is unknown,
     * otherwise wifiDelay or bleDelay. The default request timeout is three times that, for
     * example 300 ms on BLE and 900 ms on Wi-Fi.
     */
    var isWiFiMode = false
    var bleDelay = 100L
    var wifiDelay = 300L
    var fastTimeout = 200L

    // 状态
    var nowProtocol = -1
    /**
     * Remembers whether the ESC spoke RC or HBUS, so the protocol can be restored after replies
     * from the BLE module switched it to 7.
     */
    var lastEscProtocol = -1
    /**
     * The request in progress. requestFailed uses it to pick the failure event, and parsingRc uses
     * it to route read replies.
     */
    var nowMode = -1
    /**
     * While true, the idle job exits without sending, so a multi-step operation keeps the link to
     * itself until requestFailed, initStatus or its own end clears the flag.
     */
    var isIdleBusy = false
    var isStartCommand = false
    var isSkipParams = false
    var isParamsError = false
    var isLoadFile = false
    var hasInfo = false
    var hasParams = false
    var hasProfile = false
    var hasMaxValue = false
    var isMonitoring = false
    // 本次连接中监控帧的类型 (Monitor.type), 未知时为 -1
    var monitorType = -1

    // 设置
    var isParamsN = false
    var isAdvancedMode = false
    var isAdvancedLine = false

    // 设备
    var escInfo = EscInfo()
    /**
     * Filled by the HBUS info reply (cut to 64 bytes) and decoded by parsingEscInfo.
     */
    var escInfoBuf = ByteArray(INFO_SIZE)
    val escParams: Params = Params.instance

    // HBUS
    var hbusDeviceId = DataAct.HBUS_BROADCAST_ID
    /**
     * Passed into escParams.initData when params are built.
     */
    var hbusEscFeatureSupportBits = 0L
    var hbusBootstrapGoal = HbusBootstrapGoal.INFO
    var hbusPendingRefreshReason = HbusParamRefreshReason.NONE

    // 故障
    var faultRecords = mutableListOf<FaultRecord>()
    var faultRecordSet = FaultRecordSet()
    var faultSystemInfo = FaultSystemInfo()
    var faultTriggerManageData = FaultTriggerManageData()
    var isWaitingForFault = false
    var isWaitingForFaultRecordSet = false

    // 记录
    var recordCount = 0
    var recordStartSeq = 0
    var isRecordSessionOpen = false
    var isRecordSessionStarting = false

    /**
     * The first coroutine parses frames one at a time. The second launches each GlobalEvent
     * handler in its own IO coroutine, so handlers can run alongside each other and alongside
     * parsing. A new scope here also makes the next takeClient build a new client, because
     * clientScope no longer matches.
     */
    fun init(ctx: Context, bleType: Int, scope: CoroutineScope) {
        this.ctx = ctx.applicationContext
        this.bleType = bleType
        this.scope = scope
        scope.launch(Dispatchers.IO) {
            for ((data, srcType, dataType) in received) parsingNewData(data, srcType, dataType)
        }
        scope.launch {
            collectGlobalEvents(false) { scope.launch(Dispatchers.IO) { initEvent(it as GlobalEvent) } }
        }
    }

    /**
     * 界面事件分派
     */
    private suspend fun initEvent(event: GlobalEvent) {
        // The obj of each event is cast with `as`, so an obj of the wrong type throws
        // ClassCastException inside that handler's coroutine.
        LogUtils.d("${Common.now()} GlobalEvent ${event.name} : ${event.obj}")
        when (event.name) {
            BusConfig.TAG_S_CONNECT_MODE -> isWiFiMode = event.obj as Boolean
            BusConfig.TAG_WIFI_CONNECT -> {
                isWiFiMode = true
                // startIdle is true only when obj is exactly true; null or false give false.
                connect = BleConnect(startIdle = event.obj == true)
                connect()
            }
            BusConfig.TAG_BLE_SCAN -> {
                isWiFiMode = false
                takeClient().scan(event.obj as Boolean)
            }
            BusConfig.TAG_BLE_CONNECT -> {
                isWiFiMode = false
                connect = event.obj as BleConnect
                takeClient().setDevice(connect)
                connect()
            }
            BusConfig.TAG_DISCONNECT -> disconnect()
            BusConfig.TAG_BLE_SET_PWD -> sendPasswordAfterDelay(event.obj as String)
            BusConfig.TAG_BLE_SET_NAME -> sendNameAfterDelay(event.obj as String)
            BusConfig.TAG_BLE_SET_BAUD -> sendBaudAfterDelay(event.obj as Boolean)
            BusConfig.TAG_WIFI_SET_BAUD -> wifiCmdTask(wifiDelay, Constant.WIFI_SET_BAUD.toInt(), event.obj as Int, "", "")
            BusConfig.TAG_WIFI_SET_BOTH -> (event.obj as WiFiInfo).let {
                wifiCmdTask(wifiDelay, Constant.WIFI_SET_NAME.toInt(), 0, it.name, it.pwd)
            }
            BusConfig.TAG_S_GET_WIFI_BAUD -> wifiCmdTask(wifiDelay, Constant.WIFI_GET_BAUD.toInt(), 0, "", "")
            // obj true resets before obtaining; any other obj just obtains.
            BusConfig.TAG_S_OBTAIN_INFO -> if (event.obj == true) resetAndObtainInfo() else obtainInfo()
            BusConfig.TAG_S_OBTAIN_BLE_INFO -> obtainBleInfo()
            BusConfig.TAG_S_RESTORE_ESC_PROTOCOL -> {
                // Only a session switched to the module protocol 7 goes back to the ESC protocol;
                // in every case idle restarts.
                if (nowProtocol == 7) nowProtocol = lastEscProtocol
                restartIdle()
            }
            BusConfig.TAG_S_GET_PARAMS -> rebuildEscParams()
            BusConfig.TAG_S_OBTAIN_PARAMS -> {
                // Clearing hasParams forces obtainParams to read again instead of reusing the
                // loaded params.
                hasParams = false
                obtainParams()
            }
            BusConfig.TAG_S_SET_PARAMS -> setParams(event.obj as MyParams)
            BusConfig.TAG_S_SET_PARAMS_CUSTOM -> setParamsCustom(event.obj as MyParamsCustom)
            BusConfig.TAG_S_SET_PARAMS_ARRAY -> setParamsArray(event.obj as MyParamsArray)
            BusConfig.TAG_S_SAVE_PARAMS -> saveParams()
            BusConfig.TAG_S_RESET_PARAMS -> resetParams()
            BusConfig.TAG_S_SWITCH_PROFILE -> switchProfile(event.obj as Int)
            BusConfig.TAG_S_SET_PROFILE_NAME -> setProfileName(event.obj as String)
            BusConfig.TAG_S_OBTAIN_FAULTS -> obtainFaults(event)
            BusConfig.TAG_S_OBTAIN_FAULT_RECORDS -> obtainFaultRecordSet()
            BusConfig.TAG_S_CLEAR_FAULTS -> clearFaults(event)
            BusConfig.START_UPDATE_FIRMWARE -> startUpdateFirmware(event.obj as EscInfo)
            BusConfig.START_UPDATE_DATABASE -> startUpdateDatabase()
            BusConfig.TAG_S_HISTORY_START -> startHistory(false)
            BusConfig.TAG_S_ESC_HISTORY_START -> startHistory(true)
            BusConfig.TAG_S_HISTORY_FILE, BusConfig.TAG_S_HISTORY_FILE_CHECK, BusConfig.TAG_S_ESC_HISTORY_FILE,
            BusConfig.TAG_S_ESC_HISTORY_FILE_CHECK -> takeRecord(event.obj as RecordFile)
            BusConfig.TAG_S_HISTORY_CANCEL, BusConfig.TAG_S_ESC_HISTORY_CANCEL -> cancelRecord()
            BusConfig.TAG_S_HISTORY_DELETE, BusConfig.TAG_S_ESC_HISTORY_DELETE -> deleteRecords(event.obj as List<RecordFile>)
            BusConfig.TAG_S_HISTORY_CLEAR, BusConfig.TAG_S_ESC_HISTORY_CLEAR -> deleteRecords(null)
            BusConfig.TAG_S_HISTORY_STOP, BusConfig.TAG_S_ESC_HISTORY_STOP, BusConfig.TAG_S_RECORD_SESSION_STOP -> stopRecordSession()
            BusConfig.TAG_S_LOAD_FILE -> loadFile(event.obj as java.io.File)
            BusConfig.TAG_S_ESC_RESET -> {
                // obj true turns monitoring on and schedules an idle step; anything else only
                // clears the flag.
                isMonitoring = event.obj == true
                if (isMonitoring) startIdle(idleDelay(), 108)
            }
            else -> LogUtils.w("${Common.now()} GlobalEvent ${event.name} has no handler yet")
        }
    }

    /**
     * 按连接方式取客户端; 类型与当前不符时换一个 (Wi-Fi: Netty, 蓝牙: BleType 所选内核)
     */
    private fun takeClient(): BaseClient {
        // The codes match ClientTypeSwitch: 0 NettyClient, 5 EasyBleClient, 4 Ble4Client, 3
        // NrfClient. For example, BLE_TYPE_H gives 4, so a Ble4Client is built; Wi-Fi always gives
        // 0.
        val want = if (isWiFiMode) 0 else when (bleType) {
            Constant.BLE_TYPE_E -> 5
            Constant.BLE_TYPE_H -> 4
            else -> 3
        }
        // Index 0 makes switchDispatch test every type. The current client is kept only if it was
        // made with the current scope and is of the wanted kind.
        client?.let { if (clientScope == scope && ClientTypeSwitch.switchDispatch(it, 0) == want) return it }
        // The replaced client is disconnected before the new one is built.
        client?.disconnect()
        return when (want) {
            0 -> NettyClient(scope, this)
            5 -> EasyBleClient(ctx, scope, this)
            4 -> Ble4Client(ctx, scope, this)
            else -> NrfClient(ctx, scope, this)
        }.also { client = it; clientScope = scope }
    }

    /**
     * Clears the previous device's protocol, info and monitor state before the client connects, so
     * the first idle step starts a fresh info read.
     */
    private fun connect() {
        initCounter()
        initStatus()
        nowProtocol = -1
        nowMode = -1
        hasInfo = false
        hasParams = false
        hasMaxValue = false
        isMonitoring = false
        monitorType = -1
        isConnecting = true
        takeClient().connect()
    }

    fun disconnect() {
        LogUtils.e("${Common.now()} Core disconnect")
        // The connected flag, the HBUS state and the client are read before launching, because
        // linkDown or a new connect can change them before the coroutine runs.
        val wasConnected = isConnected
        val isHbus = isHbusSessionActive()
        val link = client
        idleJob?.cancel()
        timeoutJob?.cancel()
        isConnecting = false
        scope.launch(Dispatchers.IO) {
            // On HBUS the soft reset is sent before the link drops, and linkDown posts
            // TAG_DISCONNECTED only if the link was up.
            if (isHbus) disconnectSoftResetAfterDelay(0, this@Core, hbusDeviceId)
            link?.disconnect()
            linkDown(wasConnected)
        }
    }

    /**
     * Over BLE this drops the link and forgets the client, so the next takeClient builds the new
     * kind; in Wi-Fi mode it only stores the type.
     */
    fun resetBleType(type: Int) {
        bleType = type
        if (!isWiFiMode) {
            disconnect()
            client = null
        }
    }

    private fun linkUp() {
        isConnecting = false
        isConnected = true
        post(BusConfig.TAG_CONNECTED, connect)
        // The protocol is still -1 here, so idleDelay is fastTimeout and the first idle step reads
        // info.
        startIdle(fastTimeout, 101)
    }

    /**
     * post chooses whether the UI hears of the drop; the state is cleared either way.
     */
    private fun linkDown(post: Boolean) {
        isConnected = false
        idleJob?.cancel()
        timeoutJob?.cancel()
        nowProtocol = -1
        nowMode = -1
        hasInfo = false
        hasParams = false
        hasProfile = false
        escInfo = EscInfo()
        if (post) post(BusConfig.TAG_DISCONNECTED)
    }

    /**
     * Sends the event with no delay on the application-scoped FlowBusViewModel.
     */
    internal fun post(name: String, obj: Any? = null) {
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(ActivityEvent::class.java.name, ActivityEvent(name, obj), 0L)
    }

    // MARK: - 客户端回调
    override fun onGetMtu(isSuper: Boolean) {
        LogUtils.i("${Common.now()} MTU > 100: $isSuper")
    }

    override fun onScanStatusChanged(status: Int) {
        // Any other scan status is ignored.
        when (status) {
            2021 -> post(BusConfig.TAG_A_BLE_STOP_SCAN)
            2023 -> post(BusConfig.TAG_A_BLE_SCAN_ERROR)
        }
    }

    override fun onDeviceFound(result: MutableList<MyBleDevice>) {
        post(BusConfig.TAG_BLE_FOUND_LIST, result)
    }

    override fun onDeviceFound(device: MyBleDevice) {
        post(BusConfig.TAG_BLE_MY_FOUND, device)
    }

    /**
     * 1 连接中, 2 已连接 (Wi-Fi; 蓝牙在密码通过后才算连上), 5 密码校验无应答, 其余为断开或失败
     */
    override fun onClientStatusConnectChanged(status: Int) {
        LogUtils.d("${Common.now()} client status $status")
        // For any other status, a drop while connected clears the state and notifies the UI, a
        // failure during an attempt posts TAG_CONNECT_FAILED, and otherwise nothing happens.
        when (status) {
            1 -> post(BusConfig.TAG_CONNECTING_MODULE)
            2 -> linkUp()
            5 -> {
                isConnecting = false
                post(BusConfig.TAG_BLE_PWD_FAILED, connect)
            }
            else -> if (isConnected) {
                linkDown(true)
            } else if (isConnecting) {
                isConnecting = false
                post(BusConfig.TAG_CONNECT_FAILED)
            }
        }
    }

    override fun onMessageResponseClient(msg: ByteArray, srcType: Int, dataType: Int) {
        // trySend on an unlimited channel does not suspend, so the client callback returns at once
        // and the frame waits for the parsing coroutine.
        received.trySend(Triple(msg, srcType, dataType))
    }

    // MARK: - 发送
    private fun idleDelay(): Long = if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay

    /**
     * Protocol 7 means the BLE module answered (data[1] == ADDR_BLE in parsingRc), so requests go
     * to the module instead of the ESC.
     */
    internal fun rcTarget(): Byte = if (nowProtocol == 7) Constant.ADDR_BLE else Constant.ADDR_ESC

    /**
     * 发送数据; 数据通道的请求在 timeout 内无应答时重发, 超过重试次数后请求失败
     */
    fun sendDataByTimeout(data: ByteArray, isCmd: Boolean = false, timeout: Long = idleDelay() * 3, isResend: Boolean = true) {
        LogUtils.d("${Common.now()} send ${nowMode.eventMode} ${if (isCmd) "cmd" else "data"}: ${data.toHexString()}")
        // Commands never arm a timeout and leave a pending one alone. For a data frame, each
        // timeout raises failCount and resends the same frame with the same timeout until
        // failCount reaches RETRY_MAX, so the frame goes out RETRY_MAX times in all before
        // requestFailed(null). With isResend false the first timeout fails at once. The default
        // timeout is worked out on each call, so it follows the current protocol and link.
        if (!isCmd) {
            timeoutJob?.cancel()
            timeoutJob = scope.launch(Dispatchers.IO) {
                delay(timeout)
                if (isResend && ++failCount < Constant.RETRY_MAX) {
                    sendDataByTimeout(data, false, timeout, true)
                } else {
                    LogUtils.e("${Common.now()} no answer in ${nowMode.eventMode}")
                    failCount = 0
                    requestFailed(null)
                }
            }
        }
        // With no client the frame is not sent, but a data frame's timeout is still armed.
        client?.sendData(data, isCmd)
    }

    /**
     * 请求失败 (error: 重试用尽时为 null, 否则为电调错误帧的错误码): 按进行中的模式通知等待的界面, 回到空闲
     */
    private fun requestFailed(error: Int?) {
        // Before info arrives, every failure also reports the info read as failed, whatever the
        // mode.
        if (!hasInfo) post(BusConfig.TAG_A_GET_INFO_FAILED)
        when (nowMode) {
            SET_PARAMS -> post(BusConfig.TAG_A_SAVE_PARAMS, false)
            SET_FACTORY -> post(BusConfig.TAG_A_ESC_FACTORY_FAILED)
            SWITCH_PROFILE -> post(BusConfig.TAG_A_LOAD_FAILED)
            GET_PARAMS -> {
                // 不再在空闲时重读
                rcBootstrapGoal = RcBootstrapGoal.INFO
                post(BusConfig.TAG_A_GET_PARAMS_FAILED)
            }
            ENTER_DATARECORD, GET_DATARECORD, TAKE_DATARECORD -> onRecordFailed(error ?: 0)
            // onFaultsFailed receives true only when the ESC sent an error frame.
            GET_FR_SYSTEM_INFO, GET_FR_RECORD, GET_FR_TRIGGER_MANAGE, GET_FR_TRIGGER_RECORD -> onFaultsFailed(error != null)
        }
        // Every failure ends the busy state and restarts idle, so the link is never left waiting.
        nowMode = IDLE
        isIdleBusy = false
        startIdle(idleDelay(), 102)
    }

    /**
     * 延时后执行空闲步骤: 未取得信息时读取信息, 否则发送心跳
     */
    fun startIdle(delay: Long, traceCode: Int) {
        idleJob?.cancel()
        idleJob = scope.launch(Dispatchers.IO) {
            delay(delay)
            // A skipped step schedules nothing; a busy operation restarts idle when it ends.
            if (!isConnected || isIdleBusy) return@launch
            LogUtils.d("${Common.now()} idle $traceCode, ${nowProtocol.protocol}, info: $hasInfo")
            // Order of checks: info first, then a one-time params broadcast for the PARAMS goal,
            // then an RC params read, then RC monitoring. A heartbeat is sent when sendMonitorIdle
            // returns false or the protocol is not RC.
            if (!hasInfo) {
                nowMode = GET_INFO
                if (nowProtocol == PTCL_HBUS) {
                    sendDataByTimeout(DataAct.hbusGetInfo(hbusDeviceId, Constant.FUNC_INFO_ALL_ESC))
                } else {
                    // Reads 32 (INFO_SIZE / 2) from ADDR_INFO of the current target.
                    sendDataByTimeout(DataAct.readBuf(rcTarget(), Constant.ADDR_INFO, INFO_SIZE / 2))
                }
            } else if (rcBootstrapGoal == RcBootstrapGoal.PARAMS && hasParams) {
                rcBootstrapGoal = RcBootstrapGoal.INFO
                EscParamsBroadcaster(this@Core).run()
                startIdle(idleDelay(), 133)
            } else if (rcBootstrapGoal == RcBootstrapGoal.PARAMS && nowProtocol == PTCL_RC) {
                readParams()
            } else if (nowProtocol != PTCL_RC || !sendMonitorIdle(rcTarget())) {
                nowMode = IDLE
                sendHeart()
            }
        }
    }

    fun sendHeart() {
        // RC, the module protocol 7 and an unknown protocol all use a one-count read at ADDR_HAND.
        when (nowProtocol) {
            PTCL_A5 -> sendDataByTimeout(DataAct.oldHeart())
            PTCL_HBUS -> sendDataByTimeout(DataAct.hbusHandshake(hbusDeviceId))
            else -> sendDataByTimeout(DataAct.readBuf(rcTarget(), Constant.ADDR_HAND, 1))
        }
    }

    fun initCounter() {
        failCount = 0
    }

    /**
     * Called from connect, so a new link never inherits a busy flag or a fault wait.
     */
    fun initStatus() {
        isIdleBusy = false
        isStartCommand = false
        isWaitingForFault = false
        isWaitingForFaultRecordSet = false
    }

    fun isHbusSessionActive(): Boolean = isConnected && nowProtocol == PTCL_HBUS

    fun isRcSessionActive(): Boolean = isConnected && nowProtocol == PTCL_RC

    /**
     * Records the goal and schedules idle; the two trace codes only appear in the log.
     */
    fun beginHbusServiceBootstrap(delay: Long, goal: HbusBootstrapGoal = HbusBootstrapGoal.INFO) {
        hbusBootstrapGoal = goal
        startIdle(delay, if (goal == HbusBootstrapGoal.PARAMS) 139 else 136)
    }

    fun beginRcServiceBootstrap(code: Int, delay: Long, goal: RcBootstrapGoal) {
        rcBootstrapGoal = goal
        startIdle(delay, code)
    }

    fun requestHbusGetFaultSystemInfo() {
        sendDataByTimeout(DataAct.hbusGetInfo(hbusDeviceId, Constant.FUNC_DEVICE_GET_FAULT_SYSTEM_INFO))
    }

    fun requestHbusDeviceExtVal() {
        sendDataByTimeout(DataAct.hbusGetDeviceExtVal(hbusDeviceId))
    }

    fun requestHbusDisplayModeCount() {
        sendDataByTimeout(DataAct.hbusGetInfo(hbusDeviceId, Constant.FUNC_PARAM_GET_DISPLAY_MODE_COUNT))
    }

    /**
     * Wi-Fi 模块命令: 55 flag 长度(2) 内容 CRC(2, 高位在前); 设置名称时内容为带长度的名称与密码
     */
    fun sendWifi(flag: Int, baud: Int, name: String, pwd: String) {
        // Example: WIFI_SET_NAME with name "ab" and pwd "1234" gives the payload 02 'a' 'b' 04 '1'
        // '2' '3' '4' (8 bytes). The frame is CMD_HEADER, flag, 00 08, then the payload, with the
        // Modbus CRC of those 12 bytes added high byte first, 14 bytes in all. Each length and the
        // baud value are single bytes, so only their low 8 bits go out.
        val payload = when (flag.toByte()) {
            Constant.WIFI_SET_NAME -> name.toByteArray().let { n ->
                pwd.toByteArray().let { p -> byteArrayOf(n.size.toByte()) + n + byteArrayOf(p.size.toByte()) + p }
            }
            Constant.WIFI_SET_BAUD -> byteArrayOf(baud.toByte())
            else -> ByteArray(0)
        }
        val frame = byteArrayOf(Constant.CMD_HEADER, flag.toByte(), (payload.size shr 8).toByte(), payload.size.toByte()) + payload
        val crc = CRC16.modbus(frame, frame.size)
        // Sent as a command, so no timeout or resend; the answer comes back through parsingCmd.
        sendDataByTimeout(frame + byteArrayOf((crc shr 8).toByte(), crc.toByte()), true)
    }

    /**
     * 分步复位的一步: 发送, 最后一步后通知界面 tag
     */
    fun sendResetStep(tag: String, step: Int, total: Int, send: () -> Unit) {
        // step counts from 0: with total 3, steps 0, 1 and 2 log 1/3 to 3/3, and the tag is posted
        // after step 2.
        LogUtils.d("${Common.now()} $tag ${step + 1}/$total")
        send()
        if (step == total - 1) post(tag)
    }

    /**
     * Joins model, hardware and firmware with spaces.
     */
    fun curveNodeDeviceKey(): String = "${escInfo.model} ${escInfo.hardware} ${escInfo.firmware}"

    fun parsingParams() {
        // Built from the current escInfo and settings, so parsingEscInfo has to have run first.
        escParams.initData(escInfo, isParamsN, isAdvancedMode, isAdvancedLine, hbusEscFeatureSupportBits)
        hasParams = true
        hasProfile = true
    }

    /**
     * escInfoBuf -> escInfo; 蓝牙模块的信息发 TagActivityGetBleInfo, 电调的发 TagActivityGetEscInfo,
     * 编程卡等读完数据库版本再发
     */
    fun parsingEscInfo() {
        // The whole buffer is decoded and split on NUL. For example, "M\0H\0F\0B\0..." gives model
        // M, hardware H, firmware F and boot B; missing fields become "".
        val fields = String(escInfoBuf, Charsets.US_ASCII).split('\u0000')
        escInfo = EscInfo(
            fields[0], fields.getOrElse(1) { "" }, fields.getOrElse(2) { "" }, fields.getOrElse(3) { "" },
            isSkipParams = isSkipParams
        )
        // 可升级的固件版本
        escInfo.targets = DBUtils.instance.getFirmwares(escInfo.model, escInfo.hardware, escInfo.firmware).toMutableList()
        hasInfo = true
        // hasInfo is set but no info event is posted here for a program card.
        if (escInfo.model == "PROGRAMECARD") return
        post(if (nowProtocol == 7) BusConfig.TAG_A_GET_BLE_INFO else BusConfig.TAG_A_GET_ESC_INFO, escInfo)
    }

    // MARK: - 解析
    private suspend fun parsingNewData(data: ByteArray, srcType: Int, dataType: Int) {
        LogUtils.d("${Common.now()} receive $srcType/$dataType: ${data.toHexString()}")
        // Module command replies are handled apart and leave the pending timeout running.
        if (dataType == 2) {
            parsingCmd(data, srcType)
            return
        }
        // Any other reply, even an unrelated one, ends the wait and the resend count.
        timeoutJob?.cancel()
        failCount = 0
        when {
            // A data-type-3 frame addressed to the app is a monitor frame.
            dataType == 3 && data[0] == Constant.ADDR_APP -> {
                parsingMonitor(data)
                startIdle(idleDelay(), 108)
            }
            srcType == T_ESC_HBUS -> {
                nowProtocol = PTCL_HBUS
                lastEscProtocol = PTCL_HBUS
                // 信息应答: 数据与 RC 的信息相同, 以 0 分隔
                val frame = HbusFrame.fromPayload(data)
                // Only an all-info reply in GET_INFO mode is copied, and only up to the 64-byte
                // buffer; every other HBUS frame just moves idle on.
                if (nowMode == GET_INFO && frame?.funcCode == Constant.FUNC_INFO_ALL_ESC) {
                    frame.data.copyInto(escInfoBuf, endIndex = minOf(frame.data.size, escInfoBuf.size))
                    parsingEscInfo()
                }
                startIdle(idleDelay(), 103)
            }
            // RC frames must be addressed to the app and be longer than 7 bytes.
            data[0] == Constant.ADDR_APP && data.size > 7 -> parsingRc(data)
            else -> startIdle(idleDelay(), 103)
        }
    }

    private suspend fun parsingRc(data: ByteArray) {
        // Byte 1 is the sender. Module replies switch to 7 without touching lastEscProtocol, so
        // the ESC protocol can be restored later.
        if (data[1] == Constant.ADDR_BLE) {
            nowProtocol = 7
        } else {
            nowProtocol = PTCL_RC
            lastEscProtocol = PTCL_RC
        }
        // Database replies are handled first and consume the frame.
        if (onDatabaseReply(data)) return
        // Register address, big-endian, bytes 4 and 5.
        val address = data.readUInt16BE(4)
        when (data[3]) {
            // Order matters: params, the max value, the record session's first reply and any read
            // outside GET_INFO are taken before the info cases. In GET_INFO a byte-6 count under
            // 64 is the handshake and a full count is the info itself.
            Constant.FUNC_READ -> when {
                nowMode == GET_PARAMS -> onParamsPiece(data)
                nowMode == GET_MAX_VALUE && address == Constant.ADDR_MAX_VALUE -> {
                    parsingMaxValue(data)
                    startIdle(idleDelay(), 109)
                }
                // 记录会话打开后的首个应答: 读取目录
                onRecordSessionReply() -> Unit
                nowMode != GET_INFO -> startIdle(idleDelay(), 104)
                address == Constant.ADDR_DB_INFO -> {
                    // Byte 6 holds the text length and byte 7 starts the text; trailing NULs are
                    // trimmed.
                    escInfo.dbVersion = String(data, 7, data[6].toInt() and 0xff, Charsets.US_ASCII).trimEnd('\u0000')
                    post(if (nowProtocol == 7) BusConfig.TAG_A_GET_BLE_INFO else BusConfig.TAG_A_GET_ESC_INFO, escInfo)
                    startIdle(idleDelay(), 105)
                }
                // 握手应答: 接着读取应答方的信息
                (data[6].toInt() and 0xff) < INFO_SIZE -> sendDataByTimeout(DataAct.readBuf(data[1], Constant.ADDR_INFO, INFO_SIZE / 2))
                else -> parsingNewDataTask(data)
            }
            // Fault reads are routed by address; an unknown address just returns to idle.
            Constant.FUNC_READ_FAULT -> when (address) {
                Constant.ADDR_FR_SYSTEM_INFO -> parsingFaultSystemInfo(data)
                Constant.ADDR_FR_RECORD -> parsingFaultRecords(data)
                Constant.ADDR_FR_READ_TRIGGER_RECORD -> parsingFaultRecordSet(data)
                else -> startIdle(idleDelay(), 106)
            }
            Constant.FUNC_READ_FAULT_MANAGE -> FaultManageDataHandler(data, this).run()
            Constant.FUNC_PACK_ACT -> onPackReply(data)
            // Read/write replies are routed by address range: params, then record registers.
            Constant.FUNC_READ_WRITE -> when {
                isParamsAddress(address) -> onParamsWritten(data)
                isRecordAddress(address) -> onRecordPiece(address, data)
                else -> startIdle(idleDelay(), 107)
            }
            // A single-write reply counts as the factory reset only in SET_FACTORY mode.
            Constant.FUNC_WRITE_S -> if (nowMode == SET_FACTORY) onParamsReset() else startIdle(idleDelay(), 107)
            // 错误帧: FE tgt 04 func|0x80 addr(2) 错误码 crc(2)
            Constant.FUNC_ERR_READ, Constant.FUNC_ERR_WRITE, Constant.FUNC_ERR_READ_WRITE,
            Constant.FUNC_ERR_SINGLE_WRITE -> requestFailed(data[6].toInt() and 0xff)
            else -> startIdle(idleDelay(), 107)
        }
    }

    /**
     * 模块命令的应答: 蓝牙模块为 AT 文本, Wi-Fi 模块为 0x55 帧
     */
    private fun parsingCmd(data: ByteArray, srcType: Int) {
        // Wi-Fi frame: big-endian length at bytes 2 and 3, payload from byte 4. A set is OK when
        // the first payload byte is 0.
        if (data[0] == Constant.CMD_HEADER) {
            val payload = data.copyOfRange(4, 4 + data.readUInt16BE(2))
            val isOk = payload.isNotEmpty() && payload[0].toInt() == 0
            when (data[1]) {
                Constant.WIFI_GET_VER -> post(BusConfig.TAG_A_WIFI_VERSION, String(payload, Charsets.US_ASCII))
                Constant.WIFI_GET_BAUD -> post(BusConfig.TAG_A_WIFI_BAUD, payload[0].toInt() and 0xff)
                Constant.WIFI_SET_BAUD -> post(BusConfig.TAG_A_CMD_SET, if (isOk) SET_BAUD_SUCCESS else SET_BAUD_FAILED)
                Constant.WIFI_SET_NAME -> post(BusConfig.TAG_A_CMD_SET, if (isOk) SET_BOTH_SUCCESS else SET_BOTH_FAILED)
            }
            // Any Wi-Fi module reply sets the mode back to IDLE.
            nowMode = IDLE
            return
        }
        val text = String(data, Charsets.US_ASCII)
        LogUtils.d("${Common.now()} module $srcType: $text")
        when {
            // Order matters: "OK+PWD:N" and "ERR+PWD" also contain the success texts, so failure
            // is tested first. Before the link is up, ERR+AT counts as connected; once up, the
            // password checks are skipped, so "OK+PWDM" reaches its own branch and ERR+AT reports
            // an unsupported name set.
            !isConnected && (text.contains("OK+PWD:N") || text.contains("ERR+PWD")) -> {
                isConnecting = false
                post(BusConfig.TAG_BLE_PWD_FAILED, connect)
                client?.disconnect()
            }
            !isConnected && (text.contains("OK+PWD") || text.contains("ERR+AT")) -> linkUp()
            text.contains("OK+NAME") -> post(BusConfig.TAG_A_CMD_SET, SET_NAME_SUCCESS)
            text.contains("ERR+NAME") -> post(BusConfig.TAG_A_CMD_SET, SET_NAME_FAILED)
            text.contains("OK+PWDM") -> post(BusConfig.TAG_A_CMD_SET, SET_PWD_SUCCESS)
            text.contains("ERR+PWDM") -> post(BusConfig.TAG_A_CMD_SET, SET_PWD_FAILED)
            text.contains("OK+BAUD") -> post(BusConfig.TAG_A_CMD_SET, SET_BAUD_SUCCESS)
            text.contains("ERR+BAUD") -> post(BusConfig.TAG_A_CMD_SET, SET_BAUD_FAILED)
            text.contains("ERR+AT") -> post(BusConfig.TAG_A_CMD_SET, SET_NAME_UNSUPPORTED)
        }
    }
}
