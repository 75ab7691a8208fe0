/*
 * Suspends while DialogUtils.closeUpdating runs, passing it a FinishedDialog built from the same
 * isSpecial and activity.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

class FinishedTask(
    private val isSpecial: Boolean,
    private val activity: MainActivity
) {

    suspend fun run() {
        DialogUtils.closeUpdating(FinishedDialog(isSpecial, activity))
    }
}
