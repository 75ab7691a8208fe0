/*
 * Lists files with name, modification date and a radio control, in one of three selection modes
 * held in `mode`. Single mode uses singleSelectedPosition. Multi mode keeps positions in an
 * insertion-ordered set, with an optional cap from maxSelectionCount. Each selection method
 * updates this state and then redraws all rows, and convert reads the state back for each row.
 */
package com.miderex.app.adapter

import android.view.View
import android.widget.RadioButton
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.app.R
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.help.Common
import java.io.File
import java.util.Date

class HistoryFileAdapter(list: MutableList<File>?) :
    BaseQuickAdapter<File, BaseViewHolder>(R.layout.layout_history_item, list) {

    /**
     * 选择模式改变
     */
    var onModeChangedListener: OnModeChangedListener? = null

    /**
     * 多选模式的监听
     */
    var onMultiSelectListener: OnMultiSelectListener? = null

    /**
     * 单选模式的监听
     */
    var onSingleSelectListener: OnSingleSelectListener? = null

    /**
     * 单选的位置
     */
    var singleSelectedPosition: Int = 0
        set(value) {
            // Starts at 0, so row 0 is selected when single mode begins. Reassigning 0 fires no
            // event.
            if (field != value) {
                field = value

                onSingleSelectListener?.onSelected(value)
                notifyDataSetChanged()
            }
        }

    /**
     * 最大选择数量
     */
    var maxSelectionCount: Int = -1
        set(value) {
            field = value
            // A value of 0 or less means no cap. When a cap is set, the newest entries go first:
            // with {4, 1, 3} and a cap of 2, 3 is removed, leaving {4, 1}. These removals call no
            // listener.
            if (value > 0) {
                // 调整最大选择数量时，对已选数据进行调整
                while (selectedSet.size > maxSelectionCount) {
                    selectedSet.remove(selectedSet.last())
                }
            }
            notifyDataSetChanged()
        }

    /**
     * 选择模式：1 不可选，2 单选，3 多选
     */
    var mode = 3
        set(value) {
            val old = field
            if (old == value) return
            field = value

            // Fires only on an actual change, with the old and new mode codes.
            onModeChangedListener?.onModeChanged(old, value)

            notifyDataSetChanged()
        }

    private val selectedSet = LinkedHashSet<Int>()

    /**
     * 返回选中
     */
    fun isSelected(position: Int) = selectedSet.contains(position)

    /**
     * 全反选
     */
    fun reverseSelected() {
        // Skipped while a cap is set. With 4 rows and {1, 3} selected, adding all gives {1, 3, 0,
        // 2}, and removing the old pair leaves {0, 2}. The 3 passed to the listener marks an
        // inversion, as 1 marks select-all and 2 clear-all.
        if (maxSelectionCount > 0) return

        val old = HashSet(selectedSet)
        selectedSet.addAll(0 until itemCount)
        selectedSet.removeAll(old)
        onMultiSelectListener?.onSelected(3, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    /**
     * 选中
     */
    fun select(vararg position: Int) {
        // In single mode only the first position is used, and the set is left untouched.
        if (mode == 2) {
            singleSelectedPosition = position[0]
            return
        }

        // Already-selected positions and those at or past itemCount are dropped. With a cap of 2
        // and {0} selected, select(3, 5) adds 3 and then reports 5 to onOutOfMax.
        position
            .filter { !selectedSet.contains(it) && it < itemCount }
            .forEach {
                // 超过最大选择数量
                if (maxSelectionCount > 0 && selectedSet.size >= maxSelectionCount) {
                    onMultiSelectListener?.onOutOfMax(it)
                    return@forEach
                }

                selectedSet.add(it)
                onMultiSelectListener?.onSelected(it, true, selectedSet)
            }

        notifyDataSetChanged()
    }

    /**
     * 全选
     */
    fun selectAll() {
        if (maxSelectionCount > 0) return

        selectedSet.addAll(0 until itemCount)
        onMultiSelectListener?.onSelected(1, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    /**
     * 返回已选数据
     */
    fun selectedSet() = LinkedHashSet(selectedSet)

    /**
     * Only per-position changes reach the lambda. The bulk and over-cap callbacks do nothing here.
     */
    fun setMultiSelectListener(listener: (position: Int, isSelected: Boolean, selectedSet: Set<Int>) -> Unit) {
        onMultiSelectListener = object : OnMultiSelectListener {
            override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {

            }

            override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                listener(position, isSelected, selectedSet)
            }

            override fun onOutOfMax(position: Int) {

            }
        }
    }

    fun setSingleSelectListener(listener: (position: Int) -> Unit) {
        onSingleSelectListener = object : OnSingleSelectListener {
            override fun onSelected(position: Int) {
                listener(position)
            }
        }
    }

    /**
     * 取消选中
     */
    fun unselect(vararg position: Int) {
        position.filter { selectedSet.contains(it) && it < itemCount }.forEach {
            selectedSet.remove(it)
            onMultiSelectListener?.onSelected(it, false, selectedSet)
        }

        notifyDataSetChanged()
    }

    /**
     * 全不选
     */
    fun unselectAll() {
        selectedSet.clear()
        onMultiSelectListener?.onSelected(2, LinkedHashSet(selectedSet))
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: File) {
        holder.setText(R.id.fileName, item.nameWithoutExtension)
        holder.setText(R.id.fileDate, Common.getDate(Date(FileUtils.getFileLastModified(item))))
        // Made visible first because a reused holder may come from mode 1, where the radio was
        // hidden.
        holder.getView<View>(R.id.fileRadio).visibility = View.VISIBLE
        when (mode) {
            3 -> {
                holder.itemView.isSelected = selectedSet.contains(holder.absoluteAdapterPosition)
                holder.getView<RadioButton>(R.id.fileRadio).isChecked =
                    selectedSet.contains(holder.absoluteAdapterPosition)
            }
            2 -> {
                holder.itemView.isSelected = singleSelectedPosition == holder.absoluteAdapterPosition
                holder.getView<RadioButton>(R.id.fileRadio).isChecked =
                    singleSelectedPosition == holder.absoluteAdapterPosition
            }
            1 -> {
                holder.itemView.isSelected = false
                holder.getView<View>(R.id.fileRadio).gone()
            }
        }
    }
}
