/*
 * Binds RecordFile rows into a history list and keeps selection state next to the data: an ordered
 * set of positions for multi-selection and one position for single selection, with mode choosing
 * which one drives each row's selected look. Each change through select, unselect, the bulk
 * methods or the setters fires the matching listener and then rebinds every row through
 * notifyDataSetChanged. Positions are adapter indexes and are not shifted when items are inserted
 * or removed.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlink2.R

class EasyAdapter(list: MutableList<RecordFile>) :
        BaseQuickAdapter<RecordFile, BaseViewHolder>(R.layout.layout_history_item, list) {

    var onModeChangedListener: OnModeChangedListener? = null

    var onSingleSelectListener: OnSingleSelectListener? = null

    var onMultiSelectListener: OnMultiSelectListener? = null

    fun setSingleSelectListener(listener: (Int) -> Unit) {
        onSingleSelectListener = object : OnSingleSelectListener {
            override fun onSelected(position: Int) {
                listener.invoke(position)
            }
        }
    }

    /**
     * Only per-position changes reach the lambda; the wrapper ignores cap overflows and the bulk
     * callbacks from selectAll, unselectAll and reverseSelected.
     */
    fun setMultiSelectListener(listener: (Int, Boolean, Set<Int>) -> Unit) {
        onMultiSelectListener = object : OnMultiSelectListener {
            override fun onOutOfMax(position: Int) {

            }

            override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                listener.invoke(position, isSelected, selectedSet)
            }

            override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {

            }
        }
    }

    /**
     * Zero or below means no cap. A positive cap trims the newest selections first: with {4, 1, 7}
     * and a cap of 2, 7 is removed, leaving {4, 1}.
     */
    var maxSelectionCount = -1
        set(value) {
            field = value
            if (value > 0) {
                while (selectedSet.size > maxSelectionCount) {
                    selectedSet.remove(selectedSet.last())
                }
            }
            notifyDataSetChanged()
        }

    // 1: no selection, 2: single selection, 3: multiple selection
    var mode = 3
        set(value) {
            // Assigning the current mode again does nothing, so the listener sees only real
            // transitions.
            if (field != value) {
                val oldMode = field
                field = value
                onModeChangedListener?.onModeChanged(oldMode, value)
                notifyDataSetChanged()
            }
        }

    private val selectedSet: LinkedHashSet<Int> = LinkedHashSet()

    override fun convert(holder: BaseViewHolder, item: RecordFile) {
        holder.setText(R.id.fileName, "Record${item.recordId}--${item.fileSize}Kb")
        when (mode) {
            1 -> {
                holder.itemView.isSelected = false
            }
            2 -> {
                holder.itemView.isSelected = singleSelectedPosition == holder.absoluteAdapterPosition
            }
            3 -> {
                holder.itemView.isSelected = selectedSet.contains(holder.absoluteAdapterPosition)
            }
        }
        // The radio button follows selectedSet in every mode, so in mode 2 it shows
        // multi-selection state, not singleSelectedPosition.
        holder.getView<RadioButton>(R.id.fileRadio).isChecked = selectedSet.contains(holder.absoluteAdapterPosition)
    }

    override fun convert(holder: BaseViewHolder, item: RecordFile, payloads: List<Any>) {
        // An empty payload list means a full bind; otherwise only the first payload is read, and
        // it must be a Bundle or the cast throws.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            val b = payloads[0] as Bundle
            for (key in b.keySet()) {
                when (key) {
                    "name" -> {
                        // A name key rebinds the same fields as the full convert; a size key
                        // changes nothing.
                        holder.setText(R.id.fileName, "Record${item.recordId}--${item.fileSize}Kb")
                        when (mode) {
                            1 -> {
                                holder.itemView.isSelected = false
                            }
                            2 -> {
                                holder.itemView.isSelected = singleSelectedPosition == holder.absoluteAdapterPosition
                            }
                            3 -> {
                                holder.itemView.isSelected = selectedSet.contains(holder.absoluteAdapterPosition)
                            }
                        }
                        holder.getView<RadioButton>(R.id.fileRadio).isChecked = selectedSet.contains(holder.absoluteAdapterPosition)
                    }
                    "size" -> {
                    }
                }
            }
        }
    }

    fun selectAll() {
        // Refused while a cap is set, since adding every position could exceed it.
        if (maxSelectionCount > 0) return
        selectedSet.addAll((0 until itemCount))
        // The listener gets a copy, tagged 1 here, 2 in unselectAll and 3 in reverseSelected.
        onMultiSelectListener?.onSelected(1, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    fun unselectAll() {
        selectedSet.clear()
        onMultiSelectListener?.onSelected(2, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    fun reverseSelected() {
        if (maxSelectionCount > 0) return
        // With 4 items and {1, 3} selected, adding all gives {1, 3, 0, 2}; removing the snapshot
        // leaves {0, 2}.
        val s = HashSet(selectedSet)
        selectedSet.addAll((0 until itemCount))
        selectedSet.removeAll(s)
        onMultiSelectListener?.onSelected(3, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    /**
     * Starts at 0, so row 0 counts as chosen in mode 2 until changed.
     */
    var singleSelectedPosition = 0
        set(value) {
            if (field != value) {
                field = value
                onSingleSelectListener?.onSelected(value)
                notifyDataSetChanged()
            }
        }

    fun select(vararg position: Int) {
        if (mode == 2) {
            // Only the first position is used. The setter notifies on change.
            singleSelectedPosition = position[0]
        } else {
            // Already-selected positions and those at or beyond itemCount are dropped first, so
            // duplicates neither count toward the cap nor notify.
            position.filter {
                !selectedSet.contains(it) && it < itemCount
            }.forEach {
                // Once the cap is reached, each further candidate goes to onOutOfMax instead of
                // being added.
                if (maxSelectionCount > 0 && selectedSet.size >= maxSelectionCount) {
                    onMultiSelectListener?.onOutOfMax(it)
                } else {
                    selectedSet.add(it)
                    // Unlike the bulk methods, this passes the live set, so a listener holding it
                    // sees later changes.
                    onMultiSelectListener?.onSelected(it, true, selectedSet)
                }
            }
            notifyDataSetChanged()
        }
    }

    fun unselect(vararg position: Int) {
        position.filter {
            selectedSet.contains(it) && it < itemCount
        }.forEach {
            selectedSet.remove(it)
            onMultiSelectListener?.onSelected(it, false, selectedSet)
        }
        notifyDataSetChanged()
    }

    fun isSelected(position: Int) = selectedSet.contains(position)

    fun selectedSet() = LinkedHashSet(selectedSet)

    /**
     * Unlike unselectAll, this clears without notifying the multi-select listener.
     */
    fun clearSelected() {
        selectedSet.clear()
        notifyDataSetChanged()
    }
}
