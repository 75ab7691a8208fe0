/*
 * Catch handler for the byte-array preference flow: an I/O failure is logged and replaced by empty
 * Preferences, so key lookups fall back to defaults.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesFactory
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.readDataParcelableCatch(it: Throwable) {
    if (it is IOException) {
        it.printStackTrace()
        emit(PreferencesFactory.createEmpty())
    } else {
        throw it
    }
}
