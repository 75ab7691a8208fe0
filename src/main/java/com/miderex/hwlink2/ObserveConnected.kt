/*
 * Copies each connection change into the activity and DialogUtils, then sends it to the home
 * screen with the current isWifi flag.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.help.Const
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.viewmodel.HomeEvent

internal suspend fun observeConnected(activity: MainActivity) {
    activity.model.isConnected.collect {
        activity.isConnected = it
        DialogUtils.setIsConnected(it)
        activity.model.eventHome.emit(HomeEvent(Const.Tag.Tag_Connected, it, activity.isWifi))
        // Only the ParamsFragment screen gets its options menu rebuilt on a change.
        if (activity.nowFragment == "ParamsFragment") {
            activity.invalidateOptionsMenu()
        }
    }
}
