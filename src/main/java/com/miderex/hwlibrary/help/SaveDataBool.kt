/*
 * Writes a boolean to mutable preferences under a key, replacing any earlier value.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.saveDataBool(key: Preferences.Key<Boolean>, value: Boolean) {
    this[key] = value
}
