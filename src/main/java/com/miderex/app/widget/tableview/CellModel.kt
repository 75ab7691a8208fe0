/*
 * Holds one table cell's value and string id, exposed through the library's sortable-model
 * interface.
 */
package com.miderex.app.widget.tableview

import com.evrencoskun.tableview.sort.ISortableModel

class CellModel(private val mId: String, val data: Any) : ISortableModel {
    override fun getId(): String {
        return mId
    }

    override fun getContent(): Any {
        return data
    }
}
