package com.miderex.hwlink2

import androidx.datastore.preferences.core.booleanPreferencesKey
import com.miderex.hwlibrary.help.Common

internal suspend fun observePrivacyPolicy(activity: MainActivity) {
    // A missing or null stored value reaches isShowPolicy as false.
    Common.readDataBool(booleanPreferencesKey("PrivacyPolice"), null).collect { policy ->
        activity.model.isShowPolicy = policy ?: false
    }
}
