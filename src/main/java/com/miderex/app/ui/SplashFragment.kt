/*
 * Shows the splash screen: it prepares directories and the database, restores the last used device
 * from stored parcel bytes and reads the saved connect mode. Each connect-mode value reaching the
 * observer goes through checkMode. A saved mode of 0 or 1 is posted as a sticky bus event and
 * schedules splashRunnable. No saved mode (-1) opens a choice dialog. The runnable navigates home
 * only while the app is in the foreground, otherwise it hands off to listener, which navigates
 * once the app returns to the foreground.
 */
package com.miderex.app.ui

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.miderex.app.App
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentSplashBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.help.Common
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class SplashFragment : BaseFragment<FragmentSplashBinding>() {

    /**
     * -1 means no mode is known, which makes checkMode show the choice dialog; 0 and 1 are the two
     * stored modes.
     */
    private var connectMode = -1

    override fun initView(view: View?) {
        LogUtils.d("Start Splash")

        Common.initDir()
        Common.initDatabase()

        Common.readDataParcelable(PreferencesKeys.stringKey("LastDevice"))
            .asLiveData().observe(this@SplashFragment, { bytes: ByteArray? ->
            model.lastDevice = if (null != bytes) {
                // Restore the saved device from its marshalled parcel bytes
                val parcel = Parcel.obtain().apply {
                    // After unmarshall, the read position must be reset to 0 or createFromParcel
                    // would start reading at the end of the data.
                    unmarshall(bytes, 0, bytes.size)
                    setDataPosition(0)
                }
                // The creator is fetched reflectively from the static CREATOR field and cast, so a
                // missing field or wrong type fails here at runtime.
                val creator = BleConnect::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>
                creator.createFromParcel(parcel).also { parcel.recycle() } as BleConnect
            } else {
                BleConnect()
            }
            // Cleared for both a restored device and a fresh default one.
            model.lastDevice.startIdle = false
        })
        Common.readDataInt(PreferencesKeys.intKey("ConnectMode"), -1)
            .asLiveData().observe(this, {
                // A null value is treated like "not saved", so the dialog path runs.
                connectMode = it ?: -1
                checkMode()
            })
    }

    private fun checkMode() {
        when (connectMode) {
            0 -> {
                BusUtils.postSticky("TagServiceConnectMode", true)
                // Only the first splash in the app's life waits 1000 ms; clearing the flag makes
                // later visits post the runnable at once. Modes 0 and 1 differ only in the boolean
                // posted.
                if (App.instance.isFirstLoad) {
                    App.instance.isFirstLoad = false
                    handler.postDelayed(splashRunnable, 1000)
                } else {
                    handler.post(splashRunnable)
                }
            }
            1 -> {
                BusUtils.postSticky("TagServiceConnectMode", false)
                if (App.instance.isFirstLoad) {
                    App.instance.isFirstLoad = false
                    handler.postDelayed(splashRunnable, 1000)
                } else {
                    handler.post(splashRunnable)
                }
            }
            // No connect mode saved yet: let the user choose one
            -1 -> {
                DialogUtils.showChoiceDialog(
                    ctx,
                    R.string.sel_connect_mode,
                    choiceArray = R.array.connect_mode
                ) { adapter, view, position ->
                    val array = ctx.stringArray(R.array.connect_mode)
                    // Any entry other than these two strings stores mode 0 and posts true; either
                    // of them stores 1 and posts false, e.g. choosing "Bluetooth" saves 1.
                    if (array[position] != "Bluetooth" &&
                        array[position] != "\u84dd\u7259"
                    ) {
                        // The save runs in the view's lifecycle scope, so it can be cancelled if
                        // the view goes away first; the sticky post below does not wait for it.
                        viewLifecycleOwner.lifecycleScope.launch {
                            Common.saveDataInt(
                                PreferencesKeys.intKey("ConnectMode"),
                                0
                            )
                        }
                        BusUtils.postSticky("TagServiceConnectMode", true)
                    } else {
                        viewLifecycleOwner.lifecycleScope.launch {
                            Common.saveDataInt(
                                PreferencesKeys.intKey("ConnectMode"),
                                1
                            )
                        }
                        BusUtils.postSticky("TagServiceConnectMode", false)
                    }
                    // This branch does not post splashRunnable itself.
                    DialogUtils.closeChoice()
                }
            }
        }
    }

    private val splashRunnable = Runnable {
        // When a previous back-stack entry exists, navigation goes to nav_home instead of the
        // splash-to-home action and the case is logged.
        if (AppUtils.isAppForeground()) navController.previousBackStackEntry?.destination.run {
            if (null == this) navController.navigate(R.id.action_SplashFragment_to_HomeFragment)
            else {
                LogUtils.e(
                    Common.now() +
                            " navigation previous isn't null"
                )
                navController.navigate(R.id.nav_home)
            }
        }
        else {
            // Navigation is deferred until the app returns to the foreground.
            AppUtils.registerAppStatusChangedListener(listener)
        }
    }

    private val listener = object : Utils.OnAppStatusChangedListener {
        override fun onForeground(activity: Activity?) {
            // Unregistering first makes this fire once; clearing the handler drops any
            // still-queued splashRunnable so navigation is not repeated.
            AppUtils.unregisterAppStatusChangedListener(this)
            handler.removeCallbacksAndMessages(null)
            navController.previousBackStackEntry?.destination.run {
                if (null == this) navController.navigate(R.id.action_SplashFragment_to_HomeFragment)
                else {
                    LogUtils.e(
                        Common.now() +
                                " navigation previous isn't null"
                    )
                    navController.navigate(R.id.nav_home)
                }
            }
        }

        override fun onBackground(activity: Activity?) {
        }
    }

    override fun onDestroy() {
        // Removes the listener in case the fragment dies while still waiting for the foreground.
        AppUtils.unregisterAppStatusChangedListener(listener)
        super.onDestroy()
    }
}
