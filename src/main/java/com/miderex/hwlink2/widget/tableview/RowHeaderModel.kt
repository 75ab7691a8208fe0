/*
 * Holds the text shown in one row header of the table.
 */
package com.miderex.hwlink2.widget.tableview

class RowHeaderModel(val data: String)
