/*
 * Persists true under the "PrivacyPolice" boolean preferences key; call it from a coroutine.
 */
package com.miderex.hwlink2

import androidx.datastore.preferences.core.booleanPreferencesKey

import com.miderex.hwlibrary.help.Common

suspend fun savePrivacyPolicy(){
    Common.saveDataBool(booleanPreferencesKey("PrivacyPolice"), true)
}
