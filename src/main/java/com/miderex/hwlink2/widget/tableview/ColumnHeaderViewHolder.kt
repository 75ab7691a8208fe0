/*
 * Binds one column header of the table and drives sorting from it. The init block attaches a click
 * listener to the sort button. That listener asks the ITableView to sort this header's column,
 * switching between descending and ascending. The new state comes back through
 * onSortingStatusChanged, which shows or hides the sort arrow and measures the header again.
 * setSelected recolors the header for the selection state. COLUMN_TEXT_ALIGNS supplies each
 * column's horizontal alignment for both headers and cells.
 */
package com.miderex.hwlink2.widget.tableview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.evrencoskun.tableview.ITableView
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder
import com.evrencoskun.tableview.sort.SortState
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlink2.R

/**
 * Describes: TableView的列标题ViewHolder,用于设置列标题item布局上的排序按钮和点击监听,
 * 表格中列标题的数据及表格单元格对齐方式
 */
class ColumnHeaderViewHolder(itemView: View, private val tableView: ITableView) :
    AbstractSorterViewHolder(itemView) {
    companion object {
        /**
         * The array is indexed by column position, here and in CellViewHolder. It has 15 entries,
         * all centered, so positions 15 and above throw.
         */
        val COLUMN_TEXT_ALIGNS = intArrayOf(
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER
        )
    }

    private val columnHeaderContainer: LinearLayout = itemView.findViewById(R.id.column_header_container)
    private val columnHeaderTextview: TextView = itemView.findViewById(R.id.column_header_textView)
    private val columnHeaderSortButton: ImageButton = itemView.findViewById(R.id.column_header_sort_imageButton)

    /**
     * sortState is the state last reported to this holder, and bindingAdapterPosition is used as
     * the column index. Ascending goes to descending and descending goes to ascending. A column in
     * any other state starts at descending.
     */
    private val mSortButtonClickListener = View.OnClickListener {
        when (sortState) {
            SortState.ASCENDING -> tableView.sortColumn(bindingAdapterPosition, SortState.DESCENDING)
            SortState.DESCENDING -> tableView.sortColumn(bindingAdapterPosition, SortState.ASCENDING)
            else -> tableView.sortColumn(bindingAdapterPosition, SortState.DESCENDING)
        }
    }

    init {
        columnHeaderSortButton.setOnClickListener(mSortButtonClickListener)
    }

    //设置要在ColumnHeader显示的数据
    fun setColumnHeaderModel(pColumnHeaderModel: ColumnHeaderModel, pColumnPosition: Int) {
        // The column's alignment is ORed with CENTER_VERTICAL, so the text stays vertically
        // centered whatever the horizontal value is.
        columnHeaderTextview.gravity = COLUMN_TEXT_ALIGNS[pColumnPosition] or Gravity.CENTER_VERTICAL
        columnHeaderTextview.text = pColumnHeaderModel.data
    }

    override fun setSelected(p_nSelectionState: SelectionState) {
        super.setSelected(p_nSelectionState)
        var selectedBackgroundColor: Int
        var selectedTextColor: Int
        // Selected gets the selected background and text colors. Unselected gets the header
        // background with unselected text. Any other state gets the shadow background with
        // unselected text.
        when (p_nSelectionState) {
            SelectionState.SELECTED -> {
                selectedBackgroundColor = R.color.selected_background_color
                selectedTextColor = R.color.selected_text_color
            }
            SelectionState.UNSELECTED -> {
                selectedBackgroundColor = R.color.unselected_header_background_color
                selectedTextColor = R.color.unselected_text_color
            }
            else -> {
                selectedBackgroundColor = R.color.shadow_background_color
                selectedTextColor = R.color.unselected_text_color
            }
        }
        columnHeaderContainer.setBackgroundColor(columnHeaderContainer.color(selectedBackgroundColor))
        columnHeaderTextview.setTextColor(columnHeaderContainer.color(selectedTextColor))
    }

    override fun onSortingStatusChanged(pSortState: SortState) {
        super.onSortingStatusChanged(pSortState)
        // The width is reset to WRAP_CONTENT before the arrow changes. Then every view from the
        // text up to itemView is asked to lay out again, so the header is measured anew with the
        // button shown or hidden.
        columnHeaderContainer.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        controlSortState(pSortState)
        columnHeaderTextview.requestLayout()
        columnHeaderSortButton.requestLayout()
        columnHeaderContainer.requestLayout()
        itemView.requestLayout()
    }


    /**
     * 根据当前列的排序状态来控制加载显示升序箭头或降序箭头
     */
    private fun controlSortState(pSortState: SortState) {
        // Each sorted state shows the button with its own drawable: ic_down for ascending and
        // ic_up for descending. Any other state hides the button with gone().
        when (pSortState) {
            SortState.ASCENDING -> {
                columnHeaderSortButton.visible()
                columnHeaderSortButton.setImageResource(R.drawable.ic_down)
            }
            SortState.DESCENDING -> {
                columnHeaderSortButton.visible()
                columnHeaderSortButton.setImageResource(R.drawable.ic_up)
            }
            else -> {
                columnHeaderSortButton.gone()
            }
        }
    }
}
