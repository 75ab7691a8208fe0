/*
 * Base activity for screens built on a ViewBinding. It inflates the binding from the subclass's
 * type argument, applies the stored locale on attach and on configuration changes, and locks
 * portrait. It registers with BusUtils from onCreate until onDestroy and then calls initView,
 * initData and initEvent in that order. It also runs the Bluetooth, location and permission check.
 * Settings screens opened from that check return through an activity-result launcher that runs the
 * check again, so the flow repeats until the user grants everything or declines.
 */
package com.miderex.hwlink2.base

import android.Manifest.permission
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
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlibrary.ext.getBluetoothManager
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.viewmodel.MyViewModel
import com.miderex.multilanguage.utils.LocaleHelper
import com.permissionx.guolindev.PermissionX
import java.lang.reflect.ParameterizedType

open class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Every activity built on this class reads the same MyViewModel.instance.
     */
    val model: MyViewModel = MyViewModel.instance

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    protected val handler: Handler = Handler(Looper.getMainLooper())

    // Inflates the ViewBinding named as the subclass's generic type argument
    protected val binding: VB by lazy {
        // Needs the direct superclass to be BaseActivity<X>. A subclass of an unparameterized
        // subclass fails this cast.
        val type = javaClass.genericSuperclass
        val aClass = type as ParameterizedType
        val cls = aClass.actualTypeArguments[0] as Class<VB>
        // The inflate method is static, so it is invoked with a null receiver.
        cls.getDeclaredMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Must be registered during onCreate, before the activity starts. The result is only
        // logged, and checkPermissions then re-reads the actual Bluetooth and location state.
        startActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                LogUtils.d(Common.now() + " result -> $it")
                checkPermissions()
            }
        // Paired with the unregister in onDestroy.
        BusUtils.register(this)
        LocaleHelper.instance.updateContext(this)
        setScreenRotation()
        // The first access to binding inflates it here, and initView receives its root.
        setContentView(binding.root)
        initView(binding.root)
        initData()
        initEvent()
    }

    /**
     * Set in onCreate, so launching anything through it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>

    override fun onDestroy() {
        BusUtils.unregister(this)
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed on as null.
        val context = newBase?.let { LocaleHelper.instance.updateContext(it) }
        super.attachBaseContext(context)
        // The locale is applied again to the activity itself once the base context is attached.
        LocaleHelper.instance.updateContext(this)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Puts the chosen locale into any override configuration so the platform does not replace
        // it.
        overrideConfiguration?.setLocale(LocaleHelper.instance.setLocale)
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.instance.onConfigurationChanged(this)
    }

    /**
     * 设置屏幕方向
     */
    private fun setScreenRotation(screenRotation: Boolean = true) {
        // onCreate calls this without an argument, so every activity built on this class is
        // portrait.
        requestedOrientation =
            if (screenRotation) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    protected open fun initView(root: View) {
    }

    protected open fun initData() {

    }

    protected open fun initEvent() {
    }

    protected open fun getContentViewId(): Int {
        return -1
    }

    /**
     * Bluetooth on and location on requests the runtime permissions. Bluetooth on and location off
     * offers the location settings. Bluetooth off offers to enable it if coarse location is
     * granted (and, from Android 12, Bluetooth connect), and otherwise only shows a notice.
     */
    fun checkPermissions(isShowDevice: Boolean = true) {
        // A device with no Bluetooth adapter takes the same path as one with Bluetooth switched
        // off.
        val adapter = getBluetoothManager()?.adapter
        if (adapter != null && adapter.isEnabled) {
            // Both checks must pass. If either is off, the location-settings dialog is shown
            // instead.
            if (Common.isGpsEnabled() && Common.isLocationEnabled()) {
                val permissions = mutableListOf<String>().also {
                    // From Android 10, fine location is requested as well as coarse.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        it.add(permission.ACCESS_COARSE_LOCATION)
                        it.add(permission.ACCESS_FINE_LOCATION)
                    } else {
                        it.add(permission.ACCESS_COARSE_LOCATION)
                    }
                    // From Android 12, the Bluetooth scan and connect permissions are also
                    // required.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        it.add(permission.BLUETOOTH_SCAN)
                        it.add(permission.BLUETOOTH_CONNECT)
                    }
                }
                PermissionX.init(this)
                    .permissions(permissions)
                    .onExplainRequestReason { scope, deniedList ->
                        val message = getString(R.string.location_not_enabled)
                        val ok = getString(R.string.ok)
                        scope.showRequestReasonDialog(deniedList, message, ok)
                    }
                    .onForwardToSettings { scope, deniedList ->
                        val message = getString(R.string.location_not_enabled)
                        val ok = getString(R.string.ok)
                        scope.showForwardToSettingsDialog(deniedList, message, ok)
                    }
                    .request { allGranted, _, deniedList ->
                        if (allGranted) {
                            // Passing false skips the device list but still runs the permission
                            // request.
                            if (isShowDevice) {
                                DialogUtils.showDeviceList(this)
                            }
                        } else {
                            // The denied permissions are appended to the message using the list's
                            // default text form.
                            ToastUtils.showLong(getString(R.string.rejected_tips) + deniedList)
                        }
                    }
                return
            }
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                titleRes = R.string.location_not_enabled,
                okRes = R.string.yes,
                okListener = { _, _ ->
                    startActivityLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    return@showDialog false
                },
                cancelRes = R.string.no,
                cancelListener = { _, _ ->
                    return@showDialog false
                }
            )
            return
        }
        // Example: on Android 11 with coarse location granted, the user is offered to enable
        // Bluetooth. On Android 12 without BLUETOOTH_CONNECT, only the notice below is shown,
        // because the enable request needs that permission there.
        if (PermissionX.isGranted(this, permission.ACCESS_COARSE_LOCATION) &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                PermissionX.isGranted(this, permission.BLUETOOTH_CONNECT))
        ) {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                titleRes = R.string.ble_not_enabled,
                okRes = R.string.yes,
                okListener = { _, _ ->
                    startActivityLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                    return@showDialog false
                },
                cancelRes = R.string.no,
                cancelListener = { _, _ ->
                    return@showDialog false
                }
            )
            return
        }
        // Notice only: its OK button launches nothing.
        DialogUtils.showDialog(
            DialogUtils.DialogMode.INDEPENDENT,
            titleRes = R.string.please_turn_on_ble,
            okRes = R.string.yes,
            okListener = { _, _ ->
                return@showDialog false
            }
        )
    }

}
