package com.miderex.hwlink2.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.bean.FaultSampleGroup
import com.miderex.hwlink2.R
import com.miderex.hwlink2.utils.FaultDataMaskUtils
import com.miderex.hwlink2.utils.FaultUtils

// -------------------------**********************************----------------------------
//                      可展开分组故障样本列表适配器
//                   分组标题 + 子项数据列表（KV 格式）
//          【类型常量】TYPE_GROUP_HEADER(1)=分组标题，TYPE_SAMPLE_DATA_ROW(2)=数据行
//          【关联数据】List<FaultSampleItem> 展平列表，allGroupData: Map<分组索引, List<SampleDataRow>> 全量数据缓存（展开时恢复）
//          【功能】setSampleData()构建分组标题并缓存各组数据行，toggleGroup()展开/折叠（移除/恢复该组数据）
//          Flattened list adapter for expandable group sample display.
//          Group header: group number + fault code. Data rows: "name value" items.
//          Supports expand/collapse toggle by adding/removing data rows in the flat list.
// -------------------------**********************************----------------------------

class FaultSampleAdapter(private val ctx: Context) :
    BaseQuickAdapter<FaultSampleItem, BaseViewHolder>(R.layout.item_sample_data_row, ArrayList()) {

    companion object {
        // ===== 列表项类型常量 List item type constants =====
        const val TYPE_GROUP_HEADER = 1
        const val TYPE_SAMPLE_DATA_ROW = 2
    }

    // ===== 全部采样数据缓存：key=分组索引（从 1 开始），value=该组所有数据行（用于展开时恢复）All group sample data cache for toggle expand/collapse =====
    private val allGroupData: MutableMap<Int, List<FaultSampleItem.SampleDataRow>> = mutableMapOf()

    // ===== 当前展平显示列表 Current flat display list =====
    private var currentDisplayList = mutableListOf<FaultSampleItem>()

    // ===== 最近一次加载的数据名称ID列表 Data name IDs of the last loaded samples =====
    private var dataMask: List<Int> = emptyList()

    override fun getItemViewType(position: Int): Int {
        // No else branch is needed because FaultSampleItem is sealed.
        return when (getItem(position)) {
            is FaultSampleItem.SampleGroupHeader -> TYPE_GROUP_HEADER
            is FaultSampleItem.SampleDataRow -> TYPE_SAMPLE_DATA_ROW
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Unknown view types fall back to the data row layout.
        val layoutRes = when (viewType) {
            TYPE_GROUP_HEADER -> R.layout.item_sample_group_header
            TYPE_SAMPLE_DATA_ROW -> R.layout.item_sample_data_row
            else -> R.layout.item_sample_data_row
        }
        return createBaseViewHolder(parent, layoutRes)
    }

    override fun convert(holder: BaseViewHolder, item: FaultSampleItem) {
        when (item) {
            is FaultSampleItem.SampleGroupHeader -> bindGroupHeader(holder, item)
            is FaultSampleItem.SampleDataRow -> bindSampleDataRow(holder, item)
        }
    }

    // ===== 绑定分组标题视图：展开图标样式 + 故障名称 + 点击折叠展开（带动画）Bind group header with expand style + fault name + toggle animation =====
    private fun bindGroupHeader(holder: BaseViewHolder, item: FaultSampleItem.SampleGroupHeader) {
        val tvGroupTitle = holder.getView<TextView>(R.id.tvGroupTitle)
        val tvFaultName = holder.getView<TextView>(R.id.tvFaultName)
        val ivExpandIcon = holder.getView<ImageView>(R.id.ivExpandIcon)
        val headerLayout = holder.getView<LinearLayout>(R.id.headerLayout)

        // The fault code is shown as at least four upper-case hex digits, e.g. 26 becomes
        // "0x001A"; larger codes keep all their digits.
        tvGroupTitle.text = ctx.getString(
            R.string.fault_group_format,
            item.groupIndex,
            "0x" + item.faultCode.toString(16).uppercase().padStart(4, '0')
        )

        tvFaultName.text = item.faultName

        // ===== 展开/折叠图标样式：展开 0°，折叠 -90° Initial expand style =====
        ivExpandIcon.rotation = if (item.isExpanded) 0f else -90f

        headerLayout.setOnClickListener {
            // Flip before toggleGroup, which reads isExpanded to decide between removing and
            // inserting rows.
            item.isExpanded = !item.isExpanded
            ivExpandIcon.animate()
                .rotation(if (item.isExpanded) 0f else -90f)
                .setDuration(200)
                .start()
            toggleGroup(item)
        }
    }

    // ===== 绑定采样数据行：序号 + KV 数据项布局（名称 | 值 格式）Bind sample data row with serial number + KV data items layout =====
    private fun bindSampleDataRow(holder: BaseViewHolder, item: FaultSampleItem.SampleDataRow) {
        holder.setText(R.id.tvSampleIndex, ctx.getString(R.string.sample_format, item.sampleIndex))

        val llDataList = holder.getView<LinearLayout>(R.id.llDataList)
        // A recycled row still holds the child views of the item it showed before.
        llDataList.removeAllViews()

        for ((maskId, rawValue) in item.dataValues) {
            val dataItemView = createDataItemView(maskId, rawValue)
            llDataList.addView(dataItemView)
        }
    }

    // ===== 创建数据项视图：深蓝色背景 + 水平布局（数据名称 + 白色数值）Create data item view with dark blue bg + horizontal layout =====
    private fun createDataItemView(maskId: Int, rawValue: Int): LinearLayout {
        val container = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // 3dp converted to pixels and truncated, e.g. density 2.75 gives 8 px.
                topMargin = (3 * ctx.resources.displayMetrics.density).toInt()
                bottomMargin = (3 * ctx.resources.displayMetrics.density).toInt()
            }
            setBackgroundColor(Color.parseColor("#1A5276"))
        }

        // ===== 数据名称（浅蓝色小字）Data name (light blue small text) =====
        val tvName = TextView(ctx).apply {
            text = FaultDataMaskUtils.getDataName(ctx, maskId)
            setTextColor(Color.parseColor("#81D4FA"))
            textSize = 12f
            // These padding values are raw pixels, not dp.
            setPadding(8, 6, 4, 6)
        }

        // ===== 数据值（白色）Data value (white) =====
        val tvValue = TextView(ctx).apply {
            text = FaultDataMaskUtils.parseDataValue(rawValue, maskId)
            setTextColor(Color.WHITE)
            textSize = 12f
            setPadding(8, 6, 8, 6)
        }

        container.addView(tvName)
        container.addView(tvValue)

        return container
    }

    // ===== 切换分组展开/折叠：折叠时移除该组数据行，展开时恢复Toggle group expand/collapse by adding/removing data rows =====
    private fun toggleGroup(header: FaultSampleItem.SampleGroupHeader) {
        // SampleGroupHeader is a data class, so indexOf matches by value; groupIndex is unique
        // within one load, so this finds the clicked header.
        val index = currentDisplayList.indexOf(header)
        if (index < 0) return

        // isExpanded was already flipped by the click handler, so false here means the group was
        // just collapsed.
        if (!header.isExpanded) {
            // -------------------------折叠该组 Collapse group-------------------------
            // 找到该分组标题的下一个标题（或末尾），移除中间的数据行Find next group header or end, remove data rows between
            val toRemove = mutableListOf<Int>()
            // A group's rows sit right after its header, up to the next header or the list end;
            // e.g. a header at 2 with three rows removes 3, 4 and 5.
            var i = index + 1
            while (i < currentDisplayList.size) {
                if (currentDisplayList[i] is FaultSampleItem.SampleGroupHeader) break
                toRemove.add(i)
                i++
            }
            // 从后往前移除，避免索引偏移Remove from back to front to avoid index shift
            for (idx in toRemove.reversed()) {
                currentDisplayList.removeAt(idx)
            }
        } else {
            // -------------------------展开该组 Expand group-------------------------
            // 在标题位置之后插入该组的全部数据行Insert all data rows for this group after header
            val dataRows = allGroupData[header.groupIndex] ?: return
            // Rows come from the cache built in setSampleData, so collapsing and expanding
            // restores them unchanged.
            currentDisplayList.addAll(index + 1, dataRows)
        }

        setList(currentDisplayList)
    }

    // ===== 加载采样数据：mask=数据名称ID列表，groups=各组采样数据 Load sample data with mask=data name IDs, groups=sample groups =====
    fun setSampleData(groups: List<FaultSampleGroup>, mask: List<Int>) {
        dataMask = mask
        // Both lists are emptied so rows from an earlier load cannot be expanded into this one.
        allGroupData.clear()
        currentDisplayList.clear()

        for ((groupIndex, group) in groups.withIndex()) {
            // ===== 分组标题：故障码 + 故障名称 Group header: fault code + fault name =====
            val header = FaultSampleItem.SampleGroupHeader(
                groupIndex = groupIndex + 1,
                faultCode = group.triggerFaultCode,
                faultName = FaultUtils.getFaultName(ctx, group.triggerFaultCode),
                isExpanded = false
            )
            // Only headers go into the display list, so every group starts collapsed and its rows
            // wait in allGroupData.
            currentDisplayList.add(header)

            val dataRows = mutableListOf<FaultSampleItem.SampleDataRow>()

            // Values pair with mask IDs by position; with 3 mask IDs and 5 values, values 4 and 5
            // get ID 0, and mask IDs past the sample length go unused.
            for ((sampleIdx, sample) in group.samples.withIndex()) {
                // ===== 构建键值对列表，超出 mask 长度的数据名称ID记为 0 Build KV pair list, maskId 0 beyond mask size =====
                val dataValues = sample.mapIndexed { index, value ->
                    val maskId = if (index < mask.size) mask[index] else 0
                    Pair(maskId, value)
                }
                dataRows.add(
                    FaultSampleItem.SampleDataRow(
                        sampleIndex = sampleIdx + 1,
                        dataValues = dataValues
                    )
                )
            }

            // Keyed by the 1-based group number, the same key toggleGroup looks up.
            allGroupData[header.groupIndex] = dataRows
        }

        // ===== 首次加载只显示折叠的分组标题 Show collapsed group headers on first load =====
        setList(currentDisplayList)
    }
}
