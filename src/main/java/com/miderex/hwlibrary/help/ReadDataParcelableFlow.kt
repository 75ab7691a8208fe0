/*
 * Maps every Preferences emission to the decoded byte array stored under one key, or the default.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Preferences>.readDataParcelable(
    key: Preferences.Key<String>,
    default: ByteArray
): Flow<ByteArray> =
    map { readDataParcelableValue(key, default) }
