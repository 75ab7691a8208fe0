/*
 * Emits a newly constructed VERSION into the model's escParams flow.
 */
package com.miderex.app

import com.miderex.hwlibrary.impl.VERSION

class EscParamsSender(
    private val activity: MainActivity
) {
    suspend fun send() {
        activity.model.escParams.emit(VERSION())
    }
}
