/*
 * Byte predicate matching only -2, the signed form of 0xFE.
 */
package com.miderex.hwlibrary

internal object TakeRecordMonitor : (Byte) -> Boolean {
    override fun invoke(t: Byte): Boolean = t.toInt() == -2
}
