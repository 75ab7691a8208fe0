/*
 * Hosts the app's navigation and acts as the screen-side end of the device link. On each
 * destination change it sets the toolbar and full-screen state and may post a sticky request to
 * the device layer. Results come back through sticky BusUtils subscribers: each removes its own
 * sticky event, then feeds a model flow, a dialog helper or a state coroutine. Connection flags
 * such as isConnecting, isConnected, isWifi and isNeedParams are shared by these handlers, the
 * menu and delayed runnables. navController is set in initView, so initView has to run before
 * initData or any handler that navigates.
 */
package com.miderex.app

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.DocumentsContract
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.iterator
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.ui.NavigationUI
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.miderex.app.base.BaseActivity
import com.miderex.app.databinding.ActivityMainBinding
import com.miderex.app.utils.AppCheckUtils
import com.miderex.app.utils.DialogUtils
import com.miderex.app.utils.LocaleManage
import com.miderex.hwlibrary.Core
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlibrary.bean.PercentInfo
import com.miderex.hwlibrary.bean.SaveData
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.hex2ByteArray
import com.miderex.hwlibrary.ext.notFullScreen
import com.miderex.hwlibrary.ext.fullScreen
import com.miderex.hwlibrary.ext.saveTo
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.DBUtils
import com.miderex.hwlibrary.help.IniFile
import com.miderex.hwlibrary.impl.Params
import com.miderex.hwlibrary.impl.VERSION
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Assigned in initView from the nav host. initData, the toolbar, the menu, the back key and
     * the disconnect and failure paths all navigate through this lateinit field.
     */
    lateinit var navController: NavController
    /**
     * Device info read by the SetBleFragment branch, showFinished and getReadOnly. It starts as an
     * empty EscInfo.
     */
    var escInfo = EscInfo()
    /**
     * Parameter set used by exportFile and importFile. While it is null, or its tab is not above
     * zero, both report failure without touching any file.
     */
    var escParams: VERSION? = null
    /**
     * Time of the last back press on the home screen. A second press within 2000 ms of it closes
     * the app.
     */
    private var exitTime: Long = 0L
    /**
     * Set by closeApp. Once it is true, disconnect handling neither resets the model nor navigates
     * home.
     */
    private var isExit = false
    /**
     * True from onConnectingModule until a failure dialog clears it. isConnectRunnable reports a
     * timeout only while this is still true.
     */
    private var isConnecting = false
    /**
     * Read by the menu, destination, network and exit handlers to decide whether device requests
     * are sent and which menu items show.
     */
    var isConnected = false
    /**
     * Set when the user taps connect. onConnected starts the parameter step only if it is still
     * set. Connect failures, password failures and disconnects clear it.
     */
    private var isNeedParams = false
    /**
     * Transport flag, true until the ConnectMode observer in initEvent first delivers a value.
     */
    private var isWifi = true
    /**
     * Simple class name of the current destination, for example "HomeFragment". Menus, dialogs and
     * navigation checks compare it as a plain string.
     */
    var nowFragment: String = ""
    /**
     * Set when the splash destination shows, so that the next arrival at HomeFragment runs the
     * update check once.
     */
    private var isSplash = false
    /**
     * Rows that exportData turns into a CSV. If the list is empty, the export reports that there
     * is nothing to save.
     */
    var monitorList = mutableListOf<Monitor>()
    /**
     * Value passed to Core.init. It comes from the BleType preference and is 1 when nothing is
     * stored.
     */
    private var bleType = 1

    override fun getContentViewId(): Int = R.layout.activity_main

    /**
     * Connection timeout, posted 20000 ms after onConnectingModule. onConnected, onGetParams and
     * onDisconnected remove it, so it acts only when none of them arrived in time and isConnecting
     * is still true. It then posts TagDisconnect with false and shows the failure dialog.
     */
    private val isConnectRunnable = Runnable {
        if (isConnecting) {
            LogUtils.e("Fail")
            BusUtils.postSticky("TagDisconnect", false)
            showFailTips()
        }
    }

    /**
     * Closes the loading dialog after a connection, but only while the screen is unlocked and the
     * app is in the foreground. Otherwise it re-posts itself every 100 ms until both hold.
     */
    private val showConnectedRunnable = object : Runnable {
        override fun run() {
            if (!ScreenUtils.isScreenLock() && AppUtils.isAppForeground()) {
                // On ParamsFragment the dialog is left open here. onGetParams closes it once the
                // parameters arrive.
                if (!nowFragment.equals("ParamsFragment", true)) {
                    // Over Wi-Fi the close is delayed by 1000 ms; on the other transport it
                    // happens at once.
                    if (isWifi) {
                        handler.postDelayed({ DialogUtils.closeLoading() }, 1000)
                    } else {
                        DialogUtils.closeLoading()
                    }
                }
            } else {
                handler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Disconnect cleanup: closes the progress, curve and loading dialogs and returns to home. It
     * retries every 100 ms while the screen is locked or the app is in the background, so the
     * cleanup waits until the user can see it.
     */
    private val showDisconnectedRunnable = object : Runnable {
        override fun run() {
            if (!ScreenUtils.isScreenLock() && AppUtils.isAppForeground()) {
                DialogUtils.closeProgress()
                DialogUtils.closeCurve()
                DialogUtils.closeLoading()

                // HomeFragment and ParamsFragment stay where they are, and nothing navigates
                // during app exit. The navigate call is posted, so it runs after the current
                // callback finishes.
                if (!isExit && nowFragment != "HomeFragment" && nowFragment != "ParamsFragment") {
                    handler.post { navController.navigate(R.id.nav_home) }
                }
            } else {
                handler.postDelayed(this, 100)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @InternalCoroutinesApi
    override fun initData() {
        setSupportActionBar(binding.toolbar)
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
        BarUtils.addMarginTopEqualStatusBarHeight(binding.root)
        // Binds the toolbar title and up arrow to navController's destinations, which needs the
        // field already set by initView.
        NavigationUI.setupWithNavController(binding.toolbar, navController)

        // Each change records the fragment name, sets toolbar and full-screen state, may post a
        // sticky device request, then rebuilds the options menu.
        navController.addOnDestinationChangedListener { _, destination, _ ->

            nowFragment = (destination as FragmentNavigator.Destination).className.substringAfterLast('.')
            LogUtils.d("Destination: $nowFragment")

            when (nowFragment) {
                "SplashFragment" -> {
                    binding.toolbar.gone()
                    window.fullScreen()
                    isSplash = true
                }

                "HomeFragment" -> {
                    binding.toolbar.gone()
                    window.notFullScreen()

                    // Clearing isSplash limits the update check to the first home arrival after
                    // the splash, not every return to home.
                    if (isSplash) {
                        isSplash = false
                        val activityInfo = packageManager?.getActivityInfo(componentName, 0)
                        // The MY_FLAVOR meta-data of this activity chooses the check. "GOOGLE"
                        // runs only the database check; any other value, or missing meta-data,
                        // runs the app update check.
                        val isGoogle = activityInfo?.metaData?.getString("MY_FLAVOR") == "GOOGLE"
                        if (isGoogle) {
                            AppCheckUtils.checkDbUpdate(this, this, true)
                        } else {
                            AppCheckUtils.checkAppUpdate(this, this, true)
                        }
                    }
                }

                "ParamsFragment" -> {
                    binding.toolbar.visible()
                    window.notFullScreen()
                    // Parameters are requested only with a connected device. Because the post is
                    // sticky, the request stays stored for a subscriber that registers later.
                    if (isConnected) {
                        BusUtils.postSticky("TagServiceObtainParams")
                    }
                }

                "RealFragment" -> {
                    binding.toolbar.visible()
                    window.notFullScreen()
                    // The reset request is sent only on a connected link that is not Wi-Fi.
                    if (isConnected && !isWifi) {
                        BusUtils.postSticky("TagServiceEscReset", true)
                    }
                }

                "SetBleFragment" -> {
                    binding.toolbar.visible()
                    window.notFullScreen()
                    if (isConnected) {
                        // Devices whose model is "BLE-LINK", or whose hardware contains
                        // "HW489_KZ1_V1" in any case, skip this. For all others the stored BLE
                        // info is loaded and fresh info is requested.
                        if (escInfo.model != "BLE-LINK" &&
                            !escInfo.hardware.contains("HW489_KZ1_V1", true)
                        ) {
                            lifecycleScope.launch { initDataBleInfo() }
                            BusUtils.postSticky("TagServiceObtainBleInfo")
                        }
                    }
                }

                "FirmwareFragment" -> {
                    binding.toolbar.visible()
                    window.notFullScreen()
                    if (isConnected) {
                        BusUtils.postSticky("TagServiceObtainInfo")
                    }
                }

                else -> {
                    binding.toolbar.visible()
                    window.notFullScreen()
                }
            }

            // Makes onPrepareOptionsMenu run again so the menu matches the new fragment.
            invalidateOptionsMenu()
        }
    }

    override fun initEvent() {
        // The database helper is initialised before the preference observers and the event steps
        // below run.
        DBUtils.getInstance().init(this)

        // The default is -1, so if ConnectMode was never stored, isWifi becomes false. Only a
        // stored 0 selects Wi-Fi.
        Common.readDataInt(PreferencesKeys.intKey("ConnectMode"), -1).asLiveData().observe(this) {
            if (it != null) {
                isWifi = it == 0
            }
        }

        Common.readDataBool(PreferencesKeys.booleanKey("PrivacyPolice"), null).asLiveData().observe(this) {
            // A missing PrivacyPolice flag arrives as null and counts as false.
            model.showPolicy = it ?: false
        }

        // The four init steps run as sibling coroutines once the activity is RESUMED.
        // launchWhenResumed suspends them whenever the activity drops below that state.
        lifecycleScope.launchWhenResumed {
            launch { initEventStep1() }
            launch { initEventStep2() }
            launch { initEventStep3() }
            launch { initEventStep4() }
        }
    }

    override fun initView(view: View?) {
        // Must come first, because every navigation in this activity reads this lateinit field.
        navController = findNavController(R.id.nav_host_fragment)

        // The observer fires later, so the stored value is read once before Core.init below.
        Common.readDataInt(PreferencesKeys.intKey("BleType"), 1).asLiveData().observe(this) { value ->
            value?.also { bleType = it }
        }

        // runBlocking holds the main thread until the first stored value is emitted. With nothing
        // stored the read gives 1, so Core.init starts with type 1.
        bleType = runBlocking { Common.readDataInt(PreferencesKeys.intKey("BleType"), 1).first() } ?: 1
        Core.getInstance().init(this, bleType)
        binding.toolbar.setNavigationOnClickListener { navController.navigateUp() }
        // Registered here and unregistered in onDestroy. Of the listener's two callbacks, only
        // onDisconnected does anything.
        NetworkUtils.registerNetworkStatusChangedListener(networkListener)
        // Handles the launching intent; intents for the running activity arrive through
        // onNewIntent.
        parsingIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    @SuppressLint("VisibleForTests")
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        // The reflective call to setOptionalIconsVisible makes icons show in the overflow menu. It
        // is tried only when the menu's runtime class is named MenuBuilder, and any reflection
        // failure is only printed.
        if (menu.javaClass.simpleName.equals("MenuBuilder", true)) {
            try {
                val method = menu::class.java.getDeclaredMethod(
                    "setOptionalIconsVisible", Boolean::class.javaPrimitiveType
                )
                method.isAccessible = true
                method.invoke(menu, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return super.onMenuOpened(featureId, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Every branch sets the visibility of every item on each pass, so no item stays visible
        // from a previous fragment. On ParamsFragment, connect and disconnect swap with
        // isConnected, update always shows and the rest hide.
        when (nowFragment) {
            "ParamsFragment" ->
                for (menuItem in menu.iterator()) {
                    when (menuItem.itemId) {
                        R.id.action_connect -> menuItem.isVisible = !isConnected
                        R.id.action_disconnect -> menuItem.isVisible = isConnected
                        R.id.action_update -> menuItem.isVisible = true
                        else -> menuItem.isVisible = false
                    }
                }

            "RecordCarFragment" -> {
                for (menuItem in menu.iterator()) {
                    if (menuItem.itemId == R.id.action_clear) {
                        // Clear shows only when the car record table has rows. This runs a
                        // database query each time the menu is prepared.
                        menuItem.isVisible = RecordDatabase.getInstance().recordDao().findAllCar().isNotEmpty()
                    } else {
                        menuItem.isVisible = false
                    }
                }
            }

            "RecordAirFragment" -> {
                for (menuItem in menu.iterator()) {
                    if (menuItem.itemId == R.id.action_clear) {
                        // Same rule as the car screen, checked against the air record table.
                        menuItem.isVisible = RecordDatabase.getInstance().recordDao().findAllAir().isNotEmpty()
                    } else {
                        menuItem.isVisible = false
                    }
                }
            }

            else ->
                for (menuItem in menu.iterator()) {
                    // Any other fragment shows no menu items at all.
                    menuItem.isVisible = false
                }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_connect -> {
                if (isConnected) {
                    // Tapping connect while already connected only shows a toast with the current
                    // flag.
                    ToastUtils.showShort("Wrong status, isConnected: $isConnected")
                } else {
                    // Marks that parameters should be fetched once TagConnected arrives.
                    isNeedParams = true

                    if (isWifi) {
                        // hostIp is null unless Wi-Fi is both enabled and connected. A null
                        // address fails the prefix check and leads to the not-connected dialog.
                        val hostIp: String? = when {
                            NetworkUtils.getWifiEnabled() && NetworkUtils.isWifiConnected() ->
                                NetworkUtils.getIpAddressByWifi()

                            else -> null
                        }

                        if (hostIp?.startsWith("10.10.100.254".substringBeforeLast('.')) == true) {
                            BusUtils.postSticky("TagWifiConnect", true)
                        } else {
                            DialogUtils.showDialog(R.string.wifi_not_connect, okText = R.string.ok,
                                overrideActionYes = { _, _ -> false })
                        }
                    } else {
                        // On the non-Wi-Fi transport, connecting starts with checkPermissions
                        // instead.
                        checkPermissions()
                    }
                }
                true
            }

            R.id.action_update -> {
                if (isConnected) {
                    val bundle = bundleOf("source" to "params")
                    // The "source" argument tells the firmware screen it was opened from
                    // parameters. This action id starts at ParamsFragment, and
                    // onPrepareOptionsMenu shows update only there.
                    navController.navigate(R.id.action_ParamsFragment_to_FirmwareFragment, bundle)
                } else {
                    DialogUtils.showDialog(R.string.esc_not_connect, okText = R.string.ok,
                        overrideActionYes = { _, _ -> false })
                }
                true
            }

            R.id.action_disconnect -> {
                if (isConnected) {
                    // Requests the disconnect and resets the shared model at once, without waiting
                    // for TagDisconnected.
                    BusUtils.postSticky("TagDisconnect", true)
                    model.init()
                } else {
                    DialogUtils.showDialog(R.string.esc_not_connect, okText = R.string.ok,
                        overrideActionYes = { _, _ -> false })
                }
                true
            }

            R.id.action_clear -> {
                // Only after confirmation, the rows of the table matching the current record
                // screen are deleted, then that screen's state is reset in a coroutine.
                if (nowFragment == "RecordAirFragment") {
                    DialogUtils.showDialog(R.string.clear_tips, okText = R.string.yes,
                        overrideActionYes = { _, _ ->
                            RecordDatabase.getInstance().recordDao().clearAirs()
                            lifecycleScope.launch { clearAirState() }
                            false
                        }, cancelText = R.string.no,
                        overrideActionNo = { _, _ -> false }
                    )
                } else if (nowFragment == "RecordCarFragment") {
                    DialogUtils.showDialog(R.string.clear_tips, okText = R.string.yes,
                        overrideActionYes = { _, _ ->
                            RecordDatabase.getInstance().recordDao().clearCars()
                            lifecycleScope.launch { clearCarState() }
                            false
                        }, cancelText = R.string.no,
                        overrideActionNo = { _, _ -> false }
                    )
                }
                // Returns true even when neither record fragment is current, so the click is
                // consumed either way.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents delivered to the running activity go through the same zip check as the launching
        // intent.
        parsingIntent(intent)
    }

    override fun onDestroy() {
        // Pairs with the registration in initView.
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Both branches return from inside the block. Back gives false after handling navigation;
        // other keys give super's result.
        return true.also {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // The destination's string form is searched for "HomeFragment" here, rather
                    // than nowFragment.
                    if ("${navController.currentDestination}".contains("HomeFragment")) {
                        // Double-press exit. A first press, or one more than 2000 ms after the
                        // last, shows the snackbar and records the time. Presses at 0 ms and 1500
                        // ms exit; presses at 0 ms and 2500 ms show the snackbar twice.
                        if (System.currentTimeMillis() - exitTime > 2000) {
                            SnackbarUtils.with(binding.root)
                                .setMessage(getString(R.string.press_again_to_exit)).show()
                            exitTime = System.currentTimeMillis()
                        } else {
                            LogUtils.w("退出应用")
                            closeApp()
                        }
                    } else {
                        // Off the home screen, back acts like the toolbar's up arrow.
                        navController.navigateUp()
                    }
                    return false
                }
                else -> return super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Only a lost network matters. With a connected Wi-Fi device it starts the disconnected
     * handling; regaining a network does nothing.
     */
    private val networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            if (isConnected && isWifi) {
                lifecycleScope.launch { networkDisconnected() }
            }
        }

        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        }
    }

    private fun parsingIntent(intent: Intent?) {
        // Only an ACTION_VIEW intent of type "application/zip" with a data URI reaches tryZip. A
        // null intent, action, type or data, or any other type, is ignored.
        intent?.let {
            // Ignore intents replayed when the app is launched from the recent tasks list
            if (it.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == 0) {
                it.action?.let { action ->
                    if (Intent.ACTION_VIEW == action) {
                        intent.type?.also { type ->
                            when (type) {
                                "application/zip" -> {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    it.data?.let { uri -> tryZip(uri) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the URI to a temporary zip in the database folder and validates its entry names. It
     * unzips over that folder only after the user confirms; the failure branches delete the
     * temporary file.
     */
    private fun tryZip(uri: Uri) {
        try {
            // Fixed file name, so each import overwrites the previous temporary copy.
            val tempZip: String = Common.getFilePath("/database/", "temp2021.zip")
            val inputStream = contentResolver.openInputStream(uri)
            // A null stream or a failed copy shows the load failure.
            if (inputStream != null && inputStream.saveTo(tempZip)) {
                val files = ZipUtils.getFilesPath(tempZip)
                // Besides the settings and version pair checked below, every entry must resolve
                // inside this folder according to isInsideDir, or nothing is unzipped.
                val dbDir = Common.getFilePath("/database/")
                // The first settings database found decides which version file must accompany it
                if (when {
                        // Order matters. A zip holding AIRCRAFT_ESC_settings.db3 with only
                        // BOAT_ESC_version_control.ini fails, because the aircraft rule is reached
                        // first and the boat rule is never tried.
                        files.contains("AIRCRAFT_ESC_settings.db3") ->
                            files.contains("AIRCRAFT_ESC_version_control.ini")
                        files.contains("BOAT_ESC_settings.db3") ->
                            files.contains("BOAT_ESC_version_control.ini")
                        files.contains("CAR_ESC_settings.db3") ->
                            files.contains("CAR_ESC_version_control.ini")
                        files.contains("LCD_settings.db3") ->
                            files.contains("LCD_version_control.ini")
                        else -> false
                    } && files.all { entry -> isInsideDir(dbDir, entry) }
                ) {
                    // Unzipping happens only on yes. Success means unzipFile returned at least one
                    // extracted file.
                    DialogUtils.showDialog(R.string.confirm_replace,
                        tips = R.string.confirm_replace_tips,
                        okText = R.string.yes, overrideActionYes = { _, _ ->
                            if (Common.getFilePath("/database/").let { dir ->
                                    ZipUtils.unzipFile(tempZip, dir)
                                }.size > 0) {
                                ToastUtils.showLong(R.string.replace_success)
                            } else {
                                ToastUtils.showLong(R.string.replace_failed)
                            }
                            FileUtils.delete(tempZip)
                            false
                        }, cancelText = R.string.no,
                        overrideActionNo = { _, _ -> false })
                } else {
                    ToastUtils.showLong(R.string.load_file_failed)
                    FileUtils.delete(tempZip)
                }
            } else {
                ToastUtils.showLong(R.string.load_file_failed)
                FileUtils.delete(tempZip)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            // Only a "Permission denied" message gets its own toast; any other exception shows the
            // load failure.
            if (e.message?.contains("Permission denied") == true) ToastUtils.showLong(R.string.permission_denied)
            else ToastUtils.showLong(R.string.load_file_failed)
            // Deletes by path again, because tempZip is declared inside the try block.
            FileUtils.delete(Common.getFilePath("/database/", "temp2021.zip"))
        }
    }

    /**
     * Canonicalises both paths, so ".." segments and symbolic links are resolved before comparing.
     * With dir /d, entry "a/x.db3" gives /d/a/x.db3 (true) and "../x" gives /x (false). An entry
     * that resolves to the folder itself is false, because the separator is required.
     */
    private fun isInsideDir(dir: String, entry: String): Boolean {
        val base = File(dir).canonicalFile
        val target = File(base, entry).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    /**
     * Marks the exit and requests a disconnect if connected. It then waits 200 ms before finishing
     * all activities and exiting the process.
     */
    private fun closeApp() {
        isExit = true
        if (isConnected) {
            BusUtils.postSticky("TagDisconnect", true)
        }
        handler.postDelayed({
            ActivityUtils.finishAllActivities()
            AppUtils.exitApp()
        }, 200)
    }

    /**
     * Every subscriber below first removes its own sticky event so it is not delivered again when
     * the bus re-registers, then forwards the work. This one hands the loading-info step to a
     * coroutine.
     */
    @BusUtils.Bus(tag = "TagActivityLoadingInfo", sticky = true)
    fun onLoadingInfo() {
        BusUtils.removeSticky("TagActivityLoadingInfo")
        LogUtils.d("TAG_A_LOADING_INFO")
        lifecycleScope.launch { loadingInfoState() }
    }

    @BusUtils.Bus(tag = "TagActivityLoadingProfile", sticky = true)
    fun onLoadingProfile() {
        BusUtils.removeSticky("TagActivityLoadingProfile")
        LogUtils.d("TAG_A_LOADING_PROFILE")
        lifecycleScope.launch { loadingProfileState() }
    }

    @InternalCoroutinesApi
    @BusUtils.Bus(tag = "TagActivityGetInfoFailed", sticky = true)
    fun onGetInfoFailed() {
        BusUtils.removeSticky("TagActivityGetInfoFailed")
        LogUtils.d("TAG_A_GET_INFO_FAILED")
        lifecycleScope.launch { getInfoFailedState() }
    }

    @InternalCoroutinesApi
    @BusUtils.Bus(tag = "TagActivityGetEscInfo", sticky = true)
    fun onGetEscInfo(info: EscInfo) {
        BusUtils.removeSticky("TagActivityGetEscInfo")

        lifecycleScope.launch {
            model.escInfo.emit(info)
            if (info.isSkipParams) {
                DialogUtils.closeLoading()
            }
        }
    }

    @BusUtils.Bus(tag = "TagActivityGetParamsFailed", sticky = true)
    fun onGetParamsFailed() {
        BusUtils.removeSticky("TagActivityGetParamsFailed")
        LogUtils.d("TAG_A_GET_PARAMS_FAILED")
        lifecycleScope.launch { getParamsFailedState() }
    }

    @BusUtils.Bus(tag = "TagActivityGetParams", sticky = true)
    fun onGetParams(params: VERSION) {
        BusUtils.removeSticky("TagActivityGetParams")

        handler.removeCallbacks(isConnectRunnable)

        lifecycleScope.launch {
            delay(200)
            DialogUtils.closeLoading(getParamsAction(params))
        }
    }

    @BusUtils.Bus(tag = "TagActivityLoadingParams", sticky = true)
    fun onLoadingParams() {
        BusUtils.removeSticky("TagActivityLoadingParams")
        LogUtils.d("TAG_A_LOADING_PARAMS")
        lifecycleScope.launch { loadingParamsState() }
    }

    @InternalCoroutinesApi
    @BusUtils.Bus(tag = "TagConnecting", sticky = true)
    fun onConnecting() {
        BusUtils.removeSticky("TagConnecting")
        lifecycleScope.launch { connectingState() }
    }

    @BusUtils.Bus(tag = "TagConnectingModule", sticky = true)
    fun onConnectingModule() {
        BusUtils.removeSticky("TagConnectingModule")
        lifecycleScope.launch { connectingModuleState() }
        isConnecting = true
        handler.postDelayed(isConnectRunnable, 20000L)
    }

    @BusUtils.Bus(tag = "TagConnectFailed", sticky = true)
    fun onConnectFailed() {
        BusUtils.removeSticky("TagConnectFailed")
        isNeedParams = false
        showFailTips()
    }

    @BusUtils.Bus(tag = "TagConnected", sticky = true)
    fun onConnected(connect: BleConnect) {
        BusUtils.removeSticky("TagConnected")
        LogUtils.d("${Common.now()} CONNECTED")
        handler.removeCallbacks(isConnectRunnable)

        if (!isWifi) {
            model.lastDevice = connect
            lifecycleScope.launch { connectedState(connect) }
        }
        lifecycleScope.launch { model.isConnected.emit(true) }

        handler.post(showConnectedRunnable)

        if (isNeedParams) {
            lifecycleScope.launch { connectedParamsState() }
        }
    }

    @BusUtils.Bus(tag = "TagDisconnected", sticky = true)
    fun onDisconnected() {
        BusUtils.removeSticky("TagDisconnected")
        LogUtils.d("${Common.now()} TAG_DISCONNECTED isExit: $isExit now: $nowFragment")
        handler.removeCallbacks(isConnectRunnable)
        if (!isExit) {
            model.init()
        }
        isNeedParams = false
        handler.post(showDisconnectedRunnable)
    }

    @BusUtils.Bus(tag = "UpdateFirmwarePercent", sticky = true)
    fun onFwPercent(percent: Int) {
        BusUtils.removeSticky("UpdateFirmwarePercent")
        LogUtils.d("Percent: $percent")
        DialogUtils.setUpdating(percent)
    }

    @BusUtils.Bus(tag = "UpdateFirmwareSuccessfully", sticky = true)
    fun onFwSuccess() {
        BusUtils.removeSticky("UpdateFirmwareSuccessfully")
        showFinished()
    }

    @BusUtils.Bus(tag = "UpdateFirmwareFailed", sticky = true)
    fun onFwFail() {
        BusUtils.removeSticky("UpdateFirmwareFailed")
        showUpdateFailed()
    }

    @BusUtils.Bus(tag = "TagActivityParsingData", sticky = true)
    fun onParsingData() {
        BusUtils.removeSticky("TagActivityParsingData")
        lifecycleScope.launch { parsingDataState() }
    }

    @SuppressLint("NotifyDataSetChanged")
    @BusUtils.Bus(tag = "TagActivityGetRecordFile", sticky = true)
    fun onGetRecordFile(file: RecordFile) {
        BusUtils.removeSticky("TagActivityGetRecordFile")
        LogUtils.d("FileName: ${file.recordId}  File size: ${file.fileSize}")
        lifecycleScope.launch { model.recordFile.emit(file) }
    }

    @BusUtils.Bus(tag = "TagActivityParsingError", sticky = true)
    fun onParsingError() {
        BusUtils.removeSticky("TagActivityParsingError")
        LogUtils.d("showParsingError")
        lifecycleScope.launch { parsingErrorState() }
    }

    @BusUtils.Bus(tag = "TagActivityParsingFailed", sticky = true)
    fun onParsingFailed() {
        BusUtils.removeSticky("TagActivityParsingFailed")
        LogUtils.d("showParsingFailed")
        lifecycleScope.launch { parsingFailedState() }
    }

    @BusUtils.Bus(tag = "TagActivityLoadFailed", sticky = true)
    fun onLoadFail() {
        BusUtils.removeSticky("TagActivityLoadFailed")
        LogUtils.d("showLoadFailed")
        lifecycleScope.launch { loadFailState() }
    }

    @BusUtils.Bus(tag = "TagActivityGetRecordList", sticky = true)
    fun onGetRecordList(list: List<RecordFile>) {
        BusUtils.removeSticky("TagActivityGetRecordList")
        LogUtils.d("TAG_A_GET_RECORD_LIST : ${list.size}")
        lifecycleScope.launch {
            DialogUtils.closeLoading()
            model.recordList.emit(list)
        }
    }

    @BusUtils.Bus(tag = "TagActivityEmptyRecord", sticky = true)
    fun onEmptyRecord() {
        BusUtils.removeSticky("TagActivityEmptyRecord")
        DialogUtils.closeLoading()
    }

    @BusUtils.Bus(tag = "TagActivityRemainCapacity", sticky = true)
    fun onRemainCapacity(size: Int) {
        BusUtils.removeSticky("TagActivityRemainCapacity")
        lifecycleScope.launch { model.bleCapacity.emit(size) }
    }

    @BusUtils.Bus(tag = "TagActivityTakeRecordFailed", sticky = true)
    fun onTakeRecordFailed() {
        BusUtils.removeSticky("TagActivityTakeRecordFailed")
        LogUtils.d("TAG_A_TAKE_RECORD_FAILED")
        DialogUtils.closeProgress {
            DialogUtils.showDialog(R.string.ble_failed, okText = R.string.ok)
        }
    }

    @BusUtils.Bus(tag = "TagActivityGetRecordFailed", sticky = true)
    fun onGetRecordFailed(error: Int) {
        BusUtils.removeSticky("TagActivityGetRecordFailed")
        DialogUtils.closeProgress {
            DialogUtils.closeLoading(getRecordFailedAction(error))
        }
    }

    @BusUtils.Bus(tag = "TagActivityHistoryDelete", sticky = true)
    fun onHistoryDelete(isSuccess: Boolean) {
        BusUtils.removeSticky("TagActivityHistoryDelete")
        LogUtils.d("File delete: $isSuccess")
        DialogUtils.closeLoading(historyDeleteAction(isSuccess))
    }

    @InternalCoroutinesApi
    @BusUtils.Bus(tag = "TagActivityLoadPercent", sticky = true)
    fun onLoadPercent(percent: PercentInfo) {
        BusUtils.removeSticky("TagActivityLoadPercent")
        LogUtils.d("${Common.now()} Total: ${percent.total}, now: ${percent.now}, percent: ${percent.percent}")
        DialogUtils.setProgress(this, percent)
    }

    @BusUtils.Bus(tag = "TagActivityMonitorList", sticky = true)
    fun onMonitorList(list: List<Monitor>) {
        BusUtils.removeSticky("TagActivityMonitorList")
        LogUtils.d("TAG_A_MONITOR_LIST : ${list.size}")
        handler.post {
            DialogUtils.closeProgress(monitorListAction(this, list))
        }
    }

    @BusUtils.Bus(tag = "TagActivityExportFile", sticky = true)
    fun onExportFile(filename: String) {
        BusUtils.removeSticky("TagActivityExportFile")
        LogUtils.d("TAG_A_EXPORT_FILE")
        DialogUtils.showLoading(R.string.exporting)
        exportFile(filename)
    }

    @BusUtils.Bus(tag = "TagActivityExportData", sticky = true)
    fun onExportData(data: SaveData) {
        BusUtils.removeSticky("TagActivityExportData")
        LogUtils.d("TAG_A_EXPORT_DATA")
        DialogUtils.showLoading(R.string.exporting)
        exportData(data)
    }

    @BusUtils.Bus(tag = "TagActivityImportFile", sticky = true)
    fun onImportFile(filename: String) {
        BusUtils.removeSticky("TagActivityImportFile")
        LogUtils.d("TAG_A_IMPORT_FILE")
        DialogUtils.showLoading(R.string.importing)
        importFile(filename)
    }

    @BusUtils.Bus(tag = "TagActivityGetBleInfo", sticky = true)
    fun onGetBleInfo(info: EscInfo) {
        BusUtils.removeSticky("TagActivityGetBleInfo")
        lifecycleScope.launch {
            DialogUtils.closeLoading()
            model.bleInfo.emit(info)
        }
    }

    @BusUtils.Bus(tag = "TagActivityWifiBaud", sticky = true)
    fun onWifiBaud(index: Int) {
        BusUtils.removeSticky("TagActivityWifiBaud")
        handler.post {
            DialogUtils.closeLoading()
            lifecycleScope.launch { onWifiBaudState(index) }
        }
    }

    @BusUtils.Bus(tag = "TagActivityWifiVersion", sticky = true)
    fun onWifiVersion(version: String) {
        BusUtils.removeSticky("TagActivityWifiVersion")
        handler.post {
            DialogUtils.closeLoading()
            lifecycleScope.launch { onWifiVersionState(version) }
        }
    }

    @BusUtils.Bus(tag = "TagActivityClearSuccess", sticky = true)
    fun onClearSuccess() {
        BusUtils.removeSticky("TagActivityClearSuccess")
        LogUtils.d("TAG_A_CLEAR_SUCCESS")
        DialogUtils.closeLoading {
            DialogUtils.initMsg()
            DialogUtils.showDialog(R.string.clear_success, okText = R.string.ok,
                overrideActionYes = { _, _ ->
                    lifecycleScope.launch { clearSuccessAfter() }
                    false
                })
        }
    }

    @BusUtils.Bus(tag = "TagActivityClearFailed", sticky = true)
    fun onClearFailed() {
        // Closes loading with the clear-failure action.
        BusUtils.removeSticky("TagActivityClearFailed")
        LogUtils.d("TAG_A_CLEAR_FAILED")
        DialogUtils.closeLoading(onClearFailedAction())
    }

    @InternalCoroutinesApi
    @BusUtils.Bus(tag = "TagActivityEscFactorySuccess", sticky = true)
    fun onEscFactorySuccess() {
        BusUtils.removeSticky("TagActivityEscFactorySuccess")
        LogUtils.d("TAG_A_ESC_FACTORY_SUCCESS")
        lifecycleScope.launch { escFactorySuccessState() }
    }

    @BusUtils.Bus(tag = "TagActivityEscFactoryFailed", sticky = true)
    fun onEscFactoryFailed() {
        BusUtils.removeSticky("TagActivityEscFactoryFailed")
        LogUtils.d("TAG_A_ESC_FACTORY_FAILED")
        lifecycleScope.launch { escFactoryFailedState() }
    }

    @InternalCoroutinesApi
    @BusUtils.Bus(tag = "TagActivityMonitorType", sticky = true)
    fun onMonitorType(type: Int) {
        BusUtils.removeSticky("TagActivityMonitorType")
        lifecycleScope.launch { model.monitorType.emit(type) }
    }

    @SuppressLint("NotifyDataSetChanged")
    @BusUtils.Bus(tag = "TagActivityGetMonitoring", sticky = true)
    fun onGetMonitoring(data: Monitor) {
        BusUtils.removeSticky("TagActivityGetMonitoring")
        lifecycleScope.launch { model.myMonitor.emit(data) }
    }

    @BusUtils.Bus(tag = "TagActivitySaveParams", sticky = true)
    fun onSaveParams(isSuccess: Boolean) {
        // Hands the save result to saveParamsState in a coroutine.
        BusUtils.removeSticky("TagActivitySaveParams")
        lifecycleScope.launch { saveParamsState(isSuccess) }
    }

    @InternalCoroutinesApi
    @BusUtils.Bus(tag = "TagBleMyFound", sticky = true)
    fun onBleMyFound(result: MyBleDevice) {
        BusUtils.removeSticky("TagBleMyFound")
        DialogUtils.notifyDeviceDialog(result)
    }

    @InternalCoroutinesApi
    @BusUtils.Bus(tag = "TagBleFoundList", sticky = true)
    fun onBleFoundList(result: List<MyBleDevice>) {
        BusUtils.removeSticky("TagBleFoundList")
        DialogUtils.notifyDeviceListDialog(result)
    }

    @BusUtils.Bus(tag = "TagActivityBleStopScan", sticky = true)
    fun onBleStopScan() {
        BusUtils.removeSticky("TagActivityBleStopScan")
        DialogUtils.finishRefresh()
    }

    @BusUtils.Bus(tag = "TagActivityBleScanError", sticky = true)
    fun onBleScanError() {
        BusUtils.removeSticky("TagActivityBleScanError")
        DialogUtils.finishRefresh()
        DialogUtils.showDialog(R.string.ble_scan_error, okText = R.string.ok,
            overrideActionYes = { _, _ -> false })
    }

    @BusUtils.Bus(tag = "TagBlePwdFailed", sticky = true)
    fun onBlePwdFailed(detail: BleConnect) {
        BusUtils.removeSticky("TagBlePwdFailed")
        isNeedParams = false
        showPwdFailTips(detail)
    }

    @BusUtils.Bus(tag = "OpenFile", sticky = true)
    fun onOpenFile() {
        BusUtils.removeSticky("OpenFile")

        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Pictures")
        Intent(Intent.ACTION_OPEN_DOCUMENT).also { openDocument ->
            openDocument.addCategory(Intent.CATEGORY_OPENABLE)
            openDocument.type = "*/*"
            openDocument.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
    }

    /**
     * Resets the model and closes the curve and loading dialogs. In the close callback it clears
     * isConnecting and the timeout, then shows a message chosen by transport; ok returns home
     * unless already there. status appears only in the log, and every call in this class uses the
     * default 0.
     */
    private fun showFailTips(status: Int = 0) {
        LogUtils.w("BLE Fail status: $status")
        model.init()
        DialogUtils.closeCurve()
        DialogUtils.closeLoading {
            DialogUtils.initMsg()
            isConnecting = false
            handler.removeCallbacks(isConnectRunnable)
            if (isWifi) {
                DialogUtils.showDialog(R.string.please_confirm,
                    tips = R.string.confirmTips, okText = R.string.ok,
                    overrideActionYes = { _, _ ->
                        if (nowFragment != "HomeFragment") {
                            handler.post { navController.navigate(R.id.nav_home) }
                        }
                        false
                    })
            } else {
                DialogUtils.showDialog(R.string.please_confirm,
                    tips = R.string.ble_confirmTips, okText = R.string.ok,
                    overrideActionYes = { _, _ ->
                        if (nowFragment != "HomeFragment") {
                            handler.post { navController.navigate(R.id.nav_home) }
                        }
                        false
                    })
            }
        }
    }

    /**
     * Clears the password of model.lastDevice and publishes a disconnected state before the
     * dialog. The dialog's ok button passes the dialog and this device's after-action to
     * DialogUtils.after, unless the dialog is null.
     */
    private fun showPwdFailTips(detail: BleConnect) {
        LogUtils.w("BLE Fail, device: ${detail.name}")
        model.lastDevice.pwd = ""
        lifecycleScope.launch { model.isConnected.emit(false) }
        DialogUtils.closeLoading {
            DialogUtils.initMsg()
            isConnecting = false
            handler.removeCallbacks(isConnectRunnable)
            DialogUtils.showDialog(R.string.pwd_failed,
                okText = R.string.ok,
                overrideActionYes = { dialog, _ ->
                    if (dialog != null) {
                        DialogUtils.after(dialog, pwdFailedAfter(detail))
                    }
                    false
                })
        }
    }

    /**
     * Non-cancelable dialog whose text holds a red clickable span that opens the privacy screen.
     * Accept stores PrivacyPolice as true, which the observer in initEvent copies into
     * model.showPolicy, then calls checkPermissions(false).
     */
    private fun showPrivacyPolicy() {
        DialogUtils.showDialog(object : OnBindView<MessageDialog>(R.layout.dialog_privacy) {
            override fun onBind(dialog: MessageDialog?, v: View?) {
                if (v != null) {
                    SpanUtils.with(v.findViewById<TextView>(R.id.tvSub))
                        .append(getString(R.string.sub_privacy_start))
                        .append(getString(R.string.privacy_policy))
                        .setClickSpan(Color.RED, true) {
                            dialog?.dismiss()
                            navController.navigate(R.id.action_HomeFragment_to_PrivacyFragment)
                        }
                        .append(getString(R.string.sub_privacy_end))
                        .create()
                    v.findViewById<TextView>(R.id.btnAccept).setOnClickListener {
                        dialog?.dismiss()
                        lifecycleScope.launch {
                            Common.saveDataBool(PreferencesKeys.booleanKey("PrivacyPolice"), true)
                        }
                        checkPermissions(false)
                    }
                }
            }
        }, R.string.privacy_policy, cancelable = false)
    }

    private fun showUpdateFailed() {
        LogUtils.d("showUpdateFailed")
        DialogUtils.setUpdating(0)
        DialogUtils.closeUpdating(showUpdateFailedAction())
    }

    /**
     * isUL is true when the hardware contains "hw489" or "hw4100" in any case; "HW4100_X" gives
     * true. The result is handed to showFinishedState.
     */
    private fun showFinished() {
        LogUtils.d("showFinished")

        val isUL = escInfo.hardware.contains("hw489", true) ||
                escInfo.hardware.contains("hw4100", true)

        lifecycleScope.launch {
            showFinishedState(isUL)
        }
    }

    /**
     * Maps an item name, in either of its two spellings, to its selection array. Any other name
     * gives -1.
     */
    private fun getArrayId(name: String): Int {
        return when (name) {
            "Layout", "\u5e03\u5c40" -> R.array.select_layout
            "Surface", "\u8def\u9762" -> R.array.select_surface
            "Grip", "\u6293\u5730\u529b" -> R.array.select_grip
            "Rotor", "\u9a6c\u8fbe\u8f6c\u5b50" -> R.array.select_rotor
            "Track", "\u573a\u5730" -> R.array.select_track
            else -> -1
        }
    }

    /**
     * Exact matches only, unlike getReadOnly, which ignores case for the English names.
     */
    private fun isReadOnly(name: String): Boolean {
        return when (name) {
            "ESC Model", "\u7535\u8c03\u578b\u53f7",
            "Firmware Version", "\u56fa\u4ef6\u7248\u672c" -> true
            else -> false
        }
    }

    /**
     * English names compare ignoring case, the escaped names exactly. Model names go through
     * Common.convertName, and unknown names give an empty string.
     */
    private fun getReadOnly(name: String): String {
        return when {
            name.equals("ESC Model", true) || name == "\u7535\u8c03\u578b\u53f7" ->
                Common.convertName(escInfo.hardware)
            name.equals("Firmware Version", true) || name == "\u56fa\u4ef6\u7248\u672c" ->
                escInfo.firmware
            else -> ""
        }
    }

    /**
     * Same names as getArrayId except Rotor, which has an array but is not treated as a spinner
     * here.
     */
    private fun isSpinner(name: String): Boolean {
        return when (name) {
            "Layout", "\u5e03\u5c40",
            "Surface", "\u8def\u9762",
            "Grip", "\u6293\u5730\u529b",
            "Track", "\u573a\u5730" -> true
            else -> false
        }
    }

    /**
     * The name "run1" gives a path ending in Record/run1.csv. The flag picks air or car titles and
     * the matching projection of each Monitor; path, rows and titles go to the action handed to
     * closeLoading.
     */
    private fun exportData(data: SaveData) {
        val path = Common.getFilePath("/Record/", "${data.name}.csv")
        if (monitorList.isEmpty()) {
            DialogUtils.closeLoading(exportDataEmptyAction())
        } else if (data.isAir) {
            val titles = stringArray(R.array.air_data)
            // mapTo into a LinkedList keeps the rows in monitorList order.
            val list = monitorList.mapTo(LinkedList()) { it.airData }
            DialogUtils.closeLoading(exportAirDataAction(path, list, titles))
        } else {
            val titles = stringArray(R.array.car_data)
            val list = monitorList.mapTo(LinkedList()) { it.carData }
            DialogUtils.closeLoading(exportCarDataAction(path, list, titles))
        }
    }

    /**
     * Writes a readable block for the current parameters: a header from lang.ini, then one entry
     * per item. It then adds an INI section named after model, hardware and firmware with one key
     * per item, which importFile reads back.
     */
    private fun exportFile(name: String) {
        // Same Params/<name>.txt path that importFile opens.
        val path = Common.getFilePath("/Params/", "$name.txt")
        val dbPath = Common.getFilePath("/database/")
        // Locale 1 selects the "chs" keys and any other locale the "eng" ones, so the top line
        // reads key "engExport_top".
        val lang = when (LocaleManage.getLocale()) {
            1 -> "chs"
            else -> "eng"
        }
        // Without parameters, or with tab at 0 or below, the failure dialog is posted and nothing
        // is written.
        val ini = escParams?.let {
            if (it.tab > 0) IniFile(dbPath + "lang.ini", false)
            else {
                showExportFail()
                return
            }
        } ?: let {
            showExportFail()
            return
        }

        val txtTop = ini.getString("common", lang + "Export_top")
        val txtController = ini.getString("common", lang + "Export_controller")
        val txtHardware = ini.getString("common", lang + "Export_hardware")
        val txtFirmware = ini.getString("common", lang + "Export_firmware")
        val txtBottom = ini.getString("common", lang + "Export_bottom")

        // Built the same way in importFile, so a file imports only when the device reports the
        // same three values.
        val section = "${escParams!!.model} ${escParams!!.hardware} ${escParams!!.firmware}"

        try {
            OutputStreamWriter(FileOutputStream(path), StandardCharsets.UTF_8).use { writer ->
                writer.flush()
                writer.write("$txtTop\r\n")
                writer.write("$txtController ${escParams!!.model}\r\n")
                writer.write("$txtHardware ${escParams!!.hardware}\r\n")
                writer.write("$txtFirmware ${escParams!!.firmware}\r\n")
                writer.write("\r\n")
                writer.write("$txtBottom\r\n")

                // When the site option is enabled, its selected value is written under "[Mode:]".
                if (escParams!!.site.enabled) {
                    writer.write("[Mode:]\r\n")
                    writer.write("${escParams!!.site.value[escParams!!.site.index]}\r\n")
                    writer.write("\r\n")
                }

                // Collects the "key = value" lines written after the section header. The first
                // entry is the name: the selected site value, or "test" when there are no site
                // values.
                var title = ""
                val numList = mutableListOf<String>()
                if (escParams!!.site.value.isNotEmpty()) {
                    title = "${escParams!!.site.value[escParams!!.site.index]}"
                    numList.add(0, "name=$title")
                } else {
                    numList.add(0, "name=test")
                }

                // Keys are 1-based item indexes: item index 4 becomes key "5".
                for (i in escParams!!.items.indices) {
                    val item = escParams!!.items[i]
                    if (!item.isHeader) {
                        when (item.mode) {
                            // Modes 5 and 6 write their numeric range and current value.
                            5, 6 -> {
                                writer.write("${item.index + 1}.[${item.name}]\r\n")
                                writer.write("Min:" + item.min + "\r\n")
                                writer.write("Max:" + item.max + "\r\n")
                                writer.write("Val:" + item.now + "\r\n")

                                // With min 0 the stored number is now+1; importFile subtracts 1
                                // again. For index 4, now 0 and min 0, the line is "5 = 1".
                                if (item.min == 0) {
                                    numList.add(numList.size, "${item.index + 1} = ${item.now + 1}")
                                } else {
                                    numList.add(numList.size, "${item.index + 1} = ${item.now}")
                                }
                            }
                            // Modes 7 and 10 write nothing and add no key; importFile skips them
                            // too.
                            7, 10 -> {
                            }
                            // Options are percent labels. The one starting with "<now>%" gets "
                            // (+)", and its position is stored instead of the value: now 30 with
                            // "10%","20%","30%" stores 2. With no match, 0 is stored.
                            13 -> {
                                writer.write("${item.index + 1}.[${item.name}]\r\n")
                                var describe = 0
                                for (k in item.value.indices) {
                                    var output = item.value[k] as String
                                    val sb = StringBuilder("\t")
                                    if (output.startsWith("${item.now}%")) {
                                        output += " (+)"
                                        describe = k
                                    }
                                    // Pads each label with one tab plus one more for every
                                    // character short of 14. A 10-character label gets 5 tabs;
                                    // labels of 14 or more get just 1.
                                    for (x in output.length until 14) {
                                        sb.append("\t")
                                    }

                                    // Three options per line: CRLF follows every third option and
                                    // the last one.
                                    if ((k + 1) % 3 == 0 || k == item.value.size - 1) {
                                        writer.write("$output$sb\r\n")
                                    } else {
                                        writer.write("$output$sb")
                                    }
                                }

                                numList.add(numList.size, "${item.index + 1} = $describe")
                            }
                            else -> {
                                writer.write("${item.index + 1}.[${item.name}]\r\n")
                                for (k in item.value.indices) {
                                    var output = item.value[k] as String
                                    val sb = StringBuilder("\t")
                                    // For list items the option at position now is marked.
                                    if (k == item.now) {
                                        output += " (+)"
                                    }
                                    for (x in output.length until 14) {
                                        sb.append("\t")
                                    }

                                    if ((k + 1) % 3 == 0 || k == item.value.size - 1) {
                                        writer.write("$output$sb\r\n")
                                    } else {
                                        writer.write("$output$sb")
                                    }
                                }

                                if (item.min == 0) {
                                    numList.add(numList.size, "${item.index + 1} = ${item.now + 1}")
                                } else {
                                    numList.add(numList.size, "${item.index + 1} = ${item.now}")
                                }

                                // Modes with an extra value add a second key ending in "t". Mode 1
                                // stores an integer and mode 2 a float; modes 3/9, 4/8 and 12
                                // store the matching byte array of the item as a hex string.
                                when (item.mode) {
                                    1 -> {
                                        writer.write("Min:" + item.mincustom + "\r\n")
                                        writer.write("Max:" + item.maxcustom + "\r\n")
                                        writer.write("Val:" + item.custom + "\r\n")
                                        numList.add(numList.size, "${item.index + 1}t = ${item.custom}")
                                    }
                                    2 -> {
                                        writer.write("Min:" + item.mincustomF + "\r\n")
                                        writer.write("Max:" + item.maxcustomF + "\r\n")
                                        writer.write("Val:" + item.customF + "\r\n")
                                        numList.add(numList.size, "${item.index + 1}t = ${item.customF}")
                                    }
                                    3, 9 -> {
                                        val hexStr = item.item128b.toHexString(false)
                                        numList.add(numList.size, "${item.index + 1}t = $hexStr")
                                    }
                                    4, 8 -> {
                                        val hexStr = item.item256b.toHexString(false)
                                        numList.add(numList.size, "${item.index + 1}t = $hexStr")
                                    }
                                    12 -> {
                                        val hexStr = item.item64b.toHexString(false)
                                        numList.add(numList.size, "${item.index + 1}t = $hexStr")
                                    }
                                }
                            }
                        }
                    }
                }

                // The readable part comes first, then the section header and its collected keys.
                writer.write("[$section]\r\n")

                for (i in numList.indices) {
                    writer.write(numList[i] + "\r\n")
                }

                writer.close()

                // The dialog closes 200 ms later with the success action.
                handler.postDelayed({ DialogUtils.closeLoading(exportFileAction()) }, 200)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            showExportFail()
        }
    }

    /**
     * Both failure helpers close the loading dialog after 200 ms with their own failure action.
     */
    private fun showExportFail() {
        handler.postDelayed({ DialogUtils.closeLoading(showExportFailAction()) }, 200)
    }

    private fun showImportFail() {
        handler.postDelayed({ DialogUtils.closeLoading(showImportFailAction()) }, 200)
    }

    /**
     * Reads back the section written by exportFile for the current model, hardware and firmware,
     * and applies each item through Params. No parameters, tab not above zero, or no matching
     * section all end in the import failure.
     */
    private fun importFile(name: String) {
        // Elvis binds tighter than the comparison, so a null escParams counts as tab 0 and fails.
        if (escParams?.tab ?: 0 > 0) {
            val path = Common.getFilePath("/Params/", "$name.txt")
            val ini = IniFile(path, false)
            val section = "${escParams!!.model} ${escParams!!.hardware} ${escParams!!.firmware}"
            if (ini.hasSection(section)) {
                // A missing name key gives an empty name.
                val title = ini.getString(section, "name") ?: ""
                Params.getInstance().setName(title)

                for (i in escParams!!.items.indices) {
                    val item = escParams!!.items[i]
                    if (item.isHeader) continue

                    when (item.mode) {
                        // Undoes the export. With min 0 the 1-based number drops by 1, and
                        // and(0xff) keeps the low 8 bits. A missing key reads 0, so with min 0 it
                        // becomes -1 and then 255.
                        0 -> {
                            if (item.min == 0) {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                ) - 1
                                Params.getInstance().setItemValue(item.index, describe.and(0xff))
                            } else {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                )
                                Params.getInstance().setItemValue(item.index, describe.and(0xff))
                            }
                        }
                        // Modes 1 and 2 also read the "t" key, as an integer for mode 1 or a float
                        // for mode 2. setItemCustom gets 0 as first argument for mode 1 and 1 for
                        // mode 2.
                        1 -> {
                            if (item.min == 0) {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                ) - 1
                                Params.getInstance().setItemCustom(
                                    0, item.index, describe.and(0xff),
                                    ini.getInteger(section, "${item.index + 1}t", 0)
                                )
                            } else {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                )
                                Params.getInstance().setItemCustom(
                                    0, item.index, describe.and(0xff),
                                    ini.getInteger(section, "${item.index + 1}t", 0)
                                )
                            }
                        }
                        2 -> {
                            if (item.min == 0) {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                ) - 1
                                Params.getInstance().setItemCustom(
                                    1, item.index, describe.and(0xff),
                                    ini.getFloat(section, "${item.index + 1}t", 0F)
                                )
                            } else {
                                val describe = ini.getInteger(section, "${item.index + 1}", 0)
                                Params.getInstance().setItemCustom(
                                    1, item.index, describe.and(0xff),
                                    ini.getFloat(section, "${item.index + 1}t", 0F)
                                )
                            }
                        }
                        // Byte-array items change only when their "t" hex string is present and
                        // non-empty; otherwise the item is left as it was.
                        3, 9 -> {
                            if (item.min == 0) {
                                val str = ini.getString(section, "${item.index + 1}t") ?: ""
                                if (str.isNotEmpty()) {
                                    val bytes = str.hex2ByteArray()
                                    val describe = ini.getInteger(
                                        section, "${item.index + 1}", 0
                                    ) - 1
                                    Params.getInstance().setItemArray(
                                        item.index, describe.and(0xff), item.key, bytes
                                    )
                                }
                            } else {
                                val str = ini.getString(section, "${item.index + 1}t") ?: ""
                                if (str.isNotEmpty()) {
                                    val bytes = str.hex2ByteArray()
                                    val describe = ini.getInteger(
                                        section, "${item.index + 1}", 0
                                    )
                                    Params.getInstance().setItemArray(
                                        item.index, describe.and(0xff), item.key, bytes
                                    )
                                }
                            }
                        }
                        4, 8 -> {
                            if (item.min == 0) {
                                val str = ini.getString(section, "${item.index + 1}t") ?: ""
                                if (str.isNotEmpty()) {
                                    val bytes = str.hex2ByteArray()
                                    val describe = ini.getInteger(
                                        section, "${item.index + 1}", 0
                                    ) - 1
                                    Params.getInstance().setItemArray(
                                        item.index, describe.and(0xff), item.key, bytes
                                    )
                                }
                            } else {
                                val str = ini.getString(section, "${item.index + 1}t") ?: ""
                                if (str.isNotEmpty()) {
                                    val bytes = str.hex2ByteArray()
                                    val describe = ini.getInteger(section, "${item.index + 1}", 0)
                                    Params.getInstance().setItemArray(
                                        item.index, describe.and(0xff), item.key, bytes
                                    )
                                }
                            }
                        }
                        5 -> {
                            if (item.min == 0) {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                ) - 1
                                Params.getInstance().setItemValue(item.index, describe.and(0xff))
                            } else {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                )
                                Params.getInstance().setItemValue(item.index, describe.and(0xff))
                            }
                        }
                        6 -> {
                            if (item.min == 0) {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                ) - 1
                                Params.getInstance().setItemValue(item.index, describe.and(0xff))
                            } else {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                )
                                Params.getInstance().setItemValue(item.index, describe.and(0xff))
                            }
                        }
                        // Modes 7 and 10 were not exported, so nothing is read for them.
                        7, 10 -> {
                        }
                        12 -> {
                            if (item.min == 0) {
                                val str = ini.getString(section, "${item.index + 1}t") ?: ""
                                if (str.isNotEmpty()) {
                                    val bytes = str.hex2ByteArray()
                                    val describe = ini.getInteger(
                                        section, "${item.index + 1}", 0
                                    ) - 1
                                    Params.getInstance().setItemArray(
                                        item.index, describe.and(0xff), item.key, bytes
                                    )
                                }
                            } else {
                                val str = ini.getString(section, "${item.index + 1}t") ?: ""
                                if (str.isNotEmpty()) {
                                    val bytes = str.hex2ByteArray()
                                    val describe = ini.getInteger(section, "${item.index + 1}", 0)
                                    Params.getInstance().setItemArray(
                                        item.index, describe.and(0xff), item.key, bytes
                                    )
                                }
                            }
                        }
                        13 -> {
                            // The stored index selects a "NN%" entry whose number is the value
                            if (item.min == 0) {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                )
                                // Both min branches read the index without subtracting 1, matching
                                // the export. A stored 2 with "10%","20%","30%" sets 30.
                                Params.getInstance().setItemValue(
                                    item.index, (item.value[describe.and(0xff)] as String)
                                        .substringBefore("%").toInt()
                                )
                            } else {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                )
                                Params.getInstance().setItemValue(
                                    item.index, (item.value[describe.and(0xff)] as String)
                                        .substringBefore("%").toInt()
                                )
                            }
                        }
                        else -> {
                            if (item.min == 0) {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                ) - 1
                                Params.getInstance().setItemValue(item.index, describe.and(0xff))
                            } else {
                                val describe = ini.getInteger(
                                    section, "${item.index + 1}", 0
                                )
                                Params.getInstance().setItemValue(item.index, describe.and(0xff))
                            }
                        }
                    }
                }

                // Every item applied; the dialog closes 200 ms later with the import success
                // action.
                handler.postDelayed({ DialogUtils.closeLoading(importFileAction()) }, 200)
            } else {
                showImportFail()
            }
        } else {
            showImportFail()
        }
    }
}
