/*
 * Runs one column header. It shows the column title with per-column alignment, and its sort button
 * asks the table to sort that column. A click sorts by the holder's current adapter position in
 * the ITableView. When the table reports the new state through onSortingStatusChanged, the sort
 * icon changes and the header is laid out again. Selection state sets the header's background and
 * text colors.
 */
package com.miderex.app.widget.tableview

import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.evrencoskun.tableview.ITableView
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder
import com.evrencoskun.tableview.sort.SortState
import com.miderex.app.R
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.visible

class ColumnHeaderViewHolder(itemView: View, private val tableView: ITableView) : AbstractSorterViewHolder(itemView) {
    private val columnHeaderContainer: LinearLayout = itemView.findViewById(R.id.column_header_container)
    private val columnHeaderTextview: TextView = itemView.findViewById(R.id.column_header_textView)
    private val columnHeaderSortButton: ImageButton = itemView.findViewById(R.id.column_header_sort_imageButton)

    /**
     * Toggles between descending and ascending, and a column in any other state, such as unsorted,
     * starts at descending. For example, ASCENDING gives DESCENDING and DESCENDING gives
     * ASCENDING.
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

    /**
     * Ascending shows the down icon and descending the up icon. Any other state hides the button
     * with gone, so it takes no space in the header.
     */
    private fun controlSortState(pSortState: SortState) {
        when (pSortState) {
            SortState.ASCENDING -> {
                columnHeaderSortButton.visible()
                columnHeaderSortButton.setImageResource(R.drawable.ic_down)
            }
            SortState.DESCENDING -> {
                columnHeaderSortButton.visible()
                columnHeaderSortButton.setImageResource(R.drawable.ic_up)
            }
            else -> columnHeaderSortButton.gone()
        }
    }

    override fun onSortingStatusChanged(pSortState: SortState) {
        super.onSortingStatusChanged(pSortState)
        // Resets the container width to wrap content, so the header can resize after the sort icon
        // appears or disappears. The requestLayout calls below then re-measure the text, the
        // button, the container and the whole item.
        columnHeaderContainer.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        controlSortState(pSortState)
        columnHeaderTextview.requestLayout()
        columnHeaderSortButton.requestLayout()
        columnHeaderContainer.requestLayout()
        itemView.requestLayout()
    }

    fun setColumnHeaderModel(pColumnHeaderModel: ColumnHeaderModel, pColumnPosition: Int) {
        // pColumnPosition must fall within the fifteen entries of COLUMN_TEXT_ALIGNS.
        columnHeaderTextview.gravity = COLUMN_TEXT_ALIGNS[pColumnPosition] or Gravity.CENTER_VERTICAL
        columnHeaderTextview.text = pColumnHeaderModel.data
    }

    override fun setSelected(p_nSelectionState: SelectionState) {
        super.setSelected(p_nSelectionState)
        val backgroundColor: Int
        val foregroundColor: Int
        // The else branch covers every selection state other than selected and unselected, giving
        // it a shadow background with unselected text.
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
        columnHeaderContainer.setBackgroundColor(columnHeaderContainer.color(backgroundColor))
        columnHeaderTextview.setTextColor(columnHeaderContainer.color( foregroundColor))
    }

    companion object {
        /**
         * Horizontal gravity for each column index, read by both header and cell holders so that a
         * column's title and its values line up. All fifteen entries are centered.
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
}
