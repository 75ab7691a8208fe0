package com.miderex.hwlibrary.help

/**
 * Names shared by the screens: event tags and SharedPreferences keys.
 */
object Const {
    object Tag {
        const val Tag_Connected = "TagConnected"
    }

    object Pref {
        const val Is_Show_Policy = "Is_Show_Policy"
    }
}
