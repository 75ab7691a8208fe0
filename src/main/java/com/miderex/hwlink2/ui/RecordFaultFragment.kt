/*
 * Plots one recorded fault sample group as up to eight data series on four line charts, two series
 * per chart on the left and right Y axes, with eight title views showing each series' name, unit
 * and the value at a selected sample. The fragment collects trigger settings and the record set
 * from the shared model. Each arrival stores the value and calls updateChart, which rebuilds every
 * chart and caches the scaled samples in allSampleValues. Selecting a point sets nowPosition, and
 * showTitle reads that cache. Only the first chart takes touch input, and its gesture listener
 * copies its X zoom and pan to the other three.
 */
package com.miderex.hwlink2.ui

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.bean.FaultTriggerManageData
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentRecordFaultBinding
import com.miderex.hwlink2.utils.FaultDataMaskUtils
import com.miderex.hwlink2.widget.ChartTextView

import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Chart n (0 to 3) hosts data items 2n on the left Y axis and 2n+1 on the right Y axis. Title n+1
 * labels data item n, and colors[n] colours both that series and its axis labels, so these three
 * indexes must stay aligned when any one of them changes.
 */
class RecordFaultFragment : BaseFragment<FragmentRecordFaultBinding>() {
    /**
     * Set in initView and read in onDestroyView to undo the forced landscape orientation. Reading
     * it before initView has run would throw, because it is lateinit.
     */
    private lateinit var _mActivity: AppCompatActivity
    /**
     * These hold the latest values from the model flows. If either is null, updateChart clears all
     * four charts.
     */
    internal var faultRecordSet: FaultRecordSet? = null
    internal var triggerManageData: FaultTriggerManageData? = null

    /**
     * Holds the sample index of the currently selected chart point, or -1 when nothing is
     * selected. showTitle does nothing while it is negative.
     */
    private var nowPosition = -1

    /**
     * Holds scaled sample values per data item: the outer index is the item's position in the mask
     * and the inner index is the sample index. updateChart rebuilds it with exactly
     * sampleDataLength lists. The lists of a skipped 0x14 item and of items past index 7 stay
     * empty, so showTitle shows 0 for them.
     */
    private val allSampleValues: MutableList<MutableList<Float>> = mutableListOf()

