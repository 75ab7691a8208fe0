/*
 * Reads a Base64-encoded string preference and decodes it to bytes, using the caller's default
 * when the key is absent.
 */
package com.miderex.hwlibrary.help

import android.util.Base64
import androidx.datastore.preferences.core.Preferences

internal fun Preferences.readDataParcelableValue(
    key: Preferences.Key<String>,
    default: ByteArray
): ByteArray {
    val str = this[key] ?: return default
    // Stored value is Base64 text; fall back to the default when decoding yields nothing
    return Base64.decode(str, 0) ?: default
}
