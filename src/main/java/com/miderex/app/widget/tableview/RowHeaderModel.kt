package com.miderex.app.widget.tableview

/**
 * Holds the label text shown in one row header cell.
 */
class RowHeaderModel(val data: String)
