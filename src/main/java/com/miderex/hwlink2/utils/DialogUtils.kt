/*
 * Runs the app's popups from one singleton: DialogX message, input and custom dialogs, a Bluetooth
 * device picker, password and naming forms, busy and progress indicators, a file chooser and curve
 * editors. Most MessageDialog and InputDialog instances built here are recorded in dialogStack
 * with a DialogMode and a tag. The mode decides what happens to earlier entries: CHAIN dismisses
 * them all, REPLACE reuses one with the same tag, and STACK and INDEPENDENT just add. Later calls
 * find, re-show or close dialogs by tag, and user choices leave as FlowBus events on the
 * application-scoped FlowBusViewModel. Dialog contents are reached through public fields such as
 * pwdEditText, loadingMsg and mProgress, which this object reads but never assigns.
 */
package com.miderex.hwlink2.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlibrary.bean.PercentInfo
import com.miderex.hwlibrary.bean.SaveData
import com.miderex.hwlibrary.ext.toTime
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.DeviceAdapter
import com.miderex.hwlink2.adapter.DevicesDiffCallBack
import com.miderex.hwlink2.adapter.ListAdapter
import com.miderex.hwlink2.adapter.OnDialogSingleSelectListener
import com.miderex.hwlink2.viewmodel.MyViewModel
import com.miderex.hwlink2.widget.CircleProgressBar
import com.miderex.hwlink2.widget.CurveFreqView
import com.miderex.hwlink2.widget.CurvePointView
import com.miderex.hwlink2.widget.CurveView128
import com.miderex.hwlink2.widget.CurveView256
import com.miderex.hwlink2.widget.CurveView64
import com.miderex.hwlink2.widget.Wavee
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

/**
 * Holds process-wide state (dialogStack, the adapters, the view fields), and nothing here locks
 * it, so every entry point reads and writes the same lists and references.
 */
object DialogUtils {
    /**
     * 便捷的DSL风格扩展函数，在对话框关闭后执行回调
     * @param go 对话框关闭后执行的回调
     * @return 返回dialog对象，支持链式调用
     */
    fun <T : CustomDialog> T.after(go: T.() -> Unit): CustomDialog {
        // The dialog's current lifecycle callback is handed to the wrapper together with the block
        // and the dialog, so an existing callback is passed on rather than silently dropped when
        // the wrapper is installed.
        val afterCallback = AfterCustomDismissCallback(dialogLifecycleCallback, { go() }, this)
        // Must be set before the dialog is dismissed; closeDialogWithCallback relies on this by
        // calling after and only then dismiss.
        setDialogLifecycleCallback(afterCallback)
        // The return type is CustomDialog, not T, so a chained call after this one sees only the
        // base type.
        return this
    }
    /**
     * Same wrapping as the CustomDialog overload, with the message-dialog wrapper;
     * closeDialogWithCallback and closeChoice use this one on recorded dialogs.
     */
    fun <T : MessageDialog> T.after(go: T.() -> Unit): MessageDialog {
        val afterCallback = AfterMessageDismissCallback(dialogLifecycleCallback, { go() }, this)
        setDialogLifecycleCallback(afterCallback)
        return this
    }
    /**
     * InputDialog is also a MessageDialog, so a call on an InputDialog picks this overload because
     * it is the more specific match.
     */
    fun <T : InputDialog> T.after(go: T.() -> Unit): InputDialog {
        val afterCallback = AfterInputDismissCallback(dialogLifecycleCallback, { go() }, this)
        setDialogLifecycleCallback(afterCallback)
        return this
    }
    /**
     * Shared view model whose lastDevice carries the remembered name, address and password used by
     * the device picker and the password dialogs.
     */
    private val model: MyViewModel = MyViewModel.instance
    /**
     * Main-looper handler; showDeviceList uses it to delay the connecting indicator by 150 ms
     * after the picker is dismissed.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * One adapter instance shared by every device-list dialog; showDeviceList clears it and
     * replaces its click listener on each call, and the notify methods diff new data into it.
     */
    val deviceAdapter = DeviceAdapter(ArrayList())
    var listAdapter = ListAdapter(ArrayList())
    /**
     * Read by the default password OK listener; when it is still null the expression yields the
     * text "null", whose length of 4 fails the six-character check.
     */
    var pwdEditText: PinEditText? = null
    var et: EditText? = null

    // 栈管理相关
    private val dialogStack = mutableListOf<DialogInfo>()

