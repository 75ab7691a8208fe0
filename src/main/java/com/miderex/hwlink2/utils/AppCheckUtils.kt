/*
 * Checks a remote version file against the locally recorded codes for the app and for its
 * database, then uses DialogUtils dialogs to tell the user one of three things: they are current,
 * the network is unusable, or a newer version can be fetched. checkAppUpdate runs on a plain
 * background thread, while checkDbUpdate runs in the owner's lifecycleScope on the IO dispatcher.
 * Both skip the check on the Wi-Fi subnet named in their comments and post their dialogs back to
 * the UI thread. In splash mode the app check hands off to checkDbUpdate, and the database check
 * hides its informational dialogs. downDb downloads a zip into the database folder, unpacks it
 * there and publishes the new local version through the shared MyViewModel, while checkAppVersion
 * forces a database rebuild when a stored int is below 243.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ZipUtils
import com.github.kittinunf.fuel.Fuel
import com.miderex.hwlibrary.ext.maxDecimal
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.DBUtils
import com.miderex.hwlink2.R
import com.miderex.hwlink2.viewmodel.MyViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Singleton whose val fields are set once, when the object is first used, so the model instance
 * and both folder paths stay fixed for the process.
 */
object AppCheckUtils {
    /**
     * Shared view model. After a successful unpack, downDb emits the new local database version
     * into its dbVersion flow, so whatever collects that flow receives it.
     */
    private val model: MyViewModel = MyViewModel.instance
    // the update server's version file: the system property hwlink.update.url, by default the one named here
    private val versionUrl: String
        get() = System.getProperty("hwlink.update.url", "https://www.vendor.example/Upload/software/app_version_control.xml")
    /**
     * Folder for downApp's temp.apk. dbToPath below is both where downDb saves temp.zip and where
     * it unpacks it, so the archive sits beside the extracted files.
     */
    private val appToPath: String = Common.getFilePath("/Download/")
    private val dbToPath: String = Common.getFilePath("/database/")

