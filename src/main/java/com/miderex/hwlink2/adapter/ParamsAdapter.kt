/*
 * Binds a sectioned RecyclerView list of device parameter entries (ITEM) to rows, and turns taps
 * on a row into edit dialogs whose results are posted on the application-scope flow bus. Every
 * bind goes through setByKey. A full bind applies the name, now, isEnabled and isVisible keys,
 * while a partial refresh applies only the keys found in the first payload Bundle. For type 1
 * rows, the now key builds the option labels from item.value, marks the default entry with "(*)",
 * shows the label at now - min and calls setOnClick. setOnClick builds a similar list again and
 * attaches a listener that opens a choice dialog, wheel picker, seek bar or curve editor, chosen
 * by item.mode. Chosen values leave as GlobalEvent "TagServiceSetParams",
 * "TagServiceSetParamsArray" or "TagServiceResetParams", and this class itself never modifies the
 * item.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.MyParams
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.ext.df
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import java.util.Locale

/**
 * Holds the hosting activity and the current EscInfo. The activity is used for choice dialogs,
 * string arrays and the fragment manager of the curve editors, and only the frequency-curve editor
 * in mode 12 reads escInfo. Header rows use sectionHeadResId and show ITEM.name. Other rows use
 * the layout registered for their itemType in init.
 */
