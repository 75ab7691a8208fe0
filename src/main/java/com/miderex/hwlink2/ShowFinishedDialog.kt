/*
 * Closes the updating UI and, inside the callback passed to that close, shows an independent
 * "update complete" dialog whose message switches to pairing tips when isSpecial is true. Pressing
 * OK resets the updating state to 0 and broadcasts a "TagDisconnect" GlobalEvent on the
 * application-scoped flow bus. It then navigates back to the home screen, choosing the navigation
 * action from activity.nowFragment.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener

fun showFinishedDialog(isSpecial: Boolean, activity: MainActivity){
    DialogUtils.closeUpdating {
        DialogUtils.showDialog(
            DialogUtils.DialogMode.INDEPENDENT,
            titleRes = R.string.update_complete,
            //特殊情况显示配对提示
            messageRes = if (isSpecial) R.string.pairing_tips else R.string.update_complete_tips,
            okRes = R.string.ok,
            okListener = OnDialogButtonClickListener<MessageDialog> { _, _ ->
                DialogUtils.setUpdating(0)
                // The event is posted under GlobalEvent's class name as the key, so subscribers
                // must observe that same key to receive it.
                val event = GlobalEvent("TagDisconnect", true)
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(GlobalEvent::class.java.name, event, 0L)
                // Only the two firmware fragments have a route home; any other nowFragment value
                // leaves navigation unchanged.
                when(activity.nowFragment){
                    "FirmwareFragment" -> activity.navController.navigate(R.id.action_FirmwareFragment_to_HomeFragment)
                    "FirmwareBleFragment" -> activity.navController.navigate(R.id.action_FirmwareBleFragment_to_HomeFragment)
                }
                false
            }
        )
    }
}
