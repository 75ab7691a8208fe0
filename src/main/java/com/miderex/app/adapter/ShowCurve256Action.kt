/*
 * Deferred action opening the 256-point curve dialog for item at position; unlike the 128-point
 * action it passes no adapter data.
 */
package com.miderex.app.adapter

import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.impl.ITEM

internal class ShowCurve256Action(
    private val adapter: ParamsAdapter,
    private val item: ITEM,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        DialogUtils.showCurve256(
            adapter.ctx.supportFragmentManager,
            item,
            position
        )
    }
}
