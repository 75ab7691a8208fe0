/*
 * Catch handler for a Preferences flow that turns I/O read failures into one empty snapshot and
 * rethrows anything else.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesFactory
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.readDataLongCatch(it: Throwable) {
    if (it is IOException) {
        it.printStackTrace()
        emit(PreferencesFactory.createEmpty())
    } else {
        throw it
    }
}
