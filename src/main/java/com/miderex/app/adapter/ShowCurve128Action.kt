/*
 * Deferred action that opens the 128-point curve dialog for item, passing the adapter's whole data
 * list and the item's position.
 */
package com.miderex.app.adapter

import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.impl.ITEM

internal class ShowCurve128Action(
    private val adapter: ParamsAdapter,
    private val item: ITEM,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        DialogUtils.showCurve128(
            adapter.ctx.supportFragmentManager,
            adapter.data,
            item,
            position
        )
    }
}
