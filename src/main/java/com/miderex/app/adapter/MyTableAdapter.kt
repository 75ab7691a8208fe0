/*
 * Fills a table widget from either air or car records. setAirList or setCarList has the shared
 * view model build the column headers, row headers and cells, then passes all three lists to
 * setAllItems. The table library then calls the create and bind methods for the rows and columns
 * it shows. Every view-type method returns 0, so each region has one holder type, and the bind
 * methods' casts rely on that.
 */
package com.miderex.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.miderex.app.R
import com.miderex.app.widget.tableview.CellModel
import com.miderex.app.widget.tableview.CellViewHolder
import com.miderex.app.widget.tableview.ColumnHeaderModel
import com.miderex.app.widget.tableview.ColumnHeaderViewHolder
import com.miderex.app.widget.tableview.MyTableViewModel
import com.miderex.app.widget.tableview.RowHeaderModel
import com.miderex.app.widget.tableview.RowHeaderViewHolder
import com.miderex.hwlibrary.database.RecordAir
import com.miderex.hwlibrary.database.RecordCar

class MyTableAdapter(private val ctx: Context) : AbstractTableAdapter<ColumnHeaderModel, RowHeaderModel, CellModel>() {
    /**
     * One model serves both record types, so it holds whatever the most recent generate call
     * produced.
     */
    private val myTableViewModel = MyTableViewModel()

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        // attachToRoot is false because the table's RecyclerView attaches the returned view
        // itself.
        val layout =
            LayoutInflater.from(ctx).inflate(R.layout.tableview_cell_layout, parent, false)

        // Create a Cell ViewHolder
        return CellViewHolder(layout)

    }

    override fun onCreateCornerView(parent: ViewGroup): View {
        val layout =
            LayoutInflater.from(ctx).inflate(R.layout.tableview_corner_layout, parent, false)
        // Create Corner View
        return layout
    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {

        val layout = LayoutInflater.from(ctx).inflate(
            R.layout.tableview_row_header_layout,
            parent,
            false
        )

        return RowHeaderViewHolder(layout)
    }

    fun setAirList(airList: List<RecordAir?>) {
        // The lists must be generated before they are read below; otherwise setAllItems would
        // receive the previous call's data.
        myTableViewModel.generateAirListForTableView(ctx, airList)

        setAllItems(
            myTableViewModel.airColumnHeaderModeList,
            myTableViewModel.rowHeaderModelList,
            myTableViewModel.cellModelList
        )
    }

    fun setCarList(carList: List<RecordCar?>) {
        // Only the column headers differ from the air path; row headers and cells come from the
        // same shared lists.
        myTableViewModel.generateCarListForTableView(ctx, carList)

        setAllItems(
            myTableViewModel.carColumnHeaderModeList,
            myTableViewModel.rowHeaderModelList,
            myTableViewModel.cellModelList
        )
    }

    /**
     * The cast holds because onCreateCellViewHolder only creates CellViewHolder and the view type
     * is always 0. A null model is passed through unchanged.
     */
    override fun onBindCellViewHolder(holder: AbstractViewHolder, cellItemModel: CellModel?, columnPosition: Int, rowPosition: Int) {
        (holder as CellViewHolder).setCellModel(cellItemModel, columnPosition)
    }

    override fun onBindColumnHeaderViewHolder(holder: AbstractViewHolder, columnHeaderItemModel: ColumnHeaderModel?, columnPosition: Int) {
        val columnHolder = holder as ColumnHeaderViewHolder
        // A null header is skipped, so a recycled holder keeps whatever it showed before.
        columnHeaderItemModel?.run { columnHolder.setColumnHeaderModel(this, columnPosition) }
    }

    override fun onBindRowHeaderViewHolder(holder: AbstractViewHolder, rowHeaderItemModel: RowHeaderModel?, rowPosition: Int) {
        val rowHolder = holder as RowHeaderViewHolder
        // As with column headers, a null row model leaves the recycled text unchanged.
        rowHeaderItemModel?.run { rowHolder.rowHeaderTextview.text = data }
    }

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractSorterViewHolder {
        val layout = LayoutInflater.from(ctx).inflate(
                R.layout.tableview_column_header_layout,
                parent,
                false)
        // The holder receives the adapter's tableView as well as its layout, and the return type
        // must be an AbstractSorterViewHolder.
        return ColumnHeaderViewHolder(layout, tableView)
    }

    /**
     * The constant 0 means a single cell layout, which the casts in the bind methods depend on.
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

}
