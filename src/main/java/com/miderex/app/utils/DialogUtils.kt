/*
 * Keeps the app's DialogX dialogs in one singleton and remembers each open dialog in a nullable
 * slot, so the same kind of dialog is never stacked. Each showDialog variant builds a dialog only
 * while its slot (msgDialog, msgCustomDialog or inputDialog) is empty; otherwise it logs and
 * returns null. Every custom-view dialog goes through msgCustomDialog, so the loading, progress,
 * updating and device-list dialogs point at that same instance while they are shown. The close
 * functions use after to empty those slots when the dialog is dismissed and then run an optional
 * continuation. Device-list taps and file choices are passed on as sticky BusUtils events, and
 * internal view fields let the set methods update a dialog that is already open.
 */
package com.miderex.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.ArrayRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil

import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.miderex.app.R
import com.miderex.app.adapter.DeviceAdapter
import com.miderex.app.adapter.DevicesDiffCallBack
import com.miderex.app.adapter.ListAdapter
import com.miderex.app.adapter.OnDialogSingleSelectListener
import com.miderex.app.viewmodel.MyViewModel
import com.miderex.app.widget.CircleProgressBar
import com.miderex.app.widget.CurveView128
import com.miderex.app.widget.CurveView256
import com.miderex.app.widget.CurveView64
import com.miderex.app.widget.Wavee
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlibrary.bean.PercentInfo
import com.miderex.hwlibrary.bean.SaveData
import com.miderex.hwlibrary.ext.toTime
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.impl.ITEM
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialogx.util.InputInfo
import com.oakkub.android.PinEditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import no.nordicsemi.android.support.v18.scanner.ScanResult

/** 工具类-弹窗工具类*/
@SuppressLint("StaticFieldLeak")
object DialogUtils {
    /**
     *  弹窗声明
     */
    var deviceDialog: MessageDialog? = null
    /**
     * Slot for the dialog built by the InputInfo showDialog overload; while it is set, that
     * overload returns the existing dialog instead of building a new one.
     */
    var inputDialog: InputDialog? = null
    /**
     * Refers to the same instance that the custom showDialog stored in msgCustomDialog, so both
     * references must be cleared together when it closes.
     */
    var loadingDialog: MessageDialog? = null
    /**
     * One tracked instance per curve size; each showCurve function closes the previous instance of
     * its size before showing a new one.
     */
    private var mCurve64: CurveView64? = null
    private var mCurve128: CurveView128? = null
    private var mCurve256: CurveView256? = null
    /**
     * Set by showProgress to the dialog returned from the custom showDialog, so it is an alias of
     * msgCustomDialog while shown.
     */
    var mProgressDialog: MessageDialog? = null
    /**
     * Single slot shared by every custom-view MessageDialog; while it is non-null, the custom
     * showDialog refuses to build and returns null.
     */
    var msgCustomDialog: MessageDialog? = null
    /**
     * Slot for plain title/message dialogs; the default lifecycle callback in the standard
     * showDialog resets it on dismiss.
     */
    var msgDialog: MessageDialog? = null
    /**
     * Alias of msgCustomDialog while the updating dialog is shown; cleared by closeUpdating.
     */
    var mUpdatingDialog: MessageDialog? = null
    /**
     * When true, a tap in the device list first posts "TagDisconnect" before it starts the new
     * connection.
     */
    private var isConnected: Boolean = false

    fun setIsConnected(isConnected: Boolean) {
        this.isConnected = isConnected
    }


    /**
     *  更新弹窗状态
     */
    fun closeChoice() {
        // after replaces the dialog's lifecycle callback, so the slot is cleared only when the
        // dismissal actually finishes; when the slot is null, both lines do nothing.
        msgCustomDialog?.after { msgCustomDialog = null }
        msgCustomDialog?.dismiss()
    }

    /**
     * go runs exactly once: after the dismissal when a custom dialog is tracked, or straight away
     * through the elvis branch when none is.
     */
    fun closeChoice(go: () -> Unit) {
        msgCustomDialog?.let {
            msgCustomDialog?.after {
                msgCustomDialog = null
                go()
            }
            msgCustomDialog?.dismiss()
        } ?: go()
    }

    /**
     * Only closes the curve dialogs; the references stay, so a later showCurve call or closeCurve
     * calls close again on the old instance.
     */
    fun closeCurve() {
        mCurve64?.close()
        mCurve128?.close()
        mCurve256?.close()
    }

    fun closeLoading() {
        // msgCustomDialog is cleared too because loadingDialog is the instance held in that slot;
        // leaving it set would make every later custom showDialog return null.
        loadingDialog?.after {
            loadingDialog = null
            msgCustomDialog = null
        }
        loadingDialog?.dismiss()
    }

    /**
     * Same clearing as closeLoading, then go runs after dismissal; if no loading dialog exists, go
     * runs immediately.
     */
    fun closeLoading(go: () -> Unit) {
        loadingDialog?.let {
            it.after {
                loadingDialog = null
                msgCustomDialog = null
                go()
            }
            it.dismiss()
        } ?: go()
    }

    /**
     * Clears both references on dismiss because the progress dialog occupies the shared custom
     * slot.
     */
    fun closeProgress() {
        mProgressDialog?.after {
            mProgressDialog = null
            msgCustomDialog = null
        }
        mProgressDialog?.dismiss()
    }

