/*
 * Checks a remote version file for newer app and database releases, prompts the user through
 * DialogUtils dialogs, and downloads what the user accepts. checkAppUpdate compares the local and
 * server codes for the "Application" record on a plain thread. With isSplash set, its no-update,
 * no-network and cancel paths hand on to checkDbUpdate, so the database check follows the app
 * check. checkDbUpdate runs in the owner's lifecycle scope and, on confirmation, opens a loading
 * dialog and calls downDb. downDb fetches a zip, extracts it with unzipInto and emits the fresh
 * local database info to the shared view model.
 */
package com.miderex.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import com.miderex.app.R
import com.miderex.app.viewmodel.MyViewModel
import com.miderex.hwlibrary.ext.maxDecimal
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.DBUtils
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * As an object, the view model and folder paths below are resolved once, on first use, and shared
 * by every call.
 */
@SuppressLint("MissingPermission")
@InternalCoroutinesApi
object AppCheckUtils {
    /**
     * Shared by both checks: checkAppUpdate passes the extra "Application" argument to checkLocal
     * and checkServer, checkDbUpdate does not.
     */
    private const val versionUrl = "https://vendor.example/Upload/software/app_version_control.xml"
    /**
     * downDb emits into this model's dbVersion after a successful extraction, so observers of that
     * flow see the new database version.
     */
    private val model: MyViewModel = MyViewModel.getInstance()
    /**
     * Both targets use a fixed file name inside these folders, so every download of one kind is
     * written to the same temp file.
     */
    private val appToPath = Common.getFilePath("/Download/")
    private val dbToPath = Common.getFilePath("/database/")
    /**
     * isSplash changes only the quiet outcomes: instead of the "latest version" or "no network"
     * dialog, it calls checkDbUpdate. The update prompt shows either way.
     */
    fun checkAppUpdate(ctx: Context, lifecycleOwner: LifecycleOwner, isSplash: Boolean = false) {
        // A plain thread keeps the DBUtils lookups below off the caller's thread, so every dialog
        // has to be posted back with runOnUiThread.
        Thread {
            // No update check while on the 10.10.100.x Wi-Fi network
            if (NetworkUtils.isWifiConnected() && NetworkUtils.getIpAddressByWifi()
                    .startsWith("10.10.100.254".substringBeforeLast('.'))
            ) {
                LogUtils.d("WiFi address: " + NetworkUtils.getIpAddressByWifi())
                return@Thread
            }
            // A NETWORK_NO or NETWORK_UNKNOWN type skips the lookup entirely and goes to the final
            // else branch.
            if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_NO && NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                // isAvailable separates a connected network that cannot be used from one that can.
                // When it is false, the same "no network" outcome is used as for a missing
                // network.
                if (NetworkUtils.isAvailable()) {
                    val appInfo = DBUtils.getInstance().checkLocal("Application")
                    val checkInfo = DBUtils.getInstance().checkServer(versionUrl, "Application")
                    // Only a strictly greater server code counts as an update. For example, local
                    // 12 with server 13 prompts, while 13 against 13 reports the latest version.
                    if (checkInfo.code > appInfo.code) {
                        ThreadUtils.runOnUiThread {
                            DialogUtils.showDialog(R.string.app_update_tips2,
                                messageStr = ctx.getString(R.string.app_update_tips, checkInfo.version),
                                positiveStr = R.string.download,
                                positiveListener = { _, _ ->
                                    try {
                                        // The app update is opened in an external viewer for the
                                        // server URL rather than fetched by downApp. If
                                        // startActivity throws, for instance because no activity
                                        // handles the URI, the error is only printed.
                                        val uri = Uri.parse(checkInfo.url)
                                        ctx.startActivity(Intent(Intent.ACTION_VIEW, uri))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    false
                                },
                                negativeStr = R.string.cancel,
                                negativeListener = { _, _ ->
                                    if (isSplash) checkDbUpdate(ctx, lifecycleOwner, true)
                                    false
                                })
                        }
                    } else {
                        // From the splash screen an up-to-date app moves straight on to the
                        // database check, with no dialog.
                        if (isSplash) {
                            checkDbUpdate(ctx, lifecycleOwner, true)
                        } else {
                            ThreadUtils.runOnUiThread {
                                DialogUtils.showDialog(
                                    R.string.latest_version,
                                    positiveStr = R.string.ok,
                                    positiveListener = { _, _ ->
                                        false
                                    }
                                )
                            }
                        }
                    }
                } else {
                    // Connected but not available: from the splash screen the database check still
                    // runs, and it meets the same availability test.
                    if (isSplash) {
                        checkDbUpdate(ctx, lifecycleOwner, true)
                    } else {
                        ThreadUtils.runOnUiThread {
                            DialogUtils.showDialog(
                                R.string.not_network,
                                positiveStr = R.string.ok,
                                positiveListener = { _, _ ->
                                    false
                                }
                            )
                        }
                    }
                }
            } else if (isSplash) {
                // No usable network type: from the splash screen the database check is still
                // started.
                checkDbUpdate(ctx, lifecycleOwner, true)
            } else {
                ThreadUtils.runOnUiThread {
                    DialogUtils.showDialog(
                        R.string.not_network,
                        positiveStr = R.string.ok,
                        positiveListener = { _, _ ->
                            false
                        }
                    )
                }
            }
        }.start()
    }

