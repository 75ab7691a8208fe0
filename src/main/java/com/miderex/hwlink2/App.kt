/*
 * Sets up process-wide services when the application process starts: lifecycle observers, logging
 * and crash capture, locale handling, the flow bus, two BLE libraries and global dialog styling.
 * All of it runs once, in order, inside onCreate, before any activity appears, so later code can
 * rely on these singletons being ready.
 */
package com.miderex.hwlink2

import android.app.Application
import android.bluetooth.le.ScanSettings
import android.webkit.WebView

import androidx.lifecycle.ProcessLifecycleOwner

import cn.com.heaton.blelibrary.ble.Ble
import cn.wandersnail.ble.EasyBLE
import cn.wandersnail.ble.ScanConfiguration
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.ble.MyBleWrapperCallback
import com.miderex.hwlibrary.flowbus.FlowBusInitApplication
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import com.miderex.hwlink2.utils.ActivityCallbacks
import com.miderex.hwlink2.utils.AppLifeObserver
import com.miderex.hwlink2.utils.CrashHandler
import com.miderex.multilanguage.LocalePlugin
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.style.IOSStyle

import java.io.File

class App : Application() {

    var isFirstLoad = true

    companion object {
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(ActivityCallbacks())
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeObserver())
        // Utils.init runs before the FileUtils, LogUtils and CrashUtils calls below, which use the
        // context it stores.
        Utils.init(this)
        CrashHandler.install()
        LocalePlugin.init(this)
        FlowBusInitApplication.initializer(this)
        initBle()
        // Creating and at once destroying a WebView loads the platform's WebView code during
        // startup instead of at the first screen that uses one.
        WebView(this).destroy()
        initDialog()
        val file = File(Common.getFilePath("Crash"))
        // Returns true when the directory already exists or was just created; only then is the
        // debug line logged.
        FileUtils.createOrExistsDir(file).also {
            if (it) LogUtils.d("Crash Dir Create")
        }
        // Crash reports from CrashUtils go to the Crash directory, and each captured throwable is
        // also written to the error log.
        CrashUtils.init(file) {
            LogUtils.e("App", it.throwable)
        }
    }

    /**
     * 初始化Ble/Bluetooth
     */
    private fun initBle() {
        // Balanced-mode scans stop after 10000 ms, include devices the system has already
        // connected, and skip classic Bluetooth devices.
        val scanConfiguration = ScanConfiguration()
            .setScanSettings(
                ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build()
            ).setScanPeriodMillis(10000).setAcceptSysConnectedDevice(true).setOnlyAcceptBleDevice(true)
        // Observer methods need no annotation and run on the main thread by default.
        val ble = EasyBLE.getBuilder().setScanConfiguration(scanConfiguration)
            .setObserveAnnotationRequired(false).setMethodDefaultThreadMode(ThreadMode.MAIN)
            .build()
        ble.setLogEnabled(true)
        ble.initialize(this)
        // The second BLE stack allows up to 7 connections, retries a failed connect 5 times with a
        // 5000 ms timeout, and binds writes to DATA_TX and notifications to DATA_RX. It reports
        // errors through failed() rather than throwing, so a failure is only logged.
        Ble.options()
            .setLogBleEnable(false)
            .setThrowBleException(false)
            .setAutoConnect(false)
            .setConnectFailedRetryCount(5)
            .setIgnoreRepeat(false)
            .setConnectTimeout(5000.toLong())
            .setMaxConnectNum(7)
            .setScanPeriod(10000.toLong())
            .setUuidService(Constant.DATA_SERVICE)
            .setUuidWriteCha(Constant.DATA_TX)
            .setUuidNotifyCha(Constant.DATA_RX)
            .setUuidServicesExtra(arrayOf(Constant.CMD_SERVICE))
            .setBleWrapperCallback(MyBleWrapperCallback())
            .create(
                this,
                object : Ble.InitCallback {
                    //初始化成功
                    override fun success() {
                        LogUtils.e("BLE初始化成功")
                    }

                    //初始化失败
                    override fun failed(failedCode: Int) {
                        LogUtils.e("BLE初始化失败：$failedCode")
                    }
                })
    }

    /**
     * 初始化 dialogX
     */
    private fun initDialog(){
        DialogX.init(this@App)
        DialogX.DEBUGMODE = false
        DialogX.globalStyle = IOSStyle.style()
        DialogX.dialogMaxWidth = 1920
        DialogX.autoShowInputKeyboard = true
        // Shows at most one pop tip at a time, and tip dialogs ignore cancel even though other
        // dialogs allow it.
        DialogX.onlyOnePopTip = true
        DialogX.cancelable = true
        DialogX.cancelableTipDialog = false
    }
}
