/*
 * Generic base fragment that inflates its ViewBinding reflectively, wraps the root in a
 * multi-state container and runs subclass hooks in order: initView while the view is created, then
 * initData and initEvent once on the first resume after each view creation. It pads the root for
 * system bars. When a Bluetooth module page's view is destroyed, it posts a global restore event
 * unless navigation stays among the BLE destinations. checkPermissions walks a chain (Bluetooth
 * manager present, adapter enabled, location on, runtime permissions), and the activity-result
 * launcher re-enters that chain whenever a settings screen returns.
 */
package com.miderex.hwlink2.base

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
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlibrary.ext.bluetoothManager
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.App
import com.miderex.hwlink2.R
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.viewmodel.MyViewModel
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.permissionx.guolindev.PermissionX
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage
import java.io.IOException
import java.lang.reflect.ParameterizedType
import kotlin.math.max

/**
 * Fragment 基类 - 使用 ViewBinding
 * 提供通用的 Fragment 功能和生命周期管理
 */
@Suppress("unused", "UNCHECKED_CAST")
open class BaseFragment<VB : ViewBinding> : Fragment() {
    lateinit var binding: VB
        protected set

    /**
     * Returned from onCreateView as the fragment's view, so requireView() yields this container,
     * not binding.root.
     */
    var multiStateContainer: MultiStateContainer? = null
        protected set

    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * fragment is started.
     */
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Assigned on every onResume; until the first resume it is uninitialized, which is why
     * safeNavigate and restoreEscProtocolOnLeaveModule check isInitialized first.
     */
    lateinit var navController: NavController
        protected set

    /**
     * At construction the fragment has no activity yet, so this starts as App.instance and is
     * refreshed in onCreate.
     */
    var ctx: Context = activity ?: App.instance
        protected set

    /**
     * When true, top padding becomes the larger of the status bar and cutout tops; otherwise the
     * existing top padding is kept.
     */
    protected open val needTopInset: Boolean = false

    val model: MyViewModel = MyViewModel.instance

    val handler = Handler(Looper.getMainLooper())

    /**
     * Gates initData/initEvent in onResume; reset to true in onDestroyView.
     */
    private var isFirstLoad = true

    /**
     * Subclasses set this to true so that destroying their view can send the protocol restore
     * event.
     */
    protected open val isBleModulePage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ctx = activity ?: App.instance