    /**
     * Runs on a new Thread that is not tied to the lifecycle. lifecycleOwner is only passed on to
     * checkDbUpdate. Outcomes: on the skipped subnet it returns silently; up to date gives the
     * latest_version dialog, or the database check in splash mode; a newer server code gives a
     * download prompt; an unusable network gives not_network, or the database check in splash
     * mode.
     */
    fun checkAppUpdate(ctx: Context, lifecycleOwner: LifecycleOwner, isSplash: Boolean = false) {
        Thread {
            try {
                // no update check while the Wi-Fi address is in the 10.10.100.x subnet
                if (NetworkUtils.isWifiConnected()) {
                    val ipAddress = NetworkUtils.getIpAddressByWifi()
                    // The prefix keeps only the first three octets. Any Wi-Fi address starting
                    // with them returns early, and in splash mode checkDbUpdate is not reached
                    // either.
                    if (ipAddress.startsWith("10.10.100.254".substringBeforeLast('.'))) {
                        LogUtils.d("WiFi address: " + NetworkUtils.getIpAddressByWifi())
                        return@Thread
                    }
                }
                // Continues only when the network type is neither NETWORK_NO nor NETWORK_UNKNOWN.
                // NetworkUtils.isAvailable below then makes a second test.
                if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_NO && NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                    if (NetworkUtils.isAvailable()) {
                        val local = DBUtils.getInstance().checkLocal("Application")
                        // The "Application" argument selects the app's entry in both the local
                        // store and the version file, while checkDbUpdate calls the same methods
                        // without it. versionUrl is re-read from the system property on every
                        // access, so changing the property affects the next check.
                        val server = DBUtils.getInstance().checkServer(versionUrl, "Application")
                        // Tabs and then newlines are stripped from both ends of each code before
                        // toInt, and server <= local means nothing is newer. For example, server
                        // "42\n" and local "\t43" give 42 <= 43, so the app counts as up to date.
                        // An empty local code skips the test and is treated as an update. A code
                        // like "\n\t5" keeps its tab after the newline is removed, so toInt throws
                        // and the outer catch only logs it, with no dialog.
                        if (local.code != "" && server.code.trim { it == '\t' }.trim { it == '\n' }.toInt() <= local.code.trim { it == '\t' }.trim { it == '\n' }
                                .toInt()) {
                            // In splash mode an up-to-date app goes straight to the database check
                            // on this same thread, with no dialog.
                            if (isSplash) {
                                checkDbUpdate(ctx, lifecycleOwner, true)
                                return@Thread
                            }
                            // The dialog is built on the UI thread; this background thread only
                            // decides which one to show.
                            ThreadUtils.runOnUiThread {

                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT, "",
                                    R.string.latest_version,
                                    "",
                                    -1, "",
                                    R.string.ok, "",
                                    { _, _ ->
                                        false
                                    },
                                    -1, "",
                                    null,
                                    false,
                                    null
                                )
                            }
                            return@Thread
                        }
                        // A newer code is on the server. The prompt shows server.version, and
                        // Download hands server.url to an ACTION_VIEW intent instead of
                        // downloading inside the app. Cancel continues to the database check only
                        // in splash mode, so choosing Download in splash mode skips the database
                        // check.
                        ThreadUtils.runOnUiThread {
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.INDEPENDENT, "",
                                R.string.app_update_tips2,
                                "", -1,
                                ctx.getString(R.string.app_update_tips, server.version),
                                R.string.download, "", { _, _ ->
                                    try {
                                        // If no activity can handle the intent, startActivity
                                        // throws; the catch only prints the stack trace and the
                                        // listener still returns false.
                                        val uri = Uri.parse(server.url)
                                        ctx.startActivity(Intent("android.intent.action.VIEW", uri))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    false
                                },
                                R.string.cancel, "",
                                { _, _ ->
                                    if (isSplash) {
                                        checkDbUpdate(ctx, lifecycleOwner, true)
                                    }
                                    false
                                },
                                false,
                                null
                            )
                        }
                        return@Thread
                    }
                    // The network type looks usable but isAvailable is false. Splash mode moves on
                    // to the database check; otherwise the not_network dialog appears.
                    if (isSplash) {
                        checkDbUpdate(ctx, lifecycleOwner, true)
                        return@Thread
                    }
                    ThreadUtils.runOnUiThread {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT, "",
                            R.string.not_network, "", -1, "",
                            R.string.ok, "",
                            { _, _ ->
                                false
                            },
                            -1, "", null,
                            false, null
                        )
                    }
                } else if (isSplash) {
                    // No usable network type at all. Splash mode still proceeds, because
                    // checkDbUpdate has its own branch for this case that runs when isAvailable
                    // reports true.
                    checkDbUpdate(ctx, lifecycleOwner, true)
                } else {
                    ThreadUtils.runOnUiThread {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT, "",
                            R.string.not_network, "", -1, "",
                            R.string.ok, "",
                            { _, _ ->
                                false
                            },
                            -1, "", null,
                            false, null
                        )
                    }
                }
            } catch (e: Exception) {
                // An exception from the parse or the version checks ends the thread after logging.
                // No dialog is shown, and in splash mode the database check is not reached.
                LogUtils.e(e)
            }
        }.start()
    }

    /**
     * Follows the same decision flow as checkAppUpdate, but for the database entry and inside
     * lifecycleScope on Dispatchers.IO, so the work is cancelled when the owner is destroyed.
     * isSplash here only hides the latest-version and no-network dialogs; the download prompt
     * appears in both modes. A network type of NETWORK_NO or NETWORK_UNKNOWN does not end the
     * check: it falls to a second branch that runs when isAvailable is true.
     */
    fun checkDbUpdate(ctx: Context, lifecycleOwner: LifecycleOwner, isSplash: Boolean = false) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // no update check while the Wi-Fi address is in the 10.10.100.x subnet
                if (NetworkUtils.isWifiConnected()) {
                    val ipAddress = NetworkUtils.getIpAddressByWifi()
                    if (ipAddress.startsWith("10.10.100.254".substringBeforeLast('.'))) {
                        // cancel() cancels this launched coroutine's own scope, and return@launch
                        // then leaves the block without showing anything.
                        cancel()
                        return@launch
                    }
                }
                if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_NO && NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                    if (NetworkUtils.isAvailable()) {
                        val local = DBUtils.getInstance().checkLocal()
                        val server = DBUtils.getInstance().checkServer(versionUrl)
                        // Uses the same trim and <= comparison as checkAppUpdate, on the database
                        // codes. For example, server "7" and local "7" give 7 <= 7, so no download
                        // is offered.
                        if (local.code != "" && server.code.trim { it == '\t' }.trim { it == '\n' }
                                .toInt() <= local.code.trim { it == '\t' }.trim { it == '\n' }
                                .toInt()) {
                            // In splash mode an up-to-date database ends the check without any
                            // dialog.
                            if (!isSplash) {
                                ThreadUtils.runOnUiThread {
                                    DialogUtils.showDialog(
                                        DialogUtils.DialogMode.INDEPENDENT, "",
                                        R.string.latest_db_version, "", -1, "", R.string.ok,
                                        "", { _, _ -> false }, -1, "", null,
                                        false, null
                                    )
                                }
                            }
                            return@launch
                        }
                        // Download opens the loading indicator before calling downDb, because
                        // downDb's progress handler updates it through setLoading and its result
                        // handlers close it through closeLoading.
                        ThreadUtils.runOnUiThread {
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.CHAIN, "", R.string.fw_db_update_tips2, "",
                                -1, ctx.getString(R.string.db_update_tips, server.version), R.string.download, "",
                                { _, _ ->
                                    DialogUtils.showLoading(R.string.downloading)
                                    // Fuel's response call is asynchronous, so downDb returns once
                                    // the request is started, and this listener returns without
                                    // waiting for the download.
                                    downDb(ctx, lifecycleOwner, server.url)
                                    false
                                },
                                R.string.cancel, "",
                                { _,_ ->
                                    false
                                },
                                false, null
                            )
                        }
                    } else if (!isSplash) {
                        // The network type looks usable but isAvailable is false; the user is told
                        // only outside splash mode.
                        ThreadUtils.runOnUiThread {
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.INDEPENDENT, "",
                                R.string.not_network, "", -1, "",
                                R.string.ok, "", { _, _ -> false }, -1, "",
                                null, false, null
                            )
                        }
                    }
                } else if (NetworkUtils.isAvailable()) {
                    // Reached when the network type is NETWORK_NO or NETWORK_UNKNOWN yet
                    // isAvailable still reports a connection. It repeats the comparison and prompt
                    // from the branch above.
                    val local = DBUtils.getInstance().checkLocal()
                    val server = DBUtils.getInstance().checkServer(versionUrl)
                    if (local.code != "" && server.code.trim { it == '\t' }.trim { it == '\n' }
                            .toInt() <= local.code.trim { it == '\t' }.trim { it == '\n' }
                            .toInt()) {
                        if (!isSplash) {
                            ThreadUtils.runOnUiThread {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT, "",
                                    R.string.latest_db_version, "", -1, "",
                                    R.string.ok, "", { _, _ -> false }, -1, "",
                                    null, false, null
                                )
                            }
                        }
                        return@launch
                    }
                    ThreadUtils.runOnUiThread {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.CHAIN, "", R.string.fw_db_update_tips2, "",
                            -1,
                            ctx.getString(R.string.db_update_tips, server.version),
                            R.string.download, "", { _, _ ->
                                DialogUtils.showLoading(R.string.downloading)
                                downDb(ctx, lifecycleOwner, server.url)
                                false
                            }, R.string.cancel, "", { _, _ ->
                                false
                            }, false, null)
                    }
                } else if (!isSplash) {
                    // Neither a usable type nor availability: the user is told only outside splash
                    // mode.
                    ThreadUtils.runOnUiThread {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT, "",
                            R.string.not_network, "", -1, "",
                            R.string.ok, "", { _, _ -> false }, -1, "",
                            null, false, null
                        )
                    }
                }
            } catch (e: Exception) {
                // Parse and check failures are only logged, with no dialog; the loading indicator
                // has not been opened on this path.
                LogUtils.e(e)
            }
        }
    }

    /**
     * Downloads an APK to appToPath/temp.apk with Fuel, shows progress through
     * DialogUtils.setLoading, then asks whether to install it.
     */
    private fun downApp(ctx: Context, url: String) {
        val toFile = File(appToPath, "temp.apk")
        // replace changes every "http:" in the url to "https:" before the request is built.
        val request = Fuel.download(url.replace("http:","https:"))
            .fileDestination { _, _ ->
                toFile
            }
            .progress { readBytes, totalBytes ->
                val progress = readBytes.toFloat() / totalBytes.toFloat() * 100
                // The percentage is bytes read over total bytes times 100; for example, 512 of
                // 2048 gives 25.0, and the result of maxDecimal(1) is what gets shown. With a
                // total of 0, the float division gives NaN or Infinity.
                progress.maxDecimal(1).apply {
                    DialogUtils.setLoading("${ctx.getString(R.string.downloading)}  ${this}%")
                }
            }
        LogUtils.d(Common.now() + " downloading: " + request)
        // The callback receives a Result that is either Success or Failure, and each case picks
        // which dialog follows.
        request.response { _, _, result ->
            when (result) {
                is com.github.kittinunf.result.Result.Success -> {
                    try {
                        // Yes hands the saved temp.apk to AppUtils.installApp; No only dismisses
                        // the dialog.
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT, "",
                            R.string.install_now, "", -1, "",
                            R.string.yes, "",
                            { _, _ ->
                                AppUtils.installApp(toFile)
                                false
                            }, R.string.no, "",
                            { _, _ ->
                                false
                            },
                            false, null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtils.d("失败1")
                        // If building the prompt throws, the loading indicator is closed and the
                        // failure dialog is shown from closeLoading's callback, the same path as a
                        // failed download.
                        DialogUtils.closeLoading {
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.INDEPENDENT, "",
                                R.string.app_download_failed,
                                "", -1, "",
                                R.string.ok, "",
                                { _, _ ->
                                    false
                                },
                                -1, "",
                                null, false,
                                null
                            )
                        }
                    }
                }
                is com.github.kittinunf.result.Result.Failure -> {
                    // On a failed download, the loading indicator is closed first and the failure
                    // dialog is shown from its callback.
                    DialogUtils.closeLoading {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT, "",
                            R.string.app_download_failed,
                            "", -1, "",
                            R.string.ok, "",
                            { _, _ ->
                                false
                            },
                            -1, "",
                            null, false, null
                        )
                    }
                }
            }
        }
    }

    /**
     * Downloads the database archive to dbToPath/temp.zip and unpacks it into the same folder.
     * Each outcome is shown in a dialog after closing the loading indicator that checkDbUpdate's
     * Download button opened. On success, the local version is re-read and emitted to
     * model.dbVersion only when the user presses OK.
     */
    fun downDb(ctx: Context, lifecycleOwner: LifecycleOwner, url: String) {
        val toFile = File(dbToPath, "temp.zip")
        val request = Fuel.download(url.replace("http:","https:").replace("02-02","01-21"))
            .fileDestination { _, _ ->
                toFile
            }
            .progress { readBytes, totalBytes ->
                val progress = readBytes.toFloat() / totalBytes.toFloat() * 100
                progress.maxDecimal(1).apply {
                    // Each progress text is posted to the main dispatcher through the owner's
                    // scope, so updates stop once the owner is destroyed. this@apply is the
                    // formatted percentage, not the coroutine.
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        DialogUtils.setLoading("${ctx.getString(R.string.downloading)}  ${this@apply}%")
                    }
                }
            }
        LogUtils.d(Common.now() + " downloading: " + request)
        request.response { _, _, result ->
            when (result) {
                is com.github.kittinunf.result.Result.Success -> {
                    try {
                        // Unzips straight into dbToPath. An empty list of extracted files counts
                        // as a failure.
                        val unzipResult = ZipUtils.unzipFile(toFile.absolutePath, dbToPath)
                        if (unzipResult.isNotEmpty()) {
                            // Only the success dialog goes through Dispatchers.Main; the failure
                            // branches call closeLoading directly from the response callback.
                            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                DialogUtils.closeLoading {
                                    DialogUtils.showDialog(
                                        DialogUtils.DialogMode.INDEPENDENT, "",
                                        R.string.db_download_success, "", -1, "", R.string.ok, "",
                                        { _, _ ->
                                            lifecycleOwner.lifecycleScope.launch {
                                                // checkLocal() re-reads the freshly unpacked
                                                // version. It is emitted in a new coroutine because
                                                // emit suspends and the click listener cannot.
                                                model.dbVersion.emit(DBUtils.getInstance().checkLocal())
                                            }
                                            false
                                        }, -1, "", null, false, null
                                    )
                                }
                            }
                        } else {
                            DialogUtils.closeLoading {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT, "",
                                    R.string.db_download_failed,
                                    "", -1, "",
                                    R.string.ok, "",
                                    { _, _ ->
                                        false
                                    },
                                    -1, "",
                                    null, false, null
                                )
                            }
                        }

                    } catch (e: Exception) {
                        // An exception while unzipping or showing the result ends in the same
                        // failure dialog as a failed download.
                        e.printStackTrace()
                        LogUtils.d("失败2")
                        DialogUtils.closeLoading {
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.INDEPENDENT, "",
                                R.string.db_download_failed,
                                "", -1, "",
                                R.string.ok, "",
                                { _, _ ->
                                    false
                                },
                                -1, "",
                                null, false, null
                            )
                        }
                    }
                }
                is com.github.kittinunf.result.Result.Failure -> {
                    DialogUtils.closeLoading {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT, "",
                            R.string.db_download_failed,
                            "", -1, "",
                            R.string.ok, "",
                            { _, _ ->
                                false
                            },
                            -1, "",
                            null, false, null
                        )
                    }
                }
                else -> {
                    LogUtils.d(Common.now() + " downloading other error")
                }
            }

        }
    }

    /**
     * Compares the stored "appLastVersion" int, which defaults to -1 when absent, with the
     * constant 243. When the stored value is lower, the database is rebuilt and 243 is saved. For
     * example, a first launch reads -1; since 243 > -1, it rebuilds and saves 243, and a later
     * read of 243 does nothing.
     */
    suspend fun checkAppVersion() {
        try {
            // it?.apply skips a null emission. Inside the block, this is the stored int.
            Common.readDataInt(intPreferencesKey("appLastVersion"), -1).collect {
                        it?.apply {
                            LogUtils.d(
                                "appCurrentVersion: " + 243 + ", appLastVersion: " + this
                            )
                            // The comparison is strict, so a stored value of 243 or more never
                            // triggers a rebuild.
                            if(243 > this){
                                // The rebuild comes before the save, so if initDatabaseForce
                                // throws, 243 is not stored and the rebuild is tried again the
                                // next time the check runs.
                                Common.initDatabaseForce()    // force the database to be rebuilt
                                Common.saveDataInt(
                                    intPreferencesKey("appLastVersion"),
                                    243
                                )// remember the version of this launch
                            }

                        }
                    }
        } catch (e: Exception) {
            // Only the message is logged; any failure, including one from collect itself, ends the
            // check with no dialog.
            LogUtils.e(e.message)
        }
    }
}
