/*
 * Wraps one parameter item as a no-argument callable that opens a choice dialog listing names. The
 * chosen position goes to a ChoiceCloseCallback, along with the shared selection set, the adapter,
 * the item and the nowPos holder.
 */
package com.miderex.app.adapter

import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.impl.ITEM
import kotlin.jvm.internal.Ref

class ChoiceDialogAction(
    private val adapter: ParamsAdapter,
    private val item: ITEM,
    private val names: Array<String>,
    private val map: MutableSet<Int>,
    private val nowPos: Ref.IntRef
    ) : () -> Unit {

    override fun invoke()  = show()

    fun show(){
        // cancelable is 0 when map holds exactly one entry, and 1 otherwise.
        DialogUtils.showChoiceDialog(
            adapter.ctx,
            dialogTitle = item.name,
            titles = names.toMutableList(),
            cancelable = if (map.size == 1) 0 else 1,
            cancelCallback = { _, _, pos ->
                DialogUtils.closeChoice(ChoiceCloseCallback(names, pos, map, adapter, item, nowPos))
            },
        )
    }
}
