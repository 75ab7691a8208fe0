/*
 * Keeps isWifi in step with the stored connect mode, and sends the connection state to the home
 * screen on each value.
 */
package com.miderex.hwlink2

import androidx.datastore.preferences.core.intPreferencesKey
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Const
import com.miderex.hwlink2.viewmodel.HomeEvent

internal suspend fun observeConnectMode(activity: MainActivity) {
    // The default of -1, like any mode other than 0, sets isWifi false; a null value leaves it
    // unchanged.
    Common.readDataInt(intPreferencesKey("ConnectMode"), -1).collect { mode ->
        mode?.let { activity.isWifi = (it == 0) }
        activity.model.eventHome.emit(HomeEvent(Const.Tag.Tag_Connected, activity.isConnected, activity.isWifi))
    }
}
