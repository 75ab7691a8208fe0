package com.miderex.hwlink2.adapter

import androidx.recyclerview.widget.DiffUtil

import com.miderex.hwlibrary.impl.ITEM

import java.util.Arrays

/**
 * Treats an ITEM as the same entry while both index and name match. Its content is unchanged only
 * if every compared scalar field is equal and each of the three array fields matches.
 */
class DiffParams : DiffUtil.ItemCallback<ITEM>() {
    override fun areItemsTheSame(oldItem: ITEM, newItem: ITEM): Boolean {
        return oldItem.index == newItem.index && oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: ITEM, newItem: ITEM): Boolean {
        // Arrays.equals compares the arrays element by element, whereas == on arrays would compare
        // references and report every fresh copy as changed.
        return oldItem.now == newItem.now
                && oldItem.isEnabled == newItem.isEnabled //可选性
                && oldItem.custom == newItem.custom
                && oldItem.customF == newItem.customF
                && oldItem.item64 == newItem.item64 && Arrays.equals(
            oldItem.item64b,
            newItem.item64b
        )
                && oldItem.item128 == newItem.item128 && Arrays.equals(
            oldItem.item128b,
            newItem.item128b
        )
                && oldItem.item256 == newItem.item256 && Arrays.equals(
            oldItem.item256b,
            newItem.item256b
        )
    }
}
