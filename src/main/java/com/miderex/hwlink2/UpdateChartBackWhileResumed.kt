package com.miderex.hwlink2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

/**
 * Each resume restarts both coroutines and each pause cancels them; emit(true) runs alongside
 * runChartBackUpdate.
 */
internal suspend fun updateChartBackWhileResumed(activity: MainActivity) {
    activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        launch { runChartBackUpdate(activity) }
        launch { activity.model.isChartBack.emit(true) }
    }
}

/**
 * Follows the history screens' entry: defaultHistory is false when a history list is entered
 * back from the chart (keep the list) and true otherwise (read the list again).
 */
internal suspend fun runChartBackUpdate(activity: MainActivity) {
    activity.model.defaultHistory.collect { activity.model.isChartBack.emit(!it) }
}
