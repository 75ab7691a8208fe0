/*
 * Compares two RecordFile lists for DiffUtil by position and reports which displayed fields
 * changed. Its Bundle payload feeds the partial-refresh convert in HistoryAdapter.
 */
package com.miderex.app.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.miderex.hwlibrary.database.RecordFile

class HistoryDiffCallBack(private var mOldList: MutableList<RecordFile>  = ArrayList(),
                          private var mNewList: MutableList<RecordFile>  = ArrayList()) : DiffUtil.Callback() {

    override fun getNewListSize(): Int {
        return mNewList.size
    }

    override fun getOldListSize(): Int {
        return mOldList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Items are matched only by index, so DiffUtil never reports a move. Each shared index is
        // instead checked for a content change.
        return oldItemPosition == newItemPosition
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldPerson = mOldList[oldItemPosition]

        val newPerson = mNewList[newItemPosition]
        return oldPerson.recordId == newPerson.recordId &&
                oldPerson.uniqueId == newPerson.uniqueId &&
                oldPerson.fileSize == newPerson.fileSize
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        //分别判断哪个属性发生了变化,并在 Bundle 中标记
        val bundle = Bundle()
        val oldPerson = mOldList[oldItemPosition]
        val newPerson = mNewList[newItemPosition]
        // Only recordId and fileSize set keys, matching the "name" and "size" cases in
        // HistoryAdapter. A change only in uniqueId yields an empty Bundle.
        if (oldPerson.recordId != newPerson.recordId) {
            bundle.putString("name", "name")
        }
        if (oldPerson.fileSize != newPerson.fileSize) {
            bundle.putString("size", "size")
        }
        return bundle
    }
}
