/*
 * Maps every Preferences emission to the object deserialized from one key, so each store change
 * re-runs deserialization.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import java.io.Serializable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Preferences>.readDataSerializable(
    key: Preferences.Key<String>,
    default: Serializable
): Flow<Serializable> =
    map { readDataSerializableValue(key, default) }
