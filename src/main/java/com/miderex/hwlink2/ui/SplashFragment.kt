/*
 * Shows the startup screen: it prepares directories, the database and the LCD, then, while the
 * fragment is resumed, restores the last connected device and reads the saved connection mode.
 * Each emitted mode goes through checkMode. With no saved mode, a dialog asks for Bluetooth or
 * USB, saves the choice and broadcasts it. A saved mode of 0 or 1 is broadcast on the
 * application-scoped flow bus and then schedules splashRunnable. splashRunnable navigates home
 * right away if the app is in the foreground; otherwise it hands navigation to listener, which
 * onDestroy unregisters.
 */
package com.miderex.hwlink2.ui

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.App
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentSplashBinding
import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.launch

class SplashFragment : BaseFragment<FragmentSplashBinding>() {

    override val needTopInset: Boolean
        get() = true

    /**
     * checkMode reads -1 as no mode saved, 0 as USB and 1 as Bluetooth; any other value does
     * nothing.
     */
    private var connectMode = -1

    /**
     * If a destination is already below this one on the back stack, it navigates straight to
     * nav_home instead of using the splash-to-home action.
     */
    private val splashRunnable = Runnable {
        if (AppUtils.isAppForeground()) {
            if (navController.previousBackStackEntry?.destination != null) {
                LogUtils.e("${Common.now()} navigation previous isn't null")
                navController.navigate(R.id.nav_home)
            } else {
                navController.navigate(R.id.action_SplashFragment_to_HomeFragment)
            }
        } else {
            // Navigation is deferred until the app returns to the foreground, where listener
            // performs it.
            AppUtils.registerAppStatusChangedListener(listener)
        }
    }

    override fun initView(view: View) {
        LogUtils.d("Start Splash")
        // 初始化文件夹、数据库、平面
        Common.initDir()
        Common.initDatabase()
        Common.initLcd()
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors start on each resume and are cancelled on pause, so checkMode can
            // run again every time the fragment resumes.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    Common.readDataParcelable(stringPreferencesKey("LastDevice"))
                        .collect {
                            if (it != null) {
                                // 从保存的字节恢复上次连接的设备
                                val parcel = Parcel.obtain().apply {
                                    unmarshall(it, 0, it.size)
                                    setDataPosition(0)
                                }
                                // The static CREATOR is looked up by reflection. The parcel is
                                // recycled only after the BleConnect object has been built from
                                // it.
                                val creator = BleConnect::class.java.getField("CREATOR")
                                    .get(null) as Parcelable.Creator<*>
                                model.lastDevice = (creator.createFromParcel(parcel) as Parcelable)
                                    .also { parcel.recycle() } as BleConnect
                                // startIdle is cleared both for a restored device and for the
                                // empty default.
                                model.lastDevice.startIdle = false
                            } else {
                                model.lastDevice = BleConnect()
                                model.lastDevice.startIdle = false
                            }
                        }
                }
                launch {
                    Common.readDataInt(intPreferencesKey("ConnectMode"), -1)
                        .collect {
                            // A missing value falls back to -1, so the choice dialog is shown.
                            connectMode = it ?: -1
                            checkMode()
                        }
                }
            }
        }
    }

    fun checkMode() {
        when (connectMode) {
            -1 -> {
                // The picked item is matched by its displayed text: "Bluetooth" or "蓝牙" selects
                // mode 1, and every other item selects mode 0 (USB).
                DialogUtils.showChoiceDialog(
                    ctx,
                    R.string.sel_connect_mode,
                    itemsRes = R.array.connect_mode,
                    clickListener = { _, _, position ->
                        when (ctx.stringArray(R.array.connect_mode)[position]) {
                            "Bluetooth", "蓝牙" -> {
                                // 保存连接模式为蓝牙
                                viewLifecycleOwner.lifecycleScope.launch {
                                    // The save runs in a separate coroutine, so the bus event
                                    // below is sent without waiting for it to finish.
                                    Common.saveDataInt(intPreferencesKey("ConnectMode"), 1)
                                }
                                // 通知连接服务，蓝牙模式
                                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(
                                        GlobalEvent::class.java.name,
                                        GlobalEvent("TagServiceConnectMode", false),
                                        0L
                                    )
                            }

                            else -> {
                                // 保存连接模式为USB
                                viewLifecycleOwner.lifecycleScope.launch {
                                    Common.saveDataInt(intPreferencesKey("ConnectMode"), 0)
                                }
                                // 通知连接服务，USB模式
                                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(
                                        GlobalEvent::class.java.name,
                                        GlobalEvent("TagServiceConnectMode", true),
                                        0L
                                    )
                            }
                        }
                        DialogUtils.closeChoice()
                    }
                )
            }

            // The event flag is true for USB and false for Bluetooth, both here and in the dialog
            // branches.
            0 -> {
                // 通知连接服务，USB模式
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(
                        GlobalEvent::class.java.name,
                        GlobalEvent("TagServiceConnectMode", true),
                        0L
                    )
                // Only the first pass after a cold start waits 1000 ms. The flag is then cleared,
                // so later visits post the runnable immediately.
                if (App.instance.isFirstLoad) {
                    // 冷启动
                    App.instance.isFirstLoad = false
                    handler.postDelayed(splashRunnable, 1000)
                } else {
                    handler.post(splashRunnable)
                }
            }

            // Same as the USB branch, but the event carries false.
            1 -> {
                // 通知连接服务，蓝牙模式
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(
                        GlobalEvent::class.java.name,
                        GlobalEvent("TagServiceConnectMode", false),
                        0L
                    )
                if (App.instance.isFirstLoad) {
                    // 冷启动
                    App.instance.isFirstLoad = false
                    handler.postDelayed(splashRunnable, 1000)
                } else {
                    handler.post(splashRunnable)
                }
            }

            else -> {}
        }
    }

    /**
     * Registered by splashRunnable only when the app was in the background, and removed again as
     * soon as it fires.
     */
    private val listener = object : Utils.OnAppStatusChangedListener {
        override fun onForeground(activity: Activity?) {
            AppUtils.unregisterAppStatusChangedListener(this)
            // Drops every pending callback on the handler, including any queued splashRunnable, so
            // navigation cannot happen twice.
            handler.removeCallbacksAndMessages(null)
            if (navController.previousBackStackEntry?.destination != null) {
                LogUtils.e("${Common.now()} navigation previous isn't null")
                navController.navigate(R.id.nav_home)
            } else {
                navController.navigate(R.id.action_SplashFragment_to_HomeFragment)
            }
        }

        override fun onBackground(activity: Activity?) {

        }

    }

    /**
     * Unregistering here stops the app-wide listener from navigating with a destroyed fragment's
     * navController.
     */
    override fun onDestroy() {
        AppUtils.unregisterAppStatusChangedListener(listener)
        super.onDestroy()
    }

}
