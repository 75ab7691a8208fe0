/*
 * Shows a bottom-sheet editor for a 64-point curve: the Y values are read from a parameter item's
 * 128 bytes, drawn as a line chart through a small set of nodes, reshaped by touch and sent on the
 * app bus when confirmed. initView builds the chart once from getDataSet and getRenderer. Touch
 * events then flow through touchStart, touchPaint and touchUp, which edit nodeX, chartY and
 * nodeNow and call calcPoint to refill the chart values between nodes and rebuild the single
 * series. unionNodes drops flat middle nodes, and resetDataSet replaces the curve with a straight
 * ramp.
 */
package com.miderex.hwlink2.widget

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.afollestad.materialdialogs.bottomsheets.R
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.base.BaseBottomSheetDialogFragment
import com.miderex.hwlink2.databinding.LayoutCurve128Binding

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt

import org.achartengine.GraphicalView
import org.achartengine.chart.LineChart
import org.achartengine.chart.PointStyle
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer

/**
 * 曲线编辑弹窗：支持触摸编辑节点，确认后发送Y轴数据
 */
class CurveView128(private val items: List<ITEM> = emptyList(), private val item: ITEM = ITEM(), private val now: Int = 0) :
    BaseBottomSheetDialogFragment<LayoutCurve128Binding>() {

    /**
     * Recreated by getDataSet; calcPoint and resetDataSet swap the single series in and out of it.
     */
    private var dataSet: XYMultipleSeriesDataset? = null
    private var chart: LineChart? = null
    private var graphicView: GraphicalView? = null

    /**
     * Touch clamp range for Y; getRenderer overwrites both bounds with the parsed rpm limits, so
     * the 0 and 100 defaults only hold before initView.
     */
    private var yMin = 0
    /**
     * Cap on node count: touchPaint adds no node once nodeMAX reaches 10, even if nodeX has more
     * slots.
     */
    private val maxPoint = 10

    private var yMax = 100
    /**
     * Count of nodeX slots in use; slots from nodeMAX onward are not read as nodes by calcPoint or
     * unionNodes.
     */
    private var nodeMAX = 2
    /**
     * Index into nodeX of the node being edited, or -1 when none is selected; touchStart clears it
     * on every press.
     */
    private var nodeNow = -1
    private var series = XYSeries("MyXYSeries")

    /**
     * One value per X position 0..63 after getDataSet or resetDataSet; this array is what the OK
     * button sends.
     */
    private var chartY = IntArray(0) //Y轴坐标
    /**
     * Each entry is an index into chartY, kept in ascending order for the first nodeMAX entries.
     */
    private var nodeX = IntArray(0) //X轴坐标

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutCurve128Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int {
        return com.miderex.hwlink2.R.style.Theme_NoWiredStrapInNavigationBar
    }

    fun close() {
        dialog?.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Forces the sheet to wrap its content instead of the default sheet height.
        dialog?.let { mDialog ->
            val bottomSheet: View = mDialog.findViewById(R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Get the BottomSheetBehavior
        view?.post {
            val parentView = view?.parent as View?
            val params = parentView?.layoutParams as CoordinatorLayout.LayoutParams?
            mBottomSheetBehavior = params?.behavior as BottomSheetBehavior<View>?
            mBottomSheetBehavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
    }

    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null //BottomSheet状态切换
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            // Any drag of the sheet is snapped back to collapsed, so finger drags do not move the
            // sheet.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        }

    fun initView() {

        // Clears an earlier GraphicalView so a repeated call does not stack charts.
        binding.graph.removeAllViews()
        binding.graphTitle.text = item.name

        binding.btnReset.setOnClickListener {
            //点击恢复默认按钮
            resetDataSet()
        }
        binding.btnOk.setOnClickListener {
            // Sends the chartY array itself together with the item's index and key and the now
            // position given to the constructor.
            dialog?.cancel()
            val event = GlobalEvent(
                "TagServiceSetParamsArray",
                MyParamsArray(item.index, now, item.key, chartY)
            )
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, event, 0L) //发送Y轴坐标
        }
        binding.btnCancel.setOnClickListener {
            dialog?.cancel()
        }

        // Kotlin evaluates getDataSet before getRenderer; the renderer call sets yMin and yMax,
        // which touchPaint later uses for clamping.
        chart = LineChart(getDataSet(), getRenderer())
        graphicView = GraphicalView(requireContext(), chart).apply {
            setBackgroundColor(Color.WHITE)
        }
        graphicView?.setOnTouchListener { v, event -> //曲线图的触摸事件
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStart(x, y) //选择节点
                }
                MotionEvent.ACTION_MOVE -> {
                    touchMove(x, y) //滑动
                }
                MotionEvent.ACTION_UP -> {
                    touchUp(x, y) //松开
                }
            }
            // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events of the
            // same gesture.
            true
        }
        val graph = binding.graph
        graph.addView(graphicView)
        // The first redraw runs only if the container already has a width. It redraws the loaded
        // series without changing any node.
        if (graph.width > 0) {
            //首次图表加载完成后，手动调用一次刷新所有曲线
            graphicView?.invalidate()
        }
    }

    private fun touchStart(x: Float, y: Float) { //选择节点
        // A new press always starts without a selection, so the first touchPaint of the gesture
        // searches for or adds a node.
        nodeNow = -1
        chart?.let {
            val xy = it.toRealPoint(x, y) //触摸点对应的坐标数值
            LogUtils.d(
                "CurveView128",
                "选择节点: x=${xy[0].toInt()}, y=${xy[1].toInt()}"
            )
        }
    }

    private fun touchMove(x: Float, y: Float) { //滑动
        touchPaint(x, y)
    }

    /**
     * Merges flat nodes first, then applies the final touch position with logging on; the log
     * strings record the nodes before and after each step.
     */
    private fun touchUp(x: Float, y: Float) { //松开
        val sb = StringBuilder()
        // 详细记录unionNodes前的状态
        sb.append("unionNodes前: 节点数=${nodeMAX}, ")
        for (i in 0 until nodeMAX) {
            val nodeXPos = nodeX[i]
            sb.append("节点${i}: x=${nodeXPos}, y=${chartY[nodeXPos]}")
            if (i < nodeMAX - 1) sb.append("; ")
        }
        // Can set nodeNow to -1 if the selected node is removed, in which case the following
        // touchPaint selects or adds a node again.
        unionNodes() //合并节点
        // 详细记录unionNodes后、touchPaint前的状态
        sb.append(" | unionNodes后: 节点数=${nodeMAX}, ")
        for (i in 0 until nodeMAX) {
            val nodeXPos = nodeX[i]
            sb.append("节点${i}: x=${nodeXPos}, y=${chartY[nodeXPos]}")
            if (i < nodeMAX - 1) sb.append("; ")
        }
        sb.append(" | touchPaint前: 节点数=${nodeMAX}, ")
        for (i in 0 until nodeMAX) {
            val nodeXPos = nodeX[i]
            sb.append("节点${i}: x=${nodeXPos}, y=${chartY[nodeXPos]}")
            if (i < nodeMAX - 1) sb.append("; ")
        }
        touchPaint(x, y, true)
        // 详细记录touchPaint后的状态
        sb.append(" | touchPaint后: 节点数=${nodeMAX}, ")
        for (i in 0 until nodeMAX) {
            val nodeXPos = nodeX[i]
            sb.append("节点${i}: x=${nodeXPos}, y=${chartY[nodeXPos]}")
            if (i < nodeMAX - 1) sb.append("; ")
        }
        LogUtils.d("CurveView128", sb.toString())
    }

    /**
     * Moves, selects or adds a node at the touch point, then recomputes the curve. Example with
     * nodes at 0, 20 and 63 and no selection: a touch at x0=23 is over 5 away from node 0 but 3
     * from node 20, so nodeNow becomes 1, x0 snaps to 20 and chartY[20] takes the clamped touch Y.
     */
    private fun touchPaint(x: Float, y: Float, enableLog: Boolean = false) { //绘图
        chart?.let {
            val xy = it.toRealPoint(x, y) //触摸点对应的坐标数值
            var x0 = xy[0].toInt()
            var y0 = xy[1].toInt()
            // Clamps X to 0..63 and Y to yMin..yMax; the axis runs to 64, so a touch at the right
            // edge still maps to index 63.
            x0 = if (x0 >= chartY.size) chartY.size - 1 else {
                if (x0 < 0) 0 else x0
            }
            y0 = if (y0 > yMax) yMax else {
                if (y0 < yMin) yMin else y0
            }

            if (nodeNow == -1) {
                // Scans pairs of neighbouring slots; the first pair with either node within 5
                // units of x0 picks the nearer one, and a tie picks the left node.
                for (i in 0 until (nodeX.size - 1)) { //从第一个点到最后一个点遍历
                    if ((i == 0 && x0 == 0)) { //第一个点锁死为起点
                        chartY[x0] = y0
                        nodeNow = 0
                        if (enableLog) {
                            LogUtils.d("CurveView128", "选择第一个节点: x=0, y=${y0}")
                        }
                        break
                    } else {
                        if ((abs(x0 - nodeX[i]) > 5) && (abs(x0 - nodeX[i + 1]) > 5)) {
                            continue
                        } else {
                            if ((abs(x0 - nodeX[i]) > abs(x0 - nodeX[i + 1]))) {
                                nodeNow = i + 1
                                x0 = nodeX[nodeNow]
                                if (nodeNow > 0) {
                                    // A selected node's Y is raised to the left node's Y, so a tap
                                    // cannot pull it below its neighbour.
                                    if (chartY[nodeX[nodeNow - 1]] > y0) {
                                        y0 = chartY[nodeX[nodeNow - 1]]
                                    }
                                }
                                chartY[x0] = y0
                                if (enableLog) {
                                    LogUtils.d("CurveView128", "选择节点: x=${x0}, y=${y0}, 位置=${nodeNow}")
                                }
                            } else {
                                nodeNow = i
                                x0 = nodeX[nodeNow]
                                if (nodeNow > 0) {
                                    if (chartY[nodeX[nodeNow - 1]] > y0) {
                                        y0 = chartY[nodeX[nodeNow - 1]]
                                    }
                                }
                                chartY[x0] = y0
                                if (enableLog) {
                                    LogUtils.d("CurveView128", "选择节点: x=${x0}, y=${y0}, 位置=${nodeNow}")
                                }
                            }
                            break
                        }
                    }
                }

                if (nodeNow == -1) { //添加节点
                    // 节点已满时不做任何处理
                    if (nodeMAX == nodeX.size || nodeMAX >= maxPoint) return@let
                    //插入新节点并插值中间段
                    for (j in nodeMAX - 1 downTo 0) {
                        if (nodeX[j] > x0) {
                            // Node positions written here are capped at 255.
                            nodeX[j + 1] = if (nodeX[j] > 255) 255 else nodeX[j]
                        } else if (nodeX[j] < x0) {
                            nodeX[j + 1] = if (x0 > 255) 255 else x0
                            // 保持节点Y不小于左侧节点
                            val leftY = chartY[nodeX[j]]
                            if (leftY > y0) y0 = leftY
                            if (x0 < chartY.size) chartY[x0] = y0
                            nodeMAX++
                            nodeNow = j + 1
                            if (enableLog) {
                                LogUtils.d(
                                    "CurveView128",
                                    "添加节点: x=${x0}, y=${y0}, 位置=${nodeNow}, 节点总数=${nodeMAX}"
                                )
                            }
                            break
                        }
                    }
                }
            } else { //改节点
                // The end nodes never move sideways; a middle node moves only to a position
                // strictly between its two neighbours, otherwise it keeps its X and only its Y
                // changes.
                if (nodeNow != 0 && nodeNow != (nodeMAX - 1)) {
                    if (nodeNow > 0 && nodeNow < (nodeX.size - 1) && x0 > nodeX[nodeNow - 1] && x0 < nodeX[nodeNow + 1]) {
                        if (x0 > 255) x0 = 255
                        nodeX[nodeNow] = x0
                        if (enableLog) {
                            LogUtils.d("CurveView128", "移动节点: 位置=${nodeNow}, x=${x0}, y=${y0}")
                        }
                    }
                }
                // No left-neighbour check here; calcPoint raises this Y if it is below the node
                // before it.
                chartY[nodeX[nodeNow]] = y0 //储存
            }

            calcPoint() //计算坐标

            graphicView?.invalidate() //刷新图表
        }
    }

    /**
     * Rebuilds the series from the nodes and refills chartY: each node's Y is raised to at least
     * the previous node's Y, values between nodes are linear and rounded, and values past the last
     * node copy its Y. Example: nodes (0, 1000) and (10, 2000) give slope 100 and chartY[5]=1500.
     */
    private fun calcPoint() { //计算坐标


        dataSet?.removeSeries(series) //移除原来图表
        series.clear() //清除原来图表
        // First and last node values are read before the loop changes anything; lastNodeY is only
        // logged.
        val firstNodeX = nodeX[0]
        val firstNodeY = chartY[firstNodeX]
        val lastNodeX = nodeX[nodeMAX - 1]
        val lastNodeY = chartY[lastNodeX]
        LogUtils.d(
            "CurveView128",
            "calcPoint: firstNodeX=${firstNodeX}, firstNodeY=${firstNodeY}, lastNodeX=${lastNodeX}, lastNodeY=${lastNodeY}, nodeNow=${nodeNow}"
        )

        series.add(firstNodeX.toDouble(), firstNodeY.toDouble())

        for (i in 1 until nodeMAX) {
            val prevX = nodeX[i - 1]
            val currX = nodeX[i]
            val prevY = chartY[prevX]
            val currY = chartY[currX]
            var y1: Int
            if (i < nodeMAX && prevY > currY) {
                y1 = prevY
                chartY[currX] = y1
                LogUtils.d(
                    "CurveView128",
                    "calcPoint: 强制递增 节点${i}: prevY=${prevY} > currY=${currY}, 修改为 ${y1}"
                )
            }
            // The currX != prevX test keeps the slope from dividing by zero when two nodes share a
            // position.
            if (chartY[currX] != chartY[prevX] && currX != prevX) {
                val k1 = (chartY[currX] - chartY[prevX]).toDouble() / (currX - prevX)
                for (j in prevX + 1 until currX) {
                    chartY[j] = (chartY[prevX] + (j - prevX) * k1).roundToInt()
                }
            } else if (chartY[currX] == chartY[prevX]) {
                for (j in prevX + 1 until currX) {
                    chartY[j] = chartY[currX] //保持标准锯齿
                }
            }
            series.add(currX.toDouble(), chartY[currX].toDouble())
        }
        var y1: Int
        // This undoes any raise the loop made to the first node's Y, unless it is being dragged.
        // The last node keeps the raised Y, matching the point already added to series.
        if (nodeNow != 0) {
            y1 = firstNodeY
            chartY[firstNodeX] = y1
            LogUtils.d(
                "CurveView128",
                "calcPoint: 恢复第一个点 firstNodeX=${firstNodeX}, 原始值=${y1}"
            )
        }

        // Uses the last node's Y after the loop, so positions right of it follow any raise made to
        // that node.
        y1 = chartY[lastNodeX]
        if (lastNodeX < chartY.size - 1) {
            for (i in lastNodeX + 1 until chartY.size) {
                chartY[i] = y1
            }
        }

        dataSet?.addSeries(series) //重新设置图表
    }

    /**
     * Removes each middle node whose Y equals both neighbours' Y. Example: nodes 0, 10, 20 all at
     * Y 1000 become 0, 20. chartY is not changed, and nodeNow is cleared or shifted to keep
     * pointing at the same node.
     */
    private fun unionNodes() { //合并节点
        var i = 1
        // The bound is re-read each pass because nodeMAX shrinks as nodes are removed.
        while (i < (nodeMAX - 1)) {
            val prevY = chartY[nodeX[i - 1]]
            val currY = chartY[nodeX[i]]
            val nextY = chartY[nodeX[i + 1]]

            // 三点共线：前一个节点、当前节点、后一个节点在同一直线上
            if (prevY == currY && currY == nextY) {
                val rightBound = nodeMAX - 1
                val leftBound = i
                val count = rightBound - leftBound
                if (count > 0 && nodeMAX > 2) {
                    // 删除中间的点i，需要将i后面的所有点向前移动一个位置
                    System.arraycopy(nodeX, i + 1, nodeX, i, nodeMAX - 1 - i)
                    nodeMAX--
                    // 如果nodeNow大于被删除的节点位置，需要相应调整
                    if (nodeNow == i) {
                        // 如果删除的正好是选中的节点，取消选择
                        nodeNow = -1
                    } else if (nodeNow > i) {
                        // 如果选中的节点在删除节点之后，需要调整索引
                        nodeNow--
                    }
                    // 不增加i，因为删除后下一个点已经移到了当前位置
                } else {
                    i++
                }
            } else {
                i++
            }
        }
    }

    // Ramer–Douglas–Peucker algorithm
    private fun findTurningPoints(
        yCoordinates: IntArray,
        start: Int = 0,
        end: Int = yCoordinates.size - 1,
        epsilon: Double = 3.0
    ): List<Int> {
        // 找到距离直线（start到end）最远的点
        var maxDist = 0.0
        // When no inner point exists (end - start < 2) the loop does nothing, maxDist stays 0 and
        // only the two ends are returned.
        var index = start

        for (i in start + 1 until end) {
            val dist = perpendicularDistance(yCoordinates, start, end, i)
            if (dist > maxDist) {
                maxDist = dist
                index = i
            }
        }

        // 如果最大距离大于阈值，递归处理子区间
        return if (maxDist > epsilon) {
            // 继续递归细分
            val left = findTurningPoints(yCoordinates, start, index, epsilon)
            // The split index is shared by both halves; dropping the left half's last entry keeps
            // it once. Example: Y values 0, 10, 0 give distance 10 > 3 at index 1, then [0, 1] and
            // [1, 2] merge to [0, 1, 2].
            val right = findTurningPoints(yCoordinates, index, end, epsilon)

            // 合并结果（去掉重复的索引点）
            (left.dropLast(1) + right).distinct()
        } else {
            // 返回端点（当前区间内不需要更多点）
            listOf(start, end)
        }
    }

    // 计算点到直线的垂直距离
    private fun perpendicularDistance(
        yCoordinates: IntArray,
        start: Int,
        end: Int,
        point: Int
    ): Double {
        // Called only with start < end, so b is non-zero and the denominator is never zero.
        val x1 = start.toDouble()
        val y1 = yCoordinates[start].toDouble()
        val x2 = end.toDouble()
        val y2 = yCoordinates[end].toDouble()
        val px = point.toDouble()
        val py = yCoordinates[point].toDouble()

        // 直线方程：Ax + By + C = 0
        val a = y2 - y1
        val b = x1 - x2
        val c = x2 * y1 - x1 * y2

        // 点到直线的距离公式
        return abs(a * px + b * py + c) / sqrt(a * a + b * b)
    }

    private fun getDataSet(): XYMultipleSeriesDataset {

        series.clear()
        dataSet = XYMultipleSeriesDataset()
        // nodeX first gets item.maxnode slots and is grown later if the turning points need more.
        nodeX = IntArray(item.maxnode)
        nodeX[0] = 0
        nodeMAX = 2

        val upset: Int
        val minY: Int
        val maxY: Int

        // The rpm limits and the cut-off index come from fixed positions in items; when item 16 is
        // the Boost timing entry, every read moves one position earlier than in the other branch.
        if (items[16].name.contains("Boost 进角值") || items[16].name.contains("Boost Timing")) {
            upset = items[16].now
            val s21 = items[17].value[items[17].now] as String
            val s22 = items[18].value[items[18].now] as String
            // Each selected value must contain "rpm" in any case; the text before it is parsed as
            // the bound, e.g. "1500RPM" gives 1500.
            val s = s21.substring(0, s21.indexOf("rpm", 0, true))
            minY = s.toInt()
            val s2 = s22.substring(0, s22.indexOf("rpm", 0, true))
            maxY = s2.toInt()
        } else {
            upset = items[17].now
            val s11 = items[18].value[items[18].now] as String
            val s12 = items[19].value[items[19].now] as String
            val s1 = s11.substring(0, s11.indexOf("rpm", 0, true))
            minY = s1.toInt()
            val s2 = s12.substring(0, s12.indexOf("rpm", 0, true))
            maxY = s2.toInt()
        }

        val maxMinY = maxY - minY

        //高低字节合成Y值
        chartY = IntArray(64)
        val dValue = maxMinY / 256f
        for (i in 0 until 64) {
            // Two bytes form one value, high byte first; e.g. 11 and 184 give 11*256+184 = 3000.
            val yValue = item.item128[i * 2] * 256 + item.item128[i * 2 + 1]
            val rint = Math.rint(((yValue - minY) / dValue).toDouble()).toFloat()
            // The rounded value is only tested for sign: a value below minY becomes minY, any
            // other raw value is kept unchanged.
            chartY[i] = if (rint < 0) minY else yValue //限定Y最小值
        }
        //从upset-1开始的所有点设为最大Y值
        for (i in 0 until 64) {
            // Example: upset 40 sets indices 39..63 to maxY; an upset of 0 or 1 sets every point.
            if (i >= upset - 1)
                chartY[i] = maxY
        }

        //拐点算法优化
        val result = findTurningPoints(chartY)
        // The last index is appended if missing, so the final node always sits at position 63.
        val complete = if (result[result.lastIndex] != 63) {
            result.plus(63)
        } else result
        if (complete.size > nodeX.size) nodeX = nodeX.copyOf(complete.size)
        var i = 0
        while (i < complete.size) {
            // nodeX is grown above so it holds every turning point.
            nodeX[i] = complete[i]
            series.add(nodeX[i].toDouble(), chartY[nodeX[i]].toDouble())
            i++
        }

        // nodeMAX counts turning points, which may exceed maxPoint; touchPaint then adds no node.
        nodeMAX = complete.size //设置总节点数
        dataSet?.addSeries(series)
        return dataSet ?: XYMultipleSeriesDataset()
    }

    /**
     * Replaces the curve with a straight ramp between the current bounds. Example: yMin 1000 and
     * yMax 7300 give a step of 100, so chartY[10]=2000, with nodes only at 0 and 63.
     */
    private fun resetDataSet() { // 重置 Y轴 为默认值

        chartY = IntArray(64)
        val d = (yMax - yMin).toDouble() / (chartY.size - 1)
        for (i in chartY.indices) {
            chartY[i] = (yMin + i * d).roundToInt()
        }

        nodeMAX = 2
        // Requires item.maxnode of at least 2, since slots 0 and 1 are written.
        nodeX = IntArray(item.maxnode)
        nodeX[0] = 0
        nodeX[1] = 63

        dataSet?.removeSeries(series) //移除原来图表
        series.clear() //清除原来图表
        series.add(0.0, yMin.toDouble())
        series.add(63.0, yMax.toDouble())
        dataSet?.addSeries(series) //重新设置图表

        graphicView?.invalidate() //刷新图表
    }

    private fun getRenderer(): XYMultipleSeriesRenderer { //曲线图样式

        val renderer = XYMultipleSeriesRenderer()
        // The Y-axis bounds come from the items at item.minlink and item.maxlink, parsed the same
        // way as in getDataSet, and also become the touch clamp range.
        val minlink = item.minlink.toInt()
        val maxlink = item.maxlink.toInt()
        val s11 = items[minlink].value[items[minlink].now] as String
        val s12 = items[maxlink].value[items[maxlink].now] as String
        val s1 = s11.substring(0, s11.indexOf("rpm", 0, true))
        val minY = s1.toInt()
        val s2 = s12.substring(0, s12.indexOf("rpm", 0, true))
        val maxY = s2.toInt()

        renderer.setXAxisMin(0.0) //坐标系最小x值
        // The X axis spans 0..64 while data indices stop at 63.
        renderer.setXAxisMax(64.0) //坐标系最大x值
        renderer.setYAxisMin(minY.toDouble()) //坐标系最小y值
        renderer.setYAxisMax(maxY.toDouble()) //坐标系最大y值
        yMin = minY
        yMax = maxY
        renderer.setXLabels(10) //设置X标注个数
        renderer.setYLabels(10) //设置Y标注个数
        renderer.chartTitle = "" //图表标题
        renderer.chartTitleTextSize = 0f //图表标题字体大小
        renderer.xTitle = Utils.getApp().getString(com.miderex.hwlink2.R.string.timing)
        renderer.yTitle = Utils.getApp().getString(com.miderex.hwlink2.R.string.rpm)
        renderer.axisTitleTextSize = 30f

        renderer.setBackgroundColor(Color.TRANSPARENT) //背景颜色为透明
        renderer.isApplyBackgroundColor = true
        val margins = intArrayOf(50, 140, 30, 50)
        renderer.setMargins(margins) //设置边距
        renderer.marginsColor = Color.WHITE //外边框背景
        renderer.isShowLegend = false //去掉图例
        renderer.setShowGrid(true) //显示网格
        renderer.setGridColor(Color.DKGRAY) //网格颜色
        renderer.setZoomEnabled(false, false) //是否不显示缩放按钮
        renderer.setPanEnabled(false, false) //是否不显示拖动按钮
        // Chart clicks are off; touches are handled by the listener set in initView.
        renderer.isClickEnabled = false //是否可以点击（这个特征是用来获取点击处坐标的）

        renderer.xLabelsAlign = Paint.Align.CENTER
        renderer.setYLabelsAlign(Paint.Align.RIGHT)
        renderer.axesColor = Color.BLUE //X，Y轴的颜色
        renderer.xLabelsColor = Color.BLUE //设置x轴标签的颜色
        renderer.setYLabelsColor(0, Color.BLUE) //设置Y轴标签的颜色
        renderer.xLabelsPadding = 20f //x轴刻度线与刻度Label间的距离
        renderer.yLabelsPadding = 20f //y轴刻度线与刻度Label间的距离
        renderer.labelsTextSize = 30f //x,y轴文字大小
        renderer.labelsColor = Color.BLUE //坐标刻度显示颜色

        /**
         * 点样式
         */
        val r = XYSeriesRenderer()
        r.color = Color.RED
        r.pointStyle = PointStyle.CIRCLE // 样式，可以设置各种形状
        r.pointStrokeWidth = 6f // 数据点大小
        r.lineWidth = 3f // 线的粗细
        r.isDisplayChartValues = true //是否显示顶点的标签值
        r.chartValuesTextSize = 12f
        r.chartValuesSpacing = 10f // 线的值和线间的间隔
        // 将点设置到渲染中
        //多条线，只需要通过此方法将所有的线绘制到同一个renderer中
        renderer.addSeriesRenderer(r)
        return renderer
    }

}
