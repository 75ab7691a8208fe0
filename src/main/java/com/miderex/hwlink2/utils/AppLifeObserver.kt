package com.miderex.hwlink2.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.miderex.hwlibrary.ext.logD

/**
 * Observer for ProcessLifecycleOwner: logs when the app as a whole comes to the foreground or goes
 * to the background. Holds no state.
 */
class AppLifeObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        logD("App onStart : foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        logD("App onStop : background")
    }
}
