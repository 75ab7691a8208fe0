/*
 * Compares two lists of ExportItem for DiffUtil: rows count as the same item when both names
 * match, and as having the same contents when both string values and both Int values match. For
 * changed rows it builds a Bundle payload whose keys name the fields that differ.
 */
package com.miderex.app.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil

class ExportDiffCallBack(
    private var mOldList: List<ExportItem> = ArrayList(),
    private var mNewList: List<ExportItem> = ArrayList(),
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return mOldList.size
    }

    override fun getNewListSize(): Int {
        return mNewList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldList = mOldList[oldItemPosition]
        val newList = mNewList[newItemPosition]
        return oldList.itemName1 == newList.itemName1 && oldList.itemName2 == newList.itemName2
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldList = mOldList[oldItemPosition]
        val newList = mNewList[newItemPosition]
        return oldList.itemValue1 == newList.itemValue1 && oldList.itemValue2 == newList.itemValue2 && oldList.itemValues1 == newList.itemValues1 && oldList.itemValues2 == newList.itemValues2
    }

    /**
     * Each differing field adds its own name as both key and value, so if only itemValues2 goes
     * from 3 to 5 the Bundle holds just "itemValues2". Hint and now fields are never compared, so
     * changes to them alone produce no update.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        val bundle = Bundle()
        if (mOldList[oldItemPosition].itemValue1 != mNewList[newItemPosition].itemValue1) {
            bundle.putString("itemValue1", "itemValue1")
        }
        if (mOldList[oldItemPosition].itemValue2 != mNewList[newItemPosition].itemValue2) {
            bundle.putString("itemValue2", "itemValue2")
        }
        if (mOldList[oldItemPosition].itemValues1 != mNewList[newItemPosition].itemValues1) {
            bundle.putString("itemValues1", "itemValues1")
        }
        if (mOldList[oldItemPosition].itemValues2 != mNewList[newItemPosition].itemValues2) {
            bundle.putString("itemValues2", "itemValues2")
        }

        return bundle
    }
}
