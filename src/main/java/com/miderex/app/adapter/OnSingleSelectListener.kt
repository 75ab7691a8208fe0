/*
 * Callback invoked with the position of the single selected item.
 */
package com.miderex.app.adapter

/**
 * 单选的监听
 *
 */
fun interface OnSingleSelectListener {
    fun onSelected(position: Int)
}
