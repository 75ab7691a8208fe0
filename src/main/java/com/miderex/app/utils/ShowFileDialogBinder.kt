/*
 * Shows a list of files inside a MessageDialog and lets the user add (export), delete or rename
 * them, each through a chain of follow-up dialogs. The list is built from the files passed in.
 * DialogUtils.selFileName is shared state across these flows: the add flow writes it from the name
 * field, and the delete and rename flows read it as the file to act on. Each button schedules its
 * next dialog through after on the current dialog, then dismisses the file list. Export itself is
 * not done here; a sticky BusUtils event carries the chosen name to whichever subscriber handles
 * that tag.
 */
package com.miderex.app.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.miderex.app.R
import com.miderex.app.adapter.FileAdapter
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.visible
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.io.File

/**
 * Binds layout_file_manager. path is joined directly to file names, so it must end with a
 * separator, and ext is written without its dot.
 */
class ShowFileDialogBinder(
    private val files: MutableList<File>,
    private val ctx: Context,
    private val isImport: Boolean,
    private val titleId: Int,
    private val ext: String,
    private val path: String
) : OnBindView<MessageDialog>(R.layout.layout_file_manager) {

    /**
     * Rebuilds the adapter and wires all buttons on each bind. Any view that is missing is skipped
     * through null-safe calls, not reported as an error.
     */
    override fun onBind(dialog: MessageDialog?, v: View?) {
        val fileAdapter = FileAdapter(files)
        fileAdapter.setSingleSelectListener(SingleSelectListener(files))
        val recyclerView: RecyclerView? = v?.findViewById(R.id.rvFile)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            recyclerView.adapter = fileAdapter
            // Adds the spacing decoration only once, so a second bind on the same RecyclerView
            // does not stack the gaps.
            if(recyclerView.itemDecorationCount == 0) {
                val space = ctx.resources.getDimensionPixelSize(R.dimen.dp_10)
                recyclerView.addItemDecoration(SpaceItemDecoration(space, false))
            }
        }
        // Preselects the first row.
        fileAdapter.setDefaultSelect(0)

        // Inflated with no parent, so the adapter decides where the view goes when the list is
        // empty.
        val emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null, false)
        emptyView.findViewById<TextView>(R.id.empty_text)?.setText(R.string.this_folder_s_empty)
        fileAdapter.setEmptyView(emptyView)

        val btnAdd: ImageView? = v?.findViewById(R.id.btnAdd)
        val btnDel: ImageView? = v?.findViewById(R.id.btnDel)
        val btnRename: ImageView? = v?.findViewById(R.id.btnRename)

        // Import mode hides the add button; that button is only for choosing a new export name.
        if(isImport) {
            btnAdd?.gone()
        } else {
            btnAdd?.visible()
        }

        // Asks for a name, checks it against the listed files and posts the export event, asking
        // before it overwrites a file.
        btnAdd?.setOnClickListener {
            with(DialogUtils) {
                dialog?.after {
                    DialogUtils.initMsgCustom()
                    DialogUtils.showDialog(PrepareMessage(), titleId, null, 0, null, R.string.ok,  null, { nameDialog, _->
                        DialogUtils.selFileName = DialogUtils.et?.text.toString()
                        // A null text field gives et?.text.toString() == "null", so that word, in
                        // any case, is treated like an empty name and nothing is posted.
                        if(DialogUtils.selFileName.isNotEmpty() && !DialogUtils.selFileName.equals("null", true)) {
                            // Matches on nameWithoutExtension alone. For example, input "log"
                            // clashes with "log.txt" whatever ext is.
                            val b = files.none {
                                it.nameWithoutExtension == DialogUtils.selFileName
                            }
                            if(b) {
                                // The ext string picks the event tag: "txt" gives
                                // TagActivityExportFile, "png" gives TagActivityExportPicture,
                                // anything else gives TagActivityExportData. Sticky posting lets a
                                // subscriber that registers later still receive the name.
                                when(ext) {
                                    "txt" -> BusUtils.postSticky("TagActivityExportFile", DialogUtils.selFileName)
                                    "png" -> BusUtils.postSticky("TagActivityExportPicture", DialogUtils.selFileName)
                                    else -> BusUtils.postSticky("TagActivityExportData", DialogUtils.selFileName)
                                }
                            } else {
                                // Name already in use: the same event is posted only after the
                                // user confirms the overwrite.
                                nameDialog?.after {
                                    DialogUtils.initMsgCustom()
                                    val tipStr = ctx.getString(R.string.export_cover, DialogUtils.selFileName)
                                    DialogUtils.showDialog(-1, tipStr, 0, null, R.string.yes,  null, { _, _->
                                        when(ext) {
                                            "txt" -> BusUtils.postSticky("TagActivityExportFile", DialogUtils.selFileName)
                                            "png" -> BusUtils.postSticky("TagActivityExportPicture", DialogUtils.selFileName)
                                            else -> BusUtils.postSticky("TagActivityExportData", DialogUtils.selFileName)
                                        }
                                        false
                                    }, R.string.cancel,  null, { _, _-> false }, false, null)
                                }
                            }
                        }
                        false
                    }, R.string.cancel,  null, { _, _-> false }, false, null)
                }
            }
            // The file list closes at once; the follow-up dialog comes from the after callback
            // registered just above.
            dialog?.dismiss()
        }

        // Delete and rename are enabled once, at bind time, from whether the list has any files.
        btnDel?.enabled(files.isNotEmpty())

        btnRename?.enabled(files.isNotEmpty())

        btnDel?.setOnClickListener {
            with(DialogUtils) {
                dialog?.after {
                    DialogUtils.initMsgCustom()
                    // With no selected name, the delete click only closes the list.
                    if (DialogUtils.selFileName.isNotEmpty()) {
                        // After confirmation, builds the full path, e.g. path "/d/", name "a", ext
                        // "txt" gives "/d/a.txt", and reports success or failure in a new dialog.
                        DialogUtils.showDialog(R.string.del_confirm, null, 0, DialogUtils.selFileName, R.string.yes, null, { _, _->
                            val filename = path + DialogUtils.selFileName + "." + ext
                            if(FileUtils.delete(filename)){
                                DialogUtils.showDialog(R.string.del_success, null, 0, null, R.string.ok,  null, { _, _-> false }, 0, null, null, false, null)
                            } else {
                                DialogUtils.showDialog(R.string.del_failed, null, 0, null, R.string.ok,  null, { _, _-> false }, 0, null, null, false, null)
                            }
                            false
                        }, R.string.no,  null, { _, _-> false }, false, null)
                    }
                }
            }
            dialog?.dismiss()
        }

        btnRename?.setOnClickListener {
            with(DialogUtils) {
                dialog?.after {
                    DialogUtils.initMsgCustom()

                    val inputRename = ctx.getString(R.string.input_rule)

                    // The pattern passed admits one or more ASCII letters, digits, spaces and the
                    // listed punctuation characters only.
                    DialogUtils.showInput(R.string.rename, R.layout.dialog_input, android.text.InputType.TYPE_CLASS_TEXT, 16,"^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+", inputRename, false) { inputDialog, _ ->

                        val customView = inputDialog?.customView

                        // With no custom view, the handler does nothing but return false.
                        if (customView != null) {
                            val input = customView.findViewById<EditText>(R.id.editText).text.toString()

                            // As with add, a clash is any listed file whose name without extension
                            // equals the input.
                            val b = files.none {
                                it.nameWithoutExtension == input
                            }

                            if(b) {
                                // Free name: one confirmation, then a rename in place. For
                                // example, path "/d/", selected "a", input "b", ext "png" renames
                                // "/d/a.png" to "b.png".
                                val str = ctx.getString(R.string.rename_tips, DialogUtils.selFileName, input)
                                DialogUtils.showDialog(-1, str, 0, null, R.string.yes,  null, { confirmDialog, _->
                                    confirmDialog?.after {
                                        DialogUtils.initMsg()
                                        val oldFilename = path + DialogUtils.selFileName + "." + ext
                                        // FileUtils.rename takes the new file name, not a full path
                                        val newFilename = input + "." + ext
                                        if(FileUtils.rename(oldFilename, newFilename)){
                                            DialogUtils.showDialog(R.string.rename_success, null, 0, null, R.string.ok,  null, { _, _-> false }, 0, null, null, false, null)
                                        } else {
                                            DialogUtils.showDialog(R.string.rename_failed, null, 0, null, R.string.ok,  null, { _, _-> false }, 0, null, null, false, null)
                                        }
                                    }
                                    false
                                }, R.string.cancel,  null, { _, _-> false }, false, null)
                            } else {
                                // Taken name: the confirmation text differs, and the existing
                                // target file is deleted before the rename.
                                val str = ctx.getString(R.string.rename_tips2, DialogUtils.selFileName, input)
                                DialogUtils.showDialog(-1, str, 0, null, R.string.yes,  null, { confirmDialog, _->
                                    confirmDialog?.after {
                                        DialogUtils.initMsg()
                                        val oldFilename = path + DialogUtils.selFileName + "." + ext
                                        val newFilename = input + "." + ext
                                        // The target name is taken: remove that file so the rename can succeed
                                        if(input != DialogUtils.selFileName) FileUtils.delete(path + newFilename)
                                        if(FileUtils.rename(oldFilename, newFilename)){
                                            DialogUtils.showDialog(R.string.rename_success, null, 0, null, R.string.ok,  null, { _, _-> false }, 0, null, null, false, null)
                                        } else {
                                            DialogUtils.showDialog(R.string.rename_failed, null, 0, null, R.string.ok,  null, { _, _-> false }, 0, null, null, false, null)
                                        }
                                    }
                                    false
                                }, R.string.cancel,  null, { _, _-> false }, false, null)
                            }
                        }

                        false

                    }

                }
            }
            dialog?.dismiss()
        }
        // Enables the outer dialog's positive button only if a name was already chosen when this
        // bind ran; it does not change later unless onBind runs again.
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = DialogUtils.selFileName.isNotEmpty()

    }

}
