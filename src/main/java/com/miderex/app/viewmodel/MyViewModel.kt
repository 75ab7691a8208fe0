/*
 * Keeps device, connection and record state as replay-1 shared flows in one lazily created
 * instance. Building it runs init(), which seeds every flow in viewModelScope, so collectors get a
 * value at once. The database version comes from DBUtils and the air and car lists from the record
 * dao, and all other flows get defaults. Kotlin runs property initializers in declaration order,
 * so the flows exist before the init block calls init(). exportBitmap, lastDevice and isShowPolicy
 * are plain properties that nothing observes.
 */
package com.miderex.app.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.bean.VersionInfo
import com.miderex.hwlibrary.database.RecordAir
import com.miderex.hwlibrary.database.RecordCar
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.help.DBUtils
import com.miderex.hwlibrary.impl.VERSION

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import kotlin.LazyThreadSafetyMode

class MyViewModel  : ViewModel() {
    companion object {
        /**
         * The object is built directly rather than through a ViewModelProvider, so every caller
         * shares it. SYNCHRONIZED makes concurrent first reads get the same object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MyViewModel()
        }
    }

    /**
     * Calling it again re-reads the database and resets every flow to its starting value, for
     * example isConnected to false and monitorType to -1.
     */
    fun init() {
        viewModelScope.launch {
            val localVersion = DBUtils.instance.checkLocal()
            dbVersion.emit(localVersion)
            wifiVersion.emit("")
            escInfo.emit(EscInfo())
            bleInfo.emit(EscInfo())
            escParams.emit(VERSION())
            airRecordList.emit(RecordDatabase.instance.recordDao().findAllAir())
            carRecordList.emit(RecordDatabase.instance.recordDao().findAllCar())
            recordList.emit(mutableListOf())
            recordFile.emit(null)
            monitorList.emit(mutableListOf())
            monitorType.emit(-1)
            myMonitor.emit(Monitor())
            wifiBaud.emit(-1)
            bleCapacity.emit(0)
            isConnected.emit(false)
        }
    }

    var isShowPolicy: Boolean = false

    /**
     * The picture of the parameter list, handed on to the export screen. It stays out of the
     * navigation arguments, which are saved with the screen and can't hold a bitmap this large.
     */
    var exportBitmap: Bitmap? = null

    /**
     * A replay of 1 keeps only the latest value, so a new collector gets the current state and
     * does not see earlier values.
     */
    var escInfo =  MutableSharedFlow<EscInfo>(1)
    var bleInfo = MutableSharedFlow<EscInfo>(1)
    var isConnected =  MutableSharedFlow<Boolean>(1)
    var wifiBaud =  MutableSharedFlow<Int>(1)
    var wifiVersion =  MutableSharedFlow<String>(1)
    var escParams = MutableSharedFlow<VERSION>(1)
    var myMonitor = MutableSharedFlow<Monitor> (1)
    var recordList = MutableSharedFlow<MutableList<RecordFile>>(1)
    var monitorType = MutableSharedFlow<Int>(1)
    var monitorList = MutableSharedFlow<MutableList<Monitor>>(1)
    var airRecordList = MutableSharedFlow<MutableList<RecordAir>>(1)
    var carRecordList = MutableSharedFlow<MutableList<RecordCar>>(1)
    var dbVersion = MutableSharedFlow<VersionInfo>(1)

    var recordFile = MutableSharedFlow<RecordFile?>(1)

    var bleCapacity = MutableSharedFlow<Int>(1)
    /**
     * A plain var, so changing it sends no update to collectors.
     */
    var lastDevice = BleConnect()

    // Runs after all flows above are created
    init {
        init()
    }

}