    /**
     * Continuation variant: go runs after the progress dialog is gone, or at once when there is
     * none.
     */
    fun closeProgress(go: () -> Unit) {
        mProgressDialog?.let {
            mProgressDialog?.after {
                mProgressDialog = null
                msgCustomDialog = null
                go()
            }
            mProgressDialog?.dismiss()
        } ?: go()
    }

    /**
     * Clears both references because the updating dialog was stored in msgCustomDialog by the
     * custom showDialog.
     */
    fun closeUpdating() {
        mUpdatingDialog?.after {
            mUpdatingDialog = null
            msgCustomDialog = null
        }
        mUpdatingDialog?.dismiss()
    }

    /**
     * Continuation variant of closeUpdating; go runs either after the dismissal or immediately if
     * no updating dialog is tracked.
     */
    fun closeUpdating(go: () -> Unit) {
        mUpdatingDialog?.let {
            mUpdatingDialog?.after {
                mUpdatingDialog = null
                msgCustomDialog = null
                go()
            }
            mUpdatingDialog?.dismiss()
        } ?: go()
    }

    fun initDevice() {
        // Drops the device-dialog reference without dismissing it itself; initMsgCustom then
        // dismisses whatever is in the custom slot, which is the device dialog when showDeviceList
        // created it.
        deviceDialog = null
        initMsgCustom()
    }

    fun initInput() {
        // Dismisses and forgets the input dialog so the next InputInfo showDialog call builds a
        // fresh one.
        inputDialog?.dismiss()
        inputDialog = null
    }

    fun initMsg() {
        // Dismisses and forgets the plain dialog so the standard showDialog can build again.
        msgDialog?.dismiss()
        msgDialog = null
    }

    fun initMsgCustom() {
        // Dismisses and forgets the shared custom dialog; showLoading calls this first so its own
        // showDialog call is not refused.
        msgCustomDialog?.dismiss()
        msgCustomDialog = null
    }

    /**
     *  通知
     */
    @SuppressLint("MissingPermission")
    fun notifyDeviceDialog(data: Any) {
        // Only MyBleDevice updates are handled; any other type falls through the when and leaves
        // the list unchanged.
        when (data) {
            is MyBleDevice -> {
                val newData = arrayListOf<Any>()
                newData.addAll(deviceAdapter.data)
                // Assumes every item already in the adapter is a MyBleDevice, because the cast
                // throws otherwise. Example: with [A@addr1, B@addr2], an update for addr2 replaces
                // index 1, and one for addr3 is appended as index 2.
                val any = newData.firstOrNull { item ->
                    (item as MyBleDevice).bleAddress == data.bleAddress
                }
                if (any == null)
                    newData.add(data)
                else
                    newData[newData.indexOf(any)] = data

                // The diff compares the adapter's current data with the edited copy, and
                // setDiffNewData applies only the changed rows instead of resetting the whole
                // list.
                val ret = DiffUtil.calculateDiff(
                    DevicesDiffCallBack(
                        deviceAdapter.data,
                        newData.toMutableList()
                    )
                )
                deviceAdapter.setDiffNewData(ret, newData.toMutableList())
            }
        }
    }
    /**
     * Replaces the whole device list; take(size) copies every element into a new list, so later
     * changes to the caller's list do not touch the adapter.
     */
    fun notifyDeviceDialog(newData: List<Any>) {
        //获取新数据
        val newList = newData.take(newData.size).toMutableList()
        //判断数据集的变化
        val ret =
            DiffUtil.calculateDiff(DevicesDiffCallBack(deviceAdapter.data, newList.toMutableList()))
        //调用diff的结果来更新数据
        deviceAdapter.setDiffNewData(ret, newList.toMutableList())
    }
    /**
     * Typed twin of the list overload, applied to the same shared deviceAdapter with the same diff
     * step.
     */
    fun notifyDeviceListDialog(newData: List<MyBleDevice>) {
        //获取新数据
        val newList = newData.take(newData.size).toMutableList()
        //判断数据集的变化
        val ret =
            DiffUtil.calculateDiff(DevicesDiffCallBack(deviceAdapter.data, newList.toMutableList()))
        //调用diff的结果来更新数据
        deviceAdapter.setDiffNewData(ret, newList.toMutableList())
    }



    /**
     *  设置
     */
    fun setLoading(msg: String) {
        // Updates the text of an open loading dialog; nothing happens while loadingMsg is null.
        loadingMsg?.text = msg
    }

    fun setProgress(progress: Float) {
        // Sets the circular progress view if it is bound; nothing happens otherwise.
        mProgress?.setProgress(progress)
    }

    fun setUpdating(progress: Int) {
        // Pushes an integer progress to the wave view of the updating dialog, if one is bound.
        mUpdating?.setProgressValue(progress)
    }

    /************************************************************************************************************/

    // region Dialogs