    /**
     * 设置连接状态
     */
    private var isConnected = false
    /**
     * Only stores the flag; the device picker reads it at click time to decide whether a
     * TagDisconnect event goes out before connecting.
     */
    fun setIsConnected(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    /**
     * 基础对话框信息结构
     */
    private data class DialogInfo(
        val dialog: MessageDialog,
        val mode: DialogMode,
        val parent: MessageDialog? = null,
        val tag: String = ""
    )

    /**
     * 根据栈管理格式对加入对话框栈
     */
    private fun pushDialog(dialog: MessageDialog?, mode: DialogMode, parent: MessageDialog? = null, tag: String = "") {
        /**
         * A null dialog is ignored, so nothing is recorded for it.
         */
        dialog?.let {
            // Duplicate tags are allowed here; only REPLACE and the tag-based helpers avoid a
            // second entry by looking the tag up first.
            dialogStack.add(DialogInfo(it, mode, parent, tag))
        }
    }

    /**
     * 根据弹窗栈规则取出对话框栈
     */
    fun popDialog(dialog: MessageDialog?) {
        // Removes by dialog identity, not by tag, so every entry that holds this dialog goes,
        // whatever its tag.
        dialog?.let { dialogToRemove ->
            dialogStack.removeAll { it.dialog == dialogToRemove }
        }
    }

    /**
     * 重置对话框栈管理
     */
    private fun dismissAllDialogs() {
        // Logs the count before clearing, so the log shows how many entries CHAIN mode discarded.
        LogUtils.d("${Common.now()} dismissAllDialogs count: ${dialogStack.size}")
        // Each recorded dialog is dismissed whether or not it is still showing; the list is
        // cleared only after the loop.
        dialogStack.forEach { info ->
            info.dialog.dismiss()
        }
        // Clearing afterwards also drops entries whose dialogs were already hidden, so nothing
        // recorded survives a CHAIN call.
        dialogStack.clear()
    }

    /**
     * 通过tag获取对话框栈中的对话框
     */
    private fun findDialogByTag(tag: String): MessageDialog? {
        // Returns the earliest recorded entry with this tag; with duplicate tags the later ones
        // are not found here.
        return dialogStack.find { it.tag == tag }?.dialog
    }

    /**
     * 判断对话框栈中是否存在指定tag的对话框
     */
    private fun hasDialogTag(tag: String): Boolean {
        // Used only as a guard in REPLACE mode; the empty tag is rejected before this is called.
        return dialogStack.any { it.tag == tag }
    }

    /**
     * 通过指定的tag，关闭对话框栈中的对话框
     * @param tag 对话框标识，必须指定
     */
    fun dismissDialog(tag: String) {
        // Logged even when nothing carries the tag, which helps when a close seems to do nothing.
        LogUtils.d("${Common.now()} dismissDialog tag: $tag")
        // Only the first entry with the tag is dismissed here.
        val targetDialog = findDialogByTag(tag)
        targetDialog?.dismiss()
        // Every entry with the tag is dropped from the stack, including duplicates that were not
        // dismissed above.
        dialogStack.removeAll { it.tag == tag }
    }

    /**
     * 显示基本对话对话框, 基本对话框, 仅支持标题, 消息, 确认和取消
     * @param mode 对话框模式, 默认为基本对话框
     * @param tag 对话框标识, 默认为空
     * @param titleRes 标题资源id, 默认为空
     * @param title 标题
     * @param messageRes 消息资源id, 默认为空
     * @param message 消息
     * @param okRes 确认按钮资源id, 默认为空
     * @param ok 确认按钮文本
     * @param okListener 确认按钮点击监听, 默认为空
     * @param cancelRes 取消按钮资源id, 默认为空
     * @param cancel 取消按钮文本
     * @param cancelListener 取消按钮点击监听, 默认为空
     * @param cancelable 是否可取消
     * @param dialogLifecycleCallback 对话框生命周期回调
     */
    fun showDialog(
        mode: DialogMode = DialogMode.INDEPENDENT,
        tag: String = "",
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
    ): MessageDialog {
        // Mode handling happens before anything is built: CHAIN clears the stack, REPLACE may
        // return early with an existing dialog, STACK and INDEPENDENT fall through to create a new
        // one.
        when (mode) {
            DialogMode.STACK -> {}
            DialogMode.CHAIN -> {
                // Every recorded dialog, whatever its mode, is dismissed before the new one is
                // built.
                dismissAllDialogs()
            }
            DialogMode.REPLACE -> {
                // With an empty tag REPLACE cannot match anything and falls through to create a
                // new dialog, so it acts like INDEPENDENT; for example showDialog(mode = REPLACE)
                // twice with no tag gives two dialogs.
                if (tag.isNotEmpty() && hasDialogTag(tag)) {
                    val targetDialog = findDialogByTag(tag)
                    targetDialog?.let { dialog ->
                        // 恢复后更新内容
                        if (titleRes != -1) {
                            // On reuse only the title and message are refreshed; new button texts,
                            // listeners, cancelable and lifecycle callback passed to this call are
                            // ignored.
                            dialog.setTitle(titleRes)
                        } else if (title.isNotEmpty()) {
                            dialog.setTitle(title)
                        }
                        if (messageRes != -1) {
                            dialog.setMessage(messageRes)
                        } else if (message.isNotEmpty()) {
                            dialog.setMessage(message)
                        }

                        // A recorded dialog can be hidden yet still on the stack, so it is shown
                        // again rather than rebuilt.
                        if (!dialog.isShow) {
                            dialog.show()
                        }
                        // Returns before pushDialog, so reuse never adds a second entry under the
                        // same tag.
                        return dialog
                    }
                }
            }
            // Falls through to build a fresh dialog.
            DialogMode.INDEPENDENT -> {}
        }
        // Every text pair below uses -1 as "no resource": a resource id wins over the plain
        // string, and if both are unset the setter is not called at all.
        val dialog = MessageDialog.build()
        // 设置标题
        if (titleRes != -1) {
            dialog.setTitle(titleRes)
        } else if (title.isNotEmpty()) {
            dialog.setTitle(title)
        }
        // 设置消息
        if (messageRes != -1) {
            dialog.setMessage(messageRes)
        } else if (message.isNotEmpty()) {
            dialog.setMessage(message)
        }
        // 设置确认按钮
        if (okRes != -1) {
            // If neither okRes nor ok is given, no OK button text is set here, which also decides
            // the tint branch after show.
            dialog.setOkButton(okRes)
        } else if (ok.isNotEmpty()) {
            dialog.setOkButton(ok)
        }
        // 设置取消按钮
        if (cancelRes != -1) {
            dialog.setCancelButton(cancelRes)
        } else if (cancel.isNotEmpty()) {
            dialog.setCancelButton(cancel)
        }
        // Null listeners are skipped, so a call without okListener leaves the button with no click
        // listener from this code.
        if (okListener != null) {
            dialog.setOkButtonClickListener(okListener)
        }
        if (cancelListener != null) {
            dialog.setCancelButtonClickListener(cancelListener)
        }
        // When no callback is given, a TaggedDismissCallback keyed on this tag is installed; a
        // supplied callback takes its place entirely.
        dialog.setDialogLifecycleCallback(dialogLifecycleCallback ?: TaggedDismissCallback(tag))
        // Enter and exit animations are shortened to 100 ms for every dialog built here.
        dialog.setEnterAnimDuration(100)
        dialog.setExitAnimDuration(100)
        dialog.setCancelable(cancelable)
        // The back-press listener returns false for every back press, for every dialog built by
        // these helpers.
        dialog.setOnBackPressedListener { _ ->
            false
        }
        // 显示对话框
        dialog.show()
        // 设置按钮颜色
        if ((okRes == -1 || cancelRes == -1) && (okRes == -1 || cancel.isEmpty()) && (ok.isEmpty() || cancelRes == -1) && (ok.isEmpty() || cancel.isEmpty())) {
            dialog.dialogImpl?.btnSelectPositive?.setTextColor(ContextCompat.getColorStateList(Utils.getApp(), R.color.btn_base_color))
        } else {
            // Both buttons were supplied, so both get the same colour state list.
            dialog.dialogImpl?.btnSelectPositive?.setTextColor(ContextCompat.getColorStateList(Utils.getApp(), R.color.btn_base_color))
            dialog.dialogImpl?.btnSelectNegative?.setTextColor(ContextCompat.getColorStateList(Utils.getApp(), R.color.btn_base_color))
        }
        LogUtils.d("${Common.now()} showDialog mode: $mode tag: $tag title: $title message: $message")
        // The basic overload always records a null parent, even in STACK mode.
        pushDialog(dialog, mode, null, tag)
        return dialog
    }

    /**
     * 显示基本对话对话框, 可自定义view
     * @param mode 对话框模式, 默认为基本对话框
     * @param tag 对话框标识, 默认为空
     * @param titleRes 标题资源id, 默认为空
     * @param title 标题
     * @param messageRes 消息资源id, 默认为空
     * @param message 消息
     * @param okRes 确认按钮资源id, 默认为空
     * @param ok 确认按钮文本
     * @param okListener 确认按钮点击监听, 默认为空
     * @param cancelRes 取消按钮资源id, 默认为空
     * @param cancel 取消按钮文本
     * @param cancelListener 取消按钮点击监听, 默认为空
     * @param cancelable 是否可取消
     * @param dialogLifecycleCallback 对话框生命周期回调
     */
    fun showDialog(
        mode: DialogMode = DialogMode.INDEPENDENT,
        tag: String = "",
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
    ): MessageDialog {
        // Same mode switch as the basic overload, except that REPLACE re-shows the existing dialog
        // without touching its title or message.
        when (mode) {
            DialogMode.REPLACE -> {
                if (tag.isNotEmpty() && hasDialogTag(tag)) {
                    val existingDialog = findDialogByTag(tag)
                    existingDialog?.let {
                        // 找到现有dialog，直接恢复显示
                        if (!it.isShow) {
                            // The existing dialog keeps its original custom view and texts; the
                            // onBindView and texts passed now are not applied.
                            it.show()
                        }
                        return it
                    }
                }
            }
            DialogMode.CHAIN -> {
                // Dismisses and forgets every recorded dialog before the new one is built.
                dismissAllDialogs()
            }
            DialogMode.STACK -> {
                dialogStack.lastOrNull()?.dialog
            }
            DialogMode.INDEPENDENT -> {}
        }
        
        // 创建新对话框
        val dialog = MessageDialog.build()
        // 设置标题
        if (titleRes != -1) {
            dialog.setTitle(titleRes)
        } else if (title.isNotEmpty()) {
            dialog.setTitle(title)
        }
        // 设置消息
        if (messageRes != -1) {
            dialog.setMessage(messageRes)
        } else if (message.isNotEmpty()) {
            dialog.setMessage(message)
        }
        // 设置确认按钮
        if (okRes != -1) {
            dialog.setOkButton(okRes)
        } else if (ok.isNotEmpty()) {
            dialog.setOkButton(ok)
        }
        // 设置取消按钮
        if (cancelRes != -1) {
            dialog.setCancelButton(cancelRes)
        } else if (cancel.isNotEmpty()) {
            dialog.setCancelButton(cancel)
        }
        if (okListener != null) {
            dialog.setOkButtonClickListener(okListener)
        }
        if (cancelListener != null) {
            dialog.setCancelButtonClickListener(cancelListener)
        }
        // Fallback is TaggedBindDismissCallback keyed on the tag; a supplied callback replaces it.
        dialog.setDialogLifecycleCallback(dialogLifecycleCallback ?: TaggedBindDismissCallback(tag))
        dialog.setEnterAnimDuration(100)
        dialog.setExitAnimDuration(100)
        dialog.setCancelable(cancelable)
        // The binder is attached before show, so the custom view is in place when the dialog first
        // appears.
        dialog.setCustomView(onBindView)
        dialog.setOnBackPressedListener { _ ->
            false
        }
        // 显示对话框
        dialog.show()
        // 设置按钮颜色
        if ((okRes == -1 || cancelRes == -1) && (okRes == -1 || cancel.isEmpty()) && (ok.isEmpty() || cancelRes == -1) && (ok.isEmpty() || cancel.isEmpty())) {
            dialog.dialogImpl?.btnSelectPositive?.setTextColor(ContextCompat.getColorStateList(Utils.getApp(), R.color.btn_base_color))
        } else {
            dialog.dialogImpl?.btnSelectPositive?.setTextColor(ContextCompat.getColorStateList(Utils.getApp(), R.color.btn_base_color))
            dialog.dialogImpl?.btnSelectNegative?.setTextColor(ContextCompat.getColorStateList(Utils.getApp(), R.color.btn_base_color))
        }
        LogUtils.d("${Common.now()} showDialog (with onBindView) mode: $mode tag: $tag title: $title message: $message")
        
        // 获取父对话框（栈模式下的当前顶部对话框）
        val parentDialog = if (mode == DialogMode.STACK) {
            dialogStack.lastOrNull()?.dialog
        } else {
            null
        }
        
        // In STACK mode the previous top is stored as parent; every other mode stores null.
        pushDialog(dialog, mode, parentDialog, tag)
        return dialog
    }

    /**
     * TIP: 初始化基本输入对话框
     */
    fun showDialog(
        mode: DialogMode = DialogMode.INDEPENDENT,
        tag: String = "input_dialog",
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
        regex: String = ""
    ): InputDialog {
        // The cast keeps only an InputDialog; a MessageDialog recorded under the same tag counts
        // as absent, and a new input dialog is built.
        var dialog = findDialogByTag(tag) as? InputDialog
        if (dialog == null) {
            // Mode is not switched on here: CHAIN does not clear the stack and REPLACE behaves
            // like the other modes; mode only decides whether a parent is recorded.
            dialog = InputDialog.build()
            // 设置标题
            if (titleRes != -1) {
                dialog.setTitle(titleRes)
            } else if (title.isNotEmpty()) {
                dialog.setTitle(title)
            }
            // 设置消息
            if (messageRes != -1) {
                dialog.setMessage(messageRes)
            } else if (message.isNotEmpty()) {
                dialog.setMessage(message)
            }
            // 设置确认按钮
            if (okRes != -1) {
                dialog.setOkButton(okRes)
            } else if (ok.isNotEmpty()) {
                dialog.setOkButton(ok)
            }
            // 设置取消按钮
            if (cancelRes != -1) {
                dialog.setCancelButton(cancelRes)
            } else if (cancel.isNotEmpty()) {
                dialog.setCancelButton(cancel)
            }
            // 设置提示文本
            if (hintRes != -1) {
                dialog.setInputHintText(hintRes)
            } else if (hint.isNotEmpty()) {
                dialog.setInputHintText(hint)
            }
            // When inputInfo is null the dialog keeps DialogX's default input settings.
            inputInfo?.let { dialog.setInputInfo(it) }

            if (okListener != null) {
                dialog.setOkButtonClickListener(okListener)
            }
            if (cancelListener != null) {
                dialog.setCancelButtonClickListener(cancelListener)
            }
            // Without a caller callback, PopDismissCallback is installed; unlike the message
            // overloads it is not given the tag.
            dialog.setDialogLifecycleCallback(dialogLifecycleCallback ?: PopDismissCallback())
            dialog.setEnterAnimDuration(100)
            dialog.setExitAnimDuration(100)
            dialog.setCancelable(cancelable)
            dialog.setOnBackPressedListener { _ ->
                false
            }

            dialog.show()
            // The watcher is added after show because txtInput is reached through dialogImpl; an
            // empty regex adds no watcher.
            if (regex.isNotEmpty()) {
                dialog.dialogImpl?.txtInput?.addTextChangedListener(PatternTextWatcher(regex, dialog))
            }
            // 获取父对话框（栈模式下的当前顶部对话框）
            val parentDialog = if (mode == DialogMode.STACK) {
                dialogStack.lastOrNull()?.dialog
            } else {
                null
            }

            pushDialog(dialog, mode, parentDialog, tag)
            return dialog
        } else {
            // On reuse every parameter of this call is ignored, including new listeners and texts;
            // the dialog is only shown again if hidden.
            if (!dialog.isShow) {
                dialog.show()
            } else {
                LogUtils.d("${Common.now()} InputDialog已存在")
            }
            return dialog
        }
    }

    /**
     * 显示自定义对话框
     */
    fun showCustomDialog(
        mode: DialogMode = DialogMode.INDEPENDENT,
        tag: String = "custom_dialog",
        onBindView: OnBindView<CustomDialog>? = null,
        cancelable: Boolean = true,
        dialogLifecycleCallback: DialogLifecycleCallback<CustomDialog>? = null
    ): CustomDialog? {
        // Mode and tag are only logged: the dialog is never pushed, so dismissDialog, CHAIN and
        // closeChoice cannot reach it.
        LogUtils.d("${Common.now()} showCustomDialog mode: $mode tag: $tag")
        var dialog = CustomDialog.build()
        // build() is treated as nullable; when it yields null the method returns null without
        // showing anything.
        dialog?.let {
            it.setCustomView(onBindView)
            it.setMaskColor(Color.parseColor("#80000000"))
            it.setCancelable(cancelable)
            it.setEnterAnimDuration(100)
            it.setExitAnimDuration(100)
            it.setOnBackPressedListener { _ ->
                false
            }
            // Passing null leaves the dialog with no lifecycle callback, since no fallback is
            // chosen here.
            it.setDialogLifecycleCallback(dialogLifecycleCallback)
            it.show()
            return it
        }
        return null
    }

    /**
     * INFO: 显示设备列表
     */
    fun showDeviceList(ctx: Context) {
        LogUtils.d("${Common.now()} showDeviceList")
        // Old scan entries are cleared before the dialog appears, so the list starts empty and
        // fills through the notify methods.
        deviceAdapter.data.clear()
        // 设置选中监听
        deviceAdapter.setOnItemClickListener { _, _, position ->
            var name = ""
            var address = ""
            var needPwd = false
            // The adapter holds Any, so the item's type picks the branch; an item of another type
            // matches no branch, leaves needPwd false and leads to the connecting indicator with
            // no connect event.
            val item = deviceAdapter.data[position]
            when (item) {
                is ScanResult -> {
                    // When already connected, a disconnect event is posted before any connect
                    // request for the new device.
                    if (isConnected) {
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, GlobalEvent("TagDisconnect", true), 0L)
                    }
                    // A remembered password is reused only for the same address; for example
                    // lastDevice with address X and password "123456" and a tap on X posts
                    // TagBleConnect at once, while a tap on Y asks for a password.
                    if (model.lastDevice.pwd.isNotEmpty()) {
                        if (model.lastDevice.address == item.device.address) {
                            // The stored record keeps its password but takes the name currently
                            // advertised by the device.
                            model.lastDevice.name = item.device.name
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, GlobalEvent("TagBleConnect", model.lastDevice), 0L)
                        } else {
                            needPwd = true
                            name = item.device.name
                            address = item.device.address
                        }
                    } else {
                        needPwd = true
                        name = item.device.name
                        address = item.device.address
                    }
                }
                is BleDevice -> {
                    // Same decision as the ScanResult branch, using the BleDevice address and name
                    // fields.
                    if (isConnected) {
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, GlobalEvent("TagDisconnect", true), 0L)
                    }
                    if (model.lastDevice.pwd.isNotEmpty()) {
                        if (model.lastDevice.address == item.bleAddress) {
                            model.lastDevice.name = item.bleName
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, GlobalEvent("TagBleConnect", model.lastDevice), 0L)
                        } else {
                            needPwd = true
                            name = item.bleName
                            address = item.bleAddress
                        }
                    } else {
                        needPwd = true
                        name = item.bleName
                        address = item.bleAddress
                    }
                }
                is MyBleDevice -> {
                    // Same decision again for MyBleDevice entries.
                    if (isConnected) {
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, GlobalEvent("TagDisconnect", true), 0L)
                    }
                    if (model.lastDevice.pwd.isNotEmpty()) {
                        if (model.lastDevice.address == item.bleAddress) {
                            model.lastDevice.name = item.bleName
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, GlobalEvent("TagBleConnect", model.lastDevice), 0L)
                        } else {
                            needPwd = true
                            name = item.bleName
                            address = item.bleAddress
                        }
                    } else {
                        needPwd = true
                        name = item.bleName
                        address = item.bleAddress
                    }
                }
            }
            LogUtils.d("${Common.now()} dismiss device dialog, isNeedPwd: $needPwd")
            // The picker is closed and scanning stopped before the next dialog, whichever branch
            // ran.
            dismissDialog("device")
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, GlobalEvent("TagBleScan", false), 0L)
            // A new password dialog opens straight away; the direct-connect path instead waits 150
            // ms before the loading dialog.
            if (needPwd) {
                showPwdDialog(ctx, name, address)
            } else {
                // The delay runs on the main looper, after dismissDialog("device") has already
                // taken the picker off the stack.
                handler.postDelayed({
                    showLoading(R.string.module_connecting)
                }, 150)
            }
        }
        // CHAIN dismisses every recorded dialog, so opening the picker also closes loading,
        // progress or any other tracked popup.
        showDialog(
            mode = DialogMode.CHAIN,
            tag = "device",
            onBindView = DeviceListDialogBinder(ctx, R.layout.dialog_device_list),
            cancelable = true
        )
    }

    var srl: SmartRefreshLayout? = null
    /**
     * Does nothing until srl is assigned from outside.
     */
    fun finishRefresh() {
        srl?.finishRefresh()
    }

    /**
     * 通知设备列表更新
     */
    fun notifyDeviceDialog(data: Any) {
        // 使用 DiffUtil 实现 - 避免全量更新
        if (data is MyBleDevice) {
            val newList = mutableListOf<Any>().apply {
                addAll(deviceAdapter.data)
            }
            // Each existing entry is cast to MyBleDevice, so this path assumes the list holds only
            // MyBleDevice items; entries are matched by bleAddress.
            val existingItem = newList.find { (it as MyBleDevice).bleAddress == data.bleAddress }
            
            // A new address is appended; a known one is replaced in place, e.g. [A, B] plus an
            // updated B gives [A, B'] and the diff reports one changed row.
            if (existingItem == null) {
                newList.add(data)
            } else {
                // 更新现有项
                newList[newList.indexOf(existingItem)] = data
            }
            
            // Two separate copies are made: one for the diff calculation and one handed to the
            // adapter as its new data.
            deviceAdapter.setDiffNewData(DiffUtil.calculateDiff(DevicesDiffCallBack(deviceAdapter.data, newList.toMutableList())), newList.toMutableList())
        }
    }

    /**
     * 通知设备列表更新
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyDeviceListDialog(newData: List<MyBleDevice>) {
        // 直接替换数据
        val newList = mutableListOf<Any>().apply {
            // take(size) copies every element, so the new data is the whole incoming list in
            // order.
            addAll(newData.take(newData.size))
        }
        
        // The diff runs on the calling thread against the adapter's current data before the list
        // is swapped in.
        deviceAdapter.setDiffNewData(DiffUtil.calculateDiff(DevicesDiffCallBack(deviceAdapter.data, newList.toMutableList())), newList.toMutableList())
    }

    /**
     * Same whole-list replacement as notifyDeviceListDialog, but accepts items of any type; a List
     * argument picks this overload over the single-item one.
     */
    fun notifyDeviceDialog(newData: List<Any>) {
        // 直接替换数据
        val newList = mutableListOf<Any>().apply {
            addAll(newData.take(newData.size))
        }
        
        deviceAdapter.setDiffNewData(DiffUtil.calculateDiff(DevicesDiffCallBack(deviceAdapter.data, newList.toMutableList())), newList.toMutableList())
    }

    /**
     * INFO: 显示密码输入对话框
     */
    fun showPwdDialog(ctx: Context, name: String = "", address: String = "", okCallback: OnDialogButtonClickListener<MessageDialog>? = null): MessageDialog {
        LogUtils.d("${Common.now()} showPwdDialog name: $name address: $address")
        // STACK records the current top dialog as parent; the picker has already been dismissed by
        // showDeviceList before this runs.
        return showDialog(
            mode =  DialogMode.STACK,
            tag = "pwd_dialog",
            onBindView = PwdDialogBinder(ctx, R.layout.dialog_pwd),
            titleRes = R.string.input_pwd,
            okRes = R.string.ok,
            okListener = okCallback ?: OnDialogButtonClickListener<MessageDialog> { dialog, _ ->
                if (dialog?.customView != null) {
                    // The text is read at click time from the shared field, not from the dialog
                    // passed to the listener.
                    val pwd = pwdEditText?.text.toString()
                    // Exactly six characters are required; isNotEmpty is implied by the length
                    // check, so "12345" or "1234567" both fail.
                    if (pwd.isNotEmpty() && pwd.length == 6) {
                        // The new BleConnect replaces lastDevice, so the next picker tap on this
                        // address connects without prompting.
                        model.lastDevice = BleConnect(name, address, pwd)
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, GlobalEvent("TagBleConnect", model.lastDevice), 0L)
                    } else {
                        // The error dialog is CHAIN, so it dismisses every recorded dialog, the
                        // password dialog included; its OK reopens the password dialog with the
                        // same name, address and callback.
                        showDialog(
                            mode = DialogMode.CHAIN,
                            titleRes = R.string.pwd_failed,
                            okRes = R.string.ok,
                            okListener = { _, _ ->
                                showPwdDialog(ctx, name, address, okCallback)
                                false
                            },
                        )
                    }
                }
                // A custom okCallback replaces this whole listener, including the length check and
                // the connect event.
                false
            },
            cancelRes = R.string.cancel,
            cancelListener = { _, _ ->
                false
            },
        )
    }

    var loadingMsg: TextView? = null

    /**
     * INFO: 显示加载动画
     */
    fun showLoading(msgRes: Int) {
        // getString runs only to build the log text; an invalid resource id fails here before any
        // dialog work.
        LogUtils.d("${Common.now()} showLoading msg: ${Utils.getApp().getString(msgRes)}")
        // The lookup comes first, so the REPLACE mode passed below only matters when no loading
        // entry exists yet.
        var dialog = findDialogByTag("loading")
        if (dialog == null) {
            LogUtils.d("${Common.now()} showLoading - creating new dialog")
            dialog = showDialog(
                mode = DialogMode.REPLACE,
                tag = "loading",
                onBindView = LoadingDialogBinder(msgRes, R.layout.dialog_loading),
                cancelable = false,
            )
        } else {
            LogUtils.d("${Common.now()} showLoading - reusing existing dialog")
            // The text is changed through the shared field; if loadingMsg is null, a reused dialog
            // keeps its previous text.
            loadingMsg?.setText(msgRes)
            if (!dialog.isShow) {
                dialog.show()
            }
        }
    }

    /**
     * TIP: 关闭加载动画
     */
    fun closeLoading() {
        LogUtils.d("${Common.now()} closeLoading")
        // Dismisses and forgets the entry, so the next showLoading builds a new dialog.
        dismissDialog("loading")
    }

    fun closeLoading(go: () -> Unit) {
        LogUtils.d("${Common.now()} closeLoading with callback")
        // go runs after the dialog closes if it was showing, or at once if it is absent or hidden.
        closeDialogWithCallback("loading", go)
    }

    fun setLoading(msg: String) {
        // Does nothing while loadingMsg is null.
        loadingMsg?.text = msg
    }

    var tipsMsg: TextView? = null

    /**
     * INFO: 显示保存结果提示框
     */
    fun showSaveResult(msgRes: Int) {
        LogUtils.d("${Common.now()} showSaveResult msg: ${Utils.getApp().getString(msgRes)}")
        // Same find-or-create pattern as showLoading, keyed on "save_result".
        var dialog = findDialogByTag("save_result")
        if (dialog == null) {
            LogUtils.d("${Common.now()} showSaveResult - creating new dialog")
            dialog = showDialog(
                mode = DialogMode.REPLACE,
                tag = "save_result",
                onBindView = SaveResultBinder(msgRes, R.layout.dialog_tips),
                cancelable = false,
            )
        } else {
            LogUtils.d("${Common.now()} showSaveResult - reusing existing dialog")
            // On reuse only the text is changed, through tipsMsg.
            tipsMsg?.setText(msgRes)
            if (!dialog.isShow) {
                dialog.show()
            }
        }
    }

    fun closeSaveResult() {
        LogUtils.d("${Common.now()} closeSaveResult")
        dismissDialog("save_result")
    }

    var mProgressTitle: TextView? = null
    var mProgress: CircleProgressBar? = null

    /**
     * INFO: 显示进度条
     */
    fun showProgress(ctx: Context, size: Long) {
        LogUtils.d("${Common.now()} showProgress size: $size")
        // A reused progress dialog keeps the size it was created with; the size passed now only
        // reaches the binder of a new dialog.
        var dialog = findDialogByTag("progress")
        if (dialog == null) {
            LogUtils.d("${Common.now()} showProgress - creating new dialog")
            dialog = showDialog(
                mode = DialogMode.REPLACE,
                tag = "progress",
                onBindView = ProgressDialogBinder(ctx, size, R.layout.dialog_progress),
                cancelable = false,
            )
        } else {
            LogUtils.d("${Common.now()} showProgress - reusing existing dialog")
            if (!dialog.isShow) {
                dialog.show()
            }
        }
    }

    /**
     * INFO: 设置进度条进度
     */
    fun setProgress(progress: Float) {
        // Does nothing until mProgress is assigned.
        mProgress?.setProgress(progress)
    }

    fun setProgress(ctx: Context, percent: PercentInfo) {
        mProgress?.setProgress(percent.percent)
        // The remaining amount is total minus now; for example total 120 and now 30 pass 90 to
        // toTime with the HH:mm:ss pattern.
        mProgressTitle?.text = ctx.getString(R.string.loading_size, (percent.total - percent.now).toTime("HH:mm:ss"))

    }

    /**
     * INFO: 关闭进度条
     */
    fun closeProgress() {
        LogUtils.d("${Common.now()} closeProgress")
        // Removes the "progress" entry, so a later showProgress builds a new dialog with a new
        // size.
        dismissDialog("progress")
    }

    fun closeProgress(go: () -> Unit) {
        LogUtils.d("${Common.now()} closeProgress with callback")
        // Same close-then-run behaviour as closeLoading with a callback.
        closeDialogWithCallback("progress", go)
    }

    var mUpdating: Wavee? = null
    
    /**
     * INFO: 显示更新动画
     */
    fun showUpdating(titleRes: Int, messageRes: Int) {
        LogUtils.d("${Common.now()} showUpdating title: ${Utils.getApp().getString(titleRes)} message: ${Utils.getApp().getString(messageRes)}")
        // A reused updating dialog keeps the title and message it was created with.
        var dialog = findDialogByTag("updating")
        if (dialog == null) {
            LogUtils.d("${Common.now()} showUpdating - creating new dialog")
            dialog = showDialog(
                mode = DialogMode.REPLACE,
                tag = "updating",
                onBindView = UpdatingBinder(messageRes, titleRes, R.layout.dialog_updating),
                cancelable = false,
            )
        } else {
            LogUtils.d("${Common.now()} showUpdating - reusing existing dialog")
            if (!dialog.isShow) {
                dialog.show()
            }
        }
    }

    fun setUpdating(progress: Int) {
        // Does nothing until mUpdating is assigned.
        mUpdating?.setProgressValue(progress)
    }

    /**
     * INFO: 关闭更新动画
     */
    fun closeUpdating() {
        LogUtils.d("${Common.now()} closeUpdating")
        dismissDialog("updating")
    }

    fun closeUpdating(go: () -> Unit) {
        LogUtils.d("${Common.now()} closeUpdating with callback")
        closeDialogWithCallback("updating", go)
    }

    /**
     * 获取对话框并关闭
     * 辅助函数
     */
    private fun closeDialogWithCallback(tag: String, go: () -> Unit) {
        // Only the first entry with this tag is looked at.
        val dialog = findDialogByTag(tag)
        if (dialog != null && dialog.isShow) {
            // The hook goes on before dismiss, so it is in place when the dialog closes and go
            // runs after it.
            dialog.after {
                go()
            }
            dialog.dismiss()
        } else {
            // A missing or hidden dialog has nothing to wait for, so go runs at once.
            go()
        }
        // The tag is removed in both branches, so the next lookup for it finds nothing.
        dialogStack.removeAll { it.tag == tag }
    }

    fun closeChoice() {
        LogUtils.d("${Common.now()} closeChoice")
        // INDEPENDENT is the default mode, so this also closes the input, set-name, set-password
        // and choice dialogs and any showDialog called without a mode.
        dialogStack.filter { it.mode == DialogMode.INDEPENDENT }.forEach { item ->
            item.dialog.dismiss()
        }
        // Entries are removed only after all have been dismissed.
        dialogStack.removeAll { it.mode == DialogMode.INDEPENDENT }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun closeChoice(go: () -> Unit) {
        LogUtils.d("${Common.now()} closeChoice with callback")
        val independentDialogs = dialogStack.filter { it.mode == DialogMode.INDEPENDENT }
        // go is attached only to the most recently recorded independent dialog, so it runs once,
        // after that dialog closes.
        independentDialogs.lastOrNull()?.dialog?.after { go() }

        independentDialogs.forEach { item ->
            item.dialog.dismiss()
        }
        dialogStack.removeAll { it.mode == DialogMode.INDEPENDENT }

        // With no independent dialogs there is nothing to wait for, so go runs at once.
        if (independentDialogs.isEmpty()) {
            go()
        }
    }

    private var mCurve64: CurveView64? = null

    /**
     * INFO: 显示Curve64
     */
    fun showCurve64(fm: FragmentManager, item: ITEM, index: Int) {
        // The previous instance is closed before a new one replaces the reference, so at most one
        // CurveView64 stays tracked.
        mCurve64?.close()
        mCurve64 = CurveView64(item, index)
        // initView is called right after showNow on the same instance.
        mCurve64?.showNow(fm, null)
        mCurve64?.initView()
    }

    private var mCurve128: CurveView128? = null

    /**
     * INFO: 显示Curve128
     */
    fun showCurve128(fm: FragmentManager, params: List<ITEM>, item: ITEM, index: Int) {
        // Same close-then-replace pattern as showCurve64, with the parameter list passed through.
        mCurve128?.close()
        mCurve128 = CurveView128(params, item, index)
        mCurve128?.showNow(fm, null)
        mCurve128?.initView()
    }

    private var mCurve256: CurveView256? = null

    /**
     * INFO: 显示Curve256
     */
    fun showCurve256(fm: FragmentManager, item: ITEM, index: Int) {
        // Same close-then-replace pattern for the 256 view.
        mCurve256?.close()
        mCurve256 = CurveView256(item, index)
        mCurve256?.showNow(fm, null)
        mCurve256?.initView()
    }

    private var mCurvePoint: CustomDialog? = null

    /**
     * INFO: 显示CurvePoint
     */
    fun showCurvePoint(fm: FragmentManager, item: ITEM, index: Int) {
        // Kept in mCurvePoint only so closeCurve can dismiss it; it is not on dialogStack, and a
        // previous one is not dismissed first.
        mCurvePoint = CustomDialog.build().setCustomView(CurvePointView(fm, item, index)).show()
    }

    /**
     * INFO: 显示CurveFreq
     */
    fun showCurveFreq(fm: FragmentManager, escInfo: EscInfo, item: ITEM, index: Int) {
        // No reference is kept, so closeCurve cannot dismiss this dialog.
        CustomDialog.build().setCustomView(CurveFreqView(fm, escInfo, item, index)).show()
    }

    /**
     * INFO: 关闭Curve
     */
    fun closeCurve() {
        // References are not cleared, so a later call closes the same instances again.
        mCurve64?.close()
        mCurve128?.close()
        mCurve256?.close()
        mCurvePoint?.dismiss()
    }

    /**
     * INFO: 显示文件管理器
     */
    var selFileName = ""
    private var isImport = true
    fun showFile(ctx: Context, @StringRes titleId: Int = -1, isImport: Boolean = true, path: String = Common.getFilePath("/Params/"), ext: String = "txt", isAir: Boolean = false) {
        // selFileName is reset before the chooser opens, so the OK handlers see "" unless it is
        // assigned after this call.
        LogUtils.d("${Common.now()} showFile titleId: $titleId isImport: $isImport path: $path ext: $ext")
        this.isImport = isImport
        selFileName = ""
        // png files come from the app's folder under the pictures directory via
        // Common.querySignImage and ignore path; every other extension lists path with an exact,
        // case-sensitive extension match.
        val files = if (ext.equals("png", true)) {
            Common.querySignImage(Environment.DIRECTORY_PICTURES + "/" + AppUtils.getAppName() + "/")
        } else {
            FileUtils.listFilesInDirWithFilter(path) {
                it.extension == ext
            }
        }
        // STACK keeps earlier dialogs open and records the current top as parent.
        showDialog(
            mode =  DialogMode.STACK,
            tag = "file_manager",
            onBindView = ShowFileDialogBinder(files, ctx, isImport, titleId, ext, path, R.layout.layout_file_manager),
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = { _, _ ->
                LogUtils.d("${Common.now()} file: $selFileName  all: ${FileUtils.listFilesInDirWithFilter(path) { it.extension == ext }}")
                if (isImport) {
                    // Import posts whatever name is in selFileName at click time.
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityImportFile", selFileName), 0L)
                } else {
                    // The overwrite check always lists path with the extension filter, whatever
                    // ext is, and compares names without extension, e.g. selFileName "a" matches
                    // "a.txt".
                    if (FileUtils.listFilesInDirWithFilter(path) { it.extension == ext }.find { it.nameWithoutExtension == selFileName } != null) {
                        // An existing name leads to a confirmation dialog; the export event is
                        // posted only from its OK button.
                        showDialog(
                            mode =  DialogMode.STACK,
                            message = ctx.getString(R.string.export_cover, selFileName),
                            okRes = R.string.yes,
                            okListener = { _, _ ->
                                if (ext == "txt") {
                                    // txt and png have their own events; any other extension
                                    // exports SaveData carrying the name and isAir.
                                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityExportFile", selFileName), 0L)
                                } else if (ext == "png") {
                                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityExportPicture", selFileName), 0L)
                                } else {
                                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityExportData", SaveData(selFileName, isAir)), 0L)
                                }
                                false

                            },
                            cancelRes = R.string.cancel,
                            cancelListener = { _, _ ->
                                false
                            },
                            cancelable = false,
                        )
                    } else {
                        // No file with that name exists, so the same event is posted without
                        // asking.
                        if (ext == "txt") {
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityExportFile", selFileName), 0L)
                        } else if (ext == "png") {
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityExportPicture", selFileName), 0L)
                        } else {
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityExportData", SaveData(selFileName, isAir)), 0L)
                        }
                    }
                }
                false
            },
            cancelRes = R.string.cancel,
            cancelListener = { _, _ ->
                false
            },
            cancelable = false,
        )
    }

    /**
     * INFO: 显示设置密码对话框
     */
    fun showSetPwd(okCallback: OnDialogButtonClickListener<MessageDialog>? = null): MessageDialog {
        LogUtils.d("${Common.now()} showSetPwd")
        return showDialog(
            mode =  DialogMode.INDEPENDENT,
            tag = "set_pwd",
            onBindView = SetPwdBinder(model.lastDevice.pwd, R.layout.dialog_set_pwd),
            titleRes = R.string.modify_pwd,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { _, _ ->
                false
            },
            cancelable = false,
        )
    }

    /**
     * INFO: 显示设置名称对话框
     */
    fun showSetName(@StringRes titleId: Int, nowName: String = "", inputType: Int, max: Int, regex: String = "", ruleTips: String = "", isMin: Boolean = false, okCallback: OnDialogButtonClickListener<MessageDialog>? = null): MessageDialog {
        LogUtils.d("${Common.now()} showSetName titleId: $titleId nowName: $nowName")
        return showDialog(
            mode =  DialogMode.INDEPENDENT,
            tag = "set_name",
            onBindView = SetNameBinder(nowName, inputType, regex, ruleTips, max, isMin, R.layout.dialog_set_name),
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { _, _ ->
                false
            },
            cancelable = false,
        )
    }

    /**
     * TIP: 一个输入框输入对话框
     */
    fun showInput(@StringRes titleId: Int, customId: Int, inputType: Int, max: Int, regex: String = "", ruleTips: String = "", isMatchLen: Boolean = false, okCallback: OnDialogButtonClickListener<MessageDialog>? = null): MessageDialog {
        LogUtils.d("${Common.now()} showInput (custom) titleId: $titleId customId: $customId")
        return showDialog(
            mode = DialogMode.INDEPENDENT,
            tag = "input_custom",
            onBindView = ShowInputSingleBinder(customId, inputType, regex, ruleTips, max, isMatchLen),
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { _, _ ->
                false
            },
            cancelable = false,
        )
    }

    /**
     * TIP: 一个输入框输入对话框
     */
    fun showInput(@StringRes titleId: Int, nowName: String = "", inputType: Int, max: Int, startWith: String = "", startTips: String = "", regex: String = "", ruleTips: String = "", isMatchLen: Boolean = false, okCallback: OnDialogButtonClickListener<MessageDialog>? = null): MessageDialog {
        LogUtils.d("${Common.now()} showInput (single) titleId: $titleId nowName: $nowName")
        return showDialog(
            mode =  DialogMode.INDEPENDENT,
            tag = "input_single",
            onBindView = ShowInputKeyBinder(nowName, inputType, max, ruleTips, isMatchLen, regex, startWith, startTips, R.layout.dialog_input),
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { _, _ ->
                false
            },
            cancelable = false,
        )
    }

    /**
     * TIP: 两个输入框输入对话框
     */
    fun showInput(@StringRes titleId: Int, nowName: String = "", type1: Int, min1: Int, max1: Int, regex1: String = "", ruleTips1: String = "",
                  type2: Int, min2: Int, max2: Int, regex2: String = "", ruleTips2: String = "", okCallback: OnDialogButtonClickListener<MessageDialog>? = null): MessageDialog {
        LogUtils.d("${Common.now()} showInput (double) titleId: $titleId nowName: $nowName")
        return showDialog(
            mode =  DialogMode.INDEPENDENT,
            tag = "input_double",
            onBindView = ShowInputDualBinder(nowName,
                type1, regex1, ruleTips1, max1,
                type2, regex2, ruleTips2, max2, min1, min2, R.layout.dialog_name_pwd),
            titleRes = titleId,
            okRes = R.string.ok,
            okListener = okCallback,
            cancelRes = R.string.cancel,
            cancelListener = { _, _ ->
                false
            },
            cancelable = false,
        )
    }

    /**
     * 选择对话框
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showChoiceDialog(
        ctx: Context,
        @StringRes dialogTitleRes: Int = -1,
        dialogTitle: String = "",
        @StringRes dialogMessageRes: Int = -1,
        dialogMessage: String = "",
        @StringRes dialogOkRes: Int = -1,
        dialogOk: String = "",
        okCallback: OnDialogButtonClickListener<MessageDialog>? = null,
        @StringRes dialogCancelRes: Int = -1,
        dialogCancel: String = "",
        cancelCallback: OnDialogButtonClickListener<MessageDialog>? = null,
        @ArrayRes itemsRes: Int = -1,
        items: MutableList<String> = mutableListOf(),
        now: Int = 0,
        selectListener: OnDialogSingleSelectListener? = null,
        clickListener: OnItemClickListener? = null,
        dialogCancelable: Boolean = true,
        lifecycleCallback: DialogLifecycleCallback<MessageDialog>? = null,
        listType: Int = 2
    ): MessageDialog {
        LogUtils.d("${Common.now()} showChoiceDialog title: $dialogTitle items count: ${items.size}")
        // Forwarded to the custom-view overload; resource-versus-string precedence and the button
        // tint rule come from there.
        return showDialog(
            mode = DialogMode.INDEPENDENT,
            tag = "choice_dialog",
            onBindView = ChoiceDialogBinder(itemsRes, ctx, items, listType, now, selectListener, clickListener, R.layout.layout_recycler_view),
            titleRes = dialogTitleRes,
            title = dialogTitle,
            messageRes = dialogMessageRes,
            message = dialogMessage,
            okRes = dialogOkRes,
            ok = dialogOk,
            okListener = okCallback,
            cancelRes = dialogCancelRes,
            cancel = dialogCancel,
            cancelListener = cancelCallback,
            cancelable = dialogCancelable,
            dialogLifecycleCallback = lifecycleCallback,
        )
    }

    /**
     * 对话框栈管理模式
     */
    enum class DialogMode {
        /**
         * Dismisses and forgets every recorded dialog before the new one is shown.
         */
        CHAIN,
        /**
         * Adds on top of what is open; the custom-view and input overloads record the previous top
         * as parent.
         */
        STACK,
        /**
         * Reuses a recorded dialog with the same non-empty tag instead of building another.
         */
        REPLACE,
        /**
         * Adds without touching other entries; closeChoice closes all entries of this mode
         * together.
         */
        INDEPENDENT
    }
}
