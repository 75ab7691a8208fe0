/*
 * Gives DiffUtil a comparison of two RecordFile lists so a RecyclerView can update only the rows
 * that changed. Rows are paired purely by index, and their contents are compared by recordId,
 * uniqueId and fileSize.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.miderex.hwlibrary.database.RecordFile

class HistoryDiffCallBack(
    private var mOldList: MutableList<RecordFile> = mutableListOf(),
    private var mNewList: List<RecordFile> = mutableListOf()
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mOldList.size
    }

    override fun getNewListSize(): Int {
        return mNewList.size
    }

    /**
     * Items match only when they sit at the same index, so DiffUtil never reports a move.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItemPosition == newItemPosition
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldFile = mOldList[oldItemPosition]
        val newFile = mNewList[newItemPosition]
        return (oldFile.recordId == newFile.recordId) && oldFile.uniqueId == newFile.uniqueId && oldFile.fileSize == newFile.fileSize
    }

    /**
     * The keys "name" and "size" mark which shown fields changed; when only uniqueId differs, the
     * returned Bundle is empty.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val bundle = Bundle()
        val oldFile = mOldList[oldItemPosition]
        val newFile = mNewList[newItemPosition]

        if (oldFile.recordId != newFile.recordId) {
            bundle.putString("name", "name")
        }

        if (oldFile.fileSize != newFile.fileSize) {
            bundle.putString("size", "size")
        }

        return bundle
    }
}
