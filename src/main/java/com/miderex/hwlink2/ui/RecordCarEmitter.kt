/*
 * Collects lists of car records, renames each record's esc_model through Common.convertName, and
 * saves that change back through the DAO. It then shows the list in the fragment's table using the
 * column titles passed to the constructor.
 */
package com.miderex.hwlink2.ui

import com.bin.david.form.data.column.Column
import com.bin.david.form.data.table.TableData
import com.miderex.hwlibrary.database.RecordCar
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import kotlinx.coroutines.flow.FlowCollector

internal class RecordCarEmitter(private val fragment: RecordCarFragment, private val titleList: List<Column<String?>?>
) : FlowCollector<List<RecordCar>> {
    override suspend fun emit(value: List<RecordCar>) {
        for (recordCar in value) {
            // Models that already contain "(" are skipped, so each pass writes to the database
            // only the records that still need converting.
            if (!recordCar.esc_model.contains("(")) {
                recordCar.esc_model = Common.convertName(recordCar.esc_model)
                RecordDatabase.instance.recordDao().updateCar(recordCar)
            }
        }
        // The records were changed in memory above, so the table shows the converted model names
        // as well.
        val records: List<RecordCar> = value.toList()
        val table = TableData<RecordCar?>(fragment.getString(R.string.datarecord_car), records, titleList)
        fragment.binding.mTable.setTableData(table)
    }
}
