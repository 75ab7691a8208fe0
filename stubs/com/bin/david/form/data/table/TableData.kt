// Stand-in for SmartTable's TableData (com.bin.david.form, not served by any registry): the rows of a
// table with its name and columns.
package com.bin.david.form.data.table

import com.bin.david.form.data.column.Column

class TableData<T>(val tableName: String, val data: List<T>, val columns: List<Column<*>?>)
