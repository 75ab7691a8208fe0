/*
 * Stores a Parcelable in mutable preferences as text under a string key.
 */
package com.miderex.hwlibrary.help

import android.os.Parcelable
import android.util.Base64
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.saveDataParcelable(key: Preferences.Key<String>, value: Parcelable) {
    // The marshalled bytes are Base64-encoded because the key only holds strings.
    this[key] = Base64.encodeToString(Common.marshall(value), Base64.DEFAULT)
}
