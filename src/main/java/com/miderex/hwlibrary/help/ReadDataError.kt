/*
 * Recovery step for a Preferences flow. An IOException is printed and replaced by one empty
 * snapshot, so readers get their defaults. Any other error is rethrown.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.readDataError(it: Throwable) {
    if (it is IOException) {
        it.printStackTrace()
        emit(emptyPreferences())
    } else {
        throw it
    }
}
