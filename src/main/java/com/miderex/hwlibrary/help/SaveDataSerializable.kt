/*
 * Stores a Serializable in mutable preferences as the string Common.serialize returns, under a
 * string key.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import java.io.Serializable

internal fun MutablePreferences.saveDataSerializable(key: Preferences.Key<String>, value: Serializable) {
    this[key] = Common.serialize(value)
}
