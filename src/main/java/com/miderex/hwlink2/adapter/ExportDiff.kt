/*
 * Tells DiffUtil which export rows are the same row and whether one changed, and for a changed row
 * builds a Bundle of the changed values so the row can be redrawn in part rather than rebound
 * whole.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil

/**
 * Item form of ExportDiffCallBack for adapter.setDiffCallback: the same rules and the same Bundle
 * payload keys that ExportAdapter reads.
 */
class ExportDiff : DiffUtil.ItemCallback<ExportItem>() {
    /**
     * Identity rests on the two names only, so a row whose values change is updated in place
     * instead of removed and inserted again.
     */
    override fun areItemsTheSame(oldItem: ExportItem, newItem: ExportItem): Boolean {
        return oldItem.itemName1 == newItem.itemName1 && oldItem.itemName2 == newItem.itemName2
    }

    override fun areContentsTheSame(oldItem: ExportItem, newItem: ExportItem): Boolean {
        return oldItem.itemValue1 == newItem.itemValue1 && oldItem.itemValue2 == newItem.itemValue2
                && oldItem.itemValues1 == newItem.itemValues1 && oldItem.itemValues2 == newItem.itemValues2
    }

    /**
     * Each differing value adds a key mapped to its own name; only the key's presence counts. If
     * only itemValue2 differs, the Bundle holds the single key "itemValue2".
     */
    override fun getChangePayload(oldItem: ExportItem, newItem: ExportItem): Any? {
        val b = Bundle()
        if (oldItem.itemValue1 != newItem.itemValue1) {
            b.putString("itemValue1", "itemValue1")
        }
        if (oldItem.itemValue2 != newItem.itemValue2) {
            b.putString("itemValue2", "itemValue2")
        }
        if (oldItem.itemValues1 != newItem.itemValues1) {
            b.putString("itemValues1", "itemValues1")
        }
        if (oldItem.itemValues2 != newItem.itemValues2) {
            b.putString("itemValues2", "itemValues2")
        }
        return b
    }
}
