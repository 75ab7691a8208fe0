/*
 * Callback reporting a mode switch with both the previous and new modes.
 */
package com.miderex.app.adapter

/**
 * 模式更改的监听
 */
fun interface OnModeChangedListener {
    fun onModeChanged(oldMode: Int, newMode: Int)
}
