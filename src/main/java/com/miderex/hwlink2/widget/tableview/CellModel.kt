/*
 * Pairs a cell value with a string id and exposes both through ISortableModel for table sorting.
 */
package com.miderex.hwlink2.widget.tableview

import com.evrencoskun.tableview.sort.ISortableModel

/**
 * Describes:表格中单元格数据,用ISortableModel标注
 */
class CellModel(private val mId: String, val data: Any) : ISortableModel {
    override fun getId(): String {
        return this.mId
    }

    override fun getContent(): Any {
        return this.data
    }

}
