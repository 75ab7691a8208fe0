// Stand-in for SmartTable's TableConfig (com.bin.david.form, not served by any registry): styles and
// switches the table reads when it lays out and draws.
package com.bin.david.form.core

import android.graphics.Color
import com.bin.david.form.data.format.bg.BaseBackgroundFormat
import com.bin.david.form.data.style.FontStyle

class TableConfig {
    var columnTitleStyle = FontStyle(28, Color.DKGRAY)
    var columnTitleBackground: BaseBackgroundFormat? = null
    var contentStyle = FontStyle(28, Color.DKGRAY)
    /** A row with the table's name above everything else. */
    var isShowTableTitle = true
    /** A row with the column numbers above the column titles. */
    var isShowXSequence = true
    /** A column with the row numbers left of the cells. */
    var isShowYSequence = true
    /** Columns are widened evenly until the table is at least this wide (pixels). */
    var minTableWidth = 0
}
