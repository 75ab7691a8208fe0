/*
 * Shows the 256-value curve of an ITEM as a bottom-sheet line chart. The user reshapes it by
 * dragging nodes, and on confirm the edited values are posted on the event bus. getDataSet copies
 * item256 into chartY, and calcNode reduces the curve to node x positions in nodeX, of which the
 * first nodeMAX are in use. Touches flow from the GraphicalView listener through touchStart,
 * touchPaint and touchUp, which grab, insert or move nodes. calcPoint then refills the values
 * between nodes by straight-line interpolation and rebuilds the series. chartY, nodeX, nodeMAX and
 * nodeNow are shared by all these calls, and initView needs the binding made in onCreateView.
 */
package com.miderex.app.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.miderex.app.R
import com.miderex.app.base.BaseBottomSheetDialogFragment
import com.miderex.app.databinding.LayoutCurve256Binding
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.impl.ITEM
import java.text.FieldPosition
import java.text.NumberFormat
import java.text.ParsePosition
import kotlin.math.abs
import kotlin.math.roundToInt
import org.achartengine.GraphicalView
import org.achartengine.chart.LineChart
import org.achartengine.chart.PointStyle
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer

/**
 * Built with the ITEM whose curve is edited and the value now, which is passed unchanged into the
 * posted MyParamsArray.
 */
