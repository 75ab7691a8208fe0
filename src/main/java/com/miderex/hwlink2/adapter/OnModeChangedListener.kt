/*
 * Callback reporting a change from one integer mode to another.
 */
package com.miderex.hwlink2.adapter

interface OnModeChangedListener {
    fun onModeChanged(oldMode: Int, newMode: Int)
}