    /**
     * Ten colour resources indexed by data item position. createSet uses dataIndex modulo 10, and
     * setChartAttr colours the left and right axis labels of chart k with entries 2k and 2k+1.
     */
    private val colors = intArrayOf(
        R.color.orchid, R.color.red, R.color.blue,
        R.color.green, R.color.blue_violet, R.color.sienna,
        R.color.dodger_blue, R.color.teal, R.color.purple,
        R.color.dark_goldenrod,
    )


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root's right and bottom edges by the system bar insets while keeping its
        // existing left and top padding, then returns the same insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, v.paddingTop, systemBars.right, systemBars.bottom)
            insets
        }
    }

    override fun initView(view: View) {
        _mActivity = requireActivity() as AppCompatActivity
        // Forces landscape while this view exists. onDestroyView sets it back to unspecified.
        _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        initChart()

        // Gives each chart an empty LineData before any record arrives. The X-axis label formatter
        // casts chart1's data to LineData, so chart1 must always hold data.
        initChartData()

        initTitle()

        // Resets all four charts to their full sample range and hides the button. Nothing in this
        // fragment shows the button again.
        binding.btnZoom.setOnClickListener {
            zoomData()
            binding.btnZoom.gone()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun initData() {
        // The three collectors run side by side only while the view is RESUMED. They are cancelled
        // when the view leaves that state and started again on the next resume.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    // Either flow arriving redraws everything. updateChart needs both values, so
                    // while only one has arrived it just clears the charts.
                    model.faultTriggerManageData.collect { item ->
                        triggerManageData = item
                        updateChart()
                    }
                }

                launch {
                    model.faultRecordSet.collect { item ->
                        faultRecordSet = item
                        updateChart()
                    }
                }

                launch {
                    // When the link is up but no trigger settings have arrived yet, a GlobalEvent
                    // tagged TagServiceObtainFaultRecords is posted with no delay on the
                    // application-scoped bus. Once triggerManageData is set, later reconnects post
                    // nothing.
                    model.isConnected.collect { isConnected ->
                        if (isConnected && triggerManageData == null) {
                            val event = GlobalEvent("TagServiceObtainFaultRecords")
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                        }
                    }
                }
            }
        }

    }

    private fun initChart() {
        // Only chart1 gets touch, drag and X scaling, and only chart1 shows the X axis. All four
        // charts keep a right axis. The index argument 0, 2, 4 or 6 picks the axis label colours.
        // The label offset pairs 100/10, 70/40, 40/70 and 10/100 place each chart's left and right
        // label columns at different horizontal distances.
        setChartAttr(binding.chart1, 0, true, true, true, 100f, 10f)
        setChartAttr(binding.chart2, 2, false, false, true, 70f, 40f)
        setChartAttr(binding.chart3, 4, false, false, true, 40f, 70f)
        setChartAttr(binding.chart4, 6, false, false, true, 10f, 100f)

        // Each chart gets its own selection listener, and all of them write the same nowPosition.
        binding.chart1.setOnChartValueSelectedListener(ChartValueSelectedListener())
        binding.chart2.setOnChartValueSelectedListener(ChartValueSelectedListener())
        binding.chart3.setOnChartValueSelectedListener(ChartValueSelectedListener())
        binding.chart4.setOnChartValueSelectedListener(ChartValueSelectedListener())

        // Chart1's gestures drive the others: its scale and translate callbacks copy its X zoom
        // and pan onto chart2 to chart4.
        binding.chart1.apply {
            setOnChartGestureListener(
                CoupleChartGestureListener(
                    this, mutableListOf(
                        binding.chart2,
                        binding.chart3,
                        binding.chart4
                    )
                )
            )
        }
    }


    private fun initChartData() {
        // These placeholders are replaced, not edited. updateChart always assigns new LineData
        // objects.
        binding.chart1?.data = LineData()
        binding.chart2?.data = LineData()
        binding.chart3?.data = LineData()
        binding.chart4?.data = LineData()
    }

    private fun initTitle() {
        // Titles 1 to 7 are configured once here. Title8 is configured in updateChart instead,
        // which hides it when item 7 is the 0x14 item.
        binding.title1.setConfig(0, colors[0], CheckboxChangeListener())
        binding.title2.setConfig(1, colors[1], CheckboxChangeListener())
        binding.title3.setConfig(2, colors[2], CheckboxChangeListener())
        binding.title4.setConfig(3, colors[3], CheckboxChangeListener())
        binding.title5.setConfig(4, colors[4], CheckboxChangeListener())
        binding.title6.setConfig(5, colors[5], CheckboxChangeListener())
        binding.title7.setConfig(6, colors[6], CheckboxChangeListener())
    }

    private fun zoomData() {
        // The X minimum returns to 0 and the maximum comes from entry counts. Then invalidate and
        // fitScreen drop any zoom and pan, so each chart shows its whole range.
        binding.chart1.xAxis?.axisMinimum = 0f
        binding.chart2.xAxis?.axisMinimum = 0f
        binding.chart3.xAxis?.axisMinimum = 0f
        binding.chart4.xAxis?.axisMinimum = 0f
        // Each chart's X range is set from its first data set's entry count. A chart with no data
        // set keeps its current X maximum.
        binding.chart1.data?.getDataSetByIndex(0)?.let {
            binding.chart1.xAxis?.axisMaximum = it.entryCount.toFloat() }
        binding.chart2.data?.getDataSetByIndex(0)?.let {
            binding.chart2.xAxis?.axisMaximum = it.entryCount.toFloat() }
        binding.chart3.data?.getDataSetByIndex(0)?.let {
            binding.chart3.xAxis?.axisMaximum = it.entryCount.toFloat() }
        binding.chart4.data?.getDataSetByIndex(0)?.let {
            binding.chart4.xAxis?.axisMaximum = it.entryCount.toFloat() }
        binding.chart1.invalidate()
        binding.chart2.invalidate()
        binding.chart3.invalidate()
        binding.chart4.invalidate()
        binding.chart1.fitScreen()
        binding.chart2.fitScreen()
        binding.chart3.fitScreen()
        binding.chart4.fitScreen()
    }


    /**
     * Applies the shared styling to one chart. isScaleEnabled switches touch, drag and X scaling
     * on together, while Y scaling stays off. bothAxis false disables the right axis entirely.
     * offsetA and offsetB are the X offsets of the left and right axis labels, and index picks
     * colors[index] for the left labels and colors[index + 1] for the right.
     */
    private fun setChartAttr(
        chart: LineChart,
        index: Int,
        showXAxis: Boolean = false,
        isScaleEnabled: Boolean = false,
        bothAxis: Boolean = false,
        offsetA: Float = 0f,
        offsetB: Float = 0f,
    ) {
        // 基本图表设置
        chart.apply {
            description.isEnabled = false
            isTouchEnabled = isScaleEnabled
            isDragEnabled = isScaleEnabled
            // This call turns X and Y scaling off together, so it must come before the next line,
            // which can turn X scaling back on for chart1.
            setScaleEnabled(false)
            isScaleXEnabled = isScaleEnabled
            isScaleYEnabled = false
            setDoubleTapToZoomEnabled(true)
            legend.isEnabled = false  // 禁用图例
            // The left and right viewport offsets are 150 dp converted to pixels. The top value of
            // 20 and the bottom value of 60 are raw pixels.
            setViewPortOffsets(SizeUtils.dp2px(150f).toFloat(), 20f, SizeUtils.dp2px(150f).toFloat(), 60f)
            noDataText = ""
        }

        // X轴设置
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            axisMinimum = 0f
            setLabelCount(10, true)
            enableGridDashedLine(10f, 10f, 0f)
            textColor = Color.BLACK
            isEnabled = showXAxis
            granularity = 1f
            isGranularityEnabled = true
            // 自定义X轴值格式化器，过滤掉负数
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // 过滤掉负数和超出数据范围的值
                    val maxValue = (binding.chart1.data as LineData).entryCount
                    return if (value >= 0 && value <= maxValue) {
                        "%.0f".format(Locale.ENGLISH, value)
                    } else {
                        ""
                    }
                }
            }
        }

        // 左Y轴设置
        chart.axisLeft.apply {
            position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            setLabelCount(9, true)
            setDrawTopYLabelEntry(true)
            setTextColor(ctx.color(colors[index]))
            setXOffset(offsetA)
            isEnabled = true
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return "%.0f".format(Locale.ENGLISH, value)
                }
            }
        }

        // 右Y轴设置
        if (bothAxis) {
            chart.axisRight.apply {
                position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
                setLabelCount(9, true)
                setDrawGridLines(false)
                setDrawTopYLabelEntry(true)
                textColor = ctx.color(colors[index + 1])
                setXOffset(offsetB)
                isEnabled = true
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return "%.0f".format(Locale.ENGLISH, value)
                    }
                }
            }
        } else {
            chart.axisRight.isEnabled = false
        }
    }

    /**
     * 更新图表显示 - 实现数据掩码动态渲染
     */
    fun updateChart(){
        // Copies both properties into locals, because mutable properties cannot be smart-cast
        // after the null checks below.
        val triggerManageData = this.triggerManageData
        val faultRecordSet = this.faultRecordSet
        // Three cases clear all four charts to empty data and stop: a missing record set, missing
        // trigger settings, or a record set with no groups. Titles and allSampleValues keep their
        // previous contents in all three cases.
        faultRecordSet ?: let {
            binding.chart1.data = LineData()
            binding.chart2.data = LineData()
            binding.chart3.data = LineData()
            binding.chart4.data = LineData()
            binding.chart1.invalidate()
            binding.chart2.invalidate()
            binding.chart3.invalidate()
            binding.chart4.invalidate()
            return
        }
        triggerManageData ?: let {
            binding.chart1.data = LineData()
            binding.chart2.data = LineData()
            binding.chart3.data = LineData()
            binding.chart4.data = LineData()
            binding.chart1.invalidate()
            binding.chart2.invalidate()
            binding.chart3.invalidate()
            binding.chart4.invalidate()
            return
        }
        if (faultRecordSet.groups.isEmpty()) {
            binding.chart1.data = LineData()
            binding.chart2.data = LineData()
            binding.chart3.data = LineData()
            binding.chart4.data = LineData()
            binding.chart1.invalidate()
            binding.chart2.invalidate()
            binding.chart3.invalidate()
            binding.chart4.invalidate()
            return
        }

        // 使用第一组数据进行显示
        val firstGroup = faultRecordSet.groups[0]
        // sampleDataMask gives one mask id per data item, and items beyond the mask's size are
        // treated as mask 0. sampleDataLength is the number of items, and sampleCountPerGroup is
        // the number of X points in each series.
        val dataMaskArray = triggerManageData.sampleDataMask
        val sampleCountPerGroup = triggerManageData.sampleCountPerGroup
        val sampleDataLength = triggerManageData.sampleDataLength

        LogUtils.d("RecordFaultFragment updateChart:")
        LogUtils.d("  sampleCountPerGroup=$sampleCountPerGroup, sampleDataLength=$sampleDataLength")
        LogUtils.d("  sampleDataMask=$dataMaskArray")
        LogUtils.d("  groups.size=${faultRecordSet.groups.size}")
        LogUtils.d("  group[0].samples.size=${firstGroup.samples.size}")

        // 查找掩码为 0x14 的数据项
        var hasRpm = false
        var rpmIndex = -1
        // Only the first 0x14 item decides title8's visibility, although the plotting loop below
        // skips every 0x14 item. For example, a mask of length 8 with 0x14 at index 7 hides title8
        // and chart4's right axis.
        for (i in 0 until sampleDataLength) {
            val maskId = if (i < dataMaskArray.size) dataMaskArray[i].toInt() else 0
            if (maskId == 0x14) {
                hasRpm = true
                rpmIndex = i
                break
            }
        }

        // 如果 0x14 位于第8项,隐藏title8
        if (hasRpm && rpmIndex == 7) {
            binding.title8.gone()
            binding.chart4.axisRight.isEnabled = false
        } else {
            binding.title8.visible()
            binding.chart4.axisRight.isEnabled = true
            binding.title8.setConfig(7, colors[7], CheckboxChangeListener())
        }

        // 按照数据类型分配到不同图表
        // 每个图表可以显示多个数据系列
        val allDataValues = mutableMapOf<Int, MutableList<MutableList<Float>>>()
        // 初始化4个图表
        for (i in 0..3) {
            // Holds scaled values per chart, with one list per series in the same order the series
            // are added to chartDataSets. Index j therefore refers to the same series in both
            // maps.
            allDataValues[i] = mutableListOf()
        }

        // 为每个图表索引准备数据系列
        val chartDataSets = mutableMapOf<Int, MutableList<com.github.mikephil.charting.data.LineDataSet>>()
        for (i in 0..3) {
            chartDataSets[i] = mutableListOf()
        }

        // 初始化 allSampleValues,长度为 sampleDataLength
        allSampleValues.clear()
        for (i in 0 until sampleDataLength) {
            allSampleValues.add(mutableListOf())
        }

        // 遍历所有数据项
        for (dataIndex in 0 until sampleDataLength) {
            // Worked mapping: dataIndex 5 goes to chartIndex 2 (chart3), gets colour colors[5]
            // and, being odd, the right Y axis. dataIndex 8 ends the loop, so at most items 0 to 7
            // are plotted.
            val maskId = if (dataIndex < dataMaskArray.size) dataMaskArray[dataIndex].toInt() else 0

            // 跳过掩码 0x14
            if (maskId == 0x14) {
                // A 0x14 item gets no series and no cached values, but its title still receives a
                // name and unit further down.
                continue
            }

            // 计算目标图表索引（每2个数据项对应1个图表）
            val chartIndex = dataIndex / 2
            if (chartIndex >= 4) break // 最多支持4个图表

            val entries = ArrayList<com.github.mikephil.charting.data.Entry>()
            val values = mutableListOf<Float>() // 该数据项的所有值

            // 获取数据类型信息
            val dataTypeInfo = FaultDataMaskUtils.getDataTypeInfo(maskId)

            // 构建数据系列名称
            val name = dataTypeInfo?.let { ctx.getString(it.nameResId) } ?: "Unknown"

            // 获取单位和除数
            val unit = dataTypeInfo?.unit ?: "-"
            val divisor = dataTypeInfo?.divisor ?: 1f

            LogUtils.d(
                "  dataIndex=$dataIndex, chartIndex=$chartIndex, maskId=0x${
                    maskId.toString(
                        16
                    ).uppercase().padStart(2, '0')
                }, name=$name, unit=$unit, divisor=$divisor"
            )

            // 使用第一组数据的所有样本点
            for (sampleIndex in 0 until sampleCountPerGroup) {
                // 确保不会越界访问
                val sample = if (sampleIndex < firstGroup.samples.size && dataIndex < firstGroup.samples[sampleIndex].size) {
                    // A missing sample row, or a row shorter than dataIndex + 1, is drawn as 0.
                    // Every series therefore has exactly sampleCountPerGroup points, even when
                    // fewer samples were recorded.
                    firstGroup.samples[sampleIndex][dataIndex].toInt()
                } else {
                    0
                }
                // 使用divisor转换数值
                val value = if (dataTypeInfo != null) sample / dataTypeInfo.divisor else sample.toFloat()
                entries.add(com.github.mikephil.charting.data.Entry(sampleIndex.toFloat(), value))
                values.add(value)

                // 保存所有数据到 allSampleValues
                if (dataIndex < allSampleValues.size) {
                    allSampleValues[dataIndex].add(value)
                }
            }

            // 将值保存到对应图表索引
            allDataValues[chartIndex]?.add(values)

            // 打印数据范围用于调试
            if (values.isNotEmpty()) {
                val min = values.minOrNull()
                val max = values.maxOrNull()
                val first5 = values.take(5)
                LogUtils.d("    values range: min=$min, max=$max, first 5 values: $first5")
            }

            // 创建数据系列
            val lineDataSet = createSet(entries, dataIndex % colors.size, chartIndex)

            // 将数据系列添加到对应图表索引
            chartDataSets[chartIndex]?.add(lineDataSet)
        }

        // 更新所有图表的数据
        val charts = listOf(binding.chart1, binding.chart2, binding.chart3, binding.chart4)

        // Charts with series get fresh LineData, an X maximum of sampleCountPerGroup and per-axis
        // Y ranges. fitScreen then clears any zoom or pan, so a newly drawn record always opens
        // unzoomed.
        for (i in 0..3) {
            val dataSets = chartDataSets[i] ?: emptyList()
            if (dataSets.isNotEmpty()) {
                val lineData = LineData(*dataSets.toTypedArray())
                charts[i].data = lineData
                charts[i].xAxis?.axisMaximum = sampleCountPerGroup.toFloat()

                // 设置左侧Y轴范围基于所有数据系列
                // 交替使用左右Y轴
                val chartValues = allDataValues[i] ?: emptyList()
                // j is the series' position within this chart. The series' own axis dependency
                // decides whether it sets the left or the right axis range.
                for (j in chartValues.indices) {
                    val values = chartValues[j]
                    if (values.isNotEmpty()) {
                        // Each axis is set to exactly the series' min and max. A flat series, for
                        // example all values 50, gets 40 to 60 instead, so the range is never
                        // zero.
                        val minValue = values.minOrNull() ?: 0f
                        val maxValue = values.maxOrNull() ?: 0f

                        // 确保最小值和最大值不同，避免范围为零
                        // AxisDependency.LEFT = index 0, AxisDependency.RIGHT = index 1
                        if (minValue == maxValue) {
                            // 如果最小值和最大值相同，设置一个小范围
                            if (dataSets[j].axisDependency == YAxis.AxisDependency.LEFT) {
                                charts[i].axisLeft.axisMinimum = minValue - 10f
                                charts[i].axisLeft.axisMaximum = maxValue + 10f
                            } else {
                                charts[i].axisRight.axisMinimum = minValue - 10f
                                charts[i].axisRight.axisMaximum = maxValue + 10f
                            }
                        } else {
                            if (dataSets[j].axisDependency == YAxis.AxisDependency.LEFT) { // 左侧Y轴
                                charts[i].axisLeft.axisMinimum = minValue
                                charts[i].axisLeft.axisMaximum = maxValue
                            } else { // 右侧Y轴
                                charts[i].axisRight.axisMinimum = minValue
                                charts[i].axisRight.axisMaximum = maxValue
                            }
                        }
                    }

                }
            } else {
                // Charts left without series are cleared. For example, when sampleDataLength is 6,
                // items 0 to 5 fill charts 0 to 2 and chart4 gets empty data.
                charts[i].data = LineData()
            }
            charts[i].invalidate()
            charts[i].fitScreen()
        }

        // 更新标题 - 只显示前8项(title1-title8)
        val maxDisplayableItems = 8
        // Titles cover at most the first eight items. Each gets its name and unit here, and
        // showTitle later replaces the unit text with the value plus unit. Titles past
        // sampleDataLength keep their old text. An unknown id shows in hex, for example mask 42
        // gives Unknown (0x2A).
        val displayItemCount = minOf(sampleDataLength, maxDisplayableItems)

        for (i in 0 until displayItemCount) {
            val maskId = if (i < dataMaskArray.size) dataMaskArray[i].toInt() else 0
            val dataTypeInfo = FaultDataMaskUtils.getDataTypeInfo(maskId)
            val name = dataTypeInfo?.let {
                ctx.getString(it.nameResId)
            } ?: "Unknown (0x${maskId.toString(16).uppercase().padStart(2, '0')})"
            val unit = dataTypeInfo?.unit ?: "-"

            // 根据索引更新对应的标题
            when (i) {
                0 -> {
                    binding.title1.setName(name)
                    binding.title1.setValue(unit)
                }
                1 -> {
                    binding.title2.setName(name)
                    binding.title2.setValue(unit)
                }
                2 -> {
                    binding.title3.setName(name)
                    binding.title3.setValue(unit)
                }
                3 -> {
                    binding.title4.setName(name)
                    binding.title4.setValue(unit)
                }
                4 -> {
                    binding.title5.setName(name)
                    binding.title5.setValue(unit)
                }
                5 -> {
                    binding.title6.setName(name)
                    binding.title6.setValue(unit)
                }
                6 -> {
                    binding.title7.setName(name)
                    binding.title7.setValue(unit)
                }
                7 -> {
                    binding.title8.setName(name)
                    binding.title8.setValue(unit)
                }
            }
        }
    }

    /**
     * 创建数据系列
     * 根据 colorIndex 决定使用左侧还是右侧 Y 轴
     */
    private fun createSet(yValue: ArrayList<Entry>, colorIndex: Int, @Suppress("UNUSED_PARAMETER") chartIndex: Int): LineDataSet {
        // The label Data colorIndex is the key CheckboxChangeListener uses to find this series
        // again. colorIndex also picks the line colour from colors, so it must stay below 10.
        val lineDataSet = LineDataSet(yValue, "Data $colorIndex")

        // 设置使用左侧还是右侧 Y 轴
        // 偶数索引使用左侧 Y 轴，奇数索引使用右侧 Y 轴
        lineDataSet.axisDependency = if (colorIndex % 2 == 0) YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT

        lineDataSet.color = ctx.color(colors[colorIndex])
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawValues(false)

        return lineDataSet
    }


    /**
     * Writes each of the first eight items' value at nowPosition into its title with two decimals,
     * followed by the unit. For example, 123.4 becomes 123.40 with the unit appended. Items with
     * no cached value at that position, such as a 0x14 item, show 0.00. Unknown masks get an empty
     * unit here, not the - used by updateChart.
     */
    private fun showTitle() {
        val triggerManageData = this.triggerManageData ?: return
        if (nowPosition < 0 || allSampleValues.isEmpty()) {
            return
        }

        val dataMaskArray = triggerManageData.sampleDataMask
        val sampleDataLength = triggerManageData.sampleDataLength
        val maxDisplayableItems = 8

        for (i in 0 until minOf(sampleDataLength, maxDisplayableItems)) {
            val value = if (i < allSampleValues.size && nowPosition < allSampleValues[i].size) {
                allSampleValues[i][nowPosition]
            } else {
                0f
            }

            val maskId = if (i < dataMaskArray.size) dataMaskArray[i].toInt() else 0
            val dataTypeInfo = FaultDataMaskUtils.getDataTypeInfo(maskId)
            val unit = dataTypeInfo?.unit ?: ""

            when (i) {
                0 -> binding.title1.setValue("%.2f%s".format(Locale.ENGLISH, value, unit))
                1 -> binding.title2.setValue("%.2f%s".format(Locale.ENGLISH, value, unit))
                2 -> binding.title3.setValue("%.2f%s".format(Locale.ENGLISH, value, unit))
                3 -> binding.title4.setValue("%.2f%s".format(Locale.ENGLISH, value, unit))
                4 -> binding.title5.setValue("%.2f%s".format(Locale.ENGLISH, value, unit))
                5 -> binding.title6.setValue("%.2f%s".format(Locale.ENGLISH, value, unit))
                6 -> binding.title7.setValue("%.2f%s".format(Locale.ENGLISH, value, unit))
                7 -> binding.title8.setValue("%.2f%s".format(Locale.ENGLISH, value, unit))
            }
        }
    }

    /**
     * An entry's x is the sample index assigned in updateChart, so it indexes allSampleValues
     * directly. Clearing the selection resets nowPosition but leaves the last values shown in the
     * titles.
     */
    private inner class ChartValueSelectedListener : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            e?.let {
                nowPosition = it.x.toInt()
                showTitle()
            }
        }

        override fun onNothingSelected() {
            nowPosition = -1
        }
    }

    /**
     * Shows or hides one series per title checkbox. A series with no entries keeps its visibility.
     * A checkbox for a 0x14 item finds no series and does nothing. updateChart builds new data
     * sets, so each newly drawn record starts with every series visible.
     */
    private inner class CheckboxChangeListener: ChartTextView.OnCheckedChangeListener{
        override fun onCheckedChanged(item: View, isChecked: Boolean) {
            // The item's tag must be an Int from 0 to 7. Tag n maps to chart n/2 and the data set
            // labelled for item n.
            val index = item.tag as Int

            when(index) {
                0 -> {
                    var series =
                        binding.chart1.lineData?.dataSets?.find { it.label == "Data $index" }

                    // The chart is redrawn whenever the series is found, even when an empty series
                    // left its visibility unchanged.
                    series?.let {
                        if (it.entryCount > 0) {
                            it.isVisible = isChecked
                        }
                        binding.chart1.invalidate()
                    }
                }
                1 -> {
                    var series =
                        binding.chart1.lineData?.dataSets?.find { it.label == "Data $index" }

                    series?.let {
                        if (it.entryCount > 0) {
                            it.isVisible = isChecked
                        }
                        binding.chart1.invalidate()
                    }
                }
                2 -> {
                    var series =
                        binding.chart2.lineData?.dataSets?.find { it.label == "Data $index" }

                    series?.let {
                        if (it.entryCount > 0) {
                            it.isVisible = isChecked
                        }
                        binding.chart2.invalidate()
                    }
                }
                3 -> {
                    var series =
                        binding.chart2.lineData?.dataSets?.find { it.label == "Data $index" }

                    series?.let {
                        if (it.entryCount > 0) {
                            it.isVisible = isChecked
                        }
                        binding.chart2.invalidate()
                    }
                }
                4 -> {
                    var series =
                        binding.chart3.lineData?.dataSets?.find { it.label == "Data $index" }

                    series?.let {
                        if (it.entryCount > 0) {
                            it.isVisible = isChecked
                        }
                        binding.chart3.invalidate()
                    }
                }
                5 -> {
                    var series =
                        binding.chart3.lineData?.dataSets?.find { it.label == "Data $index" }

                    series?.let {
                        if (it.entryCount > 0) {
                            it.isVisible = isChecked
                        }
                        binding.chart3.invalidate()
                    }
                }
                6 -> {
                    var series =
                        binding.chart4.lineData?.dataSets?.find { it.label == "Data $index" }

                    series?.let {
                        if (it.entryCount > 0) {
                            it.isVisible = isChecked
                        }
                        binding.chart4.invalidate()
                    }
                }
                7 -> {
                    var series =
                        binding.chart4.lineData?.dataSets?.find { it.label == "Data $index" }

                    series?.let {
                        if (it.entryCount > 0) {
                            it.isVisible = isChecked
                        }
                        binding.chart4.invalidate()
                    }
                }
            }
        }

    }

    /**
     * Mirrors chart1's horizontal viewport onto the other charts. syncCharts runs on every scale
     * and translate callback of the source chart. It copies only the X scale and X translation of
     * the source touch matrix, so each destination keeps its own Y scale and translation.
     */
    private class CoupleChartGestureListener(
        private val srcChart: LineChart,
        private val dstCharts: List<LineChart>
    ) : OnChartGestureListener {
        /**
         * A single tap on chart1 is passed as the same MotionEvent to each destination chart's
         * dispatchTouchEvent.
         */
        override fun onChartSingleTapped(me: MotionEvent?) {
            for (chart in dstCharts) {
                me?.let(chart::dispatchTouchEvent)
            }
        }

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            syncCharts()
        }

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            syncCharts()
        }

        /**
         * For example, if chart1's touch matrix has scale X 2 and translate X -300, each other
         * chart gets scale X 2 and translate X -300 while its Y entries stay unchanged.
         */
        fun syncCharts() {
            val srcMatrix = FloatArray(9)
            val dstMatrix = FloatArray(9)

            srcChart.viewPortHandler.matrixTouch.getValues(srcMatrix)

            for (chart in dstCharts) {
                val touchMatrix = chart.viewPortHandler.matrixTouch
                touchMatrix.getValues(dstMatrix)

                dstMatrix[Matrix.MSCALE_X] = srcMatrix[Matrix.MSCALE_X]
                dstMatrix[Matrix.MTRANS_X] = srcMatrix[Matrix.MTRANS_X]
                touchMatrix.setValues(dstMatrix)
                // refresh installs the edited matrix, lets the viewport handler limit its scale
                // and translation, and redraws the chart because invalidate is true.
                chart.viewPortHandler.refresh(touchMatrix, chart, true)
            }
        }

        // 以下回调保持空实现，按需扩展
        override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
        override fun onChartDoubleTapped(me: MotionEvent?) {}
        override fun onChartLongPressed(me: MotionEvent?) {}
        override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
        override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
    }


}
