package com.miderex.hwlink2.adapter

// -------------------------**********************************----------------------------
//                      故障样本列表项实体——展平列表二类型设计
//               区分分组标题（可折叠）和采样数据行（KV 显示）
//          【两类子类】SampleGroupHeader(分组号+故障码+名称+isExpanded)，SampleDataRow(序号+List<Pair<名称ID,值>>)
//          【展平策略】FaultSampleAdapter的List是展平的混合列表，展开/折叠通过增删列表项实现
//          【用途】驱动FaultSampleAdapter的getItemViewType()和convert()分发两种类型的ViewHolder绑定
// -------------------------**********************************----------------------------

/**
 * 故障样本列表项数据类，用于 FaultSampleAdapter 的可展开分组列表
 * Data class for fault sample list items, used in the expandable group list of FaultSampleAdapter
 *
 * 设计为密封类 Sealed class with two subtypes:
 * - [SampleGroupHeader]：可折叠的分组标题（组号 + 故障码 + 故障名称），包含展开/折叠状态
 *                        Collapsible group header (group number + fault code + fault name) with expand/collapse state
 * - [SampleDataRow]：分组内的采样数据行，以名称ID=原始值键值对形式保存
 *                  Sample data row within a group, stored as maskId=rawValue key-value pairs
 */
sealed class FaultSampleItem {

    /**
     * 分组标题 Group header
     * @param groupIndex 组号（从 1 开始）group number (starting from 1)
     * @param faultCode 触发故障码 the triggering fault code
     * @param faultName 故障描述 fault description
     * @param isExpanded 是否展开 whether the group is expanded
     */
    data class SampleGroupHeader(
        val groupIndex: Int,
        val faultCode: Int,
        val faultName: String,
        var isExpanded: Boolean = false
    ) : FaultSampleItem()

    /**
     * 分组内的采样数据行 Sample data row within a group
     * @param sampleIndex 采样序号（从 1 开始）sample index (starting from 1)
     * @param dataValues 键值对列表 List of Pair(maskId, rawValue)
     */
    data class SampleDataRow(
        val sampleIndex: Int,
        val dataValues: List<Pair<Int, Int>>  // List<Pair<maskId(数据名称ID), rawValue(原始值)>>
    ) : FaultSampleItem()
}
