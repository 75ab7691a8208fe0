/*
 * Backs a RecyclerView list of File rows, each showing the file name and last-modified date, with
 * three display modes held in mode. Mode 1 hides the radio button, mode 2 tracks one index in
 * singleSelectedPosition, and mode 3 tracks a set of indices in selectedSet, which
 * maxSelectionCount can cap. Each state change calls notifyDataSetChanged, so convert redraws
 * every row from that state. Listeners hear about mode changes, single picks and per-position
 * multi-selection changes.
 */
package com.miderex.hwlink2.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.RadioButton
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import java.io.File
import java.util.Date

class HistoryFileAdapter(list: MutableList<File>?) :
    BaseQuickAdapter<File, BaseViewHolder>(R.layout.layout_history_item, list) {
    var onModeChangedListener: OnModeChangedListener? = null
    var onSingleSelectListener: OnSingleSelectListener? = null
    fun setSingleSelectListener(listener: (position: Int) -> Unit) {
        this.onSingleSelectListener = OnSingleSelectListener {
            listener.invoke(it)
        }
    }

    var onMultiSelectListener: OnMultiSelectListener? = null
    /**
     * Only the per-position callback reaches the lambda; out-of-limit callbacks and the bulk
     * callbacks from selectAll, reverseSelected and unselectAll are dropped.
     */
    fun setMultiSelectListener(listener: (position: Int, isSelected: Boolean, selectedSet: Set<Int>) -> Unit) {
        this.onMultiSelectListener = object : OnMultiSelectListener {
            override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                listener.invoke(position, isSelected, selectedSet)
            }

            override fun onOutOfMax(position: Int) {
                // 已超出最大可选数量
            }

            override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {
            }

        }
    }

    // 选择模式下已经选择的索引。
    private val selectedSet: LinkedHashSet<Int> = LinkedHashSet()

    // 点击单选模式下已经选择的索引。
    var singleSelectedPosition: Int = 0
        set(value) {
            // Assigning the index that is already chosen is ignored, so the listener fires only on
            // a real change.
            if (field == value) return
            field = value
            onSingleSelectListener?.onSelected(value)
            notifyDataSetChanged()
        }

    // 最大可选数量。
    var maxSelectionCount: Int = -1
        set(value) {
            field = value
            // A positive limit trims the most recently added indices first; for example, {4, 1, 7}
            // with limit 2 drops 7 and leaves {4, 1}. Zero or a negative value means no limit.
            if (field > 0) {
                while (selectedSet.size > field) {
                    selectedSet.remove(selectedSet.last())
                }
            }
            notifyDataSetChanged()
        }

    // 当前选择模式。
    var mode: Int = 3
        set(value) {
            val last = field
            // The listener receives the old and new mode, and only when they differ.
            if (last == value) return
            field = value
            onModeChangedListener?.onModeChanged(last, value)
            notifyDataSetChanged()
        }

    // 进行不同布局的显示。
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: File) {
        holder.setText(R.id.fileName, item.nameWithoutExtension)
        holder.setText(
            R.id.fileDate,
            Common.getDate(Date(FileUtils.getFileLastModified(item)))
        )
        // Rows are recycled, so modes 2 and 3 make the radio visible again after mode 1 has hidden
        // it. For any other mode value, only the two texts are set.
        when (mode) {
            1 -> {
                holder.itemView.isSelected = false
                holder.getView<RadioButton>(R.id.fileRadio).gone()
            }
            2 -> {
                holder.getView<RadioButton>(R.id.fileRadio).visibility = View.VISIBLE
                holder.itemView.isSelected =
                    singleSelectedPosition == holder.absoluteAdapterPosition
                holder.getView<RadioButton>(R.id.fileRadio).isChecked =
                    singleSelectedPosition == holder.absoluteAdapterPosition
            }
            3 -> {
                holder.getView<RadioButton>(R.id.fileRadio).visibility = View.VISIBLE
                holder.itemView.isSelected = selectedSet.contains(holder.absoluteAdapterPosition)
                holder.getView<RadioButton>(R.id.fileRadio).isChecked =
                    selectedSet.contains(holder.absoluteAdapterPosition)
            }
        }
    }

    // 选择全部。
    fun selectAll() {
        // Skipped whenever a positive limit is set. With no items, IntRange(0, -1) is empty and
        // nothing is added.
        if (maxSelectionCount > 0) return
        selectedSet.addAll(IntRange(0, itemCount - 1).toList())
        onMultiSelectListener?.onSelected(1, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    // 反选已选择的。
    fun reverseSelected() {
        if (maxSelectionCount > 0) return
        val mSelectedCache = HashSet(selectedSet)
        // Adding every index and then removing the previous ones inverts the selection; for
        // example, {0, 2} over 4 items becomes {1, 3}.
        selectedSet.addAll(IntRange(0, itemCount - 1).toList())
        selectedSet.removeAll(mSelectedCache)
        onMultiSelectListener?.onSelected(
            3,
            LinkedHashSet(selectedSet)
        )
        notifyDataSetChanged()
    }

    // 取消选择全部。
    fun unselectAll() {
        selectedSet.clear()
        onMultiSelectListener?.onSelected(
            2,
            LinkedHashSet(selectedSet)
        )
        notifyDataSetChanged()
    }

    // 选择单个。
    fun select(vararg position: Int) {
        if (mode == 2) {
            // Single mode uses only the first argument and goes through the setter, which does
            // nothing if that index is already chosen.
            singleSelectedPosition = position[0]
            return
        }
        val mPositionCache = ArrayList<Int>()
        position.forEach {
            // Indices that are already selected, or at or past itemCount, are dropped before the
            // limit check.
            if (!isSelected(it) && it < itemCount) {
                mPositionCache.add(it)
            }
        }
        mPositionCache.forEach {
            // The limit is checked per index: with limit 2 and {0} selected, select(3, 4) adds 3
            // and reports 4 through onOutOfMax.
            if (maxSelectionCount > 0 && selectedSet.size >= maxSelectionCount) {
                onMultiSelectListener?.onOutOfMax(it)
            } else {
                selectedSet.add(it)
                // Unlike the bulk methods, this passes the internal set itself rather than a copy.
                onMultiSelectListener?.onSelected(it, true, selectedSet)
            }
        }
        notifyDataSetChanged()
    }

    // 取消选择单个。
    fun unselect(vararg position: Int) {
        val mPositionCache = ArrayList<Int>()
        position.forEach {
            if (isSelected(it) && it < itemCount) {
                mPositionCache.add(it)
            }
        }
        mPositionCache.forEach {
            selectedSet.remove(it)
            onMultiSelectListener?.onSelected(it, false, selectedSet)
        }
        notifyDataSetChanged()
    }

    // 当前位置是否已经选中。
    fun isSelected(position: Int): Boolean {
        return selectedSet.contains(position)
    }

    // 获取当前已经选中的set。
    fun selectedSet(): LinkedHashSet<Int> = LinkedHashSet(selectedSet)

    // 清空已经选择的列表。
    fun clearSelected() {
        // Unlike unselectAll, this tells no listener.
        selectedSet.clear()
        notifyDataSetChanged()
    }
}
