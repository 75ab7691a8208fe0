/*
 * Collects lists of air flight records, renames each record's esc_model through
 * Common.convertName, and saves that change back through the DAO. It then builds a table from the
 * list and shows it in the fragment's table view.
 */
package com.miderex.hwlink2.ui

import com.bin.david.form.data.table.TableData
import com.miderex.hwlibrary.database.RecordAir
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import kotlinx.coroutines.flow.FlowCollector

internal class RecordAirEmitter(private val fragment: RecordAirFragment) : FlowCollector<List<RecordAir>> {
    override suspend fun emit(value: List<RecordAir>) {
        for (recordAir in value){
            // Names that already contain "(" are left as they are and not written back, so only
            // unconverted records trigger a database update.
            if (!recordAir.esc_model.contains("(")){
                recordAir.esc_model = Common.convertName(recordAir.esc_model)
                RecordDatabase.instance.recordDao().updateAir(recordAir)
            }
        }
        val records = value.toList()
        // Columns come from the fragment's titleList.
        val table: TableData<RecordAir> = TableData<RecordAir>(fragment.getString(R.string.datarecord_air), records, fragment.titleList)
        fragment.binding.mTable.tableData = table
    }
}
