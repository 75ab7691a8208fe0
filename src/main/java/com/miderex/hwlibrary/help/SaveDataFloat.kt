/*
 * Writes a float to mutable preferences under a key, replacing any earlier value.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.saveDataFloat(key: Preferences.Key<Float>, value: Float) {
    this[key] = value
}
