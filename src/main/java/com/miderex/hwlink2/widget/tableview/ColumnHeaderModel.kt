/*
 * Holds the text shown in one column header of the table.
 */
package com.miderex.hwlink2.widget.tableview

class ColumnHeaderModel(val data: String)
