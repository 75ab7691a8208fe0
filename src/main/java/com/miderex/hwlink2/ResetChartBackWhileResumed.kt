/*
 * Sends false to isChartBack each time the activity reaches RESUMED, and again on every later
 * resume.
 */
package com.miderex.hwlink2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal suspend fun resetChartBackWhileResumed(activity: MainActivity) {
    activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        launch { activity.model.isChartBack.emit(false) }
    }
}
