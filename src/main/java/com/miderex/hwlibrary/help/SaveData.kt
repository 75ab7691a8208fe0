/*
 * Writes a string to mutable preferences under a key, replacing any earlier value.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.saveData(key: Preferences.Key<String>, value: String) {
    this[key] = value
}
