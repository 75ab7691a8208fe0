/*
 * Fills a file-picker dialog's custom view with a selectable list of files and wires up its add,
 * delete and rename buttons. Selecting a row, or confirming a name in the add prompt, writes a
 * name without extension into the shared DialogUtils.selFileName. The delete and rename actions
 * later read that same field, so whichever of those set it last is what they act on. Adding posts
 * an export event on the application-wide flow bus, chosen by ext, while delete and rename work on
 * the disk directly under path. Each follow-up prompt or result message opens as another
 * DialogUtils dialog.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.miderex.hwlibrary.bean.SaveData
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.FileAdapter
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import java.io.File

/**
 * ext is the extension without its dot, and path is joined as a plain string prefix, so it has to
 * end with a separator: path "logs/" with name "a" and ext "txt" gives "logs/a.txt".
 */
class ShowFileDialogBinder(
    private val files: List<File>,
    private val ctx: Context,
    private val isImport: Boolean,
    private val titleId: Int,
    private val ext: String,
    private val path: String,
    layoutId: Int,
    private val isAir: Boolean = false
) : OnBindView<MessageDialog>(layoutId) {
    /**
     * dialog is the MessageDialog hosting v, and its positive button is the one toggled here;
     * either may be null, in which case the matching steps are skipped through safe calls.
     */
    override fun onBind(dialog: MessageDialog?, v: View?) {
        val fileAdapter = FileAdapter(files).apply {
            // Position -1 leaves selFileName at its previous value, and the positive button is
            // then enabled only if some name is still held, so it follows the last valid choice
            // rather than the current row.
            setSingleSelectListener { position ->
                if (position != -1) {
                    // The isNotEmpty check guards the index into files; the stored name drops the
                    // extension because every path built below appends '.' plus ext again.
                    if (files.isNotEmpty()) DialogUtils.selFileName = files[position].nameWithoutExtension
                }
                //恢复按钮状态
                dialog?.dialogImpl?.btnSelectPositive?.let {
                    it.isEnabled = DialogUtils.selFileName.isNotEmpty()
                }
            }
        }
        // All list setup is skipped if the bound layout has no rvFile.
        v?.findViewById<RecyclerView>(R.id.rvFile)?.let {
            it.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            it.adapter = fileAdapter
            //是否添加间隔
            if (it.itemDecorationCount == 0) {
                // Adding only when no decoration exists keeps a second bind of the same
                // RecyclerView from stacking another 10dp gap.
                it.addItemDecoration(
                    SpaceItemDecoration(
                        ctx.resources.getDimensionPixelSize(R.dimen.dp_10),
                        false
                    )
                )
            }
        }
        // Asks the adapter to preselect the first row; this runs after the selection listener has
        // been attached in the apply block above.
        fileAdapter.setDefaultSelect(0)
        val emptyView: View =
            LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null, false)
        emptyView.findViewById<TextView>(R.id.empty_text)?.setText(R.string.this_folder_s_empty)
        // The adapter shows this view instead of rows when files is empty, carrying the
        // folder-is-empty message.
        fileAdapter.setEmptyView(emptyView)

        // Each button is looked up by id and may be null; every use below goes through a safe
        // call.
        val btnAdd = v?.findViewById<ImageView>(R.id.BtnAdd)
        val btnDel = v?.findViewById<ImageView>(R.id.BtnDel)
        val btnRename = v?.findViewById<ImageView>(R.id.btnRename)

        // Import mode hides the add button; otherwise it is shown and opens the name prompt below.
        if (isImport) {
            btnAdd?.gone()
        } else {
            btnAdd?.visible()
        }

        // Asks for a new name, stores it in selFileName, and rejects an empty result or "null" in
        // any letter case; "null" is also what DialogUtils.et?.text.toString() yields when et is
        // null, since Kotlin's toString on a null receiver returns "null". A name matching a
        // listed file first needs an overwrite confirmation, then the same dispatch runs: "txt"
        // posts TagActivityExportFile with the name, "png" posts TagActivityExportPicture, and any
        // other ext posts TagActivityExportData with SaveData(name, isAir).
        btnAdd?.setOnClickListener { //添加自定义视图
            DialogUtils.showDialog(
                DialogUtils.DialogMode.STACK,
                "",
                EditTextBinder(R.layout.dialog_input),
                titleId,
                okRes = R.string.ok,
                cancelRes = R.string.cancel,
                cancelListener = { _, _ -> false },
                okListener = { _, _ ->
                    DialogUtils.selFileName = DialogUtils.et?.text.toString()
                    if (DialogUtils.selFileName.isNotEmpty() && !DialogUtils.selFileName.equals("null", ignoreCase = true)) {
                        //覆盖已存在的重名文件
                        if (files.any { file -> file.nameWithoutExtension == DialogUtils.selFileName }) {
                            //是否覆盖export cover %s
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.STACK,
                                messageRes = -1,
                                message = ctx.getString(R.string.export_cover, DialogUtils.selFileName),
                                okRes = R.string.yes,
                                cancelRes = R.string.cancel,
                                cancelListener = { _, _ -> false },
                                okListener = { _, _ ->
                                    if (ext == "txt") {
                                        // Same three-way dispatch as the no-conflict branch below;
                                        // each event goes to the application-scoped
                                        // FlowBusViewModel under ActivityEvent's class name.
                                        val event = ActivityEvent("TagActivityExportFile", DialogUtils.selFileName)
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(ActivityEvent::class.java.name, event, 0L)
                                    } else if (ext == "png") {
                                        val event = ActivityEvent("TagActivityExportPicture", DialogUtils.selFileName)
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(ActivityEvent::class.java.name, event, 0L)
                                    } else {
                                        // Only this branch carries isAir, wrapped together with
                                        // the name in SaveData.
                                        val event = ActivityEvent("TagActivityExportData", SaveData(DialogUtils.selFileName, isAir))
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(ActivityEvent::class.java.name, event, 0L)
                                    }
                                    false
                                }
                            )
                        } else {
                            // Reached when no listed file already has that name, so the export
                            // event is posted without asking.
                            if (ext == "txt") {
                                val event = ActivityEvent("TagActivityExportFile", DialogUtils.selFileName)
                                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(ActivityEvent::class.java.name, event, 0L)
                            } else if (ext == "png") {
                                val event = ActivityEvent("TagActivityExportPicture", DialogUtils.selFileName)
                                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(ActivityEvent::class.java.name, event, 0L)
                            } else {
                                val event = ActivityEvent("TagActivityExportData", SaveData(DialogUtils.selFileName, isAir))
                                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(ActivityEvent::class.java.name, event, 0L)
                            }
                        }
                    }
                    false
                }
            )
        }
        // Delete and rename start disabled when the list is empty, since there is no file to act
        // on.
        btnDel?.run { enabled(files.isNotEmpty()) }
        // Rename's prompt is an independent dialog tagged "input_custom" and built by
        // FileNameInputBinder, and the typed text is read back from the editText in that dialog's
        // custom view.
        btnRename?.run { enabled(files.isNotEmpty()) }
        //删除文件
        btnDel?.setOnClickListener {
            //是否删除文件del confirm %s
            if (DialogUtils.selFileName.isNotEmpty()) {
                // Nothing happens while selFileName is empty. On confirmation the file at path +
                // name + '.' + ext is removed, so path "logs/", name "run1" and ext "txt" give
                // "logs/run1.txt", and the Boolean from FileUtils.delete picks the success or
                // failure message.
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.STACK,
                    messageRes = R.string.del_confirm,
                    message = DialogUtils.selFileName,
                    okRes = R.string.yes,
                    cancelRes = R.string.no,
                    cancelListener = { _, _ -> false },
                    okListener = { _, _ ->
                        if (FileUtils.delete(path + DialogUtils.selFileName + '.' + ext)) {
                            //del success del
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.STACK,
                                messageRes = R.string.del_success,
                                okRes = R.string.ok,
                                okListener = { _, _ -> false }
                            )
                        } else {
                            //del fail
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.STACK,
                                messageRes = R.string.del_failed,
                                okRes = R.string.ok,
                                okListener = { _, _ -> false }
                            )
                        }
                        false
                    }
                )
            }
        }
        //重命名文件
        btnRename?.setOnClickListener {
            //自定义的文本输入框
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                tag = "input_custom",
                onBindView = FileNameInputBinder(ctx, R.layout.dialog_input),
                titleRes = R.string.rename,
                okRes = R.string.ok,
                cancelRes = R.string.cancel,
                cancelListener = { _, _ -> false },
                okListener = { dialog1, _ ->
                    dialog1?.customView?.let { customView ->
                        val rename = customView.findViewById<EditText>(R.id.editText).text.toString()
                        //覆盖已存在的重名文件
                        if (files.any { file -> file.nameWithoutExtension == rename }) {
                            //rename tips2 %s,%s (rename ing ,rename).
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.STACK,
                                messageRes = -1,
                                message = ctx.getString(R.string.rename_tips2, DialogUtils.selFileName, rename),
                                okRes = R.string.yes,
                                cancelRes = R.string.cancel,
                                cancelListener = { _, _ -> false },
                                okListener = { _, _ ->
                                    if (rename != DialogUtils.selFileName) FileUtils.delete(path + rename + '.' + ext)
                                    if (FileUtils.rename(path + DialogUtils.selFileName + '.' + ext, "$rename.$ext")) {
                                        //rename success
                                        DialogUtils.showDialog(
                                            DialogUtils.DialogMode.STACK,
                                            messageRes = R.string.rename_success,
                                            okRes = R.string.ok,
                                            okListener = { _, _ -> false }
                                        )
                                    } else {
                                        //rename fail
                                        DialogUtils.showDialog(
                                            DialogUtils.DialogMode.STACK,
                                            messageRes = R.string.rename_failed,
                                            okRes = R.string.ok,
                                            okListener = { _, _ -> false }
                                        )
                                    }
                                    false
                                }
                            )
                        } else { //rename tips
                            // Reached when no listed file already has the new name. After
                            // confirmation, FileUtils.rename gets the old full path but only
                            // "$rename.$ext" as the new name, so the file keeps its folder and
                            // extension, and its Boolean result picks the message. The conflicting
                            // branch above differs only in first deleting the existing file called
                            // rename, which it skips when rename equals selFileName so that the
                            // source file itself is not removed.
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.STACK,
                                messageRes = -1,
                                message = ctx.getString(R.string.rename_tips, DialogUtils.selFileName, rename),
                                okRes = R.string.yes,
                                cancelRes = R.string.cancel,
                                cancelListener = { _, _ -> false },
                                okListener = { _, _ ->
                                    if (FileUtils.rename(path + DialogUtils.selFileName + '.' + ext, "$rename.$ext")) {
                                        //rename success
                                        DialogUtils.showDialog(
                                            DialogUtils.DialogMode.STACK,
                                            messageRes = R.string.rename_success,
                                            okRes = R.string.ok,
                                            okListener = { _, _ -> false }
                                        )
                                    } else {
                                        //rename fail
                                        DialogUtils.showDialog(
                                            DialogUtils.DialogMode.STACK,
                                            messageRes = R.string.rename_failed,
                                            okRes = R.string.ok,
                                            okListener = { _, _ -> false }
                                        )
                                    }
                                    false
                                }
                            )
                        }
                    }
                    false
                }
            )
        }
    }
}
