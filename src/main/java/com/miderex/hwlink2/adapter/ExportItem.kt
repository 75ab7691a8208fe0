/*
 * Holds one list row with two parallel field groups, each a name, text value, hint and two
 * integers defaulting to -1; itemType picks the row's view type.
 */
package com.miderex.hwlink2.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

class ExportItem(
        override var itemType: Int,
        var itemName1: String = "",
        var itemValue1: String = "",
        var itemHint1: String = "",
        var itemValues1: Int = -1,
        var itemNow1: Int = -1,
        var itemName2: String = "",
        var itemValue2: String = "",
        var itemHint2: String = "",
        var itemValues2: Int = -1,
        var itemNow2: Int = -1
) : MultiItemEntity {
    /**
     * Twelve distinct view type codes, 0 through 11, for itemType.
     */
    companion object {
        const val E_E = 0
        const val E_S = 1
        const val S_E = 2
        const val S_S = 3
        const val E_N = 4
        const val N_E = 5
        const val N_N = 6
        const val S_N = 7
        const val N_S = 8
        const val E_Z = 9
        const val S_Z = 10
        const val N_Z = 11
    }
}
