/*
 * Tells DiffUtil how to compare two lists of ExportItem so a list can be updated through
 * per-position changes instead of a full rebind. Items match by their two names, contents compare
 * by the two text values and two integer values, and a changed item gets a Bundle naming each
 * field that differs.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil

class ExportDiffCallBack : DiffUtil.Callback {
    //改变前的数据
    private var mOldList: List<ExportItem> = ArrayList()

    //改变后的数据
    private var mNewList: List<ExportItem> = ArrayList()

    /**
     * With the no-arg constructor both lists are empty, so both sizes are 0.
     */
    constructor()
    constructor(mOldList: List<ExportItem>, mNewList: List<ExportItem>) { //构造函数
        this.mOldList = mOldList
        this.mNewList = mNewList
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean { //定义对比规则
        return mOldList[oldItemPosition].itemName1 == mNewList[newItemPosition].itemName1 && mOldList[oldItemPosition].itemName2 == mNewList[newItemPosition].itemName2
    }

    override fun getOldListSize(): Int { //老集合大小
        return mOldList.size
    }

    override fun getNewListSize(): Int { //新集合大小
        return mNewList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean { //定义对比规则
        return (mOldList[oldItemPosition].itemValue1 == mNewList[newItemPosition].itemValue1) && (mOldList[oldItemPosition].itemValue2 == mNewList[newItemPosition].itemValue2) && (mOldList[oldItemPosition].itemValues1 == mNewList[newItemPosition].itemValues1) && (mOldList[oldItemPosition].itemValues2 == mNewList[newItemPosition].itemValues2)
    }

    /**
     * DiffUtil asks for a payload only for items that match but whose contents differ, so the
     * Bundle holds at least one key; for example, a differing itemValue2 and itemValues1 give
     * exactly those two keys.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val b = Bundle()
        if (mOldList[oldItemPosition].itemValue1 != mNewList[newItemPosition].itemValue1) {
            b.putString("itemValue1", "itemValue1")
        }
        if (mOldList[oldItemPosition].itemValue2 != mNewList[newItemPosition].itemValue2) {
            b.putString("itemValue2", "itemValue2")
        }
        if (mOldList[oldItemPosition].itemValues1 != mNewList[newItemPosition].itemValues1) {
            b.putString("itemValues1", "itemValues1")
        }
        if (mOldList[oldItemPosition].itemValues2 != mNewList[newItemPosition].itemValues2) {
            b.putString("itemValues2", "itemValues2")
        }
        return b
    }
}
