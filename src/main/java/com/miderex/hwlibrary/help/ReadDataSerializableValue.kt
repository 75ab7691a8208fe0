/*
 * Restores a Serializable from a stored string through Common.deSerialize, returning the caller's
 * default when the key is missing.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import java.io.Serializable

internal fun Preferences.readDataSerializableValue(
    key: Preferences.Key<String>,
    default: Serializable
): Serializable {
    val str = this[key] ?: return default
    // Fall back to the default when the stored text can't be deserialized
    return (Common.deSerialize(str) as Serializable?) ?: default
}