class ParamsAdapter(
    internal val ctx: AppCompatActivity, internal var escInfo: EscInfo,
    sectionHeadResId: Int = R.layout.adapter_params_header,
    data: MutableList<ITEM>
) :
    BaseSectionQuickAdapter<ITEM, BaseViewHolder>(
        sectionHeadResId,
        data
    ) {

    /**
     * Registers one layout per itemType. In setByKey, type 1 rows are the only ones that get
     * option values and click handlers. Type 3 rows get a read-only formatted value and a layout
     * that is always disabled. Type 2 rows get neither a name nor a value, only the visibility
     * step.
     */
    init {
        // 正常item
        addItemType(1, R.layout.adapter_params)
        // 隐藏item
        addItemType(2, R.layout.adapter_params_hide)
        // 禁用item
        addItemType(3, R.layout.adapter_params_disabled)
    }

    /**
     * Replaces the EscInfo without notifying the list. Click listeners read the property when they
     * run, not when they are attached, so a frequency-curve dialog opened after this call sees the
     * new info, even on rows bound earlier.
     */
    fun setEscInfo(info: EscInfo) {
        escInfo = info
    }

    /**
     * Full bind order is name, now, isEnabled, isVisible. isEnabled runs after now, so its state
     * is the last one applied to itemLayout, after the enabled call that setOnClick makes inside
     * now. The keys custom, customF, item64, item128 and item256 are never applied here and only
     * take effect through a payload refresh.
     */
    override fun convert(holder: BaseViewHolder, item: ITEM) {
        this.setByKey("name", holder, item)
        this.setByKey("now", holder, item)
        this.setByKey("isEnabled", holder, item)
        this.setByKey("isVisible", holder, item)
    }

    /**
     * Section header rows show only the item name and get no value text or listener.
     */
    override fun convertHeader(helper: BaseViewHolder, item: ITEM) {
        (helper.setText(R.id.section_name, item.name))
    }

    /**
     * An empty payload list means a full rebind through the two-argument convert. Otherwise only
     * payloads[0] is read, and it must be a Bundle, or the cast throws ClassCastException.
     * Payloads after the first are ignored.
     */
    override fun convert(holder: BaseViewHolder, item: ITEM, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            convert(holder, item)
            return
        }
        val bundle = payloads[0] as Bundle

        // Only key names are used and the Bundle's values are never read. A Bundle with the keys
        // now and isVisible refreshes just those two aspects, and a key that setByKey does not
        // match has no effect.
        for (key in bundle.keySet()) {
            this.setByKey(key, holder, item)
        }

    }

    /**
     * Applies one named aspect of an item to its row holder. Each key is handled independently so
     * that a payload can refresh one aspect without rebuilding the others. A key with no branch
     * here falls through the when and does nothing.
     */
    private fun setByKey(key: String, holder: BaseViewHolder, item: ITEM) {
        when (key) {
            "name" -> {
                // Only normal (1) and disabled (3) rows have their name text set; every other row
                // type returns before touching the view.
                if (item.itemType != 1 && item.itemType != 3) {
                    return
                }
                holder.setText(R.id.itemName, item.name)
            }

            "isEnabled" -> {
                // Mode 7 rows keep whatever enabled state their layout already had. For type 1 the
                // isEnabled flag decides. Type 3 is disabled regardless of the flag, and other
                // types are not touched.
                if (item.mode == 7) {
                    return
                }
                if (item.itemType == 1) {
                    holder.getView<View>(R.id.itemLayout).enabled(item.isEnabled)
                } else if (item.itemType == 3) {
                    holder.getView<View>(R.id.itemLayout).disable()
                }
            }

            "isVisible" -> {
                // Modes 7 and 10 keep their current visibility. For every other mode, isVisible
                // false calls gone, which removes the row's space from the layout rather than just
                // hiding its content.
                if (item.mode == 7 || item.mode == 10) {
                    return
                }
                if (item.isVisible) {
                    holder.getView<View>(R.id.itemLayout).visible()
                } else {
                    holder.getView<View>(R.id.itemLayout).gone()
                }
            }

            "now" -> {
                // Value step for editable rows, in three stages: build tmpArr from item.value,
                // mark the default label, then show the label at now - min and wire the click
                // handler through setOnClick. Type 3 rows take the read-only branch near the end.
                // Mode 7 rows and other row types show nothing here.
                if (item.mode != 7 && item.itemType == 1) { // 不等于7，且为正常item
                    val tmpArr = arrayListOf<String>()
                    when (item.mode) {
                        // (min..max).indexOf(i) equals i - min. With min != 0 this copies
                        // value[0..max-min]: for example, min 2 and max 5 take value[0] to
                        // value[3]. With min 0 it copies value[0..max]. Both loops stop at value's
                        // size, so a short value list gives a shorter tmpArr instead of an index
                        // exception.
                        5 -> {
                            if (item.min != 0) {
                                for (i in item.min..item.max) {
                                    if ((item.min..item.max).indexOf(i) < item.value.count()) {
                                        tmpArr.add(item.value[(item.min..item.max).indexOf(i)])
                                    }
                                }
                            } else {
                                for (i in item.min..item.max) {
                                    if (i < item.value.count()) {
                                        tmpArr.add(item.value[i])
                                    }
                                }
                            }
                        }

                        // Modes 7 and 10 build no labels, and mode 10 leaves the value text as it
                        // already is.
                        7 -> {}
                        10 -> {}
                        // Mode 13 takes the whole value list unchanged, so label positions follow
                        // value rather than the min..max range.
                        13 -> { // 多选参数，value就是列表
                            tmpArr.addAll(item.value)
                        }

                        else -> {
                            // The drag-brake-force item is matched by its Chinese or English name.
                            // With min != 0 it uses 0 until max - min: min 1 and max 5 give
                            // value[0..3], four labels, one fewer than the range 1..5 holds. With
                            // min 0 it copies value[0..max], capped at value's size.
                            if (item.name.contains("拖刹力度") || item.name.contains("Drag Brake Force")) {
                                if (item.min != 0) {
                                    for (i in 0 until item.max - item.min) {
                                        if (i < item.value.count()) {
                                            tmpArr.add(item.value[i])
                                        }
                                    }
                                } else {
                                    for (i in item.min..item.max) {
                                        if (i < item.value.count()) {
                                            tmpArr.add(item.value[i])
                                        }
                                    }
                                }
                            } else if (item.name.contains("油门中点范围") || item.name.contains("Neutral Range")) {
                                // The neutral-range item, also matched by either name, follows the
                                // same counting rule as the drag-brake-force item above.
                                if (item.min != 0) {
                                    for (i in 0 until item.max - item.min) {
                                        if (i < item.value.count()) {
                                            tmpArr.add(item.value[i])
                                        }
                                    }
                                } else {
                                    for (i in item.min..item.max) {
                                        if (i < item.value.count()) {
                                            tmpArr.add(item.value[i])
                                        }
                                    }
                                }
                            } else {
                                // All other names choose by realMode. realMode 0, and any value
                                // other than 3, copies value[0..max-min], which is max - min + 1
                                // labels (min 1, max 4 gives 4). realMode 3 copies value[0..max]
                                // whatever min is (min 1, max 4 gives 5 labels), so that list
                                // starts at value index 0 even when min is above 0.
                                if (item.realMode.toInt() == 0) {
                                    for (i in 0..item.max - item.min) {
                                        if (i < item.value.count()) {
                                            tmpArr.add(item.value[i])
                                        }
                                    }
                                } else if (item.realMode.toInt() == 3) {
                                    for (i in 0..item.max) {
                                        if (i < item.value.count()) {
                                            tmpArr.add(item.value[i])
                                        }
                                    }
                                } else {
                                    for (i in 0..item.max - item.min) {
                                        if (i < item.value.count()) {
                                            tmpArr.add(item.value[i])
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Default marking for modes other than 5, 6, 10 and 13. Position default - min
                    // gets "(*)" appended. Any other label that already contains "*" is cut at
                    // lastIndexOf("*") - 1, which drops the "(*)" suffix: "High(*)" becomes
                    // "High". With default 3 and min 1, only tmpArr[2] keeps or gains the mark. A
                    // label at the default position that already has a "*" is left as it is, so
                    // marks do not stack.
                    if (item.mode != 5 && item.mode != 6 && item.mode != 10 && item.mode != 13) {
                        for (i in 0 until tmpArr.count()) {
                            // 默认值提示
                            if (tmpArr[i].contains("*")) {
                                if (i != (item.default - item.min)) {
                                    tmpArr[i] = tmpArr[i].subSequence(
                                        0,
                                        tmpArr[i].lastIndexOf("*") - 1
                                    ).toString()
                                }
                            } else {
                                if (i == (item.default - item.min)) {
                                    tmpArr[i] = tmpArr[i] + "(*)"
                                }
                            }
                        }
                    } else if (item.mode == 13) { // 多选参数 默认值
                        // In mode 13 the default is found by text: default and unit are joined
                        // (default 40 and unit "%" give "40%") and looked up in value. The result
                        // is -1 when absent, and then no label gains a mark.
                        val defIndex = item.value.indexOf("${item.default}${item.unit}")
                        for (i in 0 until tmpArr.count()) {
                            // 默认值提示
                            if (tmpArr[i].contains("*")) {
                                // A marked label that is not at defIndex is parsed: the text
                                // before the last occurrence of the unit is read as an integer
                                // ("40%(*)" with unit "%" gives 40). The mark is removed only when
                                // that number differs from defIndex.
                                if (i != defIndex) {
                                    val idx =
                                        tmpArr[i].subSequence(
                                            0,
                                            tmpArr[i].lastIndexOf(item.unit)
                                        ).toString()
                                    if (idx.toInt() != defIndex) {
                                        tmpArr[i] = tmpArr[i].subSequence(
                                            0,
                                            tmpArr[i].lastIndexOf("*") - 1
                                        ).toString()
                                    }
                                }
                            } else {
                                if (i == defIndex) {
                                    tmpArr[i] = tmpArr[i] + "(*)"
                                }
                            }
                        }
                    } else if (item.mode == 5 || item.mode == 6) {
                        if (item.name.contains("刹车加速度控制")) {
                            LogUtils.d("")
                        }
                        // Modes 5 and 6 use the same rule as the general branch: position default
                        // - min is marked, and stray marks elsewhere are cut off.
                        for (i in 0 until tmpArr.count()) {
                            // 默认值提示
                            if (tmpArr[i].contains("*")) {
                                if (i != (item.default - item.min)) {
                                    tmpArr[i] = tmpArr[i].subSequence(
                                        0,
                                        tmpArr[i].lastIndexOf("*") - 1
                                    ).toString()
                                }
                            } else {
                                if (i == (item.default - item.min)) {
                                    tmpArr[i] = tmpArr[i] + "(*)"
                                }
                            }
                        }
                    }

                    // Position of the current value in tmpArr: now 5 with min 2 gives tmpArr[3].
                    // Each mode branch below checks it against 0 until size. When it is out of
                    // range, the branch only logs the index and the list size, and neither the
                    // value text nor the click listener is set on this pass.
                    val curIndex = item.now - item.min // 当前值index

                    when (item.mode) {
                        // Mode 0 is a plain index selection: it shows the label and attaches the
                        // chooser through setOnClick. The blue arrow is set whether or not the
                        // index was in range.
                        0 -> { // 索引传值，选择框选择
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                            // setCompoundDrawablesWithIntrinsicBounds with (0, 0, res, 0) places
                            // the arrow at the end of the value text and clears the start, top and
                            // bottom drawables.
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                        }

                        // Mode 1 handles a custom entry (Custom or Customized in any letter case,
                        // or the Chinese equivalent) by appending the integer custom value and the
                        // unit. For example, custom 12 and unit "V" show "Custom(12 V)". The extra
                        // text lives only in the local tmpArr.
                        1 -> {
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                if (tmpArr[curIndex].uppercase(Locale.getDefault()) == "CUSTOM" || tmpArr[curIndex].uppercase(Locale.getDefault()) == "CUSTOMIZED" || tmpArr[curIndex] == "自定义") {
                                    tmpArr[curIndex] = "${tmpArr[curIndex]}(${item.custom} ${item.unit})"
                                }
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                        }

                        // Mode 2 mirrors mode 1 but appends the float customF instead of the
                        // integer custom value.
                        2 -> {
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                if (tmpArr[curIndex].uppercase(Locale.getDefault()) == "CUSTOM" || tmpArr[curIndex].uppercase(Locale.getDefault()) == "CUSTOMIZED" || tmpArr[curIndex] == "自定义") {
                                    tmpArr[curIndex] =
                                        "${tmpArr[curIndex]}(${item.customF} ${item.unit})"
                                }
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                        }

                        // Mode 5 shows the label for now, but its click opens a seek bar dialog
                        // rather than a list.
                        5 -> {
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                        }

                        // Mode 8 applies isEnabled to the layout itself before the index check.
                        // The layout's state therefore follows the flag even when the index is out
                        // of range and setOnClick is skipped.
                        8 -> { // 0-255 curve custom
                            if (item.isEnabled) {
                                holder.getView<View>(R.id.itemLayout).enabled(true)
                            } else {
                                holder.getView<View>(R.id.itemLayout).enabled(false)
                            }
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                        }

                        // Mode 9 renders like mode 0. Its click handler differs and always uses a
                        // choice dialog.
                        9 -> {
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                        }

                        10 -> {}
                        // Unlike the other branches, mode 11 sets the blue arrow only when the
                        // index is in range.
                        11 -> {
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                                holder.getView<TextView>(R.id.itemValue)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.ic_arrow_right_blue,
                                        0
                                    )
                            }
                        }

                        // Mode 12 sets the arrow first and then shows the label. Its click handler
                        // runs the constant-or-curve frequency flow in setOnClick.
                        12 -> {
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                        }

                        // Mode 13 ignores curIndex and finds now by text in value, using the same
                        // "${now}${unit}" form as the default lookup.
                        13 -> {
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                            val idx = item.value.indexOf("${item.now}${item.unit}")
                            // When now's text is not in value, the first label is shown. A dialog
                            // then offers a reset: confirming shows a loading indicator and posts
                            // GlobalEvent "TagServiceResetParams" on the application-scope bus.
                            // setOnClick, called here, repeats the same lookup and raises its own
                            // reset dialog when it fails.
                            if (idx == -1) {
                                holder.setText(R.id.itemValue, "${tmpArr[0]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    messageRes = R.string.params_failed,
                                    okRes = R.string.ok,
                                    okListener = OnDialogButtonClickListener<MessageDialog> { dialog, clicked ->
                                        DialogUtils.showLoading(R.string.resetting)
                                        val event = GlobalEvent("TagServiceResetParams")
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                                        false
                                    }
                                )
                            } else {
                                // idx is a position in value, and tmpArr for mode 13 is value
                                // itself with default marks, so the same position addresses the
                                // displayed label.
                                holder.setText(R.id.itemValue, "${tmpArr[idx]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                        }

                        14 -> {
                            if (curIndex < 0 || curIndex >= tmpArr.size) {
                                LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                            } else {
                                holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                                setOnClick(holder.getView(R.id.itemLayout), item)
                            }
                            holder.getView<TextView>(R.id.itemValue)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_arrow_right_blue,
                                    0
                                )
                        }

                        else -> {
                            // Any mode without a branch here, such as 3, 4 or 6, replaces the
                            // row's name text with "Unknown item" and sets no value or listener.
                            holder.setText(R.id.itemName, "Unknown item")
                        }
                    }
                } else if (item.itemType == 3) {
                    // Read-only rows format now according to the item name. Temperature shows
                    // Celsius and Fahrenheit: now 25 gives 25 × 1.8 + 32 = 77.0, shown as
                    // 25°C/77.0°F. 9 / 5.0 keeps the division in floating point, since 9 / 5 in
                    // Int would give 1.
                    if (item.name.contains("温度") || item.name.contains("temperature", true)) {
                        val c: Double = item.now.toDouble()
                        val f: Double = (c * (9 / 5.0)) + 32.0
                        holder.setText(R.id.itemValue, "${item.now}°C/${f.df("###.0")}°F")
                    } else if (item.name.contains("电压") || item.name.contains("voltage", true)) {
                        // Voltage and current are held in tenths: now 126 is shown as 12.6
                        // followed by the unit.
                        holder.setText(R.id.itemValue, "${item.now / 10.0f}${item.unit}")
                    } else if (item.name.contains("电流") || item.name.contains("current", true)) {
                        holder.setText(R.id.itemValue, "${item.now / 10.0f}${item.unit}")
                    } else {
                        // Other read-only values show the raw now followed by the unit. These rows
                        // use the transparent arrow drawable instead of the blue one.
                        holder.setText(R.id.itemValue, "${item.now}${item.unit}")
                    }
                    holder.getView<TextView>(R.id.itemValue)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_arrow_right_tran,
                            0
                        )
                }
            }

            "custom" -> {
                // 匹配custom
                if (item.mode != 7 && item.itemType == 1 && item.mode == 1) {
                    // Payload-only refresh for mode 1 rows. It rebuilds the labels with the same
                    // name and realMode rules as the now step and re-renders the current label
                    // with the custom value appended. The mode 5 and mode 13 list rules are absent
                    // because only mode 1 reaches this branch.
                    val tmpArr = arrayListOf<String>()
                    // Logs a timestamp, the item name and realMode in hex before rebuilding.
                    LogUtils.d(
                        "${
                            Common.now()
                        } Item: ${item.name} Mode: ${item.realMode.toHexString()}"
                    )
                    if (item.name.contains("拖刹力度") || item.name.contains("Drag Brake Force")) {
                        if (item.min != 0) {
                            for (i in 0 until item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else {
                            for (i in item.min..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    } else if (item.name.contains("油门中点范围") || item.name.contains("Neutral Range")) {
                        if (item.min != 0) {
                            for (i in 0 until item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else {
                            for (i in item.min..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    } else {
                        if (item.realMode.toInt() == 0) {
                            for (i in 0..item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else if (item.realMode.toInt() == 3) {
                            for (i in 0..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else {
                            for (i in 0..item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    }

                    // Same default marking as the general now branch: position default - min gets
                    // "(*)", and other marked labels lose theirs.
                    for (i in 0 until tmpArr.count()) {
                        // 默认值提示
                        if (tmpArr[i].contains("*")) {
                            if (i != (item.default - item.min)) {
                                tmpArr[i] = tmpArr[i].subSequence(
                                    0,
                                    tmpArr[i].lastIndexOf("*") - 1
                                ).toString()
                            }
                        } else {
                            if (i == (item.default - item.min)) {
                                tmpArr[i] = tmpArr[i] + "(*)"
                            }
                        }
                    }
                    // Same bounds check as the now step. An out-of-range position only logs the
                    // index and list size, and leaves the text and listener unchanged on this
                    // pass.
                    val curIndex = item.now - item.min // 当前值index
                    if (curIndex < 0 || curIndex >= tmpArr.size) {
                        LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                    } else {
                        if (tmpArr[curIndex].uppercase(Locale.getDefault()) == "CUSTOM" || tmpArr[curIndex].uppercase(Locale.getDefault()) == "CUSTOMIZED" || tmpArr[curIndex] == "自定义") {
                            tmpArr[curIndex] = "${tmpArr[curIndex]}(${item.custom} ${item.unit})"
                        }
                        holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                        setOnClick(holder.getView(R.id.itemLayout), item)
                    }
                    holder.getView<TextView>(R.id.itemValue)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_arrow_right_blue,
                            0
                        )
                }
            }

            "customF" -> {
                // 匹配customF、float
                if (item.mode != 7 && item.itemType == 1 && item.mode == 2) {
                    // Payload-only refresh for mode 2 rows. It has the same structure as the
                    // custom key but appends the float customF to a custom label.
                    val tmpArr = arrayListOf<String>()
                    LogUtils.d(
                        "${
                            Common.now()
                        } Item: ${item.name} Mode: ${item.realMode.toHexString()}"
                    )
                    if (item.name.contains("拖刹力度") || item.name.contains("Drag Brake Force")) {
                        if (item.min != 0) {
                            for (i in 0 until item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else {
                            for (i in item.min..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    } else if (item.name.contains("油门中点范围") || item.name.contains("Neutral Range")) {
                        if (item.min != 0) {
                            for (i in 0 until item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else {
                            for (i in item.min..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    } else {
                        if (item.realMode.toInt() == 0) {
                            for (i in 0..item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else if (item.realMode.toInt() == 3) {
                            for (i in 0..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else {
                            for (i in 0..item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    }

                    for (i in 0 until tmpArr.count()) {
                        // 默认值提示
                        if (tmpArr[i].contains("*")) {
                            if (i != (item.default - item.min)) {
                                tmpArr[i] = tmpArr[i].subSequence(0, tmpArr[i].lastIndexOf("*") - 1)
                                    .toString()
                            }
                        } else {
                            if (i == (item.default - item.min)) {
                                tmpArr[i] = tmpArr[i] + "(*)"
                            }
                        }
                    }
                    val curIndex = item.now - item.min // 当前值index
                    if (curIndex < 0 || curIndex >= tmpArr.size) {
                        LogUtils.i("item${item.index} - ${item.name} 下标溢出<${curIndex} : ${tmpArr.size}>")
                    } else {
                        if (tmpArr[curIndex].uppercase(Locale.getDefault()) == "CUSTOM" || tmpArr[curIndex].uppercase(Locale.getDefault()) == "CUSTOMIZED" || tmpArr[curIndex] == "自定义") {
                            tmpArr[curIndex] = "${tmpArr[curIndex]}(${item.customF} ${item.unit})"
                        }
                        holder.setText(R.id.itemValue, "${tmpArr[curIndex]}")
                        setOnClick(holder.getView(R.id.itemLayout), item)
                    }
                    holder.getView<TextView>(R.id.itemValue)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_arrow_right_blue,
                            0
                        )
                }
            }

            "item64" -> {
                // 匹配item64
                if (item.mode != 7 && item.itemType == 1) {
                    // The item64, item128 and item256 keys only rerun setOnClick on type 1 rows.
                    // setOnClick computes tmpArr and curIndex when it is called, so rerunning it
                    // refreshes what the dialogs will use without changing any visible text.
                    setOnClick(holder.getView(R.id.itemLayout), item)
                }
            }

            "item128" -> {
                // 匹配item128
                if (item.mode != 7 && item.itemType == 1) {
                    setOnClick(holder.getView(R.id.itemLayout), item)
                }
            }

            "item256" -> {
                // 匹配item256
                if (item.mode != 7 && item.itemType == 1) {
                    setOnClick(holder.getView(R.id.itemLayout), item)
                }
            }
        }
    }

    /**
     * Builds the option labels again, computes curIndex, applies the enabled state and, for
     * enabled rows, installs a click listener chosen by mode. The listener closes over the tmpArr
     * and curIndex of this call, so its lists reflect the item as it was at bind time. Exceptions
     * thrown while building are caught at the end. Code inside the listeners runs later and is
     * outside this try.
     */
    private fun setOnClick(view: View, item: ITEM) {
        try {
            // List building repeats the now step's rules except where noted: mode 14 takes all of
            // value, and the drag-brake-force and neutral-range counts differ when min != 0.
            val tmpArr = arrayListOf<String>()
            when (item.mode) {
                5 -> {
                    if (item.min != 0) {
                        for (i in item.min..item.max) {
                            if ((item.min..item.max).indexOf(i) < item.value.count()) {
                                tmpArr.add(item.value[(item.min..item.max).indexOf(i)])
                            }
                        }
                    } else {
                        for (i in item.min..item.max) {
                            if (i < item.value.count()) {
                                tmpArr.add(item.value[i])
                            }
                        }
                    }
                }

                7 -> {}
                10 -> {}
                13 -> { // 多选参数，value就是列表
                    tmpArr.addAll(item.value)
                }
                // Mode 14 here takes the whole value list. The now step builds mode 14 labels
                // through the general name and realMode rules instead, and both then index with
                // now - min.
                14 -> tmpArr.addAll(item.value)

                else -> {
                    if (item.name.contains("拖刹力度") || item.name.contains("Drag Brake Force")) {
                        if (item.min != 0) {
                            // With min != 0, the drag-brake-force list here has max - min + 1
                            // labels (min 1, max 5 gives five), one more than the now step builds
                            // for display.
                            for (i in item.min..item.max) {
                                if ((item.min..item.max).indexOf(i) < item.value.count()) {
                                    tmpArr.add(item.value[(item.min..item.max).indexOf(i)])
                                }
                            }
                        } else {
                            for (i in item.min..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    } else if (item.name.contains("油门中点范围") || item.name.contains("Neutral Range")) {
                        if (item.min != 0) {
                            // Neutral range with min != 0 uses 0..max - min inclusive here, also
                            // max - min + 1 labels, while the display list stops one short.
                            for (i in 0..item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else {
                            for (i in item.min..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    } else {
                        if (item.realMode.toInt() == 0) {
                            for (i in 0..item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else if (item.realMode.toInt() == 3) {
                            for (i in 0..item.max) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        } else {
                            for (i in 0..item.max - item.min) {
                                if (i < item.value.count()) {
                                    tmpArr.add(item.value[i])
                                }
                            }
                        }
                    }
                }
            }

            // Nested form of the now step's test: every mode other than 5, 6, 10 and 13 marks
            // position default - min.
            if (item.mode != 5) {
                if (item.mode != 6) {
                    if (item.mode != 10) {
                        if (item.mode != 13) {
                            for (i in 0 until tmpArr.count()) {
                                // 默认值提示
                                if (tmpArr[i].contains("*")) {
                                    if (i != (item.default - item.min)) {
                                        tmpArr[i] = tmpArr[i].subSequence(
                                            0,
                                            tmpArr[i].lastIndexOf("*") - 1
                                        ).toString()
                                    }
                                } else {
                                    if (i == (item.default - item.min)) {
                                        tmpArr[i] = tmpArr[i] + "(*)"
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Mode 13 marks by the text lookup of default plus unit and applies the same
            // parsed-number check before removing a stray mark.
            if (item.mode == 13) { // 多选参数 默认值
                val defIndex = item.value.indexOf("${item.default}${item.unit}")
                for (i in 0 until tmpArr.count()) {
                    // 默认值提示
                    if (tmpArr[i].contains("*")) {
                        if (i != defIndex) {
                            val idx = tmpArr[i].subSequence(
                                0,
                                tmpArr[i].lastIndexOf(item.unit)
                            ).toString()
                            if (idx.toInt() != defIndex) {
                                tmpArr[i] = tmpArr[i].subSequence(
                                    0,
                                    tmpArr[i].lastIndexOf("*") - 1
                                ).toString()
                            }
                        }
                    } else {
                        if (i == defIndex) {
                            tmpArr[i] = tmpArr[i] + "(*)"
                        }
                    }
                }
            } else if (item.mode == 5 || item.mode == 6) {
                if (item.name.contains("刹车加速度控制")) {
                    LogUtils.d("")
                }
                // Modes 5 and 6 mark position default - min, the same as the general branch.
                for (i in 0 until tmpArr.count()) {
                    // 默认值提示
                    if (tmpArr[i].contains("*")) {
                        if (i != (item.default - item.min)) {
                            tmpArr[i] = tmpArr[i].subSequence(
                                0,
                                tmpArr[i].lastIndexOf("*") - 1
                            ).toString()
                        }
                    } else {
                        if (i == (item.default - item.min)) {
                            tmpArr[i] = tmpArr[i] + "(*)"
                        }
                    }
                }
            }
            val curIndex = item.now - item.min // 当前值index
            // The enabled state is applied before branching, including for modes 7 and 10, which
            // install no handler. In every mode, a listener is attached only when isEnabled is
            // true.
            view.enabled(item.isEnabled)
            when (item.mode) {
                // Mode 0 uses a choice dialog for up to five labels and a wheel picker dialog for
                // more. The choice dialog returns a position, and min is added before sending. For
                // example, with min 1, picking the third label (index 2) sends 3 for parameter
                // item.index in TagServiceSetParams.
                0 -> { // 索引传值，选择框选择
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            if (tmpArr.size <= 5) {
                                DialogUtils.showChoiceDialog(
                                    ctx,
                                    dialogTitle = item.name,
                                    items = tmpArr,
                                    now = curIndex,
                                    clickListener = { _, _, index ->
                                        val event = GlobalEvent(
                                            "TagServiceSetParams",
                                            MyParams(item.index, index + item.min)
                                        )
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                                        DialogUtils.closeChoice()
                                    }
                                )
                            } else {
                                // For more than five labels, MinOffsetPickerBind gets the labels,
                                // the current position and the item, and builds the wheel picker
                                // layout.
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    onBindView = MinOffsetPickerBind(
                                        tmpArr,
                                        curIndex,
                                        item,
                                        R.layout.dialog_wheelpicker
                                    )
                                )
                            }
                        }
                    }
                }

                // Mode 1 sends the raw chosen position without adding min, so with min 1 the third
                // label sends 2. A custom label instead opens the integer entry dialog for that
                // position. More than five labels go to CustomIntPickerBind, which is given this
                // adapter.
                1 -> {
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            if (tmpArr.size <= 5) {
                                DialogUtils.showChoiceDialog(
                                    ctx,
                                    dialogTitle = item.name,
                                    items = tmpArr,
                                    now = curIndex,
                                    clickListener = { _, _, index ->
                                        if (tmpArr[index].contains("Custom", true)
                                            || tmpArr[index].contains("CUSTOMIZED", true)
                                            || tmpArr[index].contains("自定义")
                                        ) {
                                            // showCustomI is passed as closeChoice's callback
                                            // instead of being called directly after it.
                                            DialogUtils.closeChoice {
                                                showCustomI(item, index)
                                            }
                                        } else {
                                            val event1 = GlobalEvent(
                                                "TagServiceSetParams",
                                                MyParams(item.index, index)
                                            )
                                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                                .busEvent(GlobalEvent::class.java.name, event1, 0L)
                                            DialogUtils.closeChoice()
                                        }
                                    }
                                )
                            } else {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    onBindView = CustomIntPickerBind(
                                        tmpArr,
                                        curIndex,
                                        item,
                                        this@ParamsAdapter,
                                        R.layout.dialog_wheelpicker
                                    )
                                )
                            }
                        }
                    }
                }

                // Mode 2 is the float counterpart of mode 1: a custom label leads to showCustomF,
                // and more than five labels go to CustomFloatPickerBind.
                2 -> {
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            if (tmpArr.size <= 5) {
                                DialogUtils.showChoiceDialog(
                                    ctx,
                                    dialogTitle = item.name,
                                    items = tmpArr,
                                    now = curIndex,
                                    clickListener = { _, _, index ->
                                        if (tmpArr[index].contains("Custom", true)
                                            || tmpArr[index].contains("CUSTOMIZED", true)
                                            || tmpArr[index].contains("自定义")
                                        ) {
                                            DialogUtils.closeChoice {
                                                showCustomF(item, index)
                                            }
                                        } else {
                                            val event = GlobalEvent(
                                                "TagServiceSetParams",
                                                MyParams(item.index, index)
                                            )
                                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                                            DialogUtils.closeChoice()
                                        }
                                    }
                                )
                            } else {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    onBindView = CustomFloatPickerBind(
                                        tmpArr,
                                        curIndex,
                                        item,
                                        this@ParamsAdapter,
                                        R.layout.dialog_wheelpicker
                                    )
                                )
                            }
                        }
                    }
                }

                // Mode 5 opens a seek bar dialog built only from the item and this adapter. tmpArr
                // and curIndex are not passed to it.
                5 -> {
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            val dialogBinder = ParamsAdapterSeekBind(
                                item, this@ParamsAdapter, R.layout.dialog_seekbar
                            )
                            DialogUtils.showDialog(
                                DialogUtils.DialogMode.INDEPENDENT,
                                onBindView = dialogBinder
                            )
                        }
                    }
                }

                7 -> {}
                // Mode 8 works like mode 1, but a custom label opens a curve editor instead of a
                // number entry, and the list is shown in CurvePickerBindView when it has more than
                // five labels.
                8 -> { // 0-255 curve custom
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            if (tmpArr.size <= 5) {
                                DialogUtils.showChoiceDialog(
                                    ctx,
                                    dialogTitle = item.name,
                                    items = tmpArr,
                                    now = curIndex,
                                    clickListener = { _, _, index ->
                                        if (tmpArr[index].contains("Custom", true)
                                            || tmpArr[index].contains("CUSTOMIZED", true)
                                            || tmpArr[index].contains("自定义")
                                        ) {
                                            DialogUtils.closeChoice {
                                                // isAdvancedLine selects showCurvePoint, and
                                                // otherwise showCurve256 is used. Both receive the
                                                // activity's support fragment manager, the item and
                                                // the chosen position.
                                                if (item.isAdvancedLine) {
                                                    DialogUtils.showCurvePoint(
                                                        ctx.supportFragmentManager,
                                                        item,
                                                        index
                                                    )
                                                } else {
                                                    DialogUtils.showCurve256(
                                                        ctx.supportFragmentManager,
                                                        item,
                                                        index
                                                    )
                                                }
                                            }
                                        } else {
                                            val event = GlobalEvent(
                                                "TagServiceSetParams",
                                                MyParams(item.index, index)
                                            )
                                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                                            DialogUtils.closeChoice()
                                        }
                                    }
                                )
                            } else {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    onBindView = CurvePickerBindView(
                                        tmpArr,
                                        curIndex,
                                        item,
                                        this@ParamsAdapter,
                                        R.layout.dialog_wheelpicker
                                    )
                                )
                            }
                        }
                    }
                }

                // Mode 9 always uses the choice dialog, whatever the list size. Non-custom labels
                // send the raw position.
                9 -> {
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            DialogUtils.showChoiceDialog(
                                ctx,
                                dialogTitle = item.name,
                                items = tmpArr,
                                now = curIndex,
                                clickListener = { _, _, index ->
                                    if (tmpArr[index].contains("Custom", true)
                                        || tmpArr[index].contains("CUSTOMIZED", true)
                                        || tmpArr[index].contains("自定义")
                                    ) {
                                        // Unlike the other editors, showCurve128 also receives the
                                        // adapter's whole data list, not just this item.
                                        DialogUtils.closeChoice {
                                            DialogUtils.showCurve128(
                                                ctx.supportFragmentManager,
                                                data,
                                                item,
                                                index
                                            )
                                        }
                                    } else {
                                        val event = GlobalEvent(
                                            "TagServiceSetParams",
                                            MyParams(item.index, index)
                                        )
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                                        DialogUtils.closeChoice()
                                    }
                                }
                            )
                        }
                    }
                }

                10 -> {}
                // Mode 11 sends the raw position without adding min. More than five labels use
                // IndexPickerBindView.
                11 -> {
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            if (tmpArr.size <= 5) {
                                DialogUtils.showChoiceDialog(
                                    ctx,
                                    dialogTitle = item.name,
                                    items = tmpArr,
                                    now = curIndex,
                                    clickListener = { _, _, index ->
                                        val event = GlobalEvent(
                                            "TagServiceSetParams",
                                            MyParams(item.index, index)
                                        )
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                                        DialogUtils.closeChoice()
                                    }
                                )
                            } else {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    onBindView = IndexPickerBindView(
                                        tmpArr,
                                        curIndex,
                                        item,
                                        R.layout.dialog_wheelpicker
                                    )
                                )
                            }
                        }
                    }
                }

                // Mode 12 selects a frequency setting. A non-custom label sends its raw position.
                // A custom label leads to a second choice between a constant frequency and a
                // curve. The strings and the item64 summary are computed inside the listener, at
                // click time.
                12 -> {
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            val constVar = ctx.stringArray(R.array.const_var)
                            var pos = 0 // 选择变量index
                            val set = linkedSetOf<Int>()
                            // item64 entries are converted to Int and collected in an
                            // insertion-ordered set. Size 1 means every entry is equal, and size 0
                            // means item64 is empty.
                            for (i in 0 until item.item64.size()) {
                                set.add(item.item64[i].toInt())
                            }
                            // When all item64 entries are equal, the first const_var label gets
                            // that value halved. For example, item64[0] 16 gives "(8K)" for PWM
                            // items and "(8.0K)" for the others. The halving matches the doubling
                            // used when the constant is sent.
                            if (set.size == 1) { // value全部是同一个
                                if (item.name.contains("PWM", true)) {
                                    constVar[0] =
                                        "${constVar[0]}(${
                                            String.format(
                                                "%.0fK",
                                                item.item64[0] / 2.0f
                                            )
                                        })"
                                } else {
                                    constVar[0] =
                                        "${constVar[0]}(${
                                            String.format(
                                                "%.1fK",
                                                item.item64[0] / 2.0f
                                            )
                                        })"
                                }
                            }
                            // The same five-label threshold as the other modes; pos keeps the
                            // chosen position for the nested dialogs below.
                            if (tmpArr.size <= 5) { // 选择框有限个数内
                                DialogUtils.showChoiceDialog(
                                    ctx, dialogTitle = item.name,
                                    items = tmpArr, now = curIndex,
                                    clickListener = { _, _, index ->
                                        pos = index
                                        if (tmpArr[pos].contains("Custom", true)
                                            || tmpArr[pos].contains("CUSTOMIZED", true)
                                            || tmpArr[pos].contains("自定义")
                                        ) { // CUSTOMIZED
                                            // A custom label opens a second choice between the
                                            // const_var entries. The first entry is preselected
                                            // when all item64 values are equal, and the second
                                            // otherwise.
                                            DialogUtils.closeChoice {
                                                DialogUtils.showChoiceDialog(
                                                    ctx, dialogTitle = item.name,
                                                    items = constVar.toMutableList(),
                                                    now = if (set.size == 1) 0 else 1,
                                                    clickListener = { _, _, index2 -> // freq
                                                        DialogUtils.closeChoice {
                                                            // Choosing the Constant entry (or its Chinese label)
                                                            // opens a list of fixed frequencies. The list spans
                                                            // from value's first entry to its second-to-last
                                                            // entry, leaving the final entry out.
                                                            if (constVar[index2].contains(
                                                                    "Constant",
                                                                    true
                                                                ) || constVar[index2].contains("定频")
                                                            ) { // 常量
                                                                val tmpArr = arrayListOf<String>()
                                                                // Brake frequency labels use 0.5K steps counted in
                                                                // tenths: "1.5K" to "4K" gives 15..40 step 5, shown
                                                                // as 1.5K, 2.0K, up to 4.0K.
                                                                if (item.name == "Brake Frequency" || item.name == "刹车频率") {
                                                                    var start =
                                                                        (item.value[0].substringBefore("K")
                                                                            .toFloat() * 10.0f).toInt()
                                                                    val end =
                                                                        (item.value[item.value.size - 2].substringBefore(
                                                                            "K"
                                                                        ).toFloat() * 10.0f
                                                                                ).toInt()
                                                                    for (i in start..end step 5) {
                                                                        tmpArr.add("${i / 10.0f}K")
                                                                    }
                                                                } else {
                                                                    // Other items use whole-K steps: "8K" to "12K" gives
                                                                    // 8K, 9K, 10K, 11K and 12K. The text before K must
                                                                    // parse as an Int here.
                                                                    var start =
                                                                        (item.value[0].substringBefore("K")
                                                                            .toInt())
                                                                    val end =
                                                                        (item.value[item.value.size - 2].substringBefore(
                                                                            "K"
                                                                        ).toInt()
                                                                                )
                                                                    for (i in start..end) {
                                                                        tmpArr.add("${i}K")
                                                                    }
                                                                }
                                                                // Preselects the label whose doubled value equals
                                                                // item64[0]: item64[0] 4 selects "2.0K".
                                                                // indexOfFirst gives -1 when nothing matches, which
                                                                // is the same value used when the entries differ.
                                                                val now =
                                                                    if (set.size == 1) { // 判断数值是否相等
                                                                        tmpArr.indexOfFirst {
                                                                            (it.substringBefore("K")
                                                                                .toFloat() * 2.0f).toInt() == item.item64[0].toInt()
                                                                        }
                                                                    } else {
                                                                        -1
                                                                    }
                                                                // The chosen label loses its last character (the K)
                                                                // and is parsed as a float. Each of the 64 entries
                                                                // of the sent array is twice that value ("2.5K"
                                                                // gives 5). The array goes out with item.index, pos
                                                                // and item.key in a TagServiceSetParamsArray event.
                                                                DialogUtils.showChoiceDialog(
                                                                    ctx, dialogTitle = item.name,
                                                                    items = tmpArr,
                                                                    now = now,
                                                                    clickListener = { _, _, freqIndex ->
                                                                        val fre =
                                                                            tmpArr[freqIndex].removeRange(
                                                                                tmpArr[freqIndex].length - 1,
                                                                                tmpArr[freqIndex].length
                                                                            )
                                                                                .toFloat()
                                                                        val event = GlobalEvent(
                                                                            "TagServiceSetParamsArray",
                                                                            MyParamsArray(
                                                                                item.index,
                                                                                pos,
                                                                                item.key,
                                                                                IntArray(64) { (fre * 2).toInt() }
                                                                            )
                                                                        )
                                                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                                                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                                                                        DialogUtils.closeChoice()
                                                                    }
                                                                )
                                                            } else { // 升降频
                                                                // Any non-constant choice opens a curve editor.
                                                                // showCurveFreq, which also receives the current
                                                                // escInfo, is used when isAdvancedLine, and
                                                                // showCurve64 otherwise. Both receive pos.
                                                                if (item.isAdvancedLine) {
                                                                    DialogUtils.showCurveFreq(
                                                                        ctx.supportFragmentManager,
                                                                        escInfo,
                                                                        item,
                                                                        pos
                                                                    )
                                                                } else {
                                                                    DialogUtils.showCurve64(
                                                                        ctx.supportFragmentManager,
                                                                        item,
                                                                        pos
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                )
                                            }
                                        } else {
                                            // A non-custom label sends the raw position pos
                                            // without adding min.
                                            val event = GlobalEvent(
                                                "TagServiceSetParams",
                                                MyParams(item.index, pos)
                                            )
                                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                                            DialogUtils.closeChoice()
                                        }
                                    }
                                )
                            } else { // 选择框内容大于5个
                                // More than five labels skip the constant-or-curve flow and hand
                                // the list to FreqCurvePickerBindView with this adapter.
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    onBindView = FreqCurvePickerBindView(
                                        tmpArr,
                                        curIndex,
                                        item,
                                        this@ParamsAdapter,
                                        R.layout.dialog_wheelpicker
                                    )
                                )
                            }
                        }
                    }
                }

                13 -> {
                    // The lookup runs when setOnClick is called, not on click, so a failed lookup
                    // raises the reset dialog during binding.
                    val idx = item.value.indexOf("${item.now}${item.unit}")
                    // When the lookup fails, a reset dialog is shown and no click listener is
                    // attached in this branch.
                    if (idx == -1) {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT,
                            messageRes = R.string.params_failed,
                            okRes = R.string.ok,
                            okListener = OnDialogButtonClickListener<MessageDialog> { dialog, clicked ->
                                DialogUtils.showLoading(R.string.resetting)
                                val event = GlobalEvent("TagServiceResetParams")
                                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                    .busEvent(GlobalEvent::class.java.name, event, 0L)
                                false
                            }
                        )
                    } else {
                        // When the lookup succeeds, enabled rows open LabelValuePickerBind at the
                        // found position. The five-label threshold does not apply in this mode.
                        if (item.isEnabled) {
                            view.setOnClickListener {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    onBindView = LabelValuePickerBind(
                                        tmpArr,
                                        idx,
                                        item,
                                        R.layout.dialog_wheelpicker
                                    )
                                )
                            }
                        }
                    }
                }

                // Mode 14 adds min to the chosen position, like mode 0. Its labels are the full
                // value list built above.
                14 -> {
                    if (item.isEnabled) {
                        view.setOnClickListener {
                            if (tmpArr.size <= 5) {
                                DialogUtils.showChoiceDialog(
                                    ctx,
                                    dialogTitle = item.name,
                                    items = tmpArr,
                                    now = curIndex,
                                    clickListener = { _, _, index ->
                                        val event = GlobalEvent(
                                            "TagServiceSetParams",
                                            MyParams(item.index, index + item.min)
                                        )
                                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                            .busEvent(GlobalEvent::class.java.name, event, 0L)
                                        DialogUtils.closeChoice()
                                    }
                                )
                            } else {
                                DialogUtils.showDialog(
                                    DialogUtils.DialogMode.INDEPENDENT,
                                    onBindView = ParamsAdapterPickerBind11(
                                        tmpArr,
                                        curIndex,
                                        item,
                                        R.layout.dialog_wheelpicker
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from building the lists, marking defaults or installing listeners is
            // logged with a timestamp and the item name.
            LogUtils.e("${Common.now()} Params SetOnClick Item: ${item.name} $e")
            // After logging, an ActivityEvent "TagActivityGetParamsFailed" is posted once for this
            // call on the application-scope bus.
            val event = ActivityEvent("TagActivityGetParamsFailed")
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(ActivityEvent::class.java.name, event, 0L)
        }
    }

    /**
     * 自定义 i
     */
    internal fun showCustomI(item: ITEM, index: Int) {
        // Opens the integer custom-value dialog for the item at the chosen position. The mode 1
        // choice dialog calls it, and it is internal, so other classes in the module can open it
        // too.
        DialogUtils.showDialog(
            DialogUtils.DialogMode.INDEPENDENT,
            onBindView = CustomValueOnBind(item, index, R.layout.dialog_custom_int)
        )
    }

    /**
     * 自定义 f
     */
    internal fun showCustomF(item: ITEM, index: Int) {
        // Opens the float custom-value dialog for the item at the chosen position, reached from
        // the mode 2 choice dialog.
        DialogUtils.showDialog(
            DialogUtils.DialogMode.INDEPENDENT,
            onBindView = CustomFBindView(item, index, R.layout.dialog_custom_float)
        )
    }
}
