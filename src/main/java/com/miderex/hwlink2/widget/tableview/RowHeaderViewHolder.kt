/*
 * Binds one row header of the table. It exposes rowHeaderTextview publicly for setting the label
 * text, and setSelected recolors the item background and the text for the current selection state.
 */
package com.miderex.hwlink2.widget.tableview

import android.view.View
import android.widget.TextView
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlink2.R

/**
 * Describes: TableView的行标题ViewHolder,用于设置行标题Layout上的数据
 */
class RowHeaderViewHolder(p_jItemView: View) : AbstractViewHolder(p_jItemView) {
    val rowHeaderTextview: TextView = p_jItemView.findViewById(R.id.row_header_textview)

    override fun setSelected(p_nSelectionState: SelectionState) {
        super.setSelected(p_nSelectionState)
        var selectedBackgroundColor: Int
        var selectedTextColor: Int
        // The colors are chosen as in the column header: selected colors, the unselected header
        // background, or the shadow background for any other state. Here the background is set on
        // itemView itself rather than on an inner container.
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
        itemView.setBackgroundColor(itemView.color(selectedBackgroundColor))
        rowHeaderTextview.setTextColor(rowHeaderTextview.color(selectedTextColor))
    }

}
