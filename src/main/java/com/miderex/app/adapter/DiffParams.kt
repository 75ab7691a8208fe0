/*
 * Tells a DiffUtil-driven list how to compare ITEM rows: a row's identity is its index together
 * with its name, and its contents are compared field by field.
 */
package com.miderex.app.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.miderex.hwlibrary.impl.ITEM

class DiffParams : DiffUtil.ItemCallback<ITEM>() {
    override fun areItemsTheSame(oldItem: ITEM, newItem: ITEM): Boolean {
        return oldItem.index == newItem.index && oldItem.name == newItem.name
    }

    /**
     * The b-suffixed fields are compared with contentEquals, so they are matched by content rather
     * than by reference. Two separately built values holding the same elements therefore count as
     * equal, and the lint check on equality in this callback is suppressed.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ITEM, newItem: ITEM): Boolean {
        return oldItem.now == newItem.now
                && oldItem.isEnabled == newItem.isEnabled
                && oldItem.custom == newItem.custom
                && oldItem.customF == newItem.customF
                && oldItem.item64 == newItem.item64
                && oldItem.item64b.contentEquals(newItem.item64b)
                && oldItem.item128 == newItem.item128
                && oldItem.item128b.contentEquals(newItem.item128b)
                && oldItem.item256 == newItem.item256
                && oldItem.item256b.contentEquals(newItem.item256b)
    }
}
