/*
 * Binds a list of RecordFile items to rows that show "Record" plus the record id, and tracks which
 * rows are chosen under the mode held in mode. Multi-select state lives in selectedSet as adapter
 * positions; it is changed by select, unselect, selectAll, unselectAll and reverseSelected, which
 * report through onMultiSelectListener and then redraw every row. Single selection is one position
 * in singleSelectedPosition, whose setter notifies and redraws. A positive maxSelectionCount caps
 * the multi-select set and turns off selectAll and reverseSelected.
 */
package com.miderex.app.adapter

import android.os.Bundle
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.app.R
import com.miderex.hwlibrary.database.RecordFile

class EasyAdapter(list: MutableList<RecordFile>?) : BaseQuickAdapter<RecordFile, BaseViewHolder>(R.layout.layout_history_item, list) {

    /**
     * Holds adapter positions rather than items, and insertion order matters because the
     * maxSelectionCount setter drops entries from the end.
     */
    private val selectedSet = LinkedHashSet<Int>()

    // 多选处理==========================================================================================
    var onMultiSelectListener: OnMultiSelectListener? = null

    fun isSelected(position: Int): Boolean = selectedSet.contains(position)

    /**
     * Flips every position in 0 until itemCount: with itemCount 4 and {1,3} selected, adding all
     * gives {1,3,0,2} and removing the copy leaves {0,2}. Does nothing while maxSelectionCount is
     * positive.
     */
    fun reverseSelected() {
        if (maxSelectionCount > 0) {
            return
        }
        // The copy is taken before addAll so the earlier selection can still be removed
        // afterwards.
        val unselectedCopy = HashSet(selectedSet)
        selectedSet.addAll(0 until itemCount)
        selectedSet.removeAll(unselectedCopy)
        // 3: reverse selection
        onMultiSelectListener?.onSelected(3, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    /**
     * In mode 2 only the first argument is used, so at least one is needed, and it goes through
     * the singleSelectedPosition setter. Otherwise positions already selected or at or beyond
     * itemCount are skipped. Each remaining one is added until the cap is reached, and any further
     * ones go to onOutOfMax instead. Example: cap 2 with {5} selected, select(1, 2) adds 1 and
     * reports 2 as out of max.
     */
    fun select(vararg position: Int) {
        if (mode == 2) {
            singleSelectedPosition = position[0]
        } else {
            position.toList().filter { it !in selectedSet && it < itemCount }.forEach {
                if (maxSelectionCount > 0 && selectedSet.size >= maxSelectionCount) {
                    onMultiSelectListener?.onOutOfMax(it)
                } else {
                    selectedSet.add(it)
                    // Unlike the bulk callbacks, this passes the live set rather than a copy.
                    onMultiSelectListener?.onSelected(it, true, selectedSet)
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Adds every position from 0 until itemCount and reports code 1 with a copy; like
     * reverseSelected it does nothing while a cap is positive.
     */
    fun selectAll() {
        if (maxSelectionCount > 0) {
            return
        }
        selectedSet.addAll(0 until itemCount)
        // 1: select all
        onMultiSelectListener?.onSelected(1, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers cannot change the adapter's selection through it.
     */
    fun selectedSet(): LinkedHashSet<Int> = LinkedHashSet(selectedSet)

    /**
     * Wraps a lambda as the listener; only per-position changes reach it, while onOutOfMax and the
     * bulk callback with codes 1 to 3 are dropped.
     */
    fun setMultiSelectListener(listener: (Int, Boolean, Set<Int>) -> Unit) {
        onMultiSelectListener = object : OnMultiSelectListener {
            override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                listener(position, isSelected, selectedSet)
            }

            override fun onOutOfMax(position: Int) {}

            override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {}
        }
    }

    /**
     * Only positions currently selected and below itemCount are removed, each reported with false;
     * rows are redrawn even when nothing changed.
     */
    fun unselect(vararg position: Int) {
        position.toList().filter { it in selectedSet && it < itemCount }.forEach {
            selectedSet.remove(it)
            onMultiSelectListener?.onSelected(it, false, selectedSet)
        }
        notifyDataSetChanged()
    }

    /**
     * Clears the whole set and reports code 2 with an empty copy, whatever the cap.
     */
    fun unselectAll() {
        selectedSet.clear()
        // 2: unselect all
        onMultiSelectListener?.onSelected(2, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }
    // 多选处理==========================================================================================

    // 单选处理==========================================================================================
    var singleSelectedPosition = 0
        set(value) {
            // Assigning the current position again returns early, so the listener fires and rows
            // redraw only on a real change; the initial 0 is set without a callback.
            if (field == value) {
                return
            }
            field = value
            onSingleSelectListener?.onSelected(field)
            notifyDataSetChanged()
        }

    var onSingleSelectListener: OnSingleSelectListener? = null

    fun setSingleSelectListener(listener: (Int) -> Unit) {
        onSingleSelectListener = object : OnSingleSelectListener {
            override fun onSelected(position: Int) {
                listener(position)
            }
        }
    }
    // 单选处理==========================================================================================

    var maxSelectionCount = -1
        set(value) {
            field = value
            // Zero or below means no cap. A positive cap drops the last-inserted positions until
            // the set fits, for example cap 2 on {4,1,7} leaves {4,1}, with no listener call for
            // the removed ones.
            if (field > 0) {
                while (selectedSet.size > field) {
                    selectedSet.remove(selectedSet.last())
                }
            }
            notifyDataSetChanged()
        }

    // 1: none, 2: single select, 3: multi select
    var mode = 3
        set(value) {
            // Same-value assignments are ignored; otherwise the listener gets the old and new mode
            // before rows redraw, and selectedSet is kept across the change.
            if (field == value) {
                return
            }
            val old = field
            field = value
            onModeChangedListener?.onModeChanged(old, field)
            notifyDataSetChanged()
        }

    var onModeChangedListener: OnModeChangedListener? = null

    /**
     * Row selection follows mode: never selected in mode 1, matching singleSelectedPosition in
     * mode 2, contained in selectedSet in mode 3; any other mode leaves the recycled view's state
     * as it was. The radio button always mirrors selectedSet, whatever the mode.
     */
    override fun convert(holder: BaseViewHolder, item: RecordFile) {
        holder.setText(R.id.fileName, "Record" + item.recordId)

        when (mode) {
            1 -> holder.itemView.isSelected = false
            2 -> holder.itemView.isSelected = singleSelectedPosition == holder.absoluteAdapterPosition
            3 -> holder.itemView.isSelected = selectedSet.contains(holder.absoluteAdapterPosition)
        }

        holder.getView<RadioButton>(R.id.fileRadio).isChecked = selectedSet.contains(holder.absoluteAdapterPosition)
    }

    /**
     * With no payload the full bind runs; otherwise only the first payload is read as a Bundle.
     * Its "name" key redoes the same text and selection binding, "size" changes nothing, and other
     * keys are ignored.
     */
    override fun convert(holder: BaseViewHolder, item: RecordFile, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            val b = payloads[0] as Bundle
            for (key in b.keySet()) {
                when (key) {
                    "name" -> {
                        holder.setText(R.id.fileName, "Record" + item.recordId)

                        when (mode) {
                            1 -> holder.itemView.isSelected = false
                            2 -> holder.itemView.isSelected = singleSelectedPosition == holder.absoluteAdapterPosition
                            3 -> holder.itemView.isSelected = selectedSet.contains(holder.absoluteAdapterPosition)
                        }

                        holder.getView<RadioButton>(R.id.fileRadio).isChecked = selectedSet.contains(holder.absoluteAdapterPosition)
                    }
                    "size" -> {
                    }
                }
            }
        }

    }
}
