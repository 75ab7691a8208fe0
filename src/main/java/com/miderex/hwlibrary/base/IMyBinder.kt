/*
 * Declares one method, invokeDestroyInMyServer, that takes and returns nothing.
 */
package com.miderex.hwlibrary.base

interface IMyBinder {
    fun invokeDestroyInMyServer()
}
