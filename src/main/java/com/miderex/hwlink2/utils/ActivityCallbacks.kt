/*
 * Logs each activity lifecycle transition at debug level, tagging every line with the activity's
 * class name relative to its package. Once registered with the Application, the log shows the
 * order of create, start, resume, pause, stop, save and destroy for every activity.
 */
package com.miderex.hwlink2.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.miderex.hwlibrary.ext.logD

/**
 * Holds no state; each callback only writes one log line.
 */
class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logD("onActivityCreated : " + activity.localClassName)
    }

    override fun onActivityStarted(activity: Activity) {
        logD("onActivityStarted : " + activity.localClassName)
    }

    override fun onActivityResumed(activity: Activity) {
        logD("onActivityResumed : " + activity.localClassName)
    }

    override fun onActivityPaused(activity: Activity) {
        logD("onActivityPaused : " + activity.localClassName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        logD("onActivityDestroyed : " + activity.localClassName)
    }

    /**
     * The outgoing state Bundle is appended to the message as well.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        logD("onActivitySaveInstanceState : " + activity.localClassName + ", bundle: " + outState)
    }

    override fun onActivityStopped(activity: Activity) {
        logD("onActivityStopped : " + activity.localClassName)
    }
}
