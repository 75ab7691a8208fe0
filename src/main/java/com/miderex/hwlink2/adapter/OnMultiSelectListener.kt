/*
 * Optional no-op callbacks for toggling items, whole-mode selection, and exceeding a maximum.
 */
package com.miderex.hwlink2.adapter

interface OnMultiSelectListener {
    fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>){}
    fun onSelected(selectionMode: Int, selectedSet: Set<Int>){}
    fun onOutOfMax(position: Int){}
}
