/*
 * Binds the dialog_progress layout and keeps its progress view and title in DialogUtils. The title
 * comes from loading_size, with size formatted by toTime as HH:mm:ss. The cancel button opens a
 * yes/no confirmation built through DialogUtils.showDialog, and yes closes the progress and posts
 * a cancel tag on the bus.
 */
package com.miderex.app.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.BusUtils
import com.miderex.app.R
import com.miderex.hwlibrary.ext.toTime
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView

class ProgressBinder(private val ctx: Context, private val size: Long) : OnBindView<MessageDialog>(R.layout.dialog_progress) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        DialogUtils.mProgress = v?.findViewById(R.id.cpbProgress)
        DialogUtils.mProgressTitle = v?.findViewById(R.id.tvTitle)

        DialogUtils.mProgressTitle?.text = ctx.getString(R.string.loading_size, size.toTime("HH:mm:ss"))
        v?.findViewById<TextView?>(R.id.btnCancel)?.setOnClickListener { view ->
            displayDelete(view)
        }
    }

    //确认是否取消
    private fun displayDelete(view: View) {
        DialogUtils.showDialog(R.string.want_cancel, null,
                0, null, R.string.yes, null,
                { _, _ ->
                    //关闭进度并通知取消
                    DialogUtils.closeProgress()
                    // The event is sticky, so a subscriber registered after the post still
                    // receives the cancel tag.
                    BusUtils.postSticky("TagServiceHistoryCancel")
                    false
                }, R.string.no, null,
                { _, _ -> false }, false, object : DialogLifecycleCallback<MessageDialog?>() {
            // This runs whenever the confirmation closes, whichever button was pressed.
            override fun onDismiss(dialog: MessageDialog?) {
                //设置成非进度条对话框
                DialogUtils.mProgressDialog = null
                DialogUtils.initMsgCustom()
            }
        })
    }
}
