/*
 * Catch handler for the serializable preference flow: logs I/O failures and emits empty
 * Preferences instead, while any other throwable ends the flow.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesFactory
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.readDataSerializableCatch(it: Throwable) {
    if (it is IOException) {
        it.printStackTrace()
        emit(PreferencesFactory.createEmpty())
    } else {
        throw it
    }
}
