/*
 * Provides a base activity that inflates the subclass's view binding by reflection, keeps the
 * LocaleHelper locale applied to every context and configuration, locks the screen to portrait and
 * registers with BusUtils for the activity's lifetime. onCreate builds everything in a fixed
 * order, then calls the initView, initData and initEvent hooks. checkPermissions walks a chain:
 * Bluetooth on, then GPS and location services on, then runtime permissions, then the device list.
 * When a step sends the user to a system screen through startActivityLauncher, the result callback
 * reruns checkPermissions, so the chain resumes from the top.
 */
package com.miderex.app.base

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.app.R
import com.miderex.app.utils.DialogUtils
import com.miderex.app.viewmodel.MyViewModel
import com.miderex.hwlibrary.ext.bluetoothManager
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.mallotec.reb.localeplugin.utils.LocaleHelper
import com.permissionx.guolindev.PermissionX
import java.lang.reflect.ParameterizedType

/**
 * The binding's class is read from the runtime class's direct generic superclass, so a subclass
 * must extend BaseActivity with a concrete binding type. That type needs a static
 * inflate(LayoutInflater); otherwise the lazy binding fails at first access.
 */
open class BaseActivity<VB: ViewBinding> : AppCompatActivity(){

    /**
     * Assigned only in onCreate, so launching before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>
    val model = MyViewModel.getInstance()

    val handler = Handler(Looper.getMainLooper())

    /**
     * ViewBinding 将数据显示在XML中
     */
    val binding: VB by lazy {
        ((this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>)
            .getDeclaredMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
    }

    /**
     * setRequestedOrientation屏幕方向设置
     */
    private fun setScreenRotation(screenRotation: Boolean = true) {
        // onCreate passes the default true, so activities open in portrait.
        requestedOrientation = if (screenRotation)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        /* 语言设置 */
        overrideConfiguration?.setLocale(LocaleHelper.getInstance().getSetLocale())
        // The locale is set on the override configuration before the superclass applies it; a null
        // configuration is passed on unchanged.
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null newBase stays null and is handed to the superclass as is.
        val newContext = newBase?.let { LocaleHelper.getInstance().updateContext(it) }
        super.attachBaseContext(newContext)
        // Runs again after attachment so the activity's own context also carries the chosen
        // locale.
        LocaleHelper.getInstance().updateContext(this)
    }

    // 检查是否有权限并连接蓝牙
    fun checkPermissions(isShowDevice: Boolean = true) {
        fun gotoBle() = DialogUtils.showDeviceList(this)
        // A missing adapter counts as disabled and leads to the enable dialog below.
        val allowBle = bluetoothManager?.adapter?.isEnabled == true
        if (allowBle) {
            // GPS and location services must both be on, or the location settings dialog is shown
            // instead.
            val allowLocation = Common.isGpsEnabled() && Common.isLocationEnabled()
            if (allowLocation) {
                val permissions = mutableListOf<String>()
                // On API 29 and above the request covers fine and coarse location; below it,
                // coarse only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 此处有两个权限代表一个地理位置权限
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)  //定位权限
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION) //定位权限
                } else {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)  //定位权限
                }
                // 动态申请 蓝牙搜索和蓝牙连接权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From API 31 the Bluetooth scan and connect permissions are runtime
                    // permissions, so they join the same request.
                    permissions.add(Manifest.permission.BLUETOOTH_SCAN) // 蓝牙搜索
                    permissions.add(Manifest.permission.BLUETOOTH_CONNECT) // 蓝牙连接
                }

                // Denied permissions get an explanation dialog, and permissions denied permanently
                // get a dialog pointing to settings; both reuse the location text.
                PermissionX
                    .init(this)
                    .permissions(permissions)
                    .onExplainRequestReason { scope, deniedList ->
                        scope.showRequestReasonDialog(
                            deniedList,
                            getString(R.string.location_not_enabled),
                            getString(R.string.ok)
                        )
                    }
                    .onForwardToSettings { scope, deniedList ->
                        scope.showForwardToSettingsDialog(
                            deniedList,
                            getString(R.string.location_not_enabled),
                            getString(R.string.ok)
                        )
                    }
                    .request { allGranted, _, deniedList ->
                        if (allGranted) {
                            // With isShowDevice false, a full grant only confirms the permissions
                            // and opens nothing.
                            if (isShowDevice) gotoBle()
                        } else {
                            // The denied list is appended through its string form, so the toast
                            // shows the raw permission names.
                            ToastUtils.showLong(getString(R.string.rejected_tips) + deniedList)
                        }
                    }
            } else {
                // Location is off: "yes" opens the location settings, and coming back reruns
                // checkPermissions through the launcher callback.
                DialogUtils.showDialog(
                    R.string.location_not_enabled,
                    okTextId = R.string.yes,
                    okListener = OnDialogButtonClickListener<MessageDialog> { _, _ ->
                        startActivityLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        false
                    },
                    cancelTextId = R.string.no,
                    cancelListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
                )
            }
        } else {
            DialogUtils.showDialog(
                R.string.ble_not_enabled,
                okTextId = R.string.yes,
                okListener = OnDialogButtonClickListener<MessageDialog> { _, _ ->
                    // Android 12+ needs the connect permission before the enable request can be sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PermissionX.init(this)
                            .permissions(Manifest.permission.BLUETOOTH_CONNECT)
                            .request { allGranted, _, deniedList ->
                                if (allGranted) {
                                    // Whatever the user picks on the enable prompt, the launcher
                                    // callback then restarts the chain.
                                    startActivityLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                                } else {
                                    ToastUtils.showLong(getString(R.string.rejected_tips) + deniedList)
                                }
                            }
                    } else {
                        startActivityLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                    }
                    false
                },
                cancelTextId = R.string.no,
                cancelListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.getInstance().onConfigurationChanged(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback ignores the result code and reruns checkPermissions with its default, so a
        // declined settings screen shows the same dialog again.
        startActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            LogUtils.d(Common.now() + " result -> " + result)
            checkPermissions()
        }

        // Paired with unregister in onDestroy, before super, so bus events stop before teardown.
        BusUtils.register(this)
        LocaleHelper.getInstance().updateContext(this)
        setScreenRotation()
        // This first access to binding triggers its reflective inflation.
        setContentView(binding.root)

        // initView gets the inflated root, and the hooks run in order after the content view is
        // set.
        binding.let { initView(it.root) }
        initData()
        initEvent()
    }

    override fun onDestroy() {
        BusUtils.unregister(this)
        super.onDestroy()
    }


    open fun getContentViewId() :Int{
        return -1
    }

    open fun initView(view: View?){}
    open fun initData(){ }
    open fun initEvent(){}



}
