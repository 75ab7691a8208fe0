/*
 * Backs a RecyclerView list of strings with three display modes. The MessageDialog held in dialog
 * is passed along with each single-selection callback. Mode 1 hides the radio, mode 2 (the
 * default) keeps one chosen index, and mode 3 keeps a set of indices that maxSelectionCount can
 * cap. Each state change calls notifyDataSetChanged, so convert rebuilds every row from this
 * state.
 */
package com.miderex.hwlink2.adapter

import android.view.View
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog

class ListAdapter(list: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_list_item, list) {
    var dialog: MessageDialog? = null
    var onModeChangedListener: OnModeChangedListener? = null
    var onSingleSelectListener: OnDialogSingleSelectListener? = null

    /**
     * Wraps the lambda in an OnDialogSingleSelectListener; the overload below installs a listener
     * object directly, or clears it with null.
     */
    fun setSingleSelectListener(listener: (dialog: MessageDialog?, position: Int) -> Unit) {
        this.onSingleSelectListener =
            OnDialogSingleSelectListener { selectedDialog: MessageDialog?, position: Int ->
                listener.invoke(
                    selectedDialog, position
                )
            }
    }

    fun setSingleSelectListener(listener: OnDialogSingleSelectListener?) {
        this.onSingleSelectListener = listener
    }

    var onMultiSelectListener: OnMultiSelectListener? = null
    /**
     * Only per-position changes reach the lambda; out-of-limit and bulk callbacks are dropped.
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
            // An unchanged index returns early without a callback; in mode 2, select handles that
            // case by calling the listener itself.
            if (field == value) return
            field = value
            // dialog is still null here if it was never assigned, and the listener receives it as
            // it is.
            onSingleSelectListener?.onSelected(dialog, value)
            notifyDataSetChanged()
        }

    // 最大可选数量。
    var maxSelectionCount: Int = -1
        set(value) {
            field = value
            // A positive limit trims the newest indices first; for example, {5, 2, 8} with limit 1
            // keeps {5}. Zero or a negative value leaves the set uncapped.
            if (field > 0) {
                while (selectedSet.size > field) {
                    selectedSet.remove(selectedSet.last())
                }
            }
            notifyDataSetChanged()
        }

    // 当前选择模式。
    var mode: Int = 2
        set(value) {
            val last = field
            // The listener gets the old and new mode, and only on a real change.
            if (last == value) return
            field = value
            onModeChangedListener?.onModeChanged(last, value)
            notifyDataSetChanged()
        }

    // 进行不同布局的显示。
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.name, item)
        // Set visible before the mode switch because a recycled row may have been hidden by mode
        // 1. Any other mode value leaves just the text and a visible radio.
        holder.getView<RadioButton>(R.id.radio).visibility = View.VISIBLE
        when (mode) {
            1 -> {
                holder.itemView.isSelected = false
                holder.getView<RadioButton>(R.id.radio).gone()
            }
            2 -> {
                holder.itemView.isSelected =
                    singleSelectedPosition == holder.absoluteAdapterPosition
                holder.getView<RadioButton>(R.id.radio).isChecked =
                    singleSelectedPosition == holder.absoluteAdapterPosition
            }
            3 -> {
                holder.itemView.isSelected = selectedSet.contains(holder.absoluteAdapterPosition)
                holder.getView<RadioButton>(R.id.radio).isChecked =
                    selectedSet.contains(holder.absoluteAdapterPosition)
            }
        }
    }

    // 选择全部。
    fun selectAll() {
        // Skipped whenever a positive limit is set, so selecting everything can never exceed it.
        if (maxSelectionCount > 0) return
        selectedSet.addAll(IntRange(0, itemCount - 1).toList())
        onMultiSelectListener?.onSelected(1, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    // 反选已选择的。
    fun reverseSelected() {
        if (maxSelectionCount > 0) return
        val mSelectedCache = HashSet(selectedSet)
        // The union with all indices, minus the old selection, inverts it; for example, {1} over 3
        // items becomes {0, 2}.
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
        // In single mode, only the first argument counts.
        if (mode == 2) {
            // 如果当前选择位置和选择位置一样的话，那么需要再次回调。
            if (singleSelectedPosition == position[0]) {
                onSingleSelectListener?.onSelected(dialog, singleSelectedPosition)
            } else {
                singleSelectedPosition = position[0]
            }
            return
        }
        val mPositionCache = ArrayList<Int>()
        position.forEach {
            // Indices that are already selected, or at or past itemCount, are skipped before the
            // limit check.
            if (!isSelected(it) && it < itemCount) {
                mPositionCache.add(it)
            }
        }
        mPositionCache.forEach {
            // The limit is checked per index: with limit 1 and nothing selected, select(2, 5) adds
            // 2 and reports 5 through onOutOfMax.
            if (maxSelectionCount > 0 && selectedSet.size >= maxSelectionCount) {
                onMultiSelectListener?.onOutOfMax(it)
            } else {
                selectedSet.add(it)
                onMultiSelectListener?.onSelected(it, true, selectedSet)
            }
        }
        notifyDataSetChanged()
    }

    // 取消选择单个。
    fun unselect(vararg position: Int) {
        val mPositionCache = ArrayList<Int>()
        position.forEach {
            // Only indices that are currently selected and in range are removed, and each is
            // reported along with the live set.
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
}
