/*
 * Writes a long to mutable preferences under a key, replacing any earlier value.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.saveDataLong(key: Preferences.Key<Long>, value: Long) {
    this[key] = value
}
