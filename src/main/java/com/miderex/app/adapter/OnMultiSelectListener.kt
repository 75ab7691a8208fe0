package com.miderex.app.adapter

/**
 * 多选的监听
 *
 */
interface OnMultiSelectListener {
    /**
     * 超出最大数量的监听
     */
    fun onOutOfMax(position: Int) {}

    /**
     * 系统选择的监听
     */
    fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {}

    /**
     * 选择后的监听
     */
    fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {}
}