    /**
     * Launched in the owner's lifecycleScope on Dispatchers.IO, so the work is cancelled when that
     * owner is destroyed. isSplash suppresses only the "latest" and "no network" dialogs.
     */
    fun checkDbUpdate(ctx: Context, lifecycleOwner: LifecycleOwner, isSplash: Boolean = false) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Cancel the scope while on the 10.10.100.x Wi-Fi network
            if (NetworkUtils.isWifiConnected() && NetworkUtils.getIpAddressByWifi()
                    .startsWith("10.10.100.254".substringBeforeLast('.'))
            ) {
                // cancel() only marks this launched coroutine as cancelled and does not stop the
                // code that follows, so the return is what actually ends the work.
                cancel()
                return@launch
            }
            // Unlike checkAppUpdate, a NETWORK_NO or NETWORK_UNKNOWN type does not stop the check.
            // The else branch below runs the same code, so only isAvailable decides.
            if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_NO && NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                if (NetworkUtils.isAvailable()) {
                    // These calls omit the "Application" argument that checkAppUpdate passes, so
                    // they compare the database record rather than the app one.
                    val appInfo = DBUtils.getInstance().checkLocal()
                    val checkInfo = DBUtils.getInstance().checkServer(versionUrl)
                    if (checkInfo.code > appInfo.code) {
                        ThreadUtils.runOnUiThread {
                            // The loading dialog is shown before downDb starts, so downDb's
                            // progress updates and its closeLoading calls have a loading dialog to
                            // act on.
                            DialogUtils.showDialog(-1,
                                ctx.getString(R.string.db_update_tips, checkInfo.version),
                                R.string.fw_db_update_tips2,
                                positiveStr = R.string.download,
                                positiveListener = { _, _ ->
                                    DialogUtils.showLoading(R.string.downloading)
                                    downDb(ctx, lifecycleOwner, checkInfo.url)
                                    false
                                },
                                negativeStr = R.string.cancel,
                                negativeListener = { _, _ ->
                                    false
                                })
                        }
                    } else {
                        // An up-to-date database is silent during splash and reported with a
                        // dialog otherwise.
                        if (!isSplash) ThreadUtils.runOnUiThread {
                            DialogUtils.showDialog(
                                R.string.latest_db_version,
                                positiveStr = R.string.ok,
                                positiveListener = { _, _ ->
                                    false
                                }
                            )
                        }
                    }
                } else {
                    // From the splash screen an unavailable network ends the check silently.
                    if (!isSplash) ThreadUtils.runOnUiThread {
                        DialogUtils.showDialog(
                            R.string.not_network,
                            positiveStr = R.string.ok,
                            positiveListener = { _, _ ->
                                false
                            }
                        )
                    }
                }
            } else {
                // Identical to the branch above: the same lookup, comparison and dialogs run here.
                if (NetworkUtils.isAvailable()) {
                    val appInfo = DBUtils.getInstance().checkLocal()
                    val checkInfo = DBUtils.getInstance().checkServer(versionUrl)
                    if (checkInfo.code > appInfo.code) {
                        ThreadUtils.runOnUiThread {
                            DialogUtils.showDialog(-1,
                                ctx.getString(R.string.db_update_tips, checkInfo.version),
                                R.string.fw_db_update_tips2,
                                positiveStr = R.string.download,
                                positiveListener = { _, _ ->
                                    DialogUtils.showLoading(R.string.downloading)
                                    downDb(ctx, lifecycleOwner, checkInfo.url)
                                    false
                                },
                                negativeStr = R.string.cancel,
                                negativeListener = { _, _ ->
                                    false
                                })
                        }
                    } else {
                        if (!isSplash) ThreadUtils.runOnUiThread {
                            DialogUtils.showDialog(
                                R.string.latest_db_version,
                                positiveStr = R.string.ok,
                                positiveListener = { _, _ ->
                                    false
                                }
                            )
                        }
                    }
                } else {
                    // Here too, isSplash suppresses the "no network" dialog.
                    if (!isSplash) ThreadUtils.runOnUiThread {
                        DialogUtils.showDialog(
                            R.string.not_network,
                            positiveStr = R.string.ok,
                            positiveListener = { _, _ ->
                                false
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Downloads an APK to temp.apk in the Download folder, reports progress in the loading dialog,
     * and on success asks whether to install it.
     */
    private fun downApp(ctx: Context, url: String) {
        val target = File(appToPath, "temp.apk")
        val download = Fuel.download(url.replace("http:", "https:"))
            .fileDestination { _, _ ->
                target
            }
            .progress { readBytes, totalBytes ->
                val pro = (readBytes.toFloat() / totalBytes * 100).maxDecimal(1)
                // Progress is the byte ratio times 100. For example, 512 of 2048 bytes gives 25
                // before maxDecimal(1) is applied. This text is set directly from the progress
                // callback, with no switch to the main dispatcher.
                DialogUtils.setLoading("${ctx.getString(R.string.downloading)}  $pro%")
            }
        // Logs the request object with a timestamp before the transfer is started by response
        // below.
        LogUtils.d(Common.now() + " downloading: $download")
        download
            .response { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        // On success the install prompt is shown without calling closeLoading
                        // first. Only the failure paths close the loading dialog.
                        try {
                            DialogUtils.showDialog(
                                R.string.install_now,
                                positiveStr = R.string.yes,
                                positiveListener = { _, _ ->
                                    AppUtils.installApp(target)
                                    false
                                },
                                negativeStr = R.string.no,
                                negativeListener = { _, _ ->
                                    false
                                }
                            )
                        } catch (e: Exception) {
                            // If showing the install prompt throws, the user gets the
                            // download-failed dialog instead.
                            e.printStackTrace()
                            LogUtils.d("失败1")
                            DialogUtils.closeLoading {
                                DialogUtils.initMsg()
                                DialogUtils.showDialog(
                                    R.string.app_download_failed,
                                    positiveStr = R.string.ok,
                                    positiveListener = { _, _ ->
                                        false
                                    })
                            }
                        }
                    }
                    is Result.Failure -> {
                        // Every failure path shows its message inside closeLoading's block, after
                        // initMsg, the same order used throughout this object.
                        DialogUtils.closeLoading {
                            DialogUtils.initMsg()
                            DialogUtils.showDialog(
                                R.string.app_download_failed,
                                positiveStr = R.string.ok,
                                positiveListener = { _, _ ->
                                    false
                                })
                        }
                    }
                    else -> {
                        LogUtils.d(Common.now() + " downloading other error")
                    }
                }
            }
    }

    /**
     * Extracts every entry of zipFile under destDir and returns each written file and directory in
     * zip order. An empty result, or a result where every entry was skipped, gives an empty list,
     * which downDb treats as failure.
     */
    private fun unzipInto(zipFile: File, destDir: String): List<File> {
        val base = File(destDir).canonicalFile
        // The trailing separator stops a sibling folder from matching. With base "/data/db" the
        // prefix is "/data/db/", so "/data/dbx/a" is rejected. trimEnd avoids a doubled separator
        // if the base path already ends in one.
        val prefix = base.path.trimEnd(File.separatorChar) + File.separator
        val files = ArrayList<File>()
        // use closes the archive even when an entry fails. Exceptions propagate to downDb's catch.
        ZipFile(zipFile).use { zip ->
            for (entry in zip.entries().asSequence()) {
                // Canonical paths resolve ".." segments. An entry "../x.db" becomes "/data/x.db",
                // fails the prefix test and is skipped, while "a/b.db" becomes "/data/db/a/b.db"
                // and is kept.
                val out = File(base, entry.name).canonicalFile
                if (!out.path.startsWith(prefix)) {
                    LogUtils.e("zip entry outside target folder: " + entry.name)
                    continue
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    // A file entry may arrive before, or without, its directory entry, so its
                    // parent folders are created here.
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input ->
                        out.outputStream().use { output -> input.copyTo(output) }
                    }
                }
                // Directories are added too, so a zip holding only directory entries still yields
                // a non-empty list.
                files.add(out)
            }
        }
        return files
    }

    /**
     * Downloads the database zip to temp.zip in the database folder, extracts it in place, and on
     * success lets the user trigger a refresh of the model's dbVersion.
     */
    private fun downDb(ctx: Context, lifecycleOwner: LifecycleOwner, url: String) {
        val target = File(dbToPath, "temp.zip")
        // Force https and swap the "02-02" segment of the URL for "01-21"
        val download = Fuel.download(url.replace("http:", "https:").replace("02-02", "01-21"))
            .fileDestination { _, _ ->
                target
            }
            .progress { readBytes, totalBytes ->
                val pro = (readBytes.toFloat() / totalBytes * 100).maxDecimal(1)
                // Each progress update is posted to the main dispatcher through the owner's
                // lifecycleScope, so updates stop once the owner is destroyed.
                lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    DialogUtils.setLoading("${ctx.getString(R.string.downloading)}  $pro%")
                }
            }
        LogUtils.d(Common.now() + " downloading: $download")
        download
            .response { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        try {
                            // Extraction writes into the same folder that holds temp.zip. A
                            // corrupt or partial archive throws here and lands in the catch below.
                            val files = unzipInto(target, dbToPath)
                            if (files.isNotEmpty()) {
                                // The success dialog is switched to the main dispatcher, while the
                                // empty-result branch below calls closeLoading from the response
                                // callback directly.
                                lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                    DialogUtils.closeLoading {
                                        DialogUtils.initMsg()
                                        DialogUtils.showDialog(
                                            R.string.db_download_success,
                                            positiveStr = R.string.ok,
                                            positiveListener = { _, _ ->
                                                lifecycleOwner.lifecycleScope.launch {
                                                    // The local database info is read again after
                                                    // extraction, so the emitted value reflects the new
                                                    // files. emit suspends, which is why it runs inside
                                                    // a launched coroutine.
                                                    val dbInfo = DBUtils.getInstance().checkLocal()
                                                    model.dbVersion.emit(dbInfo)
                                                }
                                                false
                                            })
                                    }
                                }
                            } else {
                                DialogUtils.closeLoading {
                                    DialogUtils.initMsg()
                                    DialogUtils.showDialog(
                                        R.string.db_download_failed,
                                        positiveStr = R.string.ok,
                                        positiveListener = { _, _ ->
                                            false
                                        })
                                }
                            }
                        } catch (e: Exception) {
                            // This catches errors from unzipInto and from showing dialogs, and
                            // turns them into the database-failed dialog.
                            e.printStackTrace()
                            LogUtils.d("失败2")
                            DialogUtils.closeLoading {
                                DialogUtils.initMsg()
                                DialogUtils.showDialog(
                                    R.string.db_download_failed,
                                    positiveStr = R.string.ok,
                                    positiveListener = { _, _ ->
                                        false
                                    })
                            }
                        }
                    }
                    is Result.Failure -> {
                        // A failed transfer, whether a network or a write error, shows the same
                        // failed dialog as a bad archive.
                        DialogUtils.closeLoading {
                            DialogUtils.initMsg()
                            DialogUtils.showDialog(
                                R.string.db_download_failed,
                                positiveStr = R.string.ok,
                                positiveListener = { _, _ ->
                                    false
                                })
                        }
                    }
                    else -> {
                        LogUtils.d(Common.now() + " downloading other error")
                    }
                }
            }
    }
}
