/*
 * Stores a Serializable in a String preference: invoking the edit writes the string returned by
 * Common.serialize under key, replacing any earlier value.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

import java.io.Serializable

class SaveDataSerializableEdit(private val key: Preferences.Key<String>, private val value: Serializable) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(it: MutablePreferences) {
        val stringValue = Common.serialize(value)
        it[key] = stringValue
    }
}
