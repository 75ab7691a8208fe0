/*
 * Routes named ActivityEvent messages from the flow bus to handler methods, which close or open
 * DialogUtils dialogs and push results into the shared view model (model) as flows for the
 * fragments to collect. Requests go the other way as GlobalEvent messages sent through the
 * application-scoped FlowBusViewModel. Connection progress is tracked in isConnecting,
 * isNeedParams, isConnected and isExit, and the current screen in nowFragment. The destination
 * listener keeps nowFragment current, and menus, dialogs and navigation decisions all read it. A
 * 20-second Runnable on handler guards module connection attempts, and two more Runnables hold
 * back the connect and disconnect UI until the app is in the foreground. The activity also imports
 * zipped parameter databases opened from other apps, and exports parameters, monitor samples and
 * bitmaps.
 */
package com.miderex.hwlink2

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.ui.NavigationUI
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.miderex.hwlibrary.Core
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.bean.FaultSystemInfo
import com.miderex.hwlibrary.bean.FaultTriggerManageData
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlibrary.bean.PercentInfo
import com.miderex.hwlibrary.bean.SaveData
import com.miderex.hwlibrary.core.getVersionType
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.ext.fullScreen
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.logE
import com.miderex.hwlibrary.ext.notFullScreen
import com.miderex.hwlibrary.ext.saveTo
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.collectFlowBus
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.DBUtils
import com.miderex.hwlibrary.help.IniFile
import com.miderex.hwlibrary.impl.Params
import com.miderex.hwlibrary.impl.VERSION
import com.miderex.hwlink2.base.BaseActivity
import com.miderex.hwlink2.databinding.ActivityMainBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.DialogUtils.after
import com.miderex.hwlink2.utils.ExportBitmap
import com.miderex.hwlink2.utils.LocaleManage
import com.miderex.hwlink2.viewmodel.setState
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.LinkedList
import java.util.regex.Pattern
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Assigned in initView before any listener, menu or handler uses it; every navigation in this
     * class goes through it, so reading it before initView throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var navController: NavController

    /**
     * Read by showFinished, which tests its hardware string for two substrings before the
     * update-finished dialog.
     */
    internal var escInfo = EscInfo()

    internal var bleInfo = EscInfo()
    /**
     * Parameter set that both exportFile and importFile need; while it is null, or its tab is 0,
     * both report failure without touching any file.
     */
    internal var escParams: VERSION? = null

    /** Wifi模式或蓝牙模式 **/
    internal var isWifi = true

    /**
     * Simple class name of the current destination, for example "ParamsFragment", written by the
     * destination listener and compared as a string in menus, dialogs and event handlers; it is ""
     * until the first destination is reported.
     */
    internal var nowFragment = ""
    /**
     * Previous value of nowFragment, used only to tell whether a history screen was reached by
     * coming back from ChartFragment.
     */
    private var lastFragment = ""

    /**
     * In this class it is only ever set to false (Wi-Fi loss and the successful commands in
     * onCmdSet); menus, the update and export guards and the params handler read it.
     */
    internal var isConnected = false

    /**
     * Rolling buffer of the newest monitor samples, filled by the resumed-state collector in
     * initEvent and written out by exportData; trimming keeps it at 31 entries at most.
     */
    internal var monitorList = ArrayList<Monitor>()

    /**
     * Value handed to Core.init and Core.resetBleType; starts at 1 and follows the "BleType"
     * preference once its value arrives.
     */
    private var bleType = 1

    /**
     * Time in ms of the last home-screen back press that showed the exit Snackbar; a second press
     * within 2000 ms of it exits.
     */
    private var exitTime = 0L
    /**
     * Set only by closeApp; once true, disconnect handling skips model.init and the disconnected
     * dialogs and navigation.
     */
    private var isExit = false

    /**
     * True from onConnectingModule until a connect, disconnect or failure arrives; the 20 s
     * timeout acts only while it is still true.
     */
    private var isConnecting = false
    /**
     * Set only by connectEsc, so parameters are fetched after connecting only for attempts started
     * from the Connect menu item or the reconnect dialog. It also stops showConnectedRunnable from
     * closing the loading dialog, leaving that to the parameter flow. Cleared on password failure,
     * disconnect and connect failure.
     */
    private var isNeedParams = false
    // the module loading an attempt shows 100 ms on; a failure first cancels it
    private var moduleConnecting: Job? = null

    // 状态栏高度, 由 WindowInsets 回调更新, 用于把 @id/appbar 下推到状态栏之下
    private var statusBarInsetTop = 0

    /**
     * Timeout posted 20 000 ms after onConnectingModule. If isConnecting is still true, a
     * TagDisconnect event carrying false is broadcast and the shared failure path runs. Connect,
     * disconnect, failure and params handlers remove it or clear isConnecting, so it only fires
     * for an attempt that got no answer in time.
     */
    private val isConnectRunnable = Runnable {
        if (isConnecting) {
            LogUtils.e("Fail")
            val event = GlobalEvent("TagDisconnect", false)
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, event, 0L)
            showFailTips()
        }
    }

    /**
     * Re-posts itself every 100 ms while the screen is locked or the app is in the background, so
     * the loading dialog is closed only once the user can see it. Outside ParamsFragment and with
     * no parameter fetch pending it closes loading, 1 s later in Wi-Fi mode and at once over
     * Bluetooth.
     */
    private val showConnectedRunnable: Runnable = object : Runnable {
        override fun run() {
            if (ScreenUtils.isScreenLock() || !AppUtils.isAppForeground()) {
                // 如果非当前界面
                handler.postDelayed(this, 100)
            } else {
                if (!nowFragment.equals("ParamsFragment", true) && !isNeedParams) {
                    if (isWifi) {
                        handler.postDelayed({
                            DialogUtils.closeLoading()
                        }, 1000)
                    } else {
                        DialogUtils.closeLoading()
                    }
                }
            }
        }
    }

    /**
     * Same 100 ms foreground polling as showConnectedRunnable. Once visible it closes the
     * progress, curve and loading dialogs; unless the app is exiting it then offers reconnection
     * on ParamsFragment, or returns to home from any screen other than home.
     */
    private val showDisconnectedRunnable: Runnable = object : Runnable {
        override fun run() {
            if (ScreenUtils.isScreenLock() || !AppUtils.isAppForeground()) {
                // 如果非当前界面
                handler.postDelayed(this, 100)
            } else {
                // Close Dialog
                DialogUtils.closeProgress()
                DialogUtils.closeCurve()
                DialogUtils.closeLoading()

                if (!isExit) {
                    if (nowFragment == "ParamsFragment") {
                        showEscDisconnectedTips()
                    } else if (nowFragment != "HomeFragment") {
                        handler.post { navController.navigate(R.id.nav_home) }
                    }
                }
            }
        }
    }

    /**
     * Acts only when the network drops while a link is up in Wi-Fi mode; Bluetooth sessions are
     * left alone.
     */
    private val networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            if (isConnected && isWifi) {
                lifecycleScope.launch {
                    isConnected = false
                    // Only a log tag equal to "wifi" is cleared; any other tag value stays.
                    if (model.tagBleLog.value == "wifi") model.tagBleLog.setState("")
                    // 如果已连接Wifi模式时, Wifi断开需要清除所有数据
                    navController.navigate(R.id.nav_home)
                    // The core is disconnected after leaving the current screen, and every dialog
                    // is closed; the Wi-Fi tip waits until the updating dialog has finished
                    // closing.
                    Core.instance.disconnect()
                    DialogUtils.closeLoading()
                    DialogUtils.closeCurve()
                    DialogUtils.closeProgress()
                    DialogUtils.closeUpdating {
                        showWiFiDisconnectTips()
                    }
                }
            }
        }

        // Network recovery needs no action here; connecting is started only from the menu or the
        // reconnect dialog.
        override fun onConnected(networkType: NetworkUtils.NetworkType) {}
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun initView(view: View) {
        // The ActivityEvent collector is started before the core is initialised below.
        flowEvent()

        navController = findNavController(R.id.nav_host_fragment)
        // Example: with the preference holding 2 while bleType is 1, the observer calls
        // resetBleType(2) and then stores 2; a later emission of 2 changes nothing, and null
        // values are ignored.
        Common.readDataInt(intPreferencesKey("BleType"), 1).asLiveData().observe(this) {
            if (it != null) {
                // read after init below: the stored kernel reaches Core here
                if (it != bleType) Core.instance.resetBleType(it)
                bleType = it
            }
        }
        // bleType is still its default 1 here, because the preference value is delivered later
        // through the LiveData observer.
        Core.instance.init(this, bleType, lifecycleScope)

        binding.toolbar.setNavigationOnClickListener { navController.navigateUp() }

        // Registered here and unregistered in onDestroy.
        NetworkUtils.registerNetworkStatusChangedListener(networkListener)

        // Handles the launching intent; later intents reach the same method through onNewIntent.
        parsingIntent(intent)
    }

    override fun initData() {
        setSupportActionBar(binding.toolbar)

        // 先 setOnApplyWindowInsetsListener 再 requestApplyInsets, 以拿到状态栏高度
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            statusBarInsetTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            applyAppBarTopInset()
            windowInsets
        }
        ViewCompat.requestApplyInsets(binding.root)

        NavigationUI.setupWithNavController(binding.toolbar, navController)

        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            // 获取當前 Fragment 的完整類別名稱
            val fragtag = (destination as FragmentNavigator.Destination).className
            // A class name ending in ".HomeFragment" yields "HomeFragment", the form compared
            // everywhere else.
            nowFragment = fragtag.substringAfterLast('.')

            LogUtils.d("from $lastFragment to $nowFragment")
            when (nowFragment) {
                "SplashFragment" -> {
                    binding.toolbar.gone()
                    window.fullScreen()
                }
                "HomeFragment" -> {
                    binding.toolbar.gone()
                    window.notFullScreen()
                }
                "HistoryFragment", "EscHistoryFragment" -> {
                    if (lastFragment == "ChartFragment") {
                        lifecycleScope.launch {
                            // back from the chart the list stays (it is not read again)
                            model.defaultHistory.setState(false)
                        }
                    } else {
                        // Any other entry starts fresh: monitor data and old database rows are
                        // cleared first, then defaultHistory is set and the record list emptied,
                        // in that order inside one coroutine.
                        lifecycleScope.launch {
                            model.clearMonitor()
                            DBUtils.instance.clearOldDatabase()

                            model.defaultHistory.setState(true)
                            LogUtils.e("XXX XXX G")
                            model.recordList.setState(Collections.emptyList())
                        }
                    }
                }
                else -> {
                    binding.toolbar.visible()
                    window.notFullScreen()
                }
            }
            // 切换到不同 fragment 后都要重新应用状态栏 paddingTop
            applyAppBarTopInset()

            // Updated only after the history branch above has compared against the old value.
            lastFragment = nowFragment
            // Makes onPrepareOptionsMenu run again with the new nowFragment so the visible items
            // match the screen.
            invalidateOptionsMenu()
        }
        navController.addOnDestinationChangedListener(listener)

        // 强制调用一次以确保初始状态正确
        navController.currentDestination?.let {
            listener.onDestinationChanged(navController, it, null)
        }
    }

    /**
     * Top padding equals the status bar height only while the toolbar is visible, otherwise 0.
     * Example: an 80 px inset with the toolbar shown gives padding 80; on splash or home, where it
     * is hidden, 0. Both the insets callback and the destination listener call it, since either
     * the height or the visibility can change; setPadding runs only when the value really differs.
     */
    private fun applyAppBarTopInset() {
        val top = if (binding.toolbar.isVisible) statusBarInsetTop else 0
        if (binding.appbar.paddingTop != top) {
            binding.appbar.setPadding(0, top, 0, 0)
        }
    }

    override fun initEvent() {
        // DBUtils is initialised before the coroutines below are launched.
        DBUtils.instance.init(this)

        lifecycleScope.launch { observeInitEvents(this@MainActivity) }
        lifecycleScope.launch { updateChartBackWhileResumed(this@MainActivity) }

        lifecycleScope.launch {
            // Collection runs only while the activity is RESUMED and restarts each time it
            // resumes.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                model.myMonitor.filterNotNull().collect {

                    // Trims before adding: at 31 entries the oldest goes (30 left), the new sample
                    // gets now = 30 and the list is back to 31, so now always equals the sample's
                    // index when it is added.
                    if(monitorList.size > 30){
                        monitorList.removeFirst()
                    }

                    it.now = monitorList.size
                    monitorList.add(it)
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no network callback reaches the finished
        // activity.
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)

        return true
    }

    /**
     * Visibility is rebuilt from nowFragment each time. On the two record screens only Clear can
     * show, and only while the matching record table has rows.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        when (nowFragment) {
            "RecordAirFragment" -> {
                menu.forEach {
                    if (it.itemId == R.id.action_clear) {
                        val list = RecordDatabase.instance.recordDao().findAllAir()
                        it.isVisible = list.isNotEmpty()
                    } else {
                        it.isVisible = false
                    }
                }
            }
            "RecordCarFragment" -> {
                menu.forEach {
                    if (it.itemId == R.id.action_clear) {
                        val list = RecordDatabase.instance.recordDao().findAllCar()
                        it.isVisible = list.isNotEmpty()
                    } else {
                        it.isVisible = false
                    }
                }
            }
            "ParamsFragment" -> {
                // On ParamsFragment exactly one of Connect and Disconnect is visible, by
                // isConnected, and Update is always offered; all other items are hidden.
                menu.forEach {
                    when (it.itemId) {
                        R.id.action_connect -> {
                            it.isVisible = !isConnected
                        }
                        R.id.action_disconnect -> {
                            it.isVisible = isConnected
                        }
                        R.id.action_update -> {
                            it.isVisible = true
                        }
                        else -> {
                            it.isVisible = false
                        }
                    }
                }
            }
            else -> {
                // Any other screen hides every item.
                menu.forEach {
                    it.isVisible = false
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // With a link, disconnect is requested through TagDisconnect carrying true and the
            // view model is reset at once; without one, a not-connected dialog is shown.
            R.id.action_disconnect -> {
                // 手动断开连接
                if (isConnected) {
                    val event = GlobalEvent("TagDisconnect", true)
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, event, 0L)
                    model.init()
                } else {
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.esc_not_connect,
                        okRes = R.string.ok, okListener = { _, _ -> false }
                    )
                }
                true
            }
            R.id.action_connect -> {
                // Connect does nothing while already connected.
                if (!isConnected) {
                    connectEsc()
                }
                true
            }
            R.id.action_update -> {
                // The firmware screen opens with source "params", and only while connected.
                if (isConnected) {
                    val bundle = bundleOf("source" to "params")
                    navController.navigate(R.id.action_ParamsFragment_to_FirmwareFragment, bundle)
                } else {
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.esc_not_connect,
                        okRes = R.string.ok, okListener = { _, _ -> false }
                    )
                }
                true
            }
            // After the user confirms, the table for the current record screen is emptied and its
            // records emitted again so the list refreshes; on any other screen Clear does nothing.
            R.id.action_clear -> {
                if (nowFragment == "RecordAirFragment") {
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.clear_tips,
                        okRes = R.string.yes, okListener = { _, _ ->
                            RecordDatabase.instance.recordDao().clearAirs()
                            lifecycleScope.launch {
                                emitAirRecords(this@MainActivity)
                            }
                            false
                        }, cancelRes = R.string.no, cancelListener = { _, _ -> false }
                    )
                } else if (nowFragment == "RecordCarFragment") {
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.clear_tips,
                        okRes = R.string.yes, okListener = { _, _ ->
                            RecordDatabase.instance.recordDao().clearCars()
                            lifecycleScope.launch {
                                emitCarRecords(this@MainActivity)
                            }
                            false
                        }, cancelRes = R.string.no, cancelListener = { _, _ -> false }
                    )
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        // Overflow menus built on MenuBuilder do not show item icons by default; its
        // setOptionalIconsVisible method is called by reflection to turn them on. The class is
        // matched by simple name, other menu types are left alone, and a reflection failure only
        // prints the stack trace.
        if (menu.javaClass.simpleName.equals("MenuBuilder", true)) {
            try {
                val m = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.java)
                m.isAccessible = true
                m.invoke(menu, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.onMenuOpened(featureId, menu)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // On home, back works as press-twice-to-exit: presses at t = 0 and t = 1500 ms exit,
        // presses at t = 0 and t = 2500 ms show the Snackbar twice. Elsewhere back navigates up.
        // The back key never reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Home is detected from the destination's toString, not from nowFragment.
            if (navController.currentDestination.toString().contains("HomeFragment")) {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    SnackbarUtils.with(binding.root)
                        .setMessage(getString(R.string.press_again_to_exit))
                        .show()
                    exitTime = System.currentTimeMillis()
                } else {
                    LogUtils.w("退出应用")
                    closeApp()
                }
            } else {
                navController.navigateUp()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        parsingIntent(intent)
    }

    /**
     * Only ACTION_VIEW intents of type "application/zip" that carry a data URI are handled. An
     * intent replayed from recents has FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY set and is skipped, so
     * reopening the app from history does not import the same file again.
     */
    private fun parsingIntent(i: Intent?) {
        if (i != null) {

            // 如果不是从后台启动的才执行
            if (i.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == 0) {
                if (i.action != null) {
                    if (Intent.ACTION_VIEW == i.action) {

                        val fileTypeStr = i.type
                        if (fileTypeStr == "application/zip") {
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            val uri = i.data
                            if (uri != null) {
                                tryZip(uri)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the shared zip to a fixed temp file, unzips it into /temp/ only to inspect the file
     * names, and picks one import kind. The real extraction runs again from the temp zip into the
     * database folder once the user confirms. Any exception, including a null listing hitting the
     * !! below, lands in the catch.
     */
    private fun tryZip(uri: Uri) {
        try {
            // /temp/ is emptied first, so the names checked below come only from this zip.
            FileUtils.deleteFilesInDir(Common.getFilePath("/temp/"))
            val filePath = Common.getFilePath("/temp/", "temp2021.zip")
            val inputStream = contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val result = inputStream.saveTo(filePath)
                if (result) {
                    ZipUtils.unzipFile(filePath, Common.getFilePath("/temp/"))
                    val list = FileUtils.listFilesInDir(Common.getFilePath("/temp/"))!!
                    // Names are compared exactly, and only at the top level of /temp/.
                    fun hasFile(name: String): Boolean = list.any { it.name == name }
                    // 替换Params
                    val hasParamsDB =
                        hasFile("AIRCRAFT_ESC_settings.db3") && hasFile("AIRCRAFT_ESC_version_control.ini")
                    val hasParamsDB2 = !hasParamsDB &&
                            hasFile("BOAT_ESC_settings.db3") && hasFile("BOAT_ESC_version_control.ini")
                    val hasParamsDB3 = !hasParamsDB && !hasParamsDB2 &&
                            hasFile("CAR_ESC_settings.db3") && hasFile("CAR_ESC_version_control.ini")
                    val hasParamsDB4 = !hasParamsDB && !hasParamsDB2 && !hasParamsDB3 &&
                            hasFile("LCD_settings.db3") && hasFile("LCD_version_control.ini")

                    // 替换Lcd
                    val hasLcdConfig = !hasParamsDB && !hasParamsDB2 && !hasParamsDB3 && !hasParamsDB4 &&
                            hasFile("config.ini")

                    // All four parameter kinds share one dialog and extract the whole zip into
                    // /database/ without clearing it first. The LCD branch instead empties
                    // /database/Lcd/ before extracting there, so a success leaves only this zip's
                    // files in it.
                    if (hasParamsDB || hasParamsDB2 || hasParamsDB3 || hasParamsDB4) {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT,
                            titleRes = R.string.confirm_replace,
                            messageRes = R.string.confirm_replace_tips,
                            okRes = R.string.yes, okListener = { _, _ ->
                                val list1 = ZipUtils.unzipFile(filePath, Common.getFilePath("/database/"))
                                if (list1.isNotEmpty()) {
                                    // The INI cache is dropped so later reads use the new files;
                                    // with a device connected, TagServiceObtainParams is also
                                    // broadcast.
                                    Params.instance.clearIniCache()
                                    if (isConnected) {
                                        val event = GlobalEvent("TagServiceObtainParams")
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                                    }
                                    ToastUtils.showLong(R.string.replace_success)
                                } else {
                                    ToastUtils.showLong(R.string.replace_failed)
                                }
                                FileUtils.delete(filePath)
                                false
                            }, cancelRes = R.string.no, cancelListener = { _, _ -> false }
                        )
                    } else if (hasLcdConfig) {
                        // 替换Lcd
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT,
                            titleRes = R.string.confirm_replace2,
                            messageRes = R.string.confirm_replace_tips2,
                            okRes = R.string.yes, okListener = { _, _ ->
                                FileUtils.deleteFilesInDir(Common.getFilePath("/database/Lcd/"))
                                val list2 = ZipUtils.unzipFile(filePath, Common.getFilePath("/database/Lcd/"))
                                if (list2.isNotEmpty()) {
                                    ToastUtils.showLong(R.string.replace_success)
                                } else {
                                    ToastUtils.showLong(R.string.replace_failed)
                                }
                                FileUtils.delete(filePath)
                                false
                            }, cancelRes = R.string.no, cancelListener = { _, _ -> false }
                        )
                    } else {
                        // Neither a parameter pair nor config.ini was found, so nothing is
                        // imported and the temp zip is removed.
                        ToastUtils.showLong(R.string.load_file_failed)
                        FileUtils.delete(filePath)
                    }
                } else {
                    ToastUtils.showLong(R.string.load_file_failed)
                    FileUtils.delete(filePath)
                }
                inputStream.close()
            } else {
                ToastUtils.showLong(R.string.load_file_failed)
                FileUtils.delete(filePath)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            // A message containing "Permission denied" gets the permission toast, any other
            // failure the generic one; the temp zip is deleted in both cases.
            if (e.message?.contains("Permission denied") == true) {
                ToastUtils.showLong(R.string.permission_denied)
            } else {
                ToastUtils.showLong(R.string.load_file_failed)
            }
            FileUtils.delete(Common.getFilePath("/temp/", "temp2021.zip"))
        }
    }

    private fun connectEsc() {
        // Set before the connect request so that onConnected later starts the parameter fetch.
        isNeedParams = true
        if (isWifi) {
            // Wifi检查
            var connect = false
            // In Wi-Fi mode, Wi-Fi must be enabled and connected, and the phone's IP must start
            // with the fixed address string minus its last dot-separated part
            // (substringBeforeLast('.')). Only then is TagWifiConnect sent; otherwise the
            // not-connected dialog appears. Bluetooth mode goes through checkPermissions instead.
            if (NetworkUtils.getWifiEnabled() && NetworkUtils.isWifiConnected()) {
                val ip = NetworkUtils.getIpAddressByWifi()
                val subip = "10.10.100.254".substringBeforeLast('.')
                if (ip.startsWith(subip)) {
                    connect = true
                    val event = GlobalEvent("TagWifiConnect", true)
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, event, 0L)
                }
            }
            if (!connect) {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.wifi_not_connect,
                    okRes = R.string.ok, okListener = { _, _ -> false }
                )
            }
        } else {
            // 蓝牙检查
            checkPermissions()
        }
    }

    private fun closeApp() {
        // isExit is set first so the disconnect handling that follows skips the model reset and
        // dialogs. With a link, TagDisconnect carrying true goes out, and all activities are
        // finished and the app exited 200 ms later on handler.
        isExit = true
        if (isConnected) {
            val event = GlobalEvent("TagDisconnect", true)
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, event, 0L)
        }
        handler.postDelayed({
            ActivityUtils.finishAllActivities()
            AppUtils.exitApp()
        }, 200)
    }

    private fun showEscDisconnectedTips() {
        // Uses REPLACE mode with the tag "esc_disconnected", unlike the INDEPENDENT dialogs
        // elsewhere. Both buttons run their action through dialog?.after: Connect calls
        // connectEsc, Home posts navigation to nav_home.
        DialogUtils.showDialog(
            DialogUtils.DialogMode.REPLACE,
            tag = "esc_disconnected",
            titleRes = R.string.esc_disconnected,
            okRes = R.string.connect, okListener = { dialog, _ ->
                dialog?.after {
                    connectEsc()
                }
                false
            }, cancelRes = R.string.home, cancelListener = { dialog, _ ->
                dialog?.after {
                    handler.post {
                        navController.navigate(R.id.nav_home)
                    }
                }
                false
            }
        )
    }

    private fun showWiFiDisconnectTips() {
        DialogUtils.showDialog(
            DialogUtils.DialogMode.INDEPENDENT,
            titleRes = R.string.wifi_not_connect,
            okRes = R.string.ok, okListener = { _, _ -> false }
        )
    }

    /**
     * Shared failure path for the 20 s timeout and for onConnectFailed. The view model and curve
     * dialog are reset at once, while clearing isConnecting and the follow-up dialog wait for the
     * loading dialog to close. ParamsFragment gets the reconnect dialog; other screens get a Wi-Fi
     * or Bluetooth confirm tip whose OK returns home unless already there. errorState defaults to
     * 0 and is only logged.
     */
    private fun showFailTips(errorState: Int = 0) {
        LogUtils.w("BLE Fail status: $errorState")

        model.init()

        DialogUtils.closeCurve()

        DialogUtils.closeLoading {
            isConnecting = false
            handler.removeCallbacks(isConnectRunnable)
            if (nowFragment == "ParamsFragment") {
                showEscDisconnectedTips()
            } else {
                if (isWifi) {
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.please_confirm,
                        messageRes = R.string.confirmTips,
                        okRes = R.string.ok, okListener = { _, _ ->
                            if (nowFragment != "HomeFragment") {
                                handler.post {
                                    navController.navigate(R.id.nav_home)
                                }
                            }
                            false
                        })
                } else {
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.please_confirm,
                        messageRes = R.string.ble_confirmTips,
                        okRes = R.string.ok, okListener = { _, _ ->
                            if (nowFragment != "HomeFragment") {
                                handler.post {
                                    navController.navigate(R.id.nav_home)
                                }
                            }
                            false
                        })
                }
            }
        }
    }

    /**
     * Handles a rejected password. isConnected is emitted false, and once loading closes, the
     * failure dialog leads into the password dialog for the same device name and address.
     */
    private fun showPwdFailTips(result: BleConnect) {
        LogUtils.w("BLE Fail, device: ${result.name}")

        // Cleared so the rejected password is not kept on lastDevice.
        model.lastDevice.pwd = ""
        lifecycleScope.launch {
            model.isConnected.emit(false)
        }

        DialogUtils.closeLoading {
            isConnecting = false
            handler.removeCallbacks(isConnectRunnable)
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                titleRes = R.string.pwd_failed, okRes = R.string.ok, okListener = { dialog, _ ->
                    dialog?.after {
                        DialogUtils.showPwdDialog(this@MainActivity, result.name, result.address)
                    }
                    false
                })
        }
    }

    private fun showPrivacyPolicy() {
        DialogUtils.showDialog(
            DialogUtils.DialogMode.INDEPENDENT,
            onBindView = object : OnBindView<MessageDialog>(R.layout.dialog_privacy) {
                override fun onBind(dialog: MessageDialog?, v: View?) {
                    // 获取自定义视图中的元素并设置点击事件监听器
                    v?.run {
                        val subPrivacy = findViewById<TextView>(R.id.tvSub)

                        SpanUtils.with(subPrivacy)
                            .append(getString(R.string.sub_privacy_start))
                            .append(getString(R.string.privacy_policy)).setClickSpan(Color.RED, true, View.OnClickListener {
                                dialog?.dismiss()
                                navController.navigate(R.id.action_HomeFragment_to_PrivacyFragment)
                            })
                            .append(getString(R.string.sub_privacy_end))
                            .create()

                        findViewById<TextView>(R.id.btnAccept).setOnClickListener {
                            dialog?.dismiss()

                            lifecycleScope.launch { savePrivacyPolicy() }

                            checkPermissions(false)
                        }
                    }
                }
            },
            titleRes = R.string.privacy_policy
        )
    }

    /**
     * Writes monitorList to /Record/<name>.csv, one row per sample, using the air or car column
     * titles and row getter chosen by data.isAir. An empty buffer reports failure and creates no
     * file. The CSV is written inside the closeLoading callback, so the file exists only after the
     * loading dialog has closed, with the result dialog right after.
     */
    private fun exportData(data: SaveData) {
        val filePath = Common.getFilePath("/Record/", "${data.name}.csv")

        if (monitorList.isEmpty()) {
            DialogUtils.closeLoading {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.export_failed,
                    okRes = R.string.ok, okListener = { _, _ -> false }
                )
            }
            return
        }

        if (data.isAir) {
            // 航模数据
            val airTitles = stringArray(R.array.air_data)
            val airList = LinkedList<Array<Any?>>()

            for (index in 0 until monitorList.size) {
                // arrayOf with the spread operator copies each getAirData array, so rows never
                // share an array with the sample.
                airList.add(arrayOf<Any?>(*monitorList[index].getAirData()))
            }

            DialogUtils.closeLoading {
                val result = Common.createCSVFile(
                    filePath,
                    airList, *airTitles
                )
                if (result) {
                    // 导出成功对话框
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.export_success,
                        okRes = R.string.ok, okListener = { _, _ -> false }
                    )
                } else {
                    // 导出失败弹窗
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.export_failed,
                        okRes = R.string.ok, okListener = { _, _ -> false }
                    )
                }
            }

        } else {
            // 车模数据
            val carTitles = stringArray(R.array.car_data)
            val carList = LinkedList<Array<Any?>>()

            for (index in 0 until monitorList.size) {
                carList.add(arrayOf<Any?>(*monitorList[index].getCarData()))
            }

            DialogUtils.closeLoading {
                val result = Common.createCSVFile(
                    filePath,
                    carList, *carTitles
                )
                if (result) {
                    // 导出成功对话框
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.export_success,
                        okRes = R.string.ok, okListener = { _, _ -> false }
                    )
                } else {
                    // 导出失败弹窗
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.export_failed,
                        okRes = R.string.ok, okListener = { _, _ -> false }
                    )
                }
            }

        }

    }

    /**
     * Writes /Params/<name>.txt in UTF-8 in two parts: a readable listing of escParams (lang.ini
     * header lines, model, hardware, firmware, optional mode line, each item's values), then an
     * INI section "[model hardware firmware]" holding the key lines importFile reads back. Only
     * IOException is caught. Success shows its dialog 200 ms later after loading closes; every
     * other outcome goes to showExportFail.
     */
    private fun exportFile(name: String) {
        var result = false

        // 文件路径
        val filePath = Common.getFilePath("/Params/", "$name.txt")
        val filePath1 = Common.getFilePath("/database/")

        // LocaleManage.locale 1 selects the "chs" keys and any other value the "eng" ones, e.g.
        // "chsExport_top" versus "engExport_top"; a missing key yields "".
        val suffix = if (LocaleManage.locale == 1) "chs" else "eng"

        escParams?.let { params ->

            if (params.tab > 0) {

                val ini = IniFile(filePath1 + "lang.ini", false)

                val exportTop = ini.getString("common", "${suffix}Export_top", "")
                val exportController = ini.getString("common", "${suffix}Export_controller", "")
                val exportHardware = ini.getString("common", "${suffix}Export_hardware", "")
                val exportFirmware = ini.getString("common", "${suffix}Export_firmware", "")
                val exportBottom = ini.getString("common", "${suffix}Export_bottom", "")

                // Same string importFile uses as its section name, so an exported file re-imports
                // only onto a device with identical model, hardware and firmware.
                val firmwareVersion = "${params.model} ${params.hardware} ${params.firmware}"

                var out: OutputStreamWriter? = null
                try {
                    // 创建带有utf-8编码的FileOutputStream
                    out = OutputStreamWriter(FileOutputStream(filePath), StandardCharsets.UTF_8)
                    out.flush()

                    out.write(exportTop + "\r\n")
                    out.write("$exportController ${params.model}\r\n")
                    out.write("$exportHardware ${params.hardware}\r\n")
                    out.write("$exportFirmware ${params.firmware}\r\n")
                    out.write("\r\n")
                    out.write(exportBottom + "\r\n")

                    // The mode line is written only when site is enabled, taking the value at
                    // site.index.
                    if (params.site.enabled) {
                        out.write("[Mode:]\r\n")
                        out.write("${params.site.value[params.site.index]}\r\n")
                        out.write("\r\n")
                    }

                    // Collects the INI lines in order; the first is always the name entry, from
                    // the selected site value, or "name=test" when site has no values.
                    val save = ArrayList<String>()

                    if (params.site.value.isNotEmpty()) {
                        save.add(0, "name=${params.site.value[params.site.index]}")
                    } else {
                        save.add(0, "name=test")
                    }

                    // Keys are item.index + 1, so index 0 is written as key 1; header items
                    // produce no output at all.
                    for (i in params.items.indices) {
                        val item = params.items[i]
                        if (item.isHeader) continue   // 标题

                        when (item.mode) {
                            // Modes 5 and 6 are plain ranges written as Min/Max/Val. The saved
                            // value is shifted by one when min is 0: min 0 and now 3 save "k = 4",
                            // min 1 and now 3 save "k = 3". The else branch applies the same rule.
                            5, 6 -> {
                                out.write("${item.index + 1}.[${item.name}]\r\n")
                                out.write("Min:${item.min}\r\n")
                                out.write("Max:${item.max}\r\n")
                                out.write("Val:${item.now}\r\n")

                                if (item.min == 0) {
                                    save.add(save.size, "${item.index + 1} = ${item.now + 1}")
                                } else {
                                    save.add(save.size, "${item.index + 1} = ${item.now}")
                                }
                            }
                            // Modes 7 and 10 appear in neither part of the file.
                            7, 10 -> {
                                // do nothing
                            }
                            // Mode 13 marks the option whose text equals now followed by unit (now
                            // 20, unit "A" matches "20A") and saves that option's position, not
                            // now; with no match, 0 is saved.
                            13 -> {
                                out.write("${item.index + 1}.[${item.name}]\r\n")
                                var nowIndex = 0
                                for (shift in item.value.indices) {
                                    var v = item.value[shift]
                                    // Each option is followed by one tab plus one more per
                                    // character short of 14: "Low" (3 chars) gets 1 + 11 = 12
                                    // tabs, while text of 14 or more characters gets just 1.
                                    val align = StringBuilder()
                                    align.append("\t")
                                    if (v == "${item.now}${item.unit}") {
                                        v = "$v (+)"
                                        nowIndex = shift
                                    }
                                    for (j in v.length until 14) {
                                        align.append("\t")
                                    }
                                    // Breaks the line after every third option and after the last
                                    // one, so 5 options give lines of 3 and 2.
                                    if ((shift + 1) % 3 == 0 || shift == item.value.size - 1) {
                                        out.write("$v$align\r\n")
                                    } else {
                                        out.write("$v$align")
                                    }
                                }

                                save.add(save.size, "${item.index + 1} = $nowIndex")
                            }
                            else -> {
                                out.write("${item.index + 1}.[${item.name}]\r\n")
                                for (shift in item.value.indices) {
                                    var v = item.value[shift]
                                    val align = StringBuilder()
                                    align.append("\t")
                                    // Other modes mark the option at position now - min: with min
                                    // 1 and now 3, the option at index 2 gets "(+)".
                                    if (shift == item.now - item.min) {
                                        v = "$v (+)"
                                    }
                                    for (j in v.length until 14) {
                                        align.append("\t")
                                    }
                                    if ((shift + 1) % 3 == 0 || shift == item.value.size - 1) {
                                        out.write("$v$align\r\n")
                                    } else {
                                        out.write("$v$align")
                                    }
                                }

                                if (item.min == 0) {
                                    save.add(save.size, "${item.index + 1} = ${item.now + 1}")
                                } else {
                                    save.add(save.size, "${item.index + 1} = ${item.now}")
                                }

                                // Some modes add a second key with suffix "t": 1 an integer custom
                                // value with its range, 2 a float one, 3 and 9 item128b as hex, 4
                                // and 8 item256b, 12 item64b. Advanced lines in the hex modes also
                                // add an "l" key with the points. Other modes add nothing more.
                                when (item.mode) {
                                    1 -> {
                                        out.write("Min:${item.mincustom}\r\n")
                                        out.write("Max:${item.maxcustom}\r\n")
                                        out.write("Val:${item.custom}\r\n")

                                        save.add(save.size, "${item.index + 1}t = ${item.custom}")
                                    }
                                    2 -> {
                                        out.write("Min:${item.mincustomF}\r\n")
                                        out.write("Max:${item.maxcustomF}\r\n")
                                        out.write("Val:${item.customF}\r\n")

                                        save.add(save.size, "${item.index + 1}t = ${item.customF}")
                                    }
                                    3, 9, 4, 8 -> {
                                        val text = if (item.mode == 3 || item.mode == 9) {
                                            item.item128b.toHexString(false)
                                        } else {
                                            item.item256b.toHexString(false)
                                        }
                                        save.add(save.size, "${item.index + 1}t = $text")
                                        if (item.isAdvancedLine) {
                                            save.add(save.size, "${item.index + 1}l = ${item.itemPoints}")
                                        }
                                    }
                                    12 -> {
                                        val text = item.item64b.toHexString(false)
                                        save.add(save.size, "${item.index + 1}t = $text")
                                        if (item.isAdvancedLine) {
                                            save.add(save.size, "${item.index + 1}l = ${item.itemPoints}")
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The section header comes after the readable part, so everything importFile
                    // reads sits beneath it.
                    out.write("[$firmwareVersion]\r\n")
                    for (i in save.indices) {
                        out.write(save[i] + "\r\n")
                    }

                    out.close()
                    result = true
                } catch (e: IOException) {
                    // The writer is closed quietly here; exceptions other than IOException are not
                    // caught by this block.
                    e.printStackTrace()
                    try {
                        out?.close()
                    } catch (ignored: IOException) {
                    }
                    result = false
                }
            } else {
                result = false
            }
        } ?: run {
            result = false
        }

        if (result) {
            // The success dialog waits 200 ms and then for the loading dialog to close.
            handler.postDelayed({
                DialogUtils.closeLoading {
                    // TXT导出成功对话框
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        titleRes = R.string.export_success,
                        okRes = R.string.ok, okListener = { _, _ -> false }
                    )
                }
            }, 200)
        } else {
            showExportFail()
        }
    }

    private fun showExportFail() {
        // Same 200 ms delay and close-then-show order as the success path of exportFile.
        handler.postDelayed({
            DialogUtils.closeLoading {
                // txt导出失败弹窗
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.export_failed,
                    okRes = R.string.ok, okListener = { _, _ -> false }
                )
            }
        }, 200)
    }

    /**
     * Loads /Params/<name>.txt as INI and imports only when escParams exists, tab > 0 and the file
     * has a section named "model hardware firmware" for the current parameters; launchImport then
     * runs in a coroutine. Every other case, including a file exported from another device
     * version, ends in showImportFail.
     */
    private fun importFile(name: String) {
        escParams?.let {
            if (it.tab > 0) {
                val filePath = Common.getFilePath("/Params/", "$name.txt")
                val sourceIni = IniFile(filePath, false)
                val sessionName = "${it.model} ${it.hardware} ${it.firmware}"
                // 检查选择的文件里有没有对应的session
                if (sourceIni.hasSection(sessionName)) {
                    lifecycleScope.launch {
                        launchImport(sourceIni, sessionName, it, this@MainActivity)
                    }
                    return
                }
            }
            // 失败弹窗
            showImportFail()
            return
        }
        // 失败弹窗
        showImportFail()
    }

    /**
     * Parses a bracketed list of integer pairs. Input lacking the outer brackets, or holding no
     * pair, logs and returns an empty list. A digit run beyond the Int range makes toInt throw.
     */
    internal fun parseStringToPairList(input: String): List<Pair<Int, Int>> {

        if (!input.startsWith("[") || !input.endsWith("]")) {
            "Input string must be enclosed in square brackets.".logE()
            return ArrayList<Pair<Int, Int>>()
        }

        val content = input.removeSurrounding("[", "]")

        // 正则表达式匹配出所有的坐标对
        val pattern = Pattern.compile(
            """
            \s*(\d+)\s*,\s*(\d+)\s*
        """.trimIndent()
        )
        val matcher = pattern.matcher(content)
        // This first find only checks that at least one pair exists; reset rewinds the matcher so
        // the sequence below starts again from the beginning.
        if (!matcher.find()) {
            "No valid coordinate pairs found in the input string.".logE()
            return ArrayList<Pair<Int, Int>>()
        }

        matcher.reset()
        // Example: "[1, 2, 3,4]" is stripped to "1, 2, 3,4"; the first match is "1, 2", the next
        // search skips the comma and matches " 3,4", giving [(1,2), (3,4)]. Text between pairs,
        // such as parentheses, is skipped.
        return sequence {
            while (matcher.find()) {
                val x = matcher.group(1)?.toInt()
                val y = matcher.group(2)?.toInt()
                if (x != null && y != null) {
                    yield(Pair(x, y))
                }
            }
        }.toList().toMutableList()
    }

    private fun showImportFail() {
        // Same 200 ms delay and close-then-show order as the export failure dialog.
        handler.postDelayed({
            DialogUtils.closeLoading {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.import_failed,
                    okRes = R.string.ok, okListener = { _, _ -> false }
                )
            }
        }, 200)
    }

    private fun isSpinner(name: String): Boolean {
        return when (name) {
            "Layout", "Surface", "Grip", "Track",
            "场地", "布局", "路面", "抓地力"
                -> {
                true
            }

            else -> {
                false
            }
        }
    }

    private fun isReadOnly(name: String): Boolean {
        return when (name) {
            "ESC Model", "固件版本", "电调型号", "Firmware Version"
                -> {
                true
            }

            else -> {
                false
            }
        }
    }

    private fun getArrayId(name: String): Int {
        return when (name) {
            "Layout" -> {
                R.array.select_layout
            }
            "Surface" -> {
                R.array.select_surface
            }
            "Rotor" -> {
                R.array.select_rotor
            }
            "Track" -> {
                R.array.select_track
            }
            "场地" -> {
                R.array.select_track
            }
            "布局" -> {
                R.array.select_layout
            }
            "路面" -> {
                R.array.select_surface
            }
            "抓地力" -> {
                R.array.select_grip
            }
            "Grip" -> {
                R.array.select_grip
            }
            "马达转子" -> {
                R.array.select_rotor
            }
            else -> {
                -1
            }
        }
    }

    private fun getReadOnly(name: String): String {
        return if (name.equals("ESC Model", true) || name == "电调型号") {
            val hardware = escInfo.hardware
            val model = Common.convertName(hardware)
            model
        } else if (name.equals("Firmware Version", true) || name == "固件版本") {
            val firmware = escInfo.firmware
            firmware
        } else {
            ""
        }
    }

    /**
     * Shared by firmware and database update failures; progress is reset to 0 before the updating
     * dialog closes, and the failure dialog follows its close.
     */
    private fun showUpdateFailed() {
        LogUtils.d("showUpdateFailed")
        // 更新失败弹窗
        DialogUtils.setUpdating(0)
        DialogUtils.closeUpdating {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                titleRes = R.string.update_failed,
                okRes = R.string.ok, okListener = { _, _ -> false }
            )
        }
    }

    /**
     * Shared by firmware and database update successes. isStmu is true when the hardware string
     * contains "hw489" or "hw4100", ignoring case, and is passed on to showFinishedDialog.
     */
    private fun showFinished() {
        LogUtils.d("showFinished")
        val isStmu = escInfo.hardware.contains("hw489", true) ||
                escInfo.hardware.contains("hw4100", true)
        lifecycleScope.launch {
            showFinishedDialog(isStmu, this@MainActivity)
        }
    }

    /**
     * Dispatches each ActivityEvent by name; unlisted names are ignored. event.obj is cast with as
     * to the type each handler expects, so a sender that puts another type under a name throws
     * ClassCastException in the collector. Firmware and database update events share the same
     * failure, percent and success handlers.
     */
    private fun flowEvent() {
        collectFlowBus<ActivityEvent> { event ->
            when (event.name) {
                "TagConnected" -> {
                    onConnected(event.obj as BleConnect)
                }
                "TagDisconnected" -> {
                    onDisconnected()
                }
                "TagConnecting" -> {
                    onConnecting()
                }
                "TagConnectingModule" -> {
                    onConnectingModule()
                }
                "TagConnectFailed" -> {
                    onConnectFailed()
                }
                "TagBleMyFound" -> {
                    onBleMyFound(event.obj as MyBleDevice)
                }
                "TagBleFoundList" -> {
                    onBleFoundList(event.obj as MutableList<MyBleDevice>)
                }
                "TagActivityBleStopScan" -> {
                    // Stopping the scan only ends the device list's refresh state.
                    DialogUtils.finishRefresh()
                }
                "TagActivityLoadingInfo" -> {
                    onLoadingInfo()
                }
                "TagActivityLoadingParams" -> {
                    onLoadingParams()
                }
                "TagActivityLoadingProfile" -> {
                    onLoadingProfile()
                }
                "TagActivityGetBleInfo" -> {
                    onGetBleInfo(event.obj as EscInfo)
                }
                "TagActivityGetEscInfo" -> {
                    onGetEscInfo(event.obj as EscInfo)
                }
                "TagActivityGetParamsFailed" -> {
                    onGetParamsFailed()
                }
                "TagActivityGetParams" -> {
                    onGetParams(event.obj as VERSION)
                }
                "TagActivityEmptyRecord" -> {
                    DialogUtils.closeLoading()
                }
                "TagActivitySaveParams" -> {
                    onSaveParams(event.obj as Boolean)
                }
                "TagActivityGetMonitoring" -> {
                    onGetMonitoring(event.obj as Monitor)
                }
                "TagActivityEscFactoryFailed" -> {
                    onEscFactoryFailed()
                }
                "TagActivityEscFactorySuccess" -> {
                    onEscFactorySuccess()
                }
                "TagActivityLoadPercent" -> {
                    onLoadPercent(event.obj as PercentInfo)
                }
                "TagActivityGetFaultSystemInfo" -> {
                    onGetFaultSystemInfo(event.obj as FaultSystemInfo)
                }
                "TagActivityGetFaults" -> {
                    onGetFaults(event.obj as List<*>)
                }
                "TagActivityGetFaultManageData" -> {
                    onGetFaultManageData(event.obj as FaultTriggerManageData)
                }
                "TagActivityGetFaultRecordSet" -> {
                    onGetFaultRecordSet(event.obj as FaultRecordSet)
                }
                "TagActivityLoadFailed" -> {
                    onLoadFail()
                }
                "TagActivityGetInfoFailed" -> {
                    onGetInfoFailed()
                }
                "TagActivityGetFaultSystemInfoFailed" -> {
                    onGetFaultSystemInfoFailed()
                }
                "TagActivityGetFaultsFailed" -> {
                    onGetFaultsFailed()
                }
                "TagActivityGetFaultManageDataFailed" -> {
                    onGetFaultManageDataFailed()
                }
                "TagActivityGetFaultRecordSetFailed" -> {
                    onGetFaultRecordSetFailed()
                }
                "TagActivityNotSupportFault" -> {
                    onNotSupportFault()
                }
                "TagActivityBleScanError" -> {
                    onBleScanError()
                }
                "TagActivityCmdSet" -> {
                    onCmdSet(event.obj as Int)
                }
                "TagActivityRemainCapacity" -> {
                    onRemainCapacity(event.obj as Int)
                }
                "TagActivityMonitorList" -> {
                    onMonitorList(event.obj as MutableList<Monitor>)
                }
                "TagActivityMonitorType" -> {
                    onMonitorType(event.obj as Int)
                }
                "TagActivityWifiBaud" -> {
                    onWifiBaud(event.obj as Int)
                }
                "TagActivityWifiVersion" -> {
                    onWifiVersion(event.obj as String)
                }
                "TagActivityParsingEmpty" -> {
                    onParsingEmpty()
                }
                "TagActivityGetRecordFile" -> {
                    onGetRecordFile(event.obj as RecordFile)
                }
                "TagActivityGetRecordList" -> {
                    onGetRecordList(event.obj as MutableList<RecordFile>)
                }
                "OpenFile" -> {
                    onOpenFile()
                }
                "TagActivityParsingError" -> {
                    onParsingError()
                }
                "TagActivityParsingFailed" -> {
                    onParsingFailed()
                }
                "TagActivityParsingData" -> {
                    onParsingData()
                }
                "TagActivityGetRecordFailed" -> {
                    onGetRecordFailed(event.obj as Int)
                }
                "TagActivityTakeRecordFailed" -> {
                    onTakeRecordFailed()
                }
                "TagActivityExportData" -> {
                    onExportData(event.obj as SaveData)
                }
                "TagActivityImportFile" -> {
                    onImportFile(event.obj as String)
                }
                "TagActivityExportFile" -> {
                    onExportFile(event.obj as String)
                }
                "TagActivityExportPicture" -> {
                    exportPicture(event.obj as ExportBitmap)
                }
                "TagBlePwdFailed" -> {
                    onBlePwdFailed(event.obj as BleConnect)
                }
                "UpdateFirmwareFailed" -> {
                    showUpdateFailed()
                }
                "UpdateDatabaseFailed" -> {
                    showUpdateFailed()
                }
                "UpdateFirmwarePercent" -> {
                    onFwPercent(event.obj as Int)
                }
                "UpdateDatabasePercent" -> {
                    onFwPercent(event.obj as Int)
                }
                "UpdateFirmwareSuccessfully" -> {
                    showFinished()
                }
                "UpdateDatabaseSuccessfully" -> {
                    showFinished()
                }
            }
        }
    }

    private fun onBleMyFound(result: MyBleDevice) {
        DialogUtils.notifyDeviceDialog(result)
    }

    private fun onBleFoundList(result: List<MyBleDevice>) {
        DialogUtils.notifyDeviceListDialog(result)
    }

    private fun onConnectingModule() {
        LogUtils.e("Connecting Module")
        // Starts the loading coroutine and arms the 20 s timeout together with isConnecting.
        moduleConnecting = lifecycleScope.launch {
            ShowModuleConnectingCoroutine()
        }
        isConnecting = true
        handler.postDelayed(isConnectRunnable, 20000)
    }

    private fun onConnecting() {
        lifecycleScope.launch {
            ShowConnectingLoadingCoroutine()
        }
    }

    /**
     * Replaces the trigger and record-set values with empty objects, then, once loading closes,
     * the dialog's OK leaves FaultFragment for home. The four fault-failure handlers below follow
     * the same close, dialog, then home pattern with their own titles.
     */
    private fun onNotSupportFault() {
        isConnecting = false
        lifecycleScope.launch {
            model.faultTriggerManageData.emit(FaultTriggerManageData())
            model.faultRecordSet.emit(FaultRecordSet())
            DialogUtils.closeLoading {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.fault_not_support,
                    okRes = R.string.ok, okListener = { _, _ ->
                        navController.navigate(R.id.action_FaultFragment_to_HomeFragment)
                        false
                    })
            }
        }
    }

    private fun onGetFaultSystemInfoFailed() {
        lifecycleScope.launch {
            DialogUtils.closeLoading {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.fault_system_info_failed,
                    okRes = R.string.ok, okListener = { _, _ ->
                        navController.navigate(R.id.action_FaultFragment_to_HomeFragment)
                        false
                    })
            }
        }
    }

    private fun onGetFaultsFailed() {
        lifecycleScope.launch {
            DialogUtils.closeLoading {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.fault_records_failed,
                    okRes = R.string.ok, okListener = { _, _ ->
                        navController.navigate(R.id.action_FaultFragment_to_HomeFragment)
                        false
                    })
            }
        }
    }

    private fun onGetFaultManageDataFailed() {
        lifecycleScope.launch {
            DialogUtils.closeLoading {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.fault_manage_data_failed,
                    okRes = R.string.ok, okListener = { _, _ ->
                        navController.navigate(R.id.action_FaultFragment_to_HomeFragment)
                        false
                    })
            }
        }
    }

    private fun onGetFaultRecordSetFailed() {
        lifecycleScope.launch {
            DialogUtils.closeLoading {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.fault_record_set_failed,
                    okRes = R.string.ok, okListener = { _, _ ->
                        navController.navigate(R.id.action_FaultFragment_to_HomeFragment)
                        false
                    })
            }
        }
    }

    // MARK: - 连接成功
    private fun onConnected(result: BleConnect) {
        // The timeout goes first so it cannot fire after a successful connect.
        handler.removeCallbacks(isConnectRunnable)

        isConnecting = false

        // Only Bluetooth connections are stored as lastDevice and saved; Wi-Fi connections are
        // not.
        if (!isWifi) {
            model.lastDevice = result
            // 只有蓝牙时才保存
            lifecycleScope.launch {
                saveConnectedDevice(result)
            }
        }

        lifecycleScope.launch {
            model.isConnected.emit(true)
        }

        // Posted through the runnable so closing the loading dialog waits for the foreground.
        handler.post(showConnectedRunnable)

        // The parameter fetch starts only for connections begun by connectEsc.
        if (isNeedParams) {
            lifecycleScope.launch { obtainParamsEvent() }
        }
    }

    private fun onBlePwdFailed(result: BleConnect) {
        // Cleared so the password retry does not itself trigger a parameter fetch on connect.
        isNeedParams = false
        showPwdFailTips(result)
    }

    private fun onDisconnected() {
        isConnecting = false
        handler.removeCallbacks(isConnectRunnable)

        // model.init is skipped while the app is exiting; the posted runnable defers the dialog
        // closing and navigation until the app is in the foreground.
        if (!isExit) {
            model.init()
        }
        isNeedParams = false
        handler.post(showDisconnectedRunnable)
    }

    private fun onConnectFailed() {
        // Stops the loading coroutine before the shared failure path shows its dialogs.
        moduleConnecting?.cancel()
        isConnecting = false
        isNeedParams = false
        showFailTips()
    }

    private fun onLoadingInfo() {
        lifecycleScope.launch {
            showLoadingInfo()
        }
    }

    private fun onLoadingParams() {
        lifecycleScope.launch {
            showLoadingParams()
        }
    }

    private fun onLoadingProfile() {
        lifecycleScope.launch {
            showLoadingProfile()
        }
    }

    private fun onGetBleInfo(result: EscInfo) {
        lifecycleScope.launch {
            // Loading is closed first; the emitted value is a new EscInfo built from the received
            // fields, so the view model does not hold the event's own instance.
            DialogUtils.closeLoading()
            val copy = EscInfo(
                result.model, result.hardware, result.firmware,
                result.boot, result.target, result.targets, result.now, result.params,
                result.isSkipParams, result.dbVersion
            )
            model.bleInfo.emit(copy)
        }
    }

    private fun onGetEscInfo(result: EscInfo) {
        lifecycleScope.launch {
            val copy = EscInfo(
                result.model, result.hardware, result.firmware,
                result.boot, result.target, result.targets, result.now, result.params,
                result.isSkipParams, result.dbVersion
            )
            model.escInfo.emit(copy)
            // With isSkipParams set, loading closes here unless FaultFragment is showing;
            // otherwise it stays open for a later step to close.
            if (result.isSkipParams && nowFragment != "FaultFragment") {
                DialogUtils.closeLoading()
            }
        }
    }

    private fun onGetInfoFailed() {
        lifecycleScope.launch {
            getInfoFailed()
        }
    }

    private fun onGetParams(version: VERSION) {
        // The timeout is removed, and after 500 ms the records are emitted only while connected:
        // straight away on ParamsFragment, elsewhere only after loading closes. The screen is
        // checked after the delay, so navigating during those 500 ms changes the branch.
        handler.removeCallbacks(isConnectRunnable)
        lifecycleScope.launch {
            delay(500.toDuration(DurationUnit.MILLISECONDS))
            if (nowFragment.equals("ParamsFragment", true)) {
                if (isConnected) {
                    lifecycleScope.launch {
                        emitParamsRecords(this@MainActivity, version)
                    }
                    LogUtils.d("TAG_A_GET_PARAMS: " + getVersionType(version.type))
                }
            } else {
                DialogUtils.closeLoading {
                    if (isConnected) {
                        lifecycleScope.launch {
                            emitParamsRecords(this@MainActivity, version)
                        }
                        LogUtils.d("TAG_A_GET_PARAMS: " + getVersionType(version.type))
                    }
                }
            }
        }
    }

    private fun onSaveParams(isSuccess: Boolean) {
        lifecycleScope.launch {
            showSaveResultAfterDelay(isSuccess)
        }
    }

    private fun onGetMonitoring(message: Monitor) {
        lifecycleScope.launch {
            model.myMonitor.emit(message)
        }
    }

    private fun onGetParamsFailed() {
        lifecycleScope.launch {
            showGetParamsFailed()
        }
    }

    private fun onEscFactoryFailed() {
        lifecycleScope.launch {
            // ESC恢复出厂设置失败
            escFactoryFailedCoroutine()
        }
    }

    private fun onEscFactorySuccess() {
        lifecycleScope.launch {
            // ESC恢复出厂设置成功
            escFactorySuccess()
        }
    }

    private fun onFwPercent(message: Int) {
        DialogUtils.setUpdating(message)
    }

    private fun onLoadFail() {
        lifecycleScope.launch {
            showLoadFailed()
        }
    }

    private fun onLoadPercent(percent: PercentInfo) {
        // Logs total, position and percent before updating the progress dialog.
        LogUtils.d("${Common.now()} Total: ${percent.total}, now: ${percent.now}, percent: ${percent.percent}")
        DialogUtils.setProgress(this@MainActivity, percent)
    }

    private fun onGetFaultSystemInfo(value: FaultSystemInfo) {
        // The fault data handlers pass each value straight to its view model flow.
        lifecycleScope.launch {
            model.faultSystemInfo.emit(value)
        }
    }

    private fun onGetFaults(value: List<*>) {
        lifecycleScope.launch {
            getFaults(value)
        }
    }

    private fun onGetFaultManageData(value: FaultTriggerManageData) {
        lifecycleScope.launch {
            model.faultTriggerManageData.emit(value)
        }
    }

    private fun onGetFaultRecordSet(value: FaultRecordSet) {
        lifecycleScope.launch {
            model.faultRecordSet.emit(value)
        }
    }

    private fun onExportFile(name: String) {
        // 导出弹窗
        DialogUtils.showLoading(R.string.exporting)
        exportFile(name)
    }

    private fun onExportData(data: SaveData) {
        // 导出弹窗
        DialogUtils.showLoading(R.string.exporting)
        exportData(data)
    }

    private fun onImportFile(name: String) {
        DialogUtils.showLoading(R.string.importing)
        importFile(name)
    }

    /**
     * Any failure empties the record list; progress then loading close, and only errorId 193, 194
     * or 195 shows a dialog, while other ids close without one.
     */
    private fun onGetRecordFailed(errorId: Int) {
        lifecycleScope.launch {
            LogUtils.e("XXX XXX A")
            model.recordList.emit(ArrayList<RecordFile>())
        }

        DialogUtils.closeProgress {
            DialogUtils.closeLoading {
                when (errorId) {
                    193, 194, 195 -> {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT,
                            titleRes = R.string.get_record_info_failed,
                            okRes = R.string.ok, okListener = { _, _ -> false }
                        )
                    }
                }
            }
        }
    }

    private fun onTakeRecordFailed() {
        DialogUtils.closeProgress {
            DialogUtils.closeLoading {

                // 获取数据失败
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.take_data_failed,
                    okRes = R.string.ok, okListener = { _, _ -> false }
                )

            }
        }
    }

    private fun onGetRecordList(list: MutableList<RecordFile>) {
        lifecycleScope.launch {
            DialogUtils.closeLoading()
            LogUtils.e("XXX XXX B")

            // Keeps files whose fileSize is above 1: sizes 0, 1, 2 and 500 leave only 2 and 500.
            val filterList = list.filter { it.fileSize > 1L }.toMutableList()

            model.recordList.emit(filterList)
        }
    }

    private fun onMonitorList(list: MutableList<Monitor>) {
        // Runs as a chain: progress closes, 100 ms later loading closes, and 100 ms after that
        // either the no-data dialog appears or emitMonitorList runs, so each dialog is gone before
        // the next step.
        handler.post {
            DialogUtils.closeProgress {
                handler.postDelayed({
                    DialogUtils.closeLoading {
                        handler.postDelayed({
                            if (list.isEmpty()) {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    titleRes = R.string.no_data,
                                    okRes = R.string.ok, okListener = { _, _ -> false }
                                )
                            } else {
                                lifecycleScope.launch {
                                    emitMonitorList(this@MainActivity, list)
                                }
                            }
                        }, 100)
                    }
                }, 100)
            }
        }
    }

    private fun onWifiBaud(index: Int) {
        // Both Wi-Fi handlers close loading on the handler first and only then emit the value.
        handler.post {
            DialogUtils.closeLoading()
            lifecycleScope.launch {
                emitWifiBaud(this@MainActivity, index)
            }
        }
    }

    private fun onWifiVersion(version: String) {
        handler.post {
            DialogUtils.closeLoading()
            lifecycleScope.launch {
                emitWifiVersion(this@MainActivity, version)
            }
        }
    }

    private fun onMonitorType(type: Int) {
        lifecycleScope.launch { model.monitorType.emit(type) }
    }

    private fun onBleScanError() {
        // Ends the list refresh before the no-device dialog.
        DialogUtils.finishRefresh()

        // 未找到可连接的蓝牙设备
        DialogUtils.showDialog(
            DialogUtils.DialogMode.INDEPENDENT,
            titleRes = R.string.ble_scan_error,
            okRes = R.string.ok, okListener = { _, _ -> false }
        )
    }

    private fun onOpenFile() {
        val uri =
            Uri.parse("content://com.android.externalstorage.documents/document/primary:Pictures")
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
    }

    private fun onRemainCapacity(size: Int) {
        lifecycleScope.launch { model.bleCapacity.emit(size) }
    }

    private fun onGetRecordFile(result: RecordFile) {
        lifecycleScope.launch { model.recordFile.emit(result) }
    }

    private fun onHistoryDelete(isSuccess: Boolean) {
        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                titleRes = if (isSuccess)
                    R.string.del_success
                else
                    R.string.del_failed, okRes = R.string.ok, okListener = { _, _ -> false }
            )
        }
    }

    private fun onParsingData() {
        lifecycleScope.launch { showParsingData() }
    }

    private fun onParsingFailed() {
        lifecycleScope.launch { showParsingFailedAfterDelay() }
    }

    private fun onParsingError() {
        lifecycleScope.launch { closeLoadingAfterDelay() }
    }

    private fun onParsingEmpty() {
        lifecycleScope.launch { showNoDataAfterDelay() }
    }

    private fun onCmdSet(success: Int) {
        // Codes 1, 4, 6 and 8 mark isConnected false at once, and when OK is pressed broadcast
        // TagDisconnect carrying true; code 4 also clears and saves the stored password of
        // lastDevice. The other codes only pick the dialog title, and any code outside 1 to 9
        // shows no_data.
        if (success == 1 || success == 4 || success == 6 || success == 8) {
            isConnected = false
        }

        handler.post {
            DialogUtils.closeLoading {
                val res = when (success) {
                    1 -> R.string.ble_name_success
                    2 -> R.string.ble_name_failed
                    3 -> R.string.ble_name_unsupported
                    4 -> R.string.ble_pwd_success
                    5 -> R.string.ble_pwd_failed
                    6 -> R.string.wifi_setting_success
                    7 -> R.string.wifi_setting_failed
                    8 -> R.string.set_baud_success
                    9 -> R.string.set_baud_failed
                    else -> R.string.no_data
                }
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = res, okRes = R.string.ok, okListener = { _, _ ->
                        if (success == 1 || success == 4 || success == 6 || success == 8) {
                            if (success == 4) {
                                model.lastDevice.pwd = ""
                                lifecycleScope.launch { saveLastDevice() }
                            }
                            val event = GlobalEvent("TagDisconnect", true)
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                        }
                        false
                    })
            }
        }
    }

    /**
     * The bitmap goes on the model, and only the name travels in the bundle. If navigate throws,
     * for example because the action is not available from the current destination, the
     * export-failed dialog is shown instead.
     */
    private fun exportPicture(eb: ExportBitmap) {
        try {
            model.exportBitmap = eb.bitmap
            val args = Bundle().apply {
                putString("name", eb.name)
            }

            navController.navigate(R.id.action_ParamsFragment_to_ExportFragment, args)
        } catch (e: Exception) {
            LogUtils.e("导出图片失败: $e")
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                titleRes = R.string.export_failed,
                okRes = R.string.ok, okListener = { _, _ -> false }
            )
        }
    }
}