@SuppressLint("ClickableViewAccessibility")
class CurveView256(private val item: ITEM = ITEM(), private val now: Int = 0) :
    BaseBottomSheetDialogFragment<LayoutCurve256Binding>() {

    /**
     * Both are replaced with the renderer's y range, 0 and 255, when getRenderer runs, and
     * touchPaint clamps dragged values to them.
     */
    private var yMin = 0
    private var yMax = 100
    /**
     * Kept so touchPaint can turn screen coordinates into data coordinates with toRealPoint.
     */
    private var chart: LineChart? = null
    /**
     * Holds the single series, which calcPoint and resetDataSet remove and add back after
     * rebuilding it.
     */
    private var dataSet: XYMultipleSeriesDataset? = null
    /**
     * Contains only node points, not all 256 values, so the chart draws straight segments between
     * nodes.
     */
    private var series: XYSeries = XYSeries("MyXYSeries")
    private var graphicView: GraphicalView? = null
    /**
     * The 256 output values indexed by x; it is edited in place and is the array posted on
     * confirm.
     */
    private var chartY = intArrayOf()

    // 下拉对话框样式
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun getTheme(): Int {
        return R.style.Theme_NoWiredStrapInNavigationBar
    }

    /**
     * 下拉对话框的状态变化监听
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            // Each time the sheet enters the dragging state it is set back to collapsed.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutCurve256Binding.inflate(inflater, container, false)
        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()
        // 设置下拉对话框效果
        dialog?.let {
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            // Sizes the sheet to its content.
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Posted so the view is attached and the parent's CoordinatorLayout params, which carry
        // the BottomSheetBehavior, can be read.
        view?.post {
            val parent = view?.parent as View?
            val params = parent?.layoutParams as CoordinatorLayout.LayoutParams?
            val behavior = params?.behavior

            // A null behavior leaves mBottomSheetBehavior null and the callback unregistered.
            mBottomSheetBehavior = behavior as BottomSheetBehavior<View>?
            mBottomSheetBehavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
    }

    private var nodeMAX = 2 // 一般设置两个节点，即起始和结束点
    private var nodeX = intArrayOf() // 节点坐标
    private var nodeNow = -1 // 当前选中的节点

    // 计算所有节点
    private fun calcNode() {
        // i is the x of the last node reached and n counts nodes written after nodeX[0]; at most
        // 16 passes run, so writes can reach nodeX[16].
        var i = 0
        var n = 0
        for (count in 0 until 16) {
            val next = i + 1
            if (next <= 255) {
                // 从255向下逐一遍历，第一次满足条件即可
                var j = 255
                // Scans j downward from 255 for the farthest x that either repeats chartY[i] or
                // ends a straight run starting at i.
                while (true) {
                    if (chartY[j] == chartY[i]) {
                        // 同一个值取其最远的点，然后跳出本次循环
                        nodeX[count + 1] = j
                        n++
                        break
                    }
                    // When j is i + 1 there are no points in between, so no node is taken here and
                    // the scan ends at j == next.
                    if (j > i) {
                        // 判断i和j之间的点是否都在同一条直线上
                        val step = (chartY[j] - chartY[i]).toDouble() / (j - i)
                        for (k in i + 1 until j) {
                            val value = Math.rint(chartY[i] + (k - i) * step).toInt()
                            if (chartY[k] != value) {
                                break
                            }
                            // Reaching k == j - 1 means every point matched, so j becomes a node
                            // and the next pass starts there. Example: chartY[k] = k gives step 1
                            // at j = 255, so nodeX[1] = 255, i becomes 255 and both loops end with
                            // one node.
                            if (k == j - 1) {
                                LogUtils.w("i: $count, j: $j, k: $k, step: $step, value: $value")
                                nodeX[count + 1] = j
                                n++
                                i = j
                                break
                            }
                        }
                    }
                    // Ends the downward scan once i has moved to j or j has reached the point
                    // right after i.
                    if (i == j || j == next) break
                    j--
                }
            }
            // Once i reaches 255 the whole curve is covered and no more passes run.
            if (i == 255) break
        }
        if (n == 0) {
            n++
        } // 没有中间点(除了起始点0和结束点255)，将开始点和结束点全部计入，后续重新计算
        // Slot n is set to 255 so the node list ends at the last x, and nodeMAX counts it together
        // with node 0.
        nodeX[n] = 255 // 增加最后一个点
        nodeMAX = n + 1
    }

    // 计算所有中间点的坐标
    private fun calcPoint() {
        // The series is detached while rebuilt and added back at the end; the first point is
        // inserted at index 0 with x 0.
        dataSet?.removeSeries(series)
        series.clear()
        series.add(0, 0.0, chartY[nodeX[0]].toDouble())
        for (i in 1 until nodeMAX) {
            if (chartY[nodeX[i - 1]] > chartY[nodeX[i]]) {
                // 后一个节点的值不能低于前一个节点，否则取前一个节点的值，中间画水平线
                chartY[nodeX[i]] = chartY[nodeX[i - 1]]
            }
            // Linear fill: nodes at x 0 with value 0 and x 10 with value 25 give a step of 2.5, so
            // chartY[1] is 2.5 rounded by roundToInt (halves up) to 3, and chartY[2] is 5.
            if (chartY[nodeX[i]] != chartY[nodeX[i - 1]] && nodeX[i] != nodeX[i - 1]) {
                //两个节点坐标 不相等，使用线性计算
                val step = (chartY[nodeX[i]] - chartY[nodeX[i - 1]]).toDouble() /
                        (nodeX[i] - nodeX[i - 1])
                for (j in nodeX[i - 1] + 1 until nodeX[i]) {
                    chartY[j] = (chartY[nodeX[i - 1]] + (j - nodeX[i - 1]) * step).roundToInt()
                }
            } else if (chartY[nodeX[i]] == chartY[nodeX[i - 1]]) {
                //两个节点坐标 相等，使用赋值计算
                for (j in nodeX[i - 1] + 1 until nodeX[i]) {
                    chartY[j] = chartY[nodeX[i]]
                }
            }
            // Only node points go into the series; the filled values exist only in chartY.
            series.add(nodeX[i].toDouble(), chartY[nodeX[i]].toDouble())
        }
        dataSet?.addSeries(series)
    }

    // 获取参数绘图之需数据
    private fun getDataSet(): XYMultipleSeriesDataset {
        series.clear() // 清除原有的数据值
        dataSet = XYMultipleSeriesDataset()
        // Node capacity comes from item.maxnode, and touchPaint stops inserting nodes once nodeMAX
        // reaches this size.
        nodeX = IntArray(item.maxnode) // 节点最大数量
        nodeX[0] = 0 // 第一个为起始点
        nodeMAX = 2 // 一般设置两个节点，即起始和结束点
        // A new array is filled from item256, so edits go into chartY rather than into item256's
        // array.
        chartY = IntArray(256) // 油门、刹车曲线的256个点
        for (i in 0..255) {
            chartY[i] = item.item256[i]
        }
        calcNode()
        // The first series holds only the nodes found by calcNode; values between them stay as
        // read until calcPoint first runs on a touch or reset.
        for (i in 0 until nodeMAX) {
            series.add(nodeX[i].toDouble(), chartY[nodeX[i]].toDouble())
        }
        dataSet?.addSeries(series)
        return dataSet ?: XYMultipleSeriesDataset()
    }

    // 曲线设置
    private fun getRenderer(): XYMultipleSeriesRenderer {
        // Both axes span 0 to 255, and the y range is copied into yMin and yMax, which touchPaint
        // uses for clamping.
        val mRenderer = XYMultipleSeriesRenderer()
        mRenderer.xAxisMin = 0.0 // X轴方向比例尺
        mRenderer.xAxisMax = 255.0 // X轴方向比例尺
        mRenderer.yAxisMin = 0.0 // Y轴方向比例尺
        mRenderer.yAxisMax = 255.0 // Y轴方向比例尺

        mRenderer.yAxisMin.let {
            yMin = it.toInt()
        }
        mRenderer.yAxisMax.let {
            yMax = it.toInt()
        }
        // 重写坐标标签的显示格式
        mRenderer.xLabelFormat = object : NumberFormat() {
            // Labels show raw values as a percent by dividing by 2.5: 125 prints 50% and 255
            // prints 102%.
            override fun format(
                v: Double,
                stringBuffer: StringBuffer,
                fieldPosition: FieldPosition
            ): StringBuffer {
                return StringBuffer(
                    String.format(
                        "%2.0f%%",
                        v / 2.5
                    )
                )
            }

            // The Long and Object overloads return empty text, so only the Double overload
            // produces label text.
            override fun format(
                l: Long,
                stringBuffer: StringBuffer,
                fieldPosition: FieldPosition
            ): StringBuffer {
                return StringBuffer("")
            }

            override fun format(
                number: Any,
                toAppendTo: StringBuffer,
                pos: FieldPosition
            ): StringBuffer {
                return StringBuffer("")
            }

            override fun parse(s: String, parsePosition: ParsePosition): Number? {
                return null
            }
        }
        // 重写坐标标签的显示格式
        mRenderer.setYLabelFormat(object : NumberFormat() {
            override fun format(
                v: Double,
                stringBuffer: StringBuffer,
                fieldPosition: FieldPosition
            ): StringBuffer {
                return StringBuffer(
                    String.format(
                        "%2.0f%%",
                        v / 2.5f
                    )
                )
            }

            override fun format(
                l: Long,
                stringBuffer: StringBuffer,
                fieldPosition: FieldPosition
            ): StringBuffer {
                return StringBuffer("")
            }

            override fun parse(s: String, parsePosition: ParsePosition): Number? {
                return null
            }
        }, 0)
        mRenderer.xLabels = 10
        mRenderer.yLabels = 10
        mRenderer.chartTitle = ""
        mRenderer.chartTitleTextSize = 0f
        // A name containing any of the three throttle strings gets throttle axis titles; every
        // other name gets brake titles.
        mRenderer.xTitle =
            if (item.name.contains("Throttle") ||
                item.name.contains("TH Input Curve") ||
                item.name.contains("正向油门曲线")
            )
                Utils.getApp().getString(R.string.throttle_position)
            else Utils.getApp().getString(R.string.brake_position)
        mRenderer.yTitle =
            if (item.name.contains("Throttle") ||
                item.name.contains("TH Input Curve") ||
                item.name.contains("正向油门曲线")
            )
                Utils.getApp().getString(R.string.throttle_output)
            else Utils.getApp().getString(R.string.brake_input)
        mRenderer.axisTitleTextSize = 30f // 轴标题大小
        mRenderer.setBackgroundColor(Color.TRANSPARENT)
        mRenderer.isApplyBackgroundColor = true // 控制背景色
        mRenderer.setMargins(intArrayOf(50, 140, 30, 50)) // 图形的四个边框外边缘设置
        mRenderer.marginsColor = Color.WHITE // 图形的四个边框外边缘着色
        // 不显示图例
        mRenderer.isShowLegend = false
        mRenderer.isShowGrid = true // 显示网格：若是false，则没有网格线若为true，才有网格线
        mRenderer.gridColor = Color.DKGRAY // 网格线颜色
        mRenderer.setPanEnabled(false, false) // 是否支持x或y轴的拖动
        mRenderer.setZoomEnabled(false, false) // 是否支持x轴y轴的变焦
        mRenderer.isClickEnabled = false // 是否允许点击
        mRenderer.xLabelsAlign = Paint.Align.CENTER
        mRenderer.yLabelsAlign = Paint.Align.RIGHT
        mRenderer.axesColor = Color.BLUE
        mRenderer.xLabelsColor = Color.BLUE
        mRenderer.setYLabelsColor(0, Color.BLUE)
        mRenderer.xLabelsPadding = 20f
        mRenderer.yLabelsPadding = 20f
        mRenderer.labelsTextSize = 30f
        mRenderer.labelsColor = Color.BLUE

        // 折线图的样式
        val mSeries = XYSeriesRenderer()
        mSeries.color = Color.RED // 折线颜色
        mSeries.pointStyle = PointStyle.CIRCLE // 设置点的样式
        mSeries.pointStrokeWidth = 6f // 设置点的大小
        mSeries.lineWidth = 3f // 设置线的宽度

        mSeries.isDisplayChartValues = true //是否显示点的值

        mSeries.chartValuesTextSize = 12f // 显示点的值的字体大小
        mSeries.chartValuesSpacing = 10f // 显示点的值与点的偏移量

        // 重写点的值的显示格式
        mSeries.chartValuesFormat = object : NumberFormat() {
            // Point values on the chart use the same divide-by-2.5 percent text as the axes.
            override fun format(
                v: Double,
                stringBuffer: StringBuffer,
                fieldPosition: FieldPosition
            ): StringBuffer {
                return StringBuffer(
                    String.format(
                        "%2.0f%%",
                        v / 2.5
                    )
                )
            }

            override fun format(
                value: Long,
                buffer: StringBuffer,
                field: FieldPosition
            ): StringBuffer {
                return StringBuffer("")
            }

            override fun parse(source: String, parsePosition: ParsePosition): Number? {
                return null
            }
        }

        mRenderer.addSeriesRenderer(mSeries) // 加入几何点

        return mRenderer
    }

    // 重置数据
    private fun resetDataSet() {
        // Keeps the array sizes and resets to a straight line from (0, 0) to (last index, yMax).
        // calcPoint fills the values between the two end values.
        val nodeMax = nodeX.size
        val h = chartY.size
        nodeX = IntArray(nodeMax)
        chartY = IntArray(h) // 仅记录一组数据

        nodeMAX = 2
        chartY[0] = 0
        chartY[h - 1] = yMax
        nodeX[0] = 0
        nodeX[1] = h - 1
        // Example: with 256 values and yMax 255 the step is 1, so calcPoint sets every chartY[k]
        // to k.
        calcPoint()

        // calcPoint has already added these two nodes; the series is built again here with the
        // same two points before the redraw.
        dataSet?.removeSeries(series)
        series.clear()
        series.add(0.0, 0.0) // 重置数据
        series.add((h - 1).toDouble(), yMax.toDouble())
        dataSet?.addSeries(series)
        graphicView?.invalidate()
    }

    private fun touchMove(x: Float, y: Float) {
        touchPaint(x, y)
    }

    /**
     * Applies one touch position: grabs a node near x, inserts a new one, or moves the grabbed
     * node, then refills chartY and redraws. Nothing happens while chart is null.
     */
    private fun touchPaint(x: Float, y: Float) {
        var lastX: Int
        var lastY: Int
        if (chart != null) {
            val point = chart!!.toRealPoint(x, y)
            // 经过转换后的X轴坐标
            lastX = point[0].toInt()
            // 经过转换后的Y轴坐标
            lastY = point[1].toInt()
            // 判断 curve255 的X轴坐标是否在 0 到 255 之间
            if (lastX > chartY.size)
                // 当x轴大于255之后，x直接跟在255上
                lastX = chartY.size - 1
            else if (lastX < 0)
                lastX = 0
            // 判断 curve255 的Y轴坐标是否在 0 到 255 之间
            if (lastY > yMax)
            // 当y轴大于255之后，y直接跟在255上
                lastY = yMax
            else if (lastY < yMin)
                // Values below yMin become 0, which equals yMin under the renderer's range.
                lastY = 0
            if (nodeNow == -1) { // 没找到抓取过节点
                // Looks for an existing node within 5 x units of the touch, checking each pair
                // nodeX[i] and nodeX[i + 1].
                var i = 0
                while (i < nodeX.size - 1) {
                    // A touch at x 0 grabs the start node, and its value is not limited by any
                    // neighbour.
                    if (i == 0 && lastX == 0) {
                        chartY[lastX] = lastY
                        nodeNow = 0
                        break
                    } else if (abs((lastX - nodeX[i]).toDouble()) <= 5 ||
                        abs((lastX - nodeX[i + 1]).toDouble()) <= 5
                    ) {
                        // The nearer node is grabbed, with ties going to nodeX[i]. Example: with
                        // nodes at 0, 100 and 255, a touch at x 103 grabs node 1 and snaps x to
                        // 100.
                        if (abs((lastX - nodeX[i]).toDouble()) > abs((lastX - nodeX[i + 1]).toDouble())) {
                            lastX = nodeX[i + 1]
                            nodeNow = i + 1
                        } else {
                            lastX = nodeX[i]
                            nodeNow = i
                        }
                        if (i > 0) {
                            // 非起点
                            if (chartY[nodeX[i - 1]] > lastY) {
                                // 如果当前节点值比前一个节点值小，那么当前节点值要向上调整为和前一个节点值相同。
                                lastY = chartY[nodeX[i - 1]]
                            }
                        }
                        chartY[lastX] = lastY
                        break
                    }
                    i++
                }
                // 节点数量已满，不再插入新节点
                if (nodeMAX == nodeX.size) return
                // 插入新节点
                i = nodeMAX - 1
                // Walks back from the last used node, shifting each node right of the touch up one
                // slot until it meets a node to its left. Example: nodes 0 and 255 with a touch at
                // x 100 give nodes 0, 100, 255, nodeMAX 3 and nodeNow 1.
                while (nodeNow == -1 && i >= 0) {
                    if (nodeX[i] > lastX) {
                        nodeX[i + 1] = if (nodeX[i] > 255) 255 else nodeX[i]
                    } else if (nodeX[i] < lastX) {
                        nodeX[i + 1] = if (lastX > 255) 255 else lastX
                        if (chartY[nodeX[i]] > lastY) {
                            lastY = chartY[nodeX[i]] // 新节点值不能低于前一个节点值
                        }
                        if (lastX < chartY.size) chartY[lastX] = lastY
                        nodeMAX++
                        nodeNow = i + 1 // 标记当前抓取的节点
                        break
                    }
                    i--
                }
            } else {
                //已抓到节点，判断有没有越界
                if (nodeNow > 0 && nodeNow < nodeX.size - 1) {
                    // A grabbed node other than node 0 may change x only strictly between its two
                    // neighbouring entries; otherwise only its value changes.
                    if (lastX > nodeX[nodeNow - 1] && lastX < nodeX[nodeNow + 1]) {
                        //中间节点，判断左右两边的值，是否越界，越界了，不允许赋值节点相同
                        nodeX[nodeNow] = if (lastX > 255) 255 else lastX
                    }
                }
                // 修改当前抓取的节点值
                chartY[nodeX[nodeNow]] = lastY
            }
            // Every handled move ends with a full refill of chartY from the nodes, which also
            // raises any node below its predecessor.
            calcPoint()
            graphicView?.invalidate()
        }
    }

    private fun touchStart() {
        // Clears the grab, so the first move of a new gesture searches for a node or inserts one.
        nodeNow = -1
    }

    private fun touchUp(x: Float, y: Float) {
        // The final paint runs before merging, so nodeNow still indexes the dragged node.
        touchPaint(x, y) // 最后一次更新Y值
        unionNodes() // 合并节点
    }

    /**
     * 合并节点：同一个Y值可能含有两个节点
     */
    private fun unionNodes() {
        // Removes each middle node whose value equals both neighbours and shifts later nodes left.
        // Example: nodes 0, 50, 100, 255 with values 0, 80, 80, 80 lose node 100, leaving 0, 50,
        // 255 and nodeMAX 3.
        var i = 1
        val end = nodeMAX - 1
        while (i < end) {
            if (chartY[nodeX[i - 1]] == chartY[nodeX[i]] && chartY[nodeX[i]] == chartY[nodeX[i + 1]] &&
                nodeMAX - 1 - i > 0
            ) {
                // The pre-decrement makes the copy length the number of nodes after i; end keeps
                // the count from before any removal.
                System.arraycopy(nodeX, i + 1, nodeX, i, --nodeMAX - i)
            }
            i++
        }
    }

    fun initView() {
        // Any earlier chart view is removed before a new one is built, so repeated calls leave one
        // graph.
        binding.graph.removeAllViews()
        binding.graphTitle.text = item.name
        binding.btnReset.setOnClickListener {
            resetDataSet()
        }
        binding.btnOk.setOnClickListener {
            dialog?.cancel()
            // Closes the dialog and posts the item's index and key, now and the current chartY as
            // a sticky bus event.
            BusUtils.postSticky("TagServiceSetParamsArray", MyParamsArray(item.index, now, item.key, chartY))
        }
        binding.btnCancel.setOnClickListener { dialog?.cancel() }

        // getDataSet runs before getRenderer here, so the node list exists before yMax is set to
        // 255.
        chart = LineChart(getDataSet(), getRenderer())
        graphicView = GraphicalView(requireContext(), chart)
        graphicView?.setBackgroundColor(Color.WHITE)
        // ACTION_DOWN only resets the grab; the first ACTION_MOVE grabs or inserts a node.
        graphicView?.setOnTouchListener { _: View?, event: MotionEvent ->
            val x = event.x
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN -> touchStart()
                MotionEvent.ACTION_MOVE -> touchMove(x, y)
                MotionEvent.ACTION_UP -> touchUp(x, y)
            }
            // Returning true consumes every event, so the view keeps receiving the move and up
            // events of the gesture.
            return@setOnTouchListener true
        }
        binding.graph.addView(graphicView)

        // Redraws the loaded series, only once the graph has a laid-out width.
        if (binding.graph.width > 0) graphicView?.invalidate()
    }

    /**
     * Dismisses the dialog without posting anything.
     */
    fun close() {
        dialog?.cancel()
    }
}
