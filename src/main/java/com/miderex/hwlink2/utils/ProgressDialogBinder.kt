/*
 * Binds a progress dialog's view and publishes its progress widget and title into shared
 * DialogUtils fields, so other code can update them while the dialog is shown. The title shows
 * size formatted by toTime with the HH:mm:ss pattern. The cancel button opens a stacked,
 * non-cancelable yes/no confirmation. Choosing yes closes the progress dialog and posts a
 * "TagServiceHistoryCancel" GlobalEvent on the application-scoped flow bus.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.miderex.hwlibrary.ext.toTime
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

class ProgressDialogBinder(
    private val ctx: Context,
    private val size: Long,
    @LayoutRes
    resId: Int
) : OnBindView<MessageDialog>(resId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        // Both fields are replaced on every bind, so they point at the most recently bound
        // dialog's views, or become null when v is null.
        DialogUtils.mProgress = v?.findViewById(R.id.cpbProgress)
        DialogUtils.mProgressTitle = v?.findViewById(R.id.tvTitle)
        DialogUtils.mProgressTitle?.text = ctx.getString(R.string.loading_size, size.toTime("HH:mm:ss"))
        val btnCancel = v?.findViewById<TextView>(R.id.btnCancel)
        btnCancel?.setOnClickListener {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.STACK,
                messageRes = R.string.want_cancel,
                okRes = R.string.yes,
                okListener = OnDialogButtonClickListener<MessageDialog> { _, _ ->
                    DialogUtils.closeProgress()
                    // Notify listeners that the history loading was cancelled
                    val event = GlobalEvent("TagServiceHistoryCancel")
                    // The event is sent under the GlobalEvent class name as its key, so only
                    // collectors of that key see the cancellation.
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, event, 0L)
                    // Returning false lets DialogX dismiss the confirmation as usual after the
                    // click.
                    false
                },
                cancelRes = R.string.no,
                cancelListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false },
                cancelable = false
            )
        }
    }
}
