/*
 * Backs a list of strings shown with a radio button in one of three modes: 1 hides the button, 2
 * keeps one selected row, 3 keeps several. Single selection is stored in singleSelectedPosition
 * and multiple selection in selectedSet. Each change calls a listener and then
 * notifyDataSetChanged, so convert redraws every row from that state. Only select dispatches on
 * mode; the other selection methods change selectedSet in any mode.
 */
package com.miderex.app.adapter

import android.view.View
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.app.R
import com.miderex.hwlibrary.ext.gone
import com.kongzue.dialogx.dialogs.MessageDialog

class ListAdapter(dataList: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_list_item, dataList) {
    //对话框
    var dialog: MessageDialog? = null

    //单选
    var singleSelectedPosition = 0
        set(value) {
            // Assigning the current position again fires nothing; select covers that case by
            // calling the listener itself.
            if (field == value)
                return
            field = value
            onSingleSelectListener?.onSelected(dialog, value)
            notifyDataSetChanged()
        }

    /**
     * Keeps insertion order, which the maxSelectionCount setter relies on when trimming.
     */
    private val selectedSet = LinkedHashSet<Int>()
    fun isSelected(position: Int) = selectedSet.contains(position)
    fun reverseSelected() {
        // Does nothing while a positive cap is set, as selectAll does, because the inverted set is
        // not checked against maxSelectionCount.
        if (maxSelectionCount > 0)
            return
        // Inverts by adding every position and then removing the old ones: with 4 items and {1, 3}
        // selected, the result is {0, 2}.
        val temp = HashSet(selectedSet)
        selectedSet.addAll(0 until itemCount)
        selectedSet.removeAll(temp)
        // Bulk callbacks get a snapshot copy and a code: 3 here, 1 for selectAll, 2 for
        // unselectAll.
        onMultiSelectListener?.onSelected((1 shl 1) or 1, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    /**模式：1 隐藏选择框，2 单选，3 多选*/
    var mode = 2
        set(value) {
            val oldMode = field
            if (oldMode == value)
                return
            field = value
            onModeChangedListener?.onModeChanged(oldMode, value)
            notifyDataSetChanged()
        }

    var onModeChangedListener: OnModeChangedListener? = null

    /**多选模式下允许的最大数量，-1表示不限*/
    var maxSelectionCount = -1
        set(value) {
            field = value
            // 如果最大限制小于当前已选数量，则移除多余的选项
            if (maxSelectionCount > 0)
                // The latest picks are trimmed first: with {4, 1, 7} selected and a cap of 2, 7 is
                // removed.
                while (selectedSet.size > maxSelectionCount)
                    selectedSet.remove(selectedSet.last())
            notifyDataSetChanged()
        }

    /**多选：选择指定位置*/
    fun select(vararg positions: Int) {
        if (mode == 2) {
            // Only the first position is used, so at least one must be passed.
            if (singleSelectedPosition == positions[0])
                onSingleSelectListener?.onSelected(dialog, singleSelectedPosition)
            else
                singleSelectedPosition = positions[0]
            return
        }
        // Already selected positions and positions past the end are skipped. The rest are added in
        // order until the cap is reached, and each refusal is reported via onOutOfMax. With a cap
        // of 2, {5} selected and select(1, 3), 1 is added and 3 is refused.
        positions.filterNot { selectedSet.contains(it) }
            .filter { it < itemCount }
            .forEach {
                if (maxSelectionCount <= 0 || selectedSet.size < maxSelectionCount) {
                    selectedSet.add(it)
                    // This callback receives the live set, not a copy, so later changes show
                    // through it.
                    onMultiSelectListener?.onSelected(it, true, selectedSet)
                } else
                    onMultiSelectListener?.onOutOfMax(it)
            }
        notifyDataSetChanged()
    }

    /**多选：取消选择指定位置*/
    fun unselect(vararg positions: Int) {
        positions.filter { selectedSet.contains(it) }
            .filter { it < itemCount }
            .forEach {
                selectedSet.remove(it)
                onMultiSelectListener?.onSelected(it, false, selectedSet)
            }
        notifyDataSetChanged()
    }

    /**多选：全选*/
    fun selectAll() {
        if (maxSelectionCount > 0)
            return
        selectedSet.addAll(0 until itemCount)
        onMultiSelectListener?.onSelected(1, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    /**多选：取消全选*/
    fun unselectAll() {
        selectedSet.clear()
        onMultiSelectListener?.onSelected(1 shl 1, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    /**多选：获取已选择元素位置*/
    fun selectedSet() = LinkedHashSet(selectedSet)

    var onSingleSelectListener: OnDialogSingleSelectListener? = null
    fun setSingleSelectListener(listener: (dialog: MessageDialog?, position: Int) -> Unit) {
        onSingleSelectListener = object : OnDialogSingleSelectListener {
            override fun onSelected(dialog: MessageDialog?, position: Int) {
                listener(dialog, position)
            }
        }
    }

    fun setSingleSelectListener(listener: OnDialogSingleSelectListener?) {
        onSingleSelectListener = listener
    }

    var onMultiSelectListener: OnMultiSelectListener? = null
    /**
     * Forwards only per-position events; bulk notices and onOutOfMax are dropped, so assign
     * onMultiSelectListener directly to get them.
     */
    fun setMultiSelectListener(listener: (position: Int, isSelected: Boolean, selectedSet: Set<Int>) -> Unit) {
        onMultiSelectListener = object : OnMultiSelectListener {
            override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                listener(position, isSelected, selectedSet)
            }

            override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {
            }

            override fun onOutOfMax(position: Int) {
            }
        }
    }

    /**
     * Rows are drawn from absoluteAdapterPosition. A mode other than 1, 2 or 3 matches no branch
     * and leaves the views untouched.
     */
    public override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.name, item)
        when (mode) {
            1 shl 0 -> {
                holder.itemView.isSelected = false
                holder.getView<View>(R.id.radio).gone()
            }

            (1 shl 1) or 1 -> {
                holder.itemView.isSelected = isSelected(holder.absoluteAdapterPosition)
                // Made visible again explicitly because a recycled row may have been hidden in
                // mode 1.
                holder.getView<View>(R.id.radio).visibility = View.VISIBLE
                holder.getView<RadioButton>(R.id.radio).isChecked =
                    isSelected(holder.absoluteAdapterPosition)
            }

            1 shl 1 -> {
                holder.itemView.isSelected =
                    singleSelectedPosition == holder.absoluteAdapterPosition
                holder.getView<View>(R.id.radio).visibility = View.VISIBLE
                holder.getView<RadioButton>(R.id.radio).isChecked =
                    singleSelectedPosition == holder.absoluteAdapterPosition
            }
        }
    }
}
