/*
 * Binds one table cell. It aligns the cell's text view and fills it from a CellModel for a given
 * column, and recolors the text when the cell's selection state changes. The horizontal alignment
 * comes from ColumnHeaderViewHolder.COLUMN_TEXT_ALIGNS, so each cell uses the same alignment as
 * its column header.
 */
package com.miderex.hwlink2.widget.tableview

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlink2.R

/**
 * Describes:TableView的CellView的ViewHolder,用于设置item布局上的单元格的数据内容加载,
 * 当前列标题位置及表格单元格文本对齐方式
 */
class CellViewHolder(itemView: View) : AbstractViewHolder(itemView) {
    private val cellTextview: TextView = itemView.findViewById(R.id.cell_data)
    private val cellContainer: LinearLayout = itemView.findViewById(R.id.cell_container)

    fun setCellModel(p_jModel: CellModel?,pColumnPosition: Int) {
        // Only column positions 0 to 14 exist in the alignment array, and a higher position throws
        // ArrayIndexOutOfBoundsException.
        cellTextview.gravity = ColumnHeaderViewHolder.COLUMN_TEXT_ALIGNS[pColumnPosition] or Gravity.CENTER_VERTICAL
        // A null model shows the text "null", because toString() on a null receiver returns that
        // string.
        cellTextview.text = p_jModel?.data.toString()
    }

    override fun setSelected(p_nSelectionState: SelectionState) {
        super.setSelected(p_nSelectionState)
        if (p_nSelectionState == SelectionState.SELECTED) {
            cellTextview.setTextColor(cellTextview.color(R.color.selected_text_color))
        } else {
            cellTextview.setTextColor(cellTextview.color(R.color.unselected_text_color))
        }
    }

}
