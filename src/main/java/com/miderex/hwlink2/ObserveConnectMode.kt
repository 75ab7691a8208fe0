package com.miderex.hwlink2

import androidx.datastore.preferences.core.intPreferencesKey
import com.miderex.hwlibrary.help.Common

internal suspend fun observeConnectMode(activity: MainActivity) {
    // Only mode 0 sets isWifi true; the -1 default clears it.
    Common.readDataInt(intPreferencesKey("ConnectMode"), -1).collect { mode ->
        mode?.let { activity.isWifi = (it == 0) }
    }
}
