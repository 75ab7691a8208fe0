/*
 * Deferred action that forwards item and position to the adapter's showCustomI when invoked.
 */
package com.miderex.app.adapter

import com.miderex.hwlibrary.impl.ITEM

internal class ShowCustomIAction(
    private val adapter: ParamsAdapter,
    private val item: ITEM,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        adapter.showCustomI(item, position)
    }
}
