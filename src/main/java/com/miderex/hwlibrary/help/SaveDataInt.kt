/*
 * Writes an int to mutable preferences under a key, replacing any earlier value.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.saveDataInt(key: Preferences.Key<Int>, value: Int) {
    this[key] = value
}