    /** Dialog-选择弹窗*/
    fun showChoiceDialog(
        ctx: Context,
        @StringRes titleRes: Int = -1,
        title: String = "",
        @StringRes messageRes: Int = -1,
        message: String = "",
        @StringRes okRes: Int = -1,
        ok: String = "",
        okCallback: OnDialogButtonClickListener<MessageDialog>? = null,
        @StringRes cancelRes: Int = -1,
        cancel: String = "",
        cancelCallback: OnDialogButtonClickListener<MessageDialog>? = null,
        @ArrayRes itemsRes: Int = -1,
        items: List<String> = arrayListOf(),
        now: Int = 0,
        selectListener: OnDialogSingleSelectListener? = null,
        clickListener: OnItemClickListener? = null,
        cancelable: Boolean = true,
        dialogLifecycleCallback: DialogLifecycleCallback<MessageDialog>? = null,
        listType: Int = 2
    ): MessageDialog? {
        // 自定义选择弹窗
        val customView = ctx.choiceDialogView(itemsRes, items, listType, now, selectListener, clickListener)

        // Delegates to the custom showDialog, so it returns null while another custom dialog is
        // tracked. ctx.choiceDialogCallback() is used only when the caller passes no lifecycle
        // callback.
        return showDialog(
            customView,
            titleRes = titleRes,
            title = title,
            messageRes = messageRes,
            message = message,
            okRes = okRes,
            ok = ok,
            okListener = okCallback,
            cancelRes = cancelRes,
            cancel = cancel,
            cancelListener = cancelCallback,
            cancelable = cancelable,
            dialogLifecycleCallback = dialogLifecycleCallback ?: ctx.choiceDialogCallback()
        )
    }

    /** Dialog-自定义曲线弹窗-128*/
    fun showCurve128(fm: FragmentManager, params: List<ITEM>, item: ITEM, index: Int) {
        // Closing the old 128 dialog first keeps at most one tracked instance of this size.
        mCurve128?.close()
        val dialog = CurveView128(params, item, index)
        // showNow commits the fragment transaction synchronously, so initView runs after the
        // dialog has been added.
        dialog.showNow(fm, null)
        mCurve128 = dialog
        mCurve128?.initView()
    }

    /** Dialog-自定义曲线弹窗-256*/
    fun showCurve256(fm: FragmentManager, item: ITEM, index: Int) {
        // Same close-then-show order as the 128 variant, for the 256 size.
        mCurve256?.close()
        val dialog = CurveView256(item, index)
        dialog.showNow(fm, null)
        mCurve256 = dialog
        mCurve256?.initView()
    }

    /** Dialog-自定义曲线弹窗-64*/
    fun showCurve64(fm: FragmentManager, item: ITEM, index: Int) {
        // Same close-then-show order, for the 64 size.
        mCurve64?.close()
        val dialog = CurveView64(item, index)
        dialog.showNow(fm, null)
        mCurve64 = dialog
        mCurve64?.initView()
    }

    /** Dialog-自定义弹窗*/
    fun showCustomDialog(
        onBindView: OnBindView<CustomDialog>? = null,
        cancelable: Boolean = true,
        dialogLifecycleCallback: DialogLifecycleCallback<CustomDialog>? = null
    ): CustomDialog? {
        // Not stored in any slot, so repeated calls can stack several custom dialogs. The mask
        // colour #80000000 is black with alpha 0x80.
        val dialog = CustomDialog.build()
        dialog?.let {
            it.setCustomView(onBindView)
            it.setMaskColor(Color.parseColor("#80000000"))
            it.setCancelable(cancelable)
            it.setEnterAnimDuration(100L)
            it.setExitAnimDuration(100L)
            it.setOnBackPressedListener { false }
            it.setDialogLifecycleCallback(dialogLifecycleCallback)
            it.show()
        }
        return dialog
    }

