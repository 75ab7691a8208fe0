/*
 * Single-method callback, usable as a lambda, that receives a chosen position.
 */
package com.miderex.hwlink2.adapter

fun interface OnSingleSelectListener {
    fun onSelected(position: Int)
}
