/*
 * Shows fault records as a collapsible grouped list. setFaultData keeps the full flat list of
 * header and fault rows, and refreshData rebuilds the visible list from it, dropping the fault
 * rows under collapsed headers. convert binds header rows (name, that group's total count, expand
 * icon) and fault rows (name, occurrence count, last power count and run time). Tapping a header
 * flips its flag in groupExpandState and calls refreshData again. Each row's background drawable
 * level is set so that a group's header, middle rows and last row are drawn as one block.
 */
package com.miderex.hwlink2.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlink2.R
import com.miderex.hwlink2.utils.FaultUtils

/**
 * 故障类型分组列表适配器（使用BaseMultiItemQuickAdapter + BaseViewHolder）
 */
class FaultGroupAdapter(
    private val ctx: Context
) : BaseMultiItemQuickAdapter<FaultGroupItem, BaseViewHolder>(mutableListOf()) {

    // 分组折叠状态
    private val groupExpandState = mutableMapOf<String, Boolean>()

    // 保存原始数据（所有故障项）
    private var originalData: List<FaultGroupItem>? = null

    // 定义常量用于背景的不同级别
    private companion object {
        /**
         * Values for the row background's drawable level: a header gets TOP only when it is
         * expanded and has faults, otherwise COLLAPSED; fault rows get MIDDLE, or BOTTOM when they
         * are the last visible row of their group.
         */
        const val GROUP_COLLAPSED = 0
        const val GROUP_TOP = 1
        const val GROUP_MIDDLE = 2
        const val GROUP_BOTTOM = 3
    }

    /**
     * convert branches on these same two view type numbers, so each number here must stay paired
     * with its layout and its binding branch.
     */
    init {
        // 0：分组头，1：故障项
        addItemType(0, R.layout.item_fault_group_header)
        addItemType(1, R.layout.item_fault_item)
    }

    override fun convert(holder: BaseViewHolder, item: FaultGroupItem) {
        when (holder.itemViewType) {
            0 -> {
                // 绑定分组头视图
                holder.setText(R.id.tvGroupName, item.groupName)

                // 统计当前分组的故障数量
                val currentGroupName = item.groupName
                // The count comes from originalData, not from the visible data, so a collapsed
                // group with 3 faults still reads 3 even though none of its rows are shown. Groups
                // are matched by name, so headers that share a name also share a count.
                val groupFaultCount = (originalData ?: emptyList()).count { originalItem ->
                    !originalItem.isHeader && originalItem.groupName == currentGroupName
                }
                // 获取本地化后的数字
                val countText = String.format(ctx.resources.configuration.locales[0], "%d", groupFaultCount)

                // 格式化显示分组故障数量
                holder.setText(R.id.tvGroupCount, ctx.resources.getQuantityString(
                    R.plurals.fault_group_count,
                    groupFaultCount,
                    FaultUtils.formatCountForDisplay(groupFaultCount, countText)
                ))

                // 确保只对当前分组应用背景级别为1的效果
                val isExpanded = groupExpandState[item.groupName] ?: true
                // With an expanded, non-empty group the header starts a block that the fault rows
                // below continue; a collapsed or empty group draws the header as a standalone row.
                holder.itemView.background.level = if (isExpanded && groupFaultCount > 0) GROUP_TOP else GROUP_COLLAPSED

                // 设置展开/折叠图标
                val ivExpandIcon = holder.getView<View>(R.id.ivExpandIcon)
                // A group missing from groupExpandState counts as expanded, so it gets 0° and the
                // first tap collapses it.
                ivExpandIcon.rotation = if (isExpanded) 0f else 180f

                // 点击切换折叠状态
                holder.itemView.setOnClickListener {
                    // isExpanded was captured at bind time, but refreshData rebinds the header, so
                    // the next tap sees the new value.
                    groupExpandState[item.groupName] = !isExpanded
                    // 重新加载数据
                    refreshData()
                }
            }
            1 -> {
                // 绑定故障项视图
                holder.setText(R.id.tvFaultName, item.faultName)
                
                // 设置故障发生次数和上次上电及最后运行时间，使用本地化资源和字符串格式化
                val countInt = item.faultCount.toIntOrNull() ?: 0
                // faultCount is text; a non-numeric value falls back to 0 for plural selection,
                // while the original text is still passed on for display.
                holder.setText(R.id.tvFaultCount, ctx.resources.getQuantityString(
                    R.plurals.fault_occurrence_count,
                    countInt,
                    FaultUtils.formatCountForDisplay(countInt, item.faultCount)
                ))
                holder.setText(R.id.tvLastPowerCount, formatDetail(R.string.fault_last_power_short,
                    ctx.getString(R.string.fault_power_count_value, item.lastPowerCount)))
                holder.setText(R.id.tvLastRunTime, formatDetail(R.string.fault_last_runtime_short, item.lastRunTime))

                // 确定当前项在分组中的位置
                val position = holder.bindingAdapterPosition
                // data holds only the visible rows, so a fault row is the last row of its group
                // when the next visible row is a header or there is no next row.
                val nextItem = data.getOrNull(position + 1)
                val isLastItem = nextItem == null || nextItem.isHeader

                // 设置故障项背景（使用level技巧）
                if (isLastItem) {
                    // A group shown with a single fault gets TOP on its header and BOTTOM on that
                    // one row.
                    holder.itemView.background.level = GROUP_BOTTOM
                } else {
                    holder.itemView.background.level = GROUP_MIDDLE
                }
            }
        }
    }

    /**
     * Builds label + two spaces + value, with the value both bold and in the primary colour. For
     * example, label "A" and value "12" give "A  12", with both spans covering characters 3 to 5.
     * start and valStart are equal, so the two spans cover the same range.
     */
    private fun formatDetail(labelRes: Int, value: String): CharSequence {
        val builder = SpannableStringBuilder()
        builder.append(ctx.getString(labelRes))
        builder.append("  ")
        
        // 使用主题色强制覆盖
        val primaryColor = ContextCompat.getColor(ctx, R.color.fault_text_primary)
        val colorSpan = ForegroundColorSpan(primaryColor)
        
        val start = builder.length
        // 加粗显示数值
        val boldSpan = StyleSpan(android.graphics.Typeface.BOLD)
        val valStart = builder.length
        builder.append(value)
        builder.setSpan(boldSpan, valStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        
        // 应用颜色到数值（覆盖父级设置）
        builder.setSpan(colorSpan, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Returns an immutable copy of the styled text.
        return SpannedString(builder)
    }

    /**
     * 设置故障数据并保存原始数据
     */
    fun setFaultData(faultItems: List<FaultGroupItem>) {
        // 保存原始数据
        this.originalData = faultItems

        // 刷新数据（应用当前的折叠状态）
        refreshData()
    }

    /**
     * 根据折叠状态刷新数据
     */
    private fun refreshData() {
        // Before setFaultData has been called the list is shown empty.
        if (originalData == null) {
            LogUtils.d("refreshData: originalData is null")
            setNewInstance(mutableListOf())
            return
        }

        LogUtils.d("refreshData: originalData.size=${originalData!!.size}")
        val resultData = ArrayList<FaultGroupItem>()
        var i = 0

        // Walks the flat list, expecting each header to be followed by its own fault rows up to
        // the next header.
        while (i < originalData!!.size) {
            val item = originalData!![i]
            
            if (item.isHeader) {
                val groupName = item.groupName
                val isExpanded = groupExpandState[groupName] ?: true
                LogUtils.d("Group header: $groupName, expanded=$isExpanded")
                
                // 无论是否折叠，都添加分组头
                resultData.add(item)
                i++

                // 如果展开，添加该分组下的所有故障项
                if (isExpanded) {
                    // Expanded: copy rows until the next header or the end of the list.
                    while (i < originalData!!.size && !originalData!![i].isHeader) {
                        resultData.add(originalData!![i])
                        i++
                    }
                } else {
                    // 如果折叠，跳过该分组下的所有故障项
                    while (i < originalData!!.size && !originalData!![i].isHeader) {
                        i++
                    }
                }
            } else {
                // 这种情况不应该发生，因为每个故障项前面应该有一个分组头
                // 但为了安全起见，还是添加它
                resultData.add(item)
                i++
            }
        }

        LogUtils.d("refreshData: resultData.size=${resultData.size}")
        // Replaces the whole visible list, which rebinds every row, so the background levels are
        // recomputed.
        setNewInstance(resultData)
    }
}