        // The result itself is only logged; any return from a launched screen re-runs
        // checkPermissions with isShowDevice = true.
        startActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogUtils.d("${Common.now()} result -> $result")
            checkPermissions()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())

            // Left and right padding are kept and bottom always takes the system bar inset.
            // Example: status bar top 24, cutout top 32, needTopInset true gives top padding 32.
            v.setPadding(v.paddingLeft, if (needTopInset) max(systemBars.top, cutout.top) else v.paddingTop, v.paddingRight, systemBars.bottom)

            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    // Inflates the binding type given as the subclass's generic argument via its static inflate method.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Works only when the concrete class extends BaseFragment directly with a concrete binding
        // type; otherwise the superclass is not a ParameterizedType and the cast throws.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        val inflateMethod = type.getDeclaredMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        @Suppress("UNCHECKED_CAST")
        binding = inflateMethod.invoke(null, layoutInflater, container, false) as VB

        BusUtils.register(this)
        multiStateContainer = MultiStatePage.bindMultiState(binding.root)

        // initView runs before the view is returned, so before onViewCreated installs the inset
        // listener.
        initView(binding.root)

        return multiStateContainer
    }

    override fun onDestroyView() {
        // Reset isFisrtLoad flag as the view hierarchy is destroyed.
        // This ensures initData() is called on next onResume.
        isFirstLoad = true
        if (isBleModulePage) {
            restoreEscProtocolOnLeaveModule()
        }
        super.onDestroyView()
    }

    private fun restoreEscProtocolOnLeaveModule() {
        // Skipped during configuration changes such as rotation, since the page is only being
        // recreated.
        if (activity?.isChangingConfigurations == true) return
        // The replay cache holds the latest emitted connection state; with no emission or false,
        // nothing is sent.
        if (model.isConnected.replayCache.firstOrNull() != true) return

        val targetDestinationId = R.id.nav_set_ble
        val currentDestinationId = if (::navController.isInitialized) {
            navController.currentDestination?.id
        } else {
            null
        }
        // By the time the view is destroyed, the NavController already points at the destination
        // being entered; if that is one of these three BLE screens, the module is still in use.
        val inBleNavigationFlow = currentDestinationId == targetDestinationId ||
                currentDestinationId == R.id.nav_firmware_ble ||
                currentDestinationId == R.id.nav_params_ble
        if (inBleNavigationFlow) return

        // Sent with zero delay on the application-scoped bus, so receivers outside this fragment
        // can restore the protocol.
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceRestoreEscProtocol"), 0L)
    }

    override fun onDestroy() {
        BusUtils.unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // findNavController walks up from the container into the NavHost hierarchy, so the view
        // must already be attached there.
        navController = requireView().findNavController()
        // Call initData and initEvent only if it's the first time after
        // the view is created or recreated.
        if (isFirstLoad) {
            initData()
            initEvent()
            isFirstLoad = false
        }
    }

    protected open fun initData() {
        // Called only on the first onResume after view creation.
        // Subclasses can override and implement data initialization logic here.
    }

    protected open fun initEvent() {
        // Called only on the first onResume after view creation.
        // Subclasses can override and implement event setup here.
    }

    @Throws(IOException::class)
    protected open fun initView(view: View) {
        // Override this method in subclasses to initialize views.
    }

    /**
     * Navigates by an action or destination id only when the current destination can take it:
     * an action it (or its graph) declares, or a destination of the graph. Any other id, e.g. an
     * action of a screen that has already been left after a second tap, does nothing.
     */
    fun safeNavigate(@IdRes id: Int, bundle: Bundle? = null) {
        if (!::navController.isInitialized) return
        val current = navController.currentDestination ?: return
        // Accepts either an action id or a destination id; anything the graph does not know is
        // silently ignored rather than throwing.
        if (current.getAction(id) != null || navController.graph.findNode(id) != null) {
            navController.navigate(id, bundle)
        }
    }

    fun checkPermissions(isShowDevice: Boolean = true) {
        ctx.bluetoothManager?.let { bluetoothManager ->
            if (bluetoothManager.adapter.isEnabled) {
                if (Common.isGpsEnabled() && Common.isLocationEnabled()) {
                    val permissions = mutableListOf<String>()
                    // From Android 10, Bluetooth scanning needs fine location, while below that
                    // coarse location suffices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    } else {
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                    // Android 12 introduced separate runtime permissions for scanning and
                    // connecting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                        permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                    }

                    // Denied permissions first get an explanation dialog; on full grant the device
                    // list opens if requested, otherwise a toast appends the denied list.
                    PermissionX.init(this)
                        .permissions(permissions)
                        .onExplainRequestReason { scope, deniedList ->
                            scope.showRequestReasonDialog(deniedList, ctx.getString(R.string.location_not_enabled), ctx.getString(R.string.allow), ctx.getString(R.string.deny))
                        }.request { allGranted, _, deniedList ->
                            if (allGranted) {
                                if (isShowDevice) {
                                    DialogUtils.showDeviceList(ctx)
                                }
                            } else {
                                ToastUtils.showLong("${ctx.getString(R.string.rejected_tips)}$deniedList")
                            }
                        }
                } else {
                    // Location services are off; the settings screen opens through the launcher,
                    // so returning from it re-checks the whole chain.
                    DialogUtils.showDialog(DialogUtils.DialogMode.INDEPENDENT, titleRes = R.string.location_not_enabled, okRes = R.string.yes, okListener = { _, _ ->
                        startActivityLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        false
                    }, cancelRes = R.string.no, cancelListener = { _, _ ->
                        false
                    })
                }
            } else {
                // The enable request is offered only once coarse location (and, from Android 12,
                // Bluetooth connect) has been granted; otherwise the dialog only asks the user to
                // turn Bluetooth on.
                if (PermissionX.isGranted(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                        PermissionX.isGranted(ctx, Manifest.permission.BLUETOOTH_CONNECT))
                ) {
                    // Returning from the system enable prompt also goes through the launcher and
                    // re-runs this check.
                    DialogUtils.showDialog(DialogUtils.DialogMode.INDEPENDENT, titleRes = R.string.ble_not_enabled, okRes = R.string.yes, okListener = { _, _ ->
                        startActivityLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                        false
                    }, cancelRes = R.string.no, cancelListener = { _, _ ->
                        false
                    })
                } else {
                    // This dialog has only a confirm button and starts no action.
                    DialogUtils.showDialog(DialogUtils.DialogMode.INDEPENDENT, titleRes = R.string.please_turn_on_ble, okRes = R.string.yes, okListener = { _, _ ->
                        false
                    })
                }
            }
        } ?: MessageDialog.build().apply {
            // Reached when no Bluetooth manager is available, so only a short notice is shown.
            setTitle(R.string.please_confirm)
            setMessage(R.string.ble_confirmTips)
            setDialogLifecycleCallback(object : DialogLifecycleCallback<MessageDialog>() {
                override fun onShow(dialog: MessageDialog?) { // Nullable
                    // Dismissed on the main looper after 1000 ms; the dialog argument may be null,
                    // hence the safe call.
                    this@BaseFragment.handler.postDelayed({
                        dialog?.dismiss()
                    }, 1000)
                }
            })
            show()
        }
    }
}
