/*
 * Compares an old and a new list of ITEM rows so DiffUtil can compute RecyclerView updates. A row
 * keeps its identity when both name and index match. Its content counts as equal when a fixed set
 * of fields matches. For rows that match but whose content differs, getChangePayload returns a
 * Bundle that flags each changed field, so binding code can update only those. Both lists come
 * from the constructor and default to empty.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.miderex.hwlibrary.impl.ITEM

class ParamsDiffCallBack(
    private var mOldList: List<ITEM> = arrayListOf(),
    private var mNewList: List<ITEM> = arrayListOf()
) : DiffUtil.Callback() {

    /**
     * A row whose name changes is not "the same" and is handled as a removal plus an insertion,
     * with no payload.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        return oldItem.name == newItem.name && oldItem.index == newItem.index
    }

    override fun getOldListSize(): Int {
        return mOldList.size
    }

    override fun getNewListSize(): Int {
        return mNewList.size
    }

    /**
     * isVisible is compared here too, so a row whose only change is visibility counts as changed
     * and gets a payload.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        // Fields left out here, such as unit or mincustom, can change without the row being
        // rebound.
        return oldItem.itemType == newItem.itemType
                && oldItem.isVisible == newItem.isVisible
                && oldItem.name == newItem.name
                && oldItem.now == newItem.now
                && oldItem.custom == newItem.custom
                && oldItem.customF == newItem.customF
                && oldItem.isEnabled == newItem.isEnabled
                && oldItem.item64 == newItem.item64
                && oldItem.item128 == newItem.item128
                && oldItem.item256 == newItem.item256
    }

    /**
     * Called only for same items whose contents differ. Each differing field adds a key whose
     * value repeats the key, so only the presence of the key matters.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // The Bundle is returned even when no flag is set. Example: if only now and custom differ,
        // the payload holds the keys "now" and "custom".
        val diffBundle = Bundle()
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        // These checks mirror areContentsTheSame. A field compared there but not here yields a
        // rebind with no flag for it.
        if (oldItem.itemType != newItem.itemType) {
            diffBundle.putString("itemType", "itemType")
        }
        if (oldItem.isVisible != newItem.isVisible) {
            diffBundle.putString("isVisible", "isVisible")
        }
        if (oldItem.name != newItem.name) {
            diffBundle.putString("name", "name")
        }
        if (oldItem.now != newItem.now) {
            diffBundle.putString("now", "now")
        }
        if (oldItem.custom != newItem.custom) {
            diffBundle.putString("custom", "custom")
        }
        if (oldItem.customF != newItem.customF) {
            diffBundle.putString("customF", "customF")
        }
        if (oldItem.isEnabled != newItem.isEnabled) {
            diffBundle.putString("isEnabled", "isEnabled")
        }
        if (oldItem.item64 != newItem.item64) {
            diffBundle.putString("item64", "item64")
        }
        if (oldItem.item128 != newItem.item128) {
            diffBundle.putString("item128", "item128")
        }
        if (oldItem.item256 != newItem.item256) {
            diffBundle.putString("item256", "item256")
        }
        return diffBundle
    }

}
