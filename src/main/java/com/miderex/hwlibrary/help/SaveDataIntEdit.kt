/*
 * Wraps one Int key and value as the suspend transform that Preferences DataStore edit accepts;
 * invoking it writes value under key.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

class SaveDataIntEdit(private val key: Preferences.Key<Int>, private val value: Int) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(it: MutablePreferences) {
        it[key] = value
    }
}
