/*
 * Shows air or car records in a TableView through the library's AbstractTableAdapter. setAirList
 * and setCarList hand the records to a private MyTableViewModel, which fills its column-header,
 * row-header and cell lists. setAllItems then pushes all three lists to the table. Each part of
 * the table, namely cells, column headers, row headers and the corner, inflates its own layout
 * with ctx. Every kind reports view type 0, so each bind method casts to the single holder class
 * its create method returns.
 */
package com.miderex.hwlink2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.miderex.hwlibrary.database.RecordAir
import com.miderex.hwlibrary.database.RecordCar
import com.miderex.hwlink2.R
import com.miderex.hwlink2.widget.tableview.CellModel
import com.miderex.hwlink2.widget.tableview.CellViewHolder
import com.miderex.hwlink2.widget.tableview.ColumnHeaderModel
import com.miderex.hwlink2.widget.tableview.ColumnHeaderViewHolder
import com.miderex.hwlink2.widget.tableview.MyTableViewModel
import com.miderex.hwlink2.widget.tableview.RowHeaderModel
import com.miderex.hwlink2.widget.tableview.RowHeaderViewHolder

class MyTableAdapter(private val ctx: Context) : AbstractTableAdapter<ColumnHeaderModel, RowHeaderModel, CellModel>() {
    /**
     * One model instance is reused for both record kinds, and its lists are read right after each
     * generate call, so the latest data set is shown.
     */
    private val myTableViewModel = MyTableViewModel()
    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        // The parent is passed only for layout parameters, and the view is attached later.
        val layout = LayoutInflater.from(ctx).inflate(R.layout.tableview_cell_layout, parent, false)
        return CellViewHolder(layout)
    }

    override fun onBindCellViewHolder(
        holder: AbstractViewHolder,
        cellItemModel: CellModel?,
        columnPosition: Int,
        rowPosition: Int
    ) {
        // The cast relies on every cell holder coming from onCreateCellViewHolder.
        val cellViewHolder = holder as CellViewHolder
        // A null model is passed on as is, whereas the header binders skip null models.
        cellViewHolder.setCellModel(cellItemModel, columnPosition)
    }

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractSorterViewHolder {
        val layout = LayoutInflater.from(ctx).inflate(R.layout.tableview_column_header_layout, parent, false)
        // Only the column header holder receives the adapter's tableView reference.
        return ColumnHeaderViewHolder(layout, tableView)
    }

    override fun onBindColumnHeaderViewHolder(
        holder: AbstractViewHolder,
        columnHeaderItemModel: ColumnHeaderModel?,
        columnPosition: Int
    ) {
        val columnHeaderViewHolder = holder as ColumnHeaderViewHolder
        // A null model leaves the holder showing whatever it was last bound with.
        columnHeaderItemModel?.let { columnHeaderViewHolder.setColumnHeaderModel(it, columnPosition) }
    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        val layout = LayoutInflater.from(ctx).inflate(R.layout.tableview_row_header_layout, parent, false)
        return RowHeaderViewHolder(layout)
    }

    override fun onBindRowHeaderViewHolder(
        holder: AbstractViewHolder,
        rowHeaderItemModel: RowHeaderModel?,
        rowPosition: Int
    ) {
        val rowHeaderViewHolder = holder as RowHeaderViewHolder
        rowHeaderItemModel?.let {
            // The row header text is written straight onto the holder's text view.
            rowHeaderViewHolder.rowHeaderTextview.text = it.data
        }
    }

    /**
     * A single view type means one holder class per table part.
     */
    override fun getCellItemViewType(position: Int): Int {
        return 0
    }

    override fun getColumnHeaderItemViewType(position: Int): Int {
        return 0
    }

    override fun getRowHeaderItemViewType(position: Int): Int {
        return 0
    }

    /**
     * The corner is the cell where the header row and the header column meet.
     */
    override fun onCreateCornerView(parent: ViewGroup): View {
        return LayoutInflater.from(ctx).inflate(R.layout.tableview_corner_layout, parent, false)
    }

    fun setAirList(airList: MutableList<RecordAir>) {
        // Fills the model's lists in place, so it must run before they are read below.
        myTableViewModel.generateAirListForTableView(ctx, airList)
        // Column headers, row headers and cells are replaced together so their sizes stay in step.
        setAllItems(
            myTableViewModel.airColumnHeaderModeList,
            myTableViewModel.rowHeaderModelList,
            myTableViewModel.cellModelList
        )
    }

    fun setCarList(carList: MutableList<RecordCar>) {
        myTableViewModel.generateCarListForTableView(ctx, carList)
        setAllItems(
            myTableViewModel.carColumnHeaderModeList,
            myTableViewModel.rowHeaderModelList,
            myTableViewModel.cellModelList
        )
    }
}
