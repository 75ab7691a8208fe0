/*
 * Turns lists of aircraft or car records into the cell grid, column header list and numbered row
 * header list that a table view needs. Each generate call fills the column headers for its own
 * record type and overwrites the shared cellModelList and rowHeaderModelList. So the grid holds
 * whichever type was generated last, while both header lists may stay set. Column titles come from
 * string array resources.
 */
package com.miderex.app.widget.tableview

import android.content.Context
import com.miderex.app.R
import com.miderex.hwlibrary.database.RecordAir
import com.miderex.hwlibrary.database.RecordCar
import com.miderex.hwlibrary.ext.stringArray

class MyTableViewModel {
    /**
     * Rows of cells, with one inner list per record, in record order.
     */
    var cellModelList: List<List<CellModel>>? = null
    var carColumnHeaderModeList: List<ColumnHeaderModel>? = null
    var airColumnHeaderModeList: List<ColumnHeaderModel>? = null
    var rowHeaderModelList: List<RowHeaderModel>? = null

    /**
     * Builds eight cells per record, with ids in the form column-row; for example, the third
     * column of the first record gets "3-0". The cell order has to match the aircraft_title array
     * order for the titles to line up.
     */
    private fun createAirCellModelList(airsList: List<RecordAir>): List<List<CellModel>> {
        val cellList: MutableList<List<CellModel>> = ArrayList()
        for (i in airsList.indices) {
            val airs = airsList[i]
            val list: MutableList<CellModel> = ArrayList()
            list.add(CellModel("1-$i", airs.mos_temp))
            list.add(CellModel("2-$i", airs.cap_temp))
            list.add(CellModel("3-$i", airs.volt))
            list.add(CellModel("4-$i", airs.rpm))
            list.add(CellModel("5-$i", airs.current))
            list.add(CellModel("6-$i", airs.esc_model))
            list.add(CellModel("7-$i", airs.firmware))
            list.add(CellModel("8-$i", airs.reading_time))
            cellList.add(list)
        }
        return cellList
    }

    private fun createAirColumnHeaderModelList(ctx: Context): List<ColumnHeaderModel> {
        val list: MutableList<ColumnHeaderModel> = ArrayList()
        val carTitle = ctx.stringArray(R.array.aircraft_title).toMutableList()
        for (title in carTitle) {
            list.add(ColumnHeaderModel(title))
        }
        return list
    }

    /**
     * Builds seven cells per record using the same column-row id scheme; for example, "7-2" is the
     * reading time of the third record.
     */
    private fun createCarCellModelList(carsList: List<RecordCar>): List<List<CellModel>> {
        val cellList: MutableList<List<CellModel>> = ArrayList()
        for (i in carsList.indices) {
            val cars = carsList[i]
            val list: MutableList<CellModel> = ArrayList()
            list.add(CellModel("1-$i", cars.esc_temp))
            list.add(CellModel("2-$i", cars.motor_temp))
            list.add(CellModel("3-$i", cars.battery_volt))
            list.add(CellModel("4-$i", cars.rpm))
            list.add(CellModel("5-$i", cars.esc_model))
            list.add(CellModel("6-$i", cars.firmware))
            list.add(CellModel("7-$i", cars.reading_time))
            cellList.add(list)
        }
        return cellList
    }

    private fun createCarColumnHeaderModelList(ctx: Context): List<ColumnHeaderModel> {
        val list: MutableList<ColumnHeaderModel> = ArrayList()
        val carTitle = ctx.stringArray(R.array.car_title).toMutableList()
        for (title in carTitle) {
            list.add(ColumnHeaderModel(title))
        }
        return list
    }

    /**
     * Numbers the rows from 1, so size 3 gives "1", "2", "3" and size 0 gives an empty list.
     */
    private fun createRowHeaderList(size: Int): List<RowHeaderModel> {
        val list: MutableList<RowHeaderModel> = ArrayList()
        for (i in 0 until size) {
            list.add(RowHeaderModel((i+1).toString()))
        }
        return list
    }

    /**
     * An empty airs list gives no rows and no cells, but the aircraft headers are still loaded.
     */
    fun generateAirListForTableView(ctx: Context, airs: List<RecordAir>) {
        airColumnHeaderModeList = createAirColumnHeaderModelList(ctx)
        cellModelList = createAirCellModelList(airs)
        rowHeaderModelList = createRowHeaderList(airs.size)
    }
    fun generateCarListForTableView(ctx: Context, cars: List<RecordCar>) {
        carColumnHeaderModeList = createCarColumnHeaderModelList(ctx)
        cellModelList = createCarCellModelList(cars)
        rowHeaderModelList = createRowHeaderList(cars.size)
    }

}
