/*
 * Used as a no-argument function, it shows the update-complete dialog, and isSpecial swaps the
 * body text for the pairing tips. The OK handler calls DialogUtils.setUpdating(0), posts a sticky
 * TagDisconnect event, and then navigates to the home screen from whichever firmware screen is
 * current.
 */
package com.miderex.app

import com.blankj.utilcode.util.BusUtils
import com.miderex.app.utils.DialogUtils

class FinishedDialog(
    private val isSpecial: Boolean,
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {

        DialogUtils.initMsg()

        var textInfoId = R.string.update_complete_tips

        if (isSpecial) {
            textInfoId = R.string.pairing_tips
        }

        DialogUtils.showDialog(
            R.string.update_complete,
            textInfo = textInfoId, okTextId = R.string.ok,
            okButtonClickListener = { _, _ ->

                DialogUtils.setUpdating(0)

                //断开连接
                BusUtils.postSticky("TagDisconnect", true)

                if (activity.nowFragment == "FirmwareFragment") {
                    // The current screen is matched by its string name, so any other screen gets
                    // no navigation, though the earlier steps still run.
                    activity.navController.navigate(R.id.action_FirmwareFragment_to_HomeFragment)
                } else if (activity.nowFragment == "FirmwareBleFragment") {
                    activity.navController.navigate(R.id.action_FirmwareBleFragment_to_HomeFragment)
                }
                false
            }
        )
    }
}
