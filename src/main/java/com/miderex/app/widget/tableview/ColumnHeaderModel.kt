package com.miderex.app.widget.tableview

/**
 * Holds the title text shown in one column header cell.
 */
class ColumnHeaderModel(val data: String)
