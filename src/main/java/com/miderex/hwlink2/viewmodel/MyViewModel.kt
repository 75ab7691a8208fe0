package com.miderex.hwlink2.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.FaultRecord
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.bean.FaultSystemInfo
import com.miderex.hwlibrary.bean.FaultTriggerManageData
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.bean.VersionInfo
import com.miderex.hwlibrary.database.RecordAir
import com.miderex.hwlibrary.database.RecordCar
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.help.DBUtils
import com.miderex.hwlibrary.impl.VERSION
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Emits a new value into one of the view model's flows.
 */
suspend fun <T> MutableSharedFlow<T>.setState(value: T) = emit(value)

/**
 * An event for the home screen: tag names it, obj and obj1 carry its values.
 */
data class HomeEvent(val tag: String, val obj: Any? = null, val obj1: Any? = null)

class MyViewModel : ViewModel() {

    var isShowPolicy = false

    /**
     * The picture of the parameter list, handed on to the export screen. It stays out of the
     * navigation arguments, which are saved with the screen and can't hold a bitmap this large.
     */
    var exportBitmap: Bitmap? = null

    companion object {
        /**
         * Every caller that reads instance shares this single lazily created object, so the flows
         * below hold state that is shared across callers.
         */
        val instance: MyViewModel by lazy { MyViewModel() }
    }

    /**
     * Each flow has a replay of 1, so a collector that starts late gets the latest value at once.
     */
    var escInfo = MutableSharedFlow<EscInfo?>(1) //edt，版本信息
    var bleInfo = MutableSharedFlow<EscInfo?>(1) //ble，广播信息
    var isConnected = MutableSharedFlow<Boolean>(1)  //是否连接
    var wifiBaud = MutableSharedFlow<Int>(1)
    var wifiVersion = MutableSharedFlow<String>(1)
    var escParams = MutableSharedFlow<VERSION?>(1) //edt
    var myMonitor = MutableSharedFlow<Monitor?>(1) //当前监控信息
    var recordList = MutableSharedFlow<List<RecordFile>?>(1) //记录
    var monitorType = MutableSharedFlow<Int?>(1)
    var monitorList = MutableSharedFlow<List<Monitor>?>(1) //监控
    var airRecordList = MutableSharedFlow<List<RecordAir>?>(1) //飞行器
    var carRecordList = MutableSharedFlow<List<RecordCar>?>(1) //汽车
    var dbVersion = MutableSharedFlow<VersionInfo>(1) //数据库版本信息
    var recordFile = MutableSharedFlow<RecordFile?>(1)  //当前选择的记录文件
    var bleCapacity =
        MutableSharedFlow<Int>(1)  // ble广播
    var isChartBack = MutableSharedFlow<Boolean?>(1)
    var lastDevice = BleConnect()
    var eventHome = MutableSharedFlow<HomeEvent>(1) //首页事件
    var tagBleLog = MutableStateFlow("") //当前连接方式的日志标记
    var defaultHistory = MutableSharedFlow<Boolean>(1) //历史列表是否重新读取

    // 故障管理相关数据
    var faultSystemInfo = MutableSharedFlow<FaultSystemInfo>(1) // 故障系统信息
    var faultTriggerManageData = MutableSharedFlow<FaultTriggerManageData>(1) // 故障触发管理数据
    var faultRecords = MutableSharedFlow<List<FaultRecord>>(1) // 故障记录列表
    var faultRecordSet =
        MutableSharedFlow<FaultRecordSet>(1) // 故障记录集合

    /**
     * Seeds every flow on creation so collectors get a starting value instead of waiting for a
     * first emission.
     */
    init {
        init()
    }

    /**
     * Can be called again to reset every flow to these starting values. The emissions run in order
     * within one coroutine.
     */
    fun init() {
        viewModelScope.launch {
            dbVersion.emit(DBUtils.instance.checkLocal())
            wifiVersion.emit("")
            escInfo.emit(EscInfo())
            bleInfo.emit(EscInfo())
            escParams.emit(VERSION())
            airRecordList.emit(RecordDatabase.instance.recordDao().findAllAir())
            carRecordList.emit(RecordDatabase.instance.recordDao().findAllCar())
            recordList.emit(ArrayList())
            recordFile.emit(null)
            monitorList.emit(ArrayList())
            // Seeded with -1 rather than a real value.
            monitorType.emit(-1)
            myMonitor.emit(Monitor())
            wifiBaud.emit(-1)
            isChartBack.emit(false)
            bleCapacity.emit(0)
            isConnected.emit(false)

            // 初始化故障管理相关数据
            faultSystemInfo.emit(FaultSystemInfo(0, 0, 0, 0))
            faultTriggerManageData.emit(FaultTriggerManageData())
            faultRecords.emit(emptyList())
            faultRecordSet.emit(FaultRecordSet())
        }
    }

    /**
     * Live monitor frames one at a time, as RealFragment shows them.
     */
    fun getMonitorList(): Flow<Monitor> = myMonitor.filterNotNull()

    /**
     * Resets the monitor state to the same values that init() seeds.
     */
    fun clearMonitor() {
        viewModelScope.launch {
            monitorList.emit(ArrayList())
            myMonitor.emit(Monitor())
        }
    }
}
