/*
 * Applies the same recovery as catchReadDataBytes: an IOException is printed and replaced by one
 * empty Preferences, and other throwables are rethrown.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.catchReadDataInt(e: Throwable) {
    if (e is IOException) {
        e.printStackTrace()
        emit(emptyPreferences())
    } else
        throw e
}
