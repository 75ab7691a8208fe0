/*
 * Base fragment that builds its view binding by reflection from the subclass's type argument,
 * wraps the root in a multi-state container and registers with BusUtils. initView runs during view
 * creation, while initData and initEvent run once per created view on its first resume.
 * checkPermissions walks a readiness chain: Bluetooth adapter enabled, then GPS and location on,
 * then runtime permissions, then the device list. Settings screens opened along the way go through
 * startActivityLauncher, whose callback calls checkPermissions again, so the chain resumes after
 * the user returns.
 */
package com.miderex.app.base

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.app.App
import com.miderex.app.R
import com.miderex.app.utils.DialogUtils
import com.miderex.app.viewmodel.MyViewModel
import com.miderex.hwlibrary.ext.bluetoothManager
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.permissionx.guolindev.PermissionX
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage
import java.lang.reflect.ParameterizedType

/**
 * @className: BaseFragment
 * @packageName: com.miderex.app.base
 * @description: BaseFragment
 */
open class BaseFragment<VB : ViewBinding>() : Fragment() {

    lateinit var binding: VB
    var multiStateContainer: MultiStateContainer? = null
    /**
     * At construction the fragment is not yet attached, so this falls back to the application
     * instance; onCreate reassigns it once an activity is available.
     */
    var ctx: Context = if (activity != null) requireActivity() else App.getInstance()
    val model: MyViewModel = MyViewModel.getInstance()
    val handler: Handler = Handler(Looper.getMainLooper())
    lateinit var navController: NavController
    /**
     * Reset in onDestroyView so a recreated view, such as one restored from the back stack, runs
     * initData and initEvent again on its next resume.
     */
    private var isFirstLoad = true
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ctx = if (activity != null) requireActivity() else App.getInstance()

        // Registered in onCreate because a result launcher must be registered before the fragment
        // is started. The callback re-runs checkPermissions with isShowDevice at its default true,
        // whatever the caller first passed.
        startActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            LogUtils.d("${Common.now()} result -> $result")
            checkPermissions()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        @Suppress("UNCHECKED_CAST")
        val vbClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        // Looks up the static inflate(LayoutInflater, ViewGroup, boolean) generated on view
        // binding classes. Boolean::class.java is the primitive boolean, matching that signature,
        // and invoke gets a null receiver because the method is static.
        val viewMethod = vbClass.getDeclaredMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        @Suppress("UNCHECKED_CAST")
        binding = viewMethod.invoke(null, layoutInflater, container, false) as VB
        BusUtils.register(this)
        multiStateContainer = MultiStatePage.bindMultiState(binding.root)
        initView(binding.root)
        // The container wrapping binding.root is returned, so the fragment's view is the container
        // rather than the binding root.
        return multiStateContainer
    }

    override fun onDestroy() {
        BusUtils.unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        isFirstLoad = true
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume from the view hierarchy. requireView throws if the fragment
        // has no view at that point.
        navController = Navigation.findNavController(requireView())
        if (isFirstLoad) {
            initData()
            initEvent()
            isFirstLoad = false
        }
    }

    open fun initView(view: View?) {

    }

    open fun initData() {

    }

    open fun initEvent() {

    }

    fun checkPermissions(isShowDevice: Boolean = true) {
        // A null Bluetooth manager skips every check and goes to the confirm tip in the run block.
        ctx.bluetoothManager?.let {
            if (it.adapter.isEnabled) {
                // Both location checks must pass; if either fails, the user is offered the
                // location settings screen instead of a permission request.
                if (Common.isGpsEnabled() && Common.isLocationEnabled()) {
                    // Example: on Android 12 (API 31) the list ends up with four entries: coarse
                    // location, fine location, BLUETOOTH_SCAN and BLUETOOTH_CONNECT. Below Android
                    // 10 it holds only coarse location.
                    val needPermissions = mutableListOf<String>()
                    //10.0+需要
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        needPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                        needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    } else {
                        needPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }

                    //12.0+需要
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        needPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
                        needPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                    }

                    PermissionX.init(this)
                        .permissions(needPermissions)
                        .onExplainRequestReason { scope, deniedList ->
                            val message = ctx.getString(R.string.location_not_enabled)
                            val positiveText = ctx.getString(R.string.allow)
                            val negativeText = ctx.getString(R.string.deny)
                            scope.showRequestReasonDialog(deniedList, message, positiveText, negativeText)
                        }
                        .request { allGranted, _, deniedList ->
                            if (allGranted) {
                                if (isShowDevice) {
                                    // The device list opens only after every requested permission
                                    // is granted and the caller asked for it.
                                    DialogUtils.showDeviceList(ctx)
                                }
                            } else {
                                // deniedList is concatenated through its toString, so the toast
                                // ends with the bracketed permission names.
                                ToastUtils.showLong(ctx.getString(R.string.rejected_tips) + deniedList)
                            }
                        }
                } else {
                    DialogUtils.showDialog(R.string.location_not_enabled, okButtonTextResId = R.string.yes, okButtonTextClickListener = OnDialogButtonClickListener { _, _ ->
                        startActivityLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        false
                    }, cancelButtonTextResId = R.string.no, cancelButtonTextClickListener = OnDialogButtonClickListener { _, _ -> false })
                }
            } else {
                DialogUtils.showDialog(R.string.ble_not_enabled, okButtonTextResId = R.string.yes, okButtonTextClickListener = OnDialogButtonClickListener { _, _ ->
                    // Android 12+ needs the connect permission before the enable request can be sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Requested from inside the dialog listener, so the enable prompt is only
                        // launched after this grant succeeds.
                        PermissionX.init(this@BaseFragment)
                            .permissions(Manifest.permission.BLUETOOTH_CONNECT)
                            .request { allGranted, _, deniedList ->
                                if (allGranted) {
                                    // The launcher callback then re-runs checkPermissions, which
                                    // moves on to the location checks once Bluetooth is on.
                                    startActivityLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                                } else {
                                    ToastUtils.showLong(ctx.getString(R.string.rejected_tips) + deniedList)
                                }
                            }
                    } else {
                        startActivityLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                    }
                    false
                }, cancelButtonTextResId = R.string.no, cancelButtonTextClickListener = OnDialogButtonClickListener { _, _ -> false })
            }
        } ?: run {
            // No Bluetooth manager available: show a confirm tip that closes itself after one second
            val dialog = MessageDialog.build()
            dialog.setTitle(R.string.please_confirm)
            dialog.setMessage(R.string.ble_confirmTips)
            dialog.setDialogLifecycleCallback(object : DialogLifecycleCallback<MessageDialog>() {
                override fun onShow(dialog: MessageDialog?) {
                    // Posted on the main-looper handler. The dialog parameter is nullable, so the
                    // dismiss is a safe call.
                    handler.postDelayed({ dialog?.dismiss() }, 1000L)
                }
            })
            dialog.show()
        }
    }
}
