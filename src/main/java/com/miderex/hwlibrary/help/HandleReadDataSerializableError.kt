/*
 * Handles errors raised while reading DataStore preferences, turning I/O failures into an empty
 * result.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.handleReadDataSerializableError(e: Throwable) {
    if (e is IOException) {
        e.printStackTrace()
        emit(emptyPreferences())
    } else {
        // Non-I/O errors propagate, so the reading flow fails.
        throw e
    }
}
