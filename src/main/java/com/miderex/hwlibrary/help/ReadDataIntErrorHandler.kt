/*
 * Recovery step for a preferences stream; its two-argument suspend shape matches the action taken
 * by the catch operator, so an I/O failure becomes one empty snapshot.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

// I/O failures fall back to empty preferences; anything else is rethrown.
class ReadDataIntErrorHandler:suspend (FlowCollector<Preferences>, Throwable)->Unit{
    override suspend fun invoke(collector: FlowCollector<Preferences>, cause: Throwable) {
        if(cause is IOException){
            cause.printStackTrace()
            // A key reader placed after this handler finds no key in the empty snapshot and emits
            // its default.
            collector.emit(emptyPreferences())
        }else{
            throw  cause
        }
    }
}
