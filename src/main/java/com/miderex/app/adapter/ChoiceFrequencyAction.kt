/*
 * Lets the user set a frequency parameter: in constant mode it lists "K" labels spanning the
 * item's value range in a choice dialog and posts the pick as a 64-slot array, otherwise it opens
 * the 64-point curve editor.
 */
package com.miderex.app.adapter

import com.blankj.utilcode.util.BusUtils
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.impl.ITEM

import kotlin.jvm.internal.Ref

internal class ChoiceFrequencyAction(
    private val names: Array<String>,
    private val position: Int,
    private val map: Set<Int>,
    private val adapter: ParamsAdapter,
    private val item: ITEM,
    private val nowPos: Ref.IntRef
) : () -> Unit {
    override fun invoke() {
        if (names[position].contains("Constant", true) || names[position].contains("定频")) {
            val data: MutableList<String> = ArrayList()
            //区分刹车频率和其他频率 步进为0.5K和1K
            if (item.name == "Brake Frequency" || item.name == "刹车频率") {
                // Labels are scaled to tenths so the 0.5K step stays an integer: "1K".."3K" gives
                // 10..30 step 5, i.e. 1.0K, 1.5K … 3.0K; the last entry of item.value is left out
                // of the range.
                val start = (item.value[0].substringBefore("K").toFloat() * 10).toInt()
                val end =
                    (item.value[(item.value.size - 2)].substringBefore("K")
                        .toFloat() * 10).toInt()
                for (i in start..end step 5) {
                    data.add("${i / 10f}K")
                }
            } else {
                // Parsed as Int, so a non-integer label such as "1.5K" here would throw.
                val start = item.value[0].substringBefore("K").toInt()
                val end = item.value[(item.value.size - 2)].substringBefore("K").toInt()
                for (i in start..end) {
                    data.add("$i" + "K")
                }
            }
            var s = -1
            // Preselection happens only when map holds exactly one entry; item64[0] is in half-K
            // units, so 2.5K matches 5, and s stays -1 if nothing matches.
            if (map.size == 1) {
                for ((i, v) in data.withIndex()) {
                    if ((v.substringBefore("K").toFloat() * 2).toInt() == item.item64[0]) {
                        s = i
                        break
                    }
                }
            }
            // On a choice the trailing K is stripped and the number doubled, e.g. "1.5K" becomes
            // 3, which fills all 64 slots.
            DialogUtils.showChoiceDialog(
                adapter.ctx,
                title = item.name,
                choiceData = data,
                choiceIndex = s,
                onBindListener = { _, _, index ->
                    BusUtils.postSticky(
                        "TagServiceSetParamsArray",
                        MyParamsArray(
                            item.index,
                            nowPos.element,
                            item.key,
                            IntArray(64) { (data[index].substring(0, data[index].length - 1).toFloat() * 2).toInt() })
                    )
                    DialogUtils.closeChoice()
                })
        } else {
            DialogUtils.showCurve64(adapter.ctx.supportFragmentManager, item, nowPos.element)
        }
    }
}
