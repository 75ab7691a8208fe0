/*
 * Uses the same recovery as readDataError. An IOException is printed and becomes one empty
 * Preferences emission, so Boolean readers fall back to default. Other throwables propagate.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.readDataBoolError(it: Throwable) {
    if (it is IOException) {
        it.printStackTrace()
        emit(emptyPreferences())
    } else {
        throw it
    }
}
