/*
 * Stores a Parcelable in a String preference: invoking the edit Base64-encodes the bytes from
 * Common.marshall and writes that text under key.
 */
package com.miderex.hwlibrary.help

import android.os.Parcelable
import android.util.Base64

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

class SaveDataParcelableEdit(private val key: Preferences.Key<String>, private val value: Parcelable) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(it: MutablePreferences) {
        // Flag 0 is Base64.DEFAULT, which inserts line breaks.
        val base64String = Base64.encodeToString(Common.marshall(value), 0)
        it[key] = base64String
    }
}
