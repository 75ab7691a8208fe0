/*
 * Binds a device-picker dialog: the RecyclerView shows the shared DialogUtils.deviceAdapter, and
 * the swipe layout is kept in DialogUtils.srl for other code. A refresh empties the list through
 * notifyDeviceDialog and posts a TagBleScan GlobalEvent on the application-scoped flow bus with no
 * delay; autoRefresh starts that refresh on bind.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class DeviceListDialogBinder constructor(private val ctx: Context, layoutId: Int) :
    OnBindView<MessageDialog>(layoutId) {

    override fun onBind(dialog: MessageDialog, v: View?) {
        v?.run {
            this.findViewById<RecyclerView>(R.id.recycler_view_devices)?.apply {
                setHasFixedSize(true)
                if (itemDecorationCount == 0) {
                    val margin = ctx.resources.getDimensionPixelSize(R.dimen.dp_10)
                    addItemDecoration(SpaceItemDecoration(margin, false))
                }
                adapter = DialogUtils.deviceAdapter

                // this@run is the dialog's root view rather than the RecyclerView, so srl is found
                // beside the list; with no list found, srl is left unchanged.
                DialogUtils.srl = this@run.findViewById(R.id.srl)
                DialogUtils.srl?.run {
                    // Pull to refresh clears the list and asks for a new BLE scan
                    setOnRefreshListener {
                        DialogUtils.notifyDeviceDialog(arrayListOf())
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                            .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagBleScan", true), 0L)
                    }
                }
                DialogUtils.srl?.autoRefresh()
            }
        }
    }
}
