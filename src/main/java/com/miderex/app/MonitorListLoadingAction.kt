/*
 * A callable that waits 100 ms, closes the loading dialog, waits another 100 ms, then either shows
 * a no-data message or emits the monitor list to the model.
 */
package com.miderex.app

import androidx.lifecycle.lifecycleScope
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.bean.Monitor
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlinx.coroutines.launch

class MonitorListLoadingAction(private val activity: MainActivity, private val list: List<Monitor>) : () -> Unit {

	override fun invoke() {
		activity.handler.postDelayed({
			DialogUtils.closeLoading {
				activity.handler.postDelayed({
					DialogUtils.initMsg()
					// An empty list gets a dialog instead of an emit, so this action only emits
					// non-empty lists.
					if (list.isEmpty()) {
						DialogUtils.showDialog(
							R.string.no_data,
							okButton = R.string.ok,
							okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
						)
					} else {
						activity.lifecycleScope.launch {
							activity.model.monitorList.emit(list)
						}
					}
				}, 100L)
			}
		}, 100L)
	}

}