    /** Dialog-设备列表*/
    @SuppressLint("MissingPermission")
    fun showDeviceList(ctx: Context) {
        // The shared adapter is emptied each time the list opens, so results from the previous
        // scan do not show.
        deviceAdapter.data.clear()
        deviceAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data
            var isNeedPassWord = false
            var name = ""
            var address = ""
            when (val item = data[position]) {
                is ScanResult -> {
                    // Each branch follows the same rule: disconnect first if connected, then reuse
                    // the saved credentials when the saved password is non-empty and the saved
                    // address equals the tapped device's address.
                    if (isConnected) BusUtils.postSticky("TagDisconnect",true)
                    // Example: the saved device is addr1 with pwd "123456". Tapping addr1 posts
                    // "TagBleConnect" with the saved entry right away; tapping addr2 sets
                    // isNeedPassWord, so the password dialog opens later.
                    if (model.lastDevice.pwd.isNotEmpty()) {
                        val lastDevice = model.lastDevice.address
                        if (lastDevice == item.device.address) {
                            model.lastDevice.name = item.device.name ?: ""
                            BusUtils.postSticky("TagBleConnect", model.lastDevice)
                        } else {
                            isNeedPassWord = true
                            name = item.device.name ?: ""
                            address = item.device.address
                        }
                    } else {
                        isNeedPassWord = true
                        name = item.device.name ?: ""
                        address = item.device.address
                    }
                }
                is BleDevice -> {
                    if (isConnected) BusUtils.postSticky("TagDisconnect",true)
                    if (model.lastDevice.pwd.isNotEmpty()) {
                        val lastDevice = model.lastDevice.address
                        if (lastDevice == item.bleAddress) {
                            model.lastDevice.name = item.bleName
                            BusUtils.postSticky("TagBleConnect", model.lastDevice)
                        } else {
                            isNeedPassWord = true
                            name = item.bleName
                            address = item.bleAddress
                        }
                    } else {
                        isNeedPassWord = true
                        name = item.bleName
                        address = item.bleAddress
                    }
                }
                is MyBleDevice -> {
                    if (isConnected) BusUtils.postSticky("TagDisconnect",true)
                    if (model.lastDevice.pwd.isNotEmpty()){
                        val lastDevice = model.lastDevice.address
                        if (lastDevice == item.bleAddress) {
                            model.lastDevice.name = item.bleName
                            BusUtils.postSticky("TagBleConnect", model.lastDevice)
                        } else {
                            isNeedPassWord = true
                            name = item.bleName
                            address = item.bleAddress
                        }
                    } else {
                        isNeedPassWord = true
                        name = item.bleName
                        address = item.bleAddress
                    }
                }
            }
            // Connection UI is deferred until the device dialog's dismissal finishes; if
            // deviceDialog is already null, after is not called and the tap does nothing more.
            deviceDialog?.after {
                // initDevice must come first because it empties msgCustomDialog; otherwise
                // showPwdDialog and showLoading would be refused by the slot guard.
                initDevice()
                LogUtils.d("${Common.now()} Device Dialog dismiss")
                BusUtils.postSticky("TagBleScan", false)
                // The password dialog opens directly in the dismiss callback, while the connecting
                // loader is posted to the main handler 150 ms later.
                if (isNeedPassWord)
                    showPwdDialog(ctx,name, address)
                else
                    handler.postDelayed({
                        showLoading(R.string.module_connecting)
                    }, 150)
            }?.dismiss()
        }
        // Only one device list is built; while deviceDialog is set, a repeated call just logs.
        if (deviceDialog == null)
            deviceDialog =
                showDialog(onBindView = ctx.deviceListView(),cancelable = true, dialogLifecycleCallback = ctx.deviceListCallback())
        else LogUtils.d("${Common.now()} DeviceDialog已存在")
    }

    /** Dialog-常用弹窗*/
    fun showDialog(
        @StringRes titleRes: Int = -1,
        title: String = "",
        @StringRes messageRes: Int = -1,
        message: String = "",
        @StringRes okRes: Int = -1,
        ok: String = "",
        okListener: OnDialogButtonClickListener<MessageDialog>? = null,
        @StringRes cancelRes: Int = -1,
        cancel: String = "",
        cancelListener: OnDialogButtonClickListener<MessageDialog>? = null,
        cancelable: Boolean = true,
        dialogLifecycleCallback: DialogLifecycleCallback<MessageDialog>? = null,
    ): MessageDialog? {
        // Builds only while msgDialog is empty; otherwise it logs and falls through to return
        // null.
        if (msgDialog == null) {
            val dialog = MessageDialog.build()
            dialog.apply {
                // A resource id other than -1 wins over the matching string, and an empty string
                // with -1 leaves that part unset. The same rule applies to the message, OK and
                // cancel labels.
                if (titleRes != -1) titleRes.let { setTitle(it) }
                else if (title.isNotEmpty()) setTitle(title)
                if (messageRes != -1) messageRes.let { setMessage(it) }
                else if (message.isNotEmpty()) setMessage(message)
                if (okRes != -1) okRes.let { setOkButton(it) }
                else if (ok.isNotEmpty()) setOkButton(ok)
                if (cancelRes != -1) cancelRes.let { setCancelButton(it) }
                else if (cancel.isNotEmpty()) setCancelButton(cancel)

                if (okListener != null) setOkButtonClickListener(okListener)
                if (cancelListener != null) setCancelButtonClickListener(cancelListener)
                // 默认关闭时清空记录的弹窗
                setDialogLifecycleCallback(dialogLifecycleCallback ?: object : DialogLifecycleCallback<MessageDialog>() {
                    // Emptying msgDialog on dismiss lets the next call build again; a
                    // caller-supplied callback replaces this one, so that caller has to clear the
                    // slot, for example with initMsg.
                    override fun onDismiss(dialog: MessageDialog?) {
                        msgDialog = null
                    }
                })
                setEnterAnimDuration(100L)
                setExitAnimDuration(100L)
                setCancelable(cancelable)
                setOnBackPressedListener { false }
                show()
                // Colours are applied after show(), and the safe calls skip them while dialogImpl
                // is null. Example: okRes set and cancel "" with cancelRes -1 takes the else
                // branch, so only the positive button is coloured.
                if (
                    (okRes != -1 && cancelRes != -1)
                    || (okRes != -1 && cancel.isNotEmpty())
                    || (ok.isNotEmpty() && cancelRes != -1)
                    || (ok.isNotEmpty() && cancel.isNotEmpty())
                ) {
                    dialogImpl?.btnSelectPositive?.setTextColor(
                        ContextCompat.getColorStateList(
                            Utils.getApp(),
                            R.color.btn_base_color
                        )
                    )
                    dialogImpl?.btnSelectNegative?.setTextColor(
                        ContextCompat.getColorStateList(
                            Utils.getApp(),
                            R.color.btn_base_color
                        )
                    )
                } else {
                    dialogImpl?.btnSelectPositive?.setTextColor(
                        ContextCompat.getColorStateList(
                            Utils.getApp(),
                            R.color.btn_base_color
                        )
                    )
                }
            }
            // Stored after show(), so the slot marks a dialog that is already on screen.
            msgDialog = dialog
            return dialog
        } else {
            LogUtils.d("${Common.now()} MsgDialog已存在")
        }
        return null
    }

    /** Dialog-自定义弹窗*/
    fun showDialog(
        onBindView: OnBindView<MessageDialog>? = null,
        @StringRes titleRes: Int = -1,
        title: String = "",
        @StringRes messageRes: Int = -1,
        message: String = "",
        @StringRes okRes: Int = -1,
        ok: String = "",
        okListener: OnDialogButtonClickListener<MessageDialog>? = null,
        @StringRes cancelRes: Int = -1,
        cancel: String = "",
        cancelListener: OnDialogButtonClickListener<MessageDialog>? = null,
        cancelable: Boolean = true,
        dialogLifecycleCallback: DialogLifecycleCallback<MessageDialog>? = null,
    ): MessageDialog? {
        // Same flow as the plain showDialog, but guarded by the shared msgCustomDialog slot and
        // with a custom view attached.
        if (msgCustomDialog == null) {
            val dialog = MessageDialog.build()
            dialog.apply {
                if (titleRes != -1) titleRes.let { setTitle(it) }
                else if (title.isNotEmpty()) setTitle(title)
                if (messageRes != -1) messageRes.let { setMessage(it) }
                else if (message.isNotEmpty()) setMessage(message)
                if (okRes != -1) okRes.let { setOkButton(it) }
                else if (ok.isNotEmpty()) setOkButton(ok)
                if (cancelRes != -1) cancelRes.let { setCancelButton(it) }
                else if (cancel.isNotEmpty()) setCancelButton(cancel)

                if (okListener != null) setOkButtonClickListener(okListener)
                if (cancelListener != null) setCancelButtonClickListener(cancelListener)
                // defaultCustomCallback() applies only when the caller gives no callback; the
                // close functions later replace it through after.
                setDialogLifecycleCallback(dialogLifecycleCallback ?: defaultCustomCallback())
                setEnterAnimDuration(100L)
                setExitAnimDuration(100L)
                setCancelable(cancelable)
                setCustomView(onBindView)
                setOnBackPressedListener { false }
                show()
                if (
                    (okRes != -1 && cancelRes != -1)
                    || (okRes != -1 && cancel.isNotEmpty())
                    || (ok.isNotEmpty() && cancelRes != -1)
                    || (ok.isNotEmpty() && cancel.isNotEmpty())
                ) {
                    dialogImpl?.btnSelectPositive?.setTextColor(
                        ContextCompat.getColorStateList(
                            Utils.getApp(),
                            R.color.btn_base_color
                        )
                    )
                    dialogImpl?.btnSelectNegative?.setTextColor(
                        ContextCompat.getColorStateList(
                            Utils.getApp(),
                            R.color.btn_base_color
                        )
                    )
                } else {
                    dialogImpl?.btnSelectPositive?.setTextColor(
                        ContextCompat.getColorStateList(
                            Utils.getApp(),
                            R.color.btn_base_color
                        )
                    )
                }
            }
            msgCustomDialog = dialog
            return dialog
        } else {
            LogUtils.d("${Common.now()} MsgCustomDialog已存在")
        }
        return null
    }

    /** Dialog-文件弹窗*/
    @SuppressLint("InflateParams")
    fun showFile(
        ctx: Context,
        titleId: Int = -1,
        isImport: Boolean = true,
        path: String = Common.getFilePath("/Params/"),
        ext: String = "txt",
        isAir: Boolean = false
    ) {
        // isImport and selFileName are object-level state that the OK listener below reads when
        // the user confirms, so they are reset on every open.
        this.isImport = isImport
        selFileName = ""
        // "png" is compared ignoring case and lists signature images from the app-named Pictures
        // folder. Any other ext lists files in path whose extension equals ext exactly.
        val list = if (ext.equals("png",true))
            Common.querySignImage(Environment.DIRECTORY_PICTURES + "/" + AppUtils.getAppName() + "/")
        else
            FileUtils.listFilesInDirWithFilter(path) {
                it.extension == ext
            }
        // The listing and mode are handed to ctx.fileView, and the OK listener reads selFileName
        // when it runs.
        val customView = ctx.fileView(list,isImport, titleId,path, ext)

        showDialog(
            customView,
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = { _, _ ->
                LogUtils.d(
                    "${Common.now()} file: $selFileName  all: ${
                        FileUtils.listFilesInDirWithFilter(
                            path
                        ) { it.extension == ext }
                    }"
                )
                if (isImport) {
                    // Import mode posts the chosen name as a sticky event and does no existence
                    // check.
                    BusUtils.postSticky("TagActivityImportFile",selFileName)
                } else {
                    // Example: ext "txt", selFileName "a" and an existing "a.txt" give
                    // nameWithoutExtension "a", so exist is true and the overwrite prompt appears.
                    val exist = FileUtils.listFilesInDirWithFilter(path) { it.extension == ext }
                        .any { it.nameWithoutExtension == selFileName }
                    // The overwrite prompt uses the plain msgDialog slot, so it is not blocked by
                    // the file dialog held in msgCustomDialog. Its OK posts the same ext-specific
                    // event as the direct path: txt, png, or SaveData for any other ext.
                    if (!exist)
                        when (ext) {
                            "txt" -> {
                                BusUtils.postSticky("TagActivityExportFile",selFileName)
                            }
                            "png" -> {
                                BusUtils.postSticky("TagActivityExportPicture",selFileName)
                            }
                            else -> {
                                BusUtils.postSticky("TagActivityExportData",SaveData(selFileName, isAir))
                            }
                        }
                    else
                        showDialog(
                            titleRes = -1,
                            title = ctx.getString(R.string.export_cover, selFileName),
                            okRes = R.string.yes,
                            okListener = { _, _ ->
                                when (ext) {
                                    "txt" -> {
                                        BusUtils.postSticky("TagActivityExportFile",selFileName)
                                    }
                                    "png" -> {
                                        BusUtils.postSticky("TagActivityExportPicture",selFileName)
                                    }
                                    else -> {
                                        BusUtils.postSticky("TagActivityExportData",SaveData(selFileName, isAir))
                                    }
                                }
                                false
                            },
                            cancelRes = R.string.cancel,
                            cancelListener = { _, _ -> false }
                        )
                }
                false
            },
            cancelRes = R.string.cancel,
            cancelListener = { _, _ -> false },
        )
    }

    /** Dialog-输入弹窗*/
    fun showInput(
        titleId: Int,
        nowName: String = "",
        type1: Int, min1: Int, max1: Int, regex1: String = "", ruleTips1: String = "",
        type2: Int, min2: Int, max2: Int, regex2: String = "", ruleTips2: String = "",
        okCallback: OnDialogButtonClickListener<MessageDialog>? = null,
    ): MessageDialog? {
        // Builds the two-field input view from the two rule sets and returns null when a custom
        // dialog is already tracked.
        val customView = inputView(
            nowName,
            type1, regex1, ruleTips1, max1,
            type2, regex2, ruleTips2, max2,
            min1, min2)

        return showDialog(
            customView,
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { baseDialog, v -> false },
        )
    }

    /** Dialog-自定义布局输入弹窗*/
    fun showInput(
        titleId: Int,
        @LayoutRes customId: Int,
        inputType: Int, max: Int, regex: String = "", ruleTips: String = "", isMatchLen: Boolean = false,
        okCallback: OnDialogButtonClickListener<MessageDialog>? = null,
    ): MessageDialog? {
        // Builds the view from a caller layout and one rule set; the result is read only by
        // okCallback.
        val customView = customInputView(customId, inputType, regex, ruleTips, max, isMatchLen)

        return showDialog(
            customView,
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { baseDialog, v -> false },
        )
    }

    /** Dialog-带前缀校验的输入弹窗*/
    fun showInput(
        titleId: Int,
        nowName: String = "",
        inputType: Int, max: Int,
        startWith: String = "", startTips: String = "", regex: String = "", ruleTips: String = "",
        isMatchLen: Boolean = false,
        okCallback: OnDialogButtonClickListener<MessageDialog>? = null,
    ): MessageDialog? {
        // Input view with an extra prefix rule (startWith and startTips) on top of the regex and
        // length limits.
        val customView = startInputView(nowName, inputType, startWith, startTips, regex, ruleTips, max, isMatchLen)

        return showDialog(
            customView,
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { baseDialog, v -> false },
        )
    }

    /** Dialog-加载中弹窗*/
    fun showLoading(@StringRes msgRes: Int) {
        // Logs the current loading state before deciding whether to build or just relabel.
        LogUtils.d("${Common.now()} Loading: $loadingDialog isShowing: ${loadingDialog?.isShow} msg: ${Utils.getApp().getString(msgRes)}")
        if (loadingDialog == null) {
            // Dismisses and forgets any tracked custom dialog first, because the shared slot would
            // otherwise make showDialog return null and loadingDialog would stay null.
            initMsgCustom()
            loadingDialog = showDialog(
                onBindView = loadingView(msgRes),
                cancelable = false,
                dialogLifecycleCallback = loadingCallback()
            )
        } else {
            // An existing loader is reused: only its message changes, and no second dialog is
            // built.
            loadingMsg?.setText(msgRes)
        }
    }

    /** Dialog-传输进度弹窗*/
    fun showProgress(ctx: Context, size: Long) {
        // No initMsgCustom call here, so if another custom dialog is tracked, showDialog returns
        // null and mProgressDialog stays null until a later call succeeds.
        if (mProgressDialog == null) {
            mProgressDialog = showDialog(
                onBindView = ctx.progressView(size)
            )
        } else LogUtils.d("${Common.now()} ProgressDialog已存在")
    }

    /** Dialog-密码弹窗*/
    fun showPwdDialog(
        ctx: Context,
        name: String = "",
        address: String = "",
        okCallback: OnDialogButtonClickListener<MessageDialog>? = null,
    ): MessageDialog? {
        // The default OK handler is used only when okCallback is null; pwdCallback() is always
        // installed as the lifecycle callback.
        return showDialog(
            onBindView = ctx.pwdView(),
            titleRes = R.string.input_pwd,
            okRes = R.string.ok,
            okListener = okCallback ?: OnDialogButtonClickListener<MessageDialog> { dialog, _ ->
                if (dialog != null && dialog.customView != null) {
                    // If pwdEditText is null, toString on the null text gives the four-character
                    // string "null", which fails the length check below.
                    val pwd = pwdEditText?.text.toString()
                    // Only exactly 6 characters pass. Example: "12345" (5 characters) opens the
                    // pwd_failed dialog, and "123456" connects.
                    if (pwd.isNotEmpty() && pwd.length == 6) {
                        // Saving the credentials lets a later tap on the same address in
                        // showDeviceList skip the password prompt.
                        model.lastDevice = BleConnect(name, address, pwd)
                        BusUtils.postSticky("TagBleConnect", model.lastDevice)
                    } else {
                        // The error notice uses the msgDialog slot; its OK calls showPwdDialog
                        // again with the same name, address and callback, which builds only once
                        // msgCustomDialog is empty.
                        showDialog(
                            titleRes = R.string.pwd_failed,
                            okRes = R.string.ok,
                            okListener = { _, _ ->
                                showPwdDialog(
                                    ctx,
                                    name,
                                    address,
                                    okCallback
                                )
                                false
                            },
                        )
                    }
                }
                false
            },
            cancelRes = R.string.cancel,
            cancelListener = { _, _ -> false },
            dialogLifecycleCallback = pwdCallback()
        )
    }

    /** Dialog-修改名称弹窗*/
    fun showSetName(
        titleId: Int,
        nowName: String = "",inputType: Int, max: Int, regex: String = "", ruleTips: String = "", isMin: Boolean = false,
        okCallback: OnDialogButtonClickListener<MessageDialog>? = null,
    ): MessageDialog? {
        // Name editor seeded with nowName; validation settings go to setNameView, and okCallback
        // reads the result.
        val customView = setNameView(nowName, inputType, regex, ruleTips, max, isMin)

        return showDialog(
            customView,
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { baseDialog, v -> false },
        )
    }

    /** Dialog-修改密码弹窗*/
    fun showSetPwd(
        okCallback: OnDialogButtonClickListener<MessageDialog>? = null
    ): MessageDialog? {
        // The view is seeded with the saved password from the shared view model.
        return showDialog(
            onBindView = setPwdView(model.lastDevice.pwd),
            titleRes = R.string.modify_pwd,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { baseDialog, v -> false },
        )
    }

    /** Dialog-升级弹窗*/
    fun showUpdating(@StringRes messageRes: Int) {
        // Non-cancelable like the loader, but unlike showLoading it does not clear the custom slot
        // first, so it is skipped while another custom dialog is tracked.
        if (mUpdatingDialog == null) {
            mUpdatingDialog = showDialog(
                onBindView = updatingView(messageRes),
                cancelable = false,
                dialogLifecycleCallback = updatingCallback()
            )
        } else LogUtils.d("${Common.now()} UpdatingDialog已存在")
    }
    // endregion

    /************************************************************************************************************/

    // region Dialogs-其他
    /** 弹窗关闭后执行 go */
    fun <T : MessageDialog> T.after(go: T.() -> Unit): T {
        // Replaces whatever lifecycle callback was set, including the default slot-clearing one,
        // so go must do any clearing itself. Returning the receiver allows chaining a dismiss
        // call.
        setDialogLifecycleCallback(object : DialogLifecycleCallback<MessageDialog>() {
            override fun onDismiss(dialog: MessageDialog?) {
                go(this@after)
            }
        })
        return this
    }

    /** 设置传输进度 */
    fun setProgress(ctx: Context,percent: PercentInfo) {
        // Sets the ring to percent.percent, then shows the remaining amount in the title.
        mProgress?.setProgress(percent.percent)
        // The remaining amount is total minus now, formatted by toTime as HH:mm:ss; for example,
        // total 5000 and now 2000 pass 3000 to toTime.
        mProgressTitle?.text = ctx.getString(
            R.string.loading_size,
            (percent.total - percent.now)
                .toTime("HH:mm:ss")
        )
    }

    /** Dialog-自定义常用弹窗*/
    fun showDialog(
        inputInfo: InputInfo? = null,
        @StringRes titleRes: Int = -1,
        title: String = "",
        @StringRes messageRes: Int = -1,
        message: String = "",
        @StringRes hintRes: Int = -1,
        hint: String = "",
        @StringRes okRes: Int = -1,
        ok: String = "",
        okListener: OnInputDialogButtonClickListener<InputDialog>? = null,
        @StringRes cancelRes: Int = -1,
        cancel: String = "",
        cancelListener: OnDialogButtonClickListener<MessageDialog>? = null,
        cancelable: Boolean = true,
        dialogLifecycleCallback: DialogLifecycleCallback<MessageDialog>? = null,
        regex: String = "",
    ): InputDialog? {
        // Holds the regex watcher only when this call built a new dialog, so a repeated call never
        // attaches a second watcher.
        var newWatcher: TextWatcher? = null
        // Building and showing are separate steps: the dialog is built and stored here, but shown
        // further down.
        if (inputDialog == null) {
            val dialog = InputDialog.build()
            inputDialog = dialog.apply {
                if (titleRes != -1) titleRes.let { setTitle(it) }
                else if (title.isNotEmpty()) setTitle(title)
                if (messageRes != -1) messageRes.let { setMessage(it) }
                else if (message.isNotEmpty()) setMessage(message)
                if (okRes != -1) okRes.let { setOkButton(it) }
                else if (ok.isNotEmpty()) setOkButton(ok)
                if (cancelRes != -1) cancelRes.let { setCancelButton(it) }
                else if (cancel.isNotEmpty()) setCancelButton(cancel)
                if (hintRes != -1) hintRes.let { setInputHintText(it) }
                else if (hint.isNotEmpty()) setInputHintText(hint)
                if (inputInfo != null) setInputInfo(inputInfo)

                if (okListener != null) setOkButtonClickListener(okListener)
                if (cancelListener != null) setCancelButtonClickListener(cancelListener)
                setDialogLifecycleCallback(dialogLifecycleCallback ?: defaultInputCallback())
                setEnterAnimDuration(100L)
                setExitAnimDuration(100L)
                setCancelable(cancelable)
                setOnBackPressedListener { false }

                // The watcher is created with the dialog, but it can be attached only after
                // show(), once dialogImpl and its input field exist.
                if (regex.isNotEmpty()) {
                    newWatcher = regexWatcher(regex, this)
                }
            }
        } else {
            LogUtils.d("${Common.now()} InputDialog已存在")
        }

        // Shows the dialog only if it is not already visible; this also re-shows a tracked input
        // dialog that was built earlier but is not on screen.
        if (inputDialog != null && !inputDialog?.isShow!!) {
            inputDialog?.show()
            // Attaches the regex watcher to the input field that show() created.
            newWatcher?.let { inputDialog?.dialogImpl?.txtInput?.addTextChangedListener(it) }
            if (
                (okRes != -1 && cancelRes != -1)
                || (okRes != -1 && cancel.isNotEmpty())
                || (ok.isNotEmpty() && cancelRes != -1)
                || (ok.isNotEmpty() && cancel.isNotEmpty())
            ) {
                inputDialog?.dialogImpl?.btnSelectPositive?.setTextColor(
                    ContextCompat.getColorStateList(
                        Utils.getApp(),
                        R.color.btn_base_color
                    )
                )
                inputDialog?.dialogImpl?.btnSelectNegative?.setTextColor(
                    ContextCompat.getColorStateList(
                        Utils.getApp(),
                        R.color.btn_base_color
                    )
                )
            } else {
                inputDialog?.dialogImpl?.btnSelectPositive?.setTextColor(
                    ContextCompat.getColorStateList(
                        Utils.getApp(),
                        R.color.btn_base_color
                    )
                )
            }
        }

        // Unlike the other showDialog variants, this returns the tracked dialog even when it
        // already existed, and null only if none was built.
        return inputDialog
    }

    /** 弹窗关闭后执行 go */
    fun <T : InputDialog> T.after(go: T.() -> Unit): T {
        // Input dialog variant of after; it also replaces the lifecycle callback and runs go with
        // the dialog as receiver.
        setDialogLifecycleCallback(object : DialogLifecycleCallback<MessageDialog>() {
            override fun onDismiss(dialog: MessageDialog?) {
                go(this@after)
            }
        })
        return this
    }

    /** 弹窗关闭后执行 go */
    fun <T : CustomDialog> T.after(go: T.() -> Unit): T {
        // CustomDialog variant; it replaces the callback set by showCustomDialog, so go runs on
        // dismiss instead of the caller's callback.
        setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {
            override fun onDismiss(dialog: CustomDialog?) {
                go(this@after)
            }
        })
        return this
    }

    fun finishRefresh() {
        // Stops the pull-to-refresh animation on the bound refresh layout; nothing happens while
        // srl is null.
        srl?.finishRefresh()
    }
    // endregion

    /************************************************************************************************************/



    private val model = MyViewModel.getInstance()
    /**
     * Main-thread handler, used to post the delayed connecting loader after the device list
     * closes.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * One adapter shared by every device-list dialog and the notify functions; its data survives
     * between openings until showDeviceList clears it.
     */
    private val deviceAdapter = DeviceAdapter(arrayListOf())
    /**
     * Mode flag set by showFile for the dialog currently open.
     */
    private var isImport = true
    /**
     * Name of the chosen file, reset to "" by showFile and read when OK is pressed.
     */
    private var selFileName = ""
    internal var listAdapter: ListAdapter = ListAdapter(arrayListOf())
    internal var et: EditText? = null
    /**
     * Field read by the default password OK handler.
     */
    internal var pwdEditText: PinEditText? = null
    /**
     * Refresh layout that finishRefresh acts on.
     */
    internal var srl: SmartRefreshLayout? = null
    /**
     * View references behind setUpdating, setProgress and the remaining-time title; the set
     * methods do nothing while they are null.
     */
    internal var mUpdating: Wavee? = null
    internal var mProgress: CircleProgressBar? = null
    internal var mProgressTitle: TextView? = null
    /**
     * Text view that setLoading and a repeated showLoading change in place.
     */
    internal var loadingMsg: TextView? = null
}
