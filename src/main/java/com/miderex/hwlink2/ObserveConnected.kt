package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils

internal suspend fun observeConnected(activity: MainActivity) {
    activity.model.isConnected().collect {
        activity.isConnected = it
        DialogUtils.setIsConnected(it)
        // The options menu is rebuilt only while ParamsFragment is the current fragment.
        if (activity.nowFragment == "ParamsFragment") {
            activity.invalidateOptionsMenu()
        }
    }
}
