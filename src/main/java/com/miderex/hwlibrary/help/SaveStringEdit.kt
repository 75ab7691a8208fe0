/*
 * Writes a string under the given key while MutablePreferences are being edited.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal suspend fun MutablePreferences.saveString(key: Preferences.Key<String>, value: String) {
    this[key] = value
}
