/*
 * Collects version strings, a target list, a current index starting at 1 and a Params instance,
 * plus a skip flag.
 */
package com.miderex.hwlibrary.bean

import com.miderex.hwlibrary.impl.Params

data class EscInfo(
    var model: String = "",
    var hardware: String = "",
    var firmware: String = "",
    var boot: String = "",
    var target: String = "",
    var targets: MutableList<String> = mutableListOf(),
    var now: Int = 1,
    var params: Params = Params(),
    var isSkipParams: Boolean = false,
    var dbVersion: String = ""
) {
    /**
     * Prints only the version-related fields and leaves out targets, now, params and isSkipParams.
     */
    override fun toString(): String {
        return "Model: $model, Hardware: $hardware, Firmware: $firmware, Boot: $boot, DBVersion: $dbVersion"
    }
}
