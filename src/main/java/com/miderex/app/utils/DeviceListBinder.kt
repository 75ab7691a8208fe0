/*
 * Binds the device-list layout inside a MessageDialog. The RecyclerView gets the shared
 * DialogUtils.deviceAdapter. The SmartRefreshLayout is stored in DialogUtils.srl, and a pull
 * empties the list through notifyDeviceDialog and posts a sticky TagBleScan true event.
 * autoRefresh at the end starts that refresh as soon as the dialog binds.
 */
package com.miderex.app.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.miderex.app.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class DeviceListBinder(val ctx: Context) :
    OnBindView<MessageDialog>(R.layout.dialog_device_list) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        if (v != null) {
            val rvDevices = v.findViewById<RecyclerView>(R.id.recycler_view_devices)
            rvDevices?.let {
                it.setHasFixedSize(true)
                // Guarded so binding the same view again doesn't add a second spacing decoration.
                if (it.itemDecorationCount == 0) {
                    val space = ctx.resources.getDimensionPixelSize(R.dimen.dp_10)
                    it.addItemDecoration(SpaceItemDecoration(space, false))
                }
                it.adapter = DialogUtils.deviceAdapter
                // Looked up only when the RecyclerView exists. If the refresh layout is missing,
                // srl becomes null and the ?. calls below do nothing.
                DialogUtils.srl = v.findViewById<SmartRefreshLayout>(R.id.srl)
                DialogUtils.srl?.let {
                    it.setOnRefreshListener {
                        DialogUtils.notifyDeviceDialog(mutableListOf())
                        BusUtils.postSticky("TagBleScan", true)
                    }
                }
                DialogUtils.srl?.autoRefresh()
            }
        }
    }

}
