/*
 * Holds the text view of a row header and recolors the whole row header, both background and text,
 * as the table changes its selection state.
 */
package com.miderex.app.widget.tableview

import android.view.View
import android.widget.TextView
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.miderex.app.R
import com.miderex.hwlibrary.ext.color

class RowHeaderViewHolder(p_jItemView: View) : AbstractViewHolder(p_jItemView) {
    /**
     * Public, and this holder never writes the text itself; it only sets colors.
     */
    val rowHeaderTextview: TextView

    init {
        rowHeaderTextview = p_jItemView.findViewById(R.id.row_header_textview)
    }

    /**
     * Selected and unselected each get their own colors, and any other state falls back to a
     * shadow background with unselected text. The background is set on itemView, so the whole
     * header cell is tinted.
     */
    override fun setSelected(p_nSelectionState: SelectionState) {
        super.setSelected(p_nSelectionState)
        val backgroundColor: Int
        val foregroundColor: Int
        when (p_nSelectionState) {
            SelectionState.SELECTED -> {
                backgroundColor = R.color.selected_background_color
                foregroundColor = R.color.selected_text_color
            }
            SelectionState.UNSELECTED -> {
                backgroundColor = R.color.unselected_header_background_color
                foregroundColor = R.color.unselected_text_color
            }
            else -> {
                backgroundColor = R.color.shadow_background_color
                foregroundColor = R.color.unselected_text_color
            }
        }
        itemView.setBackgroundColor(itemView.color(backgroundColor))
        rowHeaderTextview.setTextColor(rowHeaderTextview.color( foregroundColor))
    }
}
