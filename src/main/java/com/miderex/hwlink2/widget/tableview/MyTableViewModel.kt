/*
 * Builds the data behind the table from stored air or car records. Column headers come from a
 * string array resource, each record becomes one row of CellModel, and each record also gets a
 * numbered row header. Air and car headers live in separate fields, but the cell list and row
 * header list are shared. Each generate call therefore replaces what the previous call produced,
 * and only one data set is held at a time. Every list stays null until a generate call or setter
 * fills it, and the getters return the stored list as it is.
 */
package com.miderex.hwlink2.widget.tableview

import android.content.Context
import com.miderex.hwlibrary.database.RecordAir
import com.miderex.hwlibrary.database.RecordCar
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlink2.R

/**
 * Describes:表格要使用的四组数据的模型类集合
 */
class MyTableViewModel {
    private var carColumnHeaderModeList: List<ColumnHeaderModel>? = null //汽车列标题数据
    private var airColumnHeaderModeList: List<ColumnHeaderModel>? = null //飞机列标题数据
    private var rowHeaderModelList: List<RowHeaderModel>? = null  //行标题数据
    private var cellModelList: List<List<CellModel>>? = null //单元格数据


    /**
     * Each string of R.array.aircraft_title becomes one header, in array order.
     * createCarColumnHeaderModelList does the same with R.array.car_title.
     */
    private fun createAirColumnHeaderModelList(ctx: Context): List<ColumnHeaderModel> {
        val statusList = ArrayList<ColumnHeaderModel>()
        val titleArray = ctx.stringArray(R.array.aircraft_title)
        for (i in titleArray.toMutableList())
            statusList.add(ColumnHeaderModel(i))
        return statusList
    }

    private fun createCarColumnHeaderModelList(ctx: Context): List<ColumnHeaderModel> {
        val statusList = ArrayList<ColumnHeaderModel>()
        val titleArray = ctx.stringArray(R.array.car_title)
        for (i in titleArray.toMutableList())
            statusList.add(ColumnHeaderModel(i))
        return statusList
    }

    /**
     * Each record gives one row of eight cells in a fixed column order. Ids have the form
     * "column-row", with a 1-based column and a 0-based row, so the volt cell of the third record
     * gets "3-2". An empty record list gives an empty table body.
     */
    private fun createAirCellModelList(airsList: List<RecordAir>): List<List<CellModel>> {
        val lists: MutableList<List<CellModel>> = ArrayList()
        // Creating cell model list from air list
        for (i in airsList.indices) {
            val air: RecordAir = airsList[i]
            val list: MutableList<CellModel> = ArrayList()
            list.add(CellModel("1-$i", air.mos_temp))
            list.add(CellModel("2-$i", air.cap_temp))
            list.add(CellModel("3-$i", air.volt))
            list.add(CellModel("4-$i", air.rpm))
            list.add(CellModel("5-$i", air.current))
            list.add(CellModel("6-$i", air.esc_model))
            list.add(CellModel("7-$i", air.firmware))
            list.add(CellModel("8-$i", air.reading_time))
            lists.add(list)
        }
        return lists
    }

    /**
     * This follows the same id scheme as the air rows but with seven cells per row. So
     * reading_time gets the id "7-i" here, where the air rows give it "8-i".
     */
    private fun createCarCellModelList(carsList: List<RecordCar>): List<List<CellModel>> {
        val lists: MutableList<List<CellModel>> = ArrayList()
        // Creating cell model list from car list
        for (i in carsList.indices) {
            val car: RecordCar = carsList[i]
            val list: MutableList<CellModel> = ArrayList()
            list.add(CellModel("1-$i", car.esc_temp))
            list.add(CellModel("2-$i", car.motor_temp))
            list.add(CellModel("3-$i", car.battery_volt))
            list.add(CellModel("4-$i", car.rpm))
            list.add(CellModel("5-$i", car.esc_model))
            list.add(CellModel("6-$i", car.firmware))
            list.add(CellModel("7-$i", car.reading_time))
            lists.add(list)
        }
        return lists
    }

    private fun createRowHeaderList(size: Int): List<RowHeaderModel> {
        val list: MutableList<RowHeaderModel> = ArrayList()
        // Creating row header list
        for (i in 0 until size) list.add(RowHeaderModel((i + 1).toString()))
        return list
    }

    /**
     * Call this before reading the lists. The car header list is left as it was, while the cells
     * and row headers are overwritten with the air data.
     */
    fun generateAirListForTableView(ctx: Context, airs: List<RecordAir>) {
        airColumnHeaderModeList=createAirColumnHeaderModelList(ctx)
        cellModelList = createAirCellModelList(airs)
        rowHeaderModelList = createRowHeaderList(airs.size)
    }

    fun generateCarListForTableView(ctx: Context, cars: List<RecordCar>) {
        carColumnHeaderModeList=createCarColumnHeaderModelList(ctx)
        cellModelList = createCarCellModelList(cars)
        rowHeaderModelList = createRowHeaderList(cars.size)
    }

    fun getAirColumnHeaderModeList(): List<ColumnHeaderModel>? {
        return airColumnHeaderModeList
    }

    fun setAirColumnHeaderModeList(airColumnHeaderModeList: List<ColumnHeaderModel>?) {
        this.airColumnHeaderModeList = airColumnHeaderModeList
    }

    fun getCarColumnHeaderModeList(): List<ColumnHeaderModel>? {
        return carColumnHeaderModeList
    }

    fun setCarColumnHeaderModeList(carColumnHeaderModeList: List<ColumnHeaderModel>?) {
        this.carColumnHeaderModeList = carColumnHeaderModeList
    }

    fun getRowHeaderModelList(): List<RowHeaderModel>? {
        return rowHeaderModelList
    }

    fun setRowHeaderModelList(rowHeaderModelList: List<RowHeaderModel>?) {
        this.rowHeaderModelList = rowHeaderModelList
    }

    fun getCellModelList(): List<List<CellModel>>? {
        return cellModelList
    }

    fun setCellModelList(cellModelList: List<List<CellModel>>?) {
        this.cellModelList = cellModelList
    }

}
