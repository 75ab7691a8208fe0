/*
 * Puts a CellModel's value into a cell view as text, aligned by column. It recolors that text when
 * the table reports the cell as selected or not.
 */
package com.miderex.app.widget.tableview

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.miderex.app.R
import com.miderex.hwlibrary.ext.color

class CellViewHolder(itemView: View) : AbstractViewHolder(itemView) {
    private val cellTextview: TextView
    private val cellContainer: LinearLayout

    init {
        cellTextview = itemView.findViewById(R.id.cell_data)
        cellContainer = itemView.findViewById(R.id.cell_container)
    }

    fun setCellModel(p_jModel: CellModel?, pColumnPosition: Int) {
        // Column position indexes COLUMN_TEXT_ALIGNS, which has fifteen entries, so valid
        // positions are 0 to 14; the horizontal alignment is OR-ed with vertical centering.
        cellTextview.gravity = ColumnHeaderViewHolder.COLUMN_TEXT_ALIGNS[pColumnPosition] or Gravity.CENTER_VERTICAL
        // A null model shows the text "null", because toString is called on the nullable result.
        cellTextview.text = p_jModel?.data.toString()
    }

    override fun setSelected(p_nSelectionState: SelectionState) {
        super.setSelected(p_nSelectionState)
        if (p_nSelectionState == SelectionState.SELECTED) {
            cellTextview.setTextColor(cellTextview.color(R.color.selected_text_color))
        } else {
            cellTextview.setTextColor(cellTextview.color( R.color.unselected_text_color))
        }
    }
}
