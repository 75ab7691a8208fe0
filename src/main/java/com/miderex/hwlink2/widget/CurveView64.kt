/*
 * Shows a bottom-sheet dialog with an editable 64-point curve drawn by AChartEngine. A few
 * draggable nodes define the curve, and every index between two nodes is filled by linear
 * interpolation. getDataSet loads item.item64 into chartY and reduces it to nodes by recursive
 * splitting on perpendicular distance. getRenderer then sets the value range from item.value and
 * labels values in half-K units. Touch events pass through touchStart, touchMove and touchUp into
 * touchPaint, which selects, inserts or drags a node and calls calcPoint to rewrite chartY and the
 * plotted series; OK posts the whole chartY over the application-scoped flow bus.
 */
package com.miderex.hwlink2.widget

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.afollestad.materialdialogs.bottomsheets.R
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.CurveType
import com.miderex.hwlibrary.help.identifyCurveType
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.base.BaseBottomSheetDialogFragment
import com.miderex.hwlink2.databinding.LayoutCurve64Binding
import java.text.FieldPosition
import java.text.NumberFormat
import java.text.ParsePosition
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
 * All curve state lives in fields shared by the touch handlers and calcPoint, so nodeX, nodeMAX,
 * chartY and nodeNow must stay consistent: nodeX is ascending, its first nodeMAX entries are live,
 * and each entry is an index into chartY.
 */
class CurveView64(
    private val item: ITEM = ITEM(),
    private val now: Int = 0,
) :
    BaseBottomSheetDialogFragment<LayoutCurve64Binding>() {

    /**
     * Filled in by the posted block in onStart; it stays null until then, or for good if the
     * parent's layout params carry no BottomSheetBehavior.
     */
    private var mBottomSheetBehavior: BottomSheetBehavior<View>?= null
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Dragging the sheet snaps it back to collapsed
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and makes the sheet container wrap its content.
        dialog?.run {
            val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Posted so it runs after the fragment view is attached to its parent; the safe casts
        // leave the callback unregistered when the parent or its behavior is missing.
        view?.post {
            val parent = view?.parent as View?
            val params = parent?.layoutParams as CoordinatorLayout.LayoutParams?
            mBottomSheetBehavior = params?.behavior as BottomSheetBehavior<View>?
            mBottomSheetBehavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutCurve64Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int {
        return com.miderex.hwlink2.R.style.Theme_NoWiredStrapInNavigationBar
    }

    fun close() {
        dialog?.cancel()
    }

    /**
     * Reads binding, so it can only run after onCreateView has inflated the layout.
     */
    fun initView() {
        binding.graph.removeAllViews()

        binding.graphTitle.text = item.name

        binding.btnReset.setOnClickListener {
            resetDataSet()
        }
        // Cancels the dialog, then publishes all 64 values of chartY, not just the nodes, together
        // with item.index, now and item.key.
        binding.btnOk.setOnClickListener {
            dialog?.cancel()
            val evt = GlobalEvent(
                "TagServiceSetParamsArray", MyParamsArray(
                    item.index,
                    now,
                    item.key,
                    chartY
                )
            )
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, evt, 0L)
        }
        binding.btnCancel.setOnClickListener {
            dialog?.cancel()
        }

        // Argument order matters: getDataSet fills chartY and the nodes first, and getRenderer
        // then sets yMin and yMax, which touchPaint clamps against.
        chart = CurveLineChart(getDataSet(), getRenderer())
        graphicView = GraphicalView(requireContext(),chart).apply {
            setBackgroundColor(Color.WHITE)

            // Returning true consumes every event, so MOVE and UP keep arriving after DOWN; other
            // actions such as CANCEL are ignored.
            setOnTouchListener { v, event ->
                val x = event.x
                val y = event.y

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> touchStart(x, y)
                    MotionEvent.ACTION_MOVE -> touchMove(x, y)
                    MotionEvent.ACTION_UP -> touchUp(x, y)
                }

                true
            }
        }
        binding.graph.addView(graphicView)
        // Only when the container already has a width, this redraws the loaded series without
        // changing any node.
        if (binding.graph.width > 0) {
            graphicView?.invalidate()
        }
    }

    private val curveType = identifyCurveType(item.name, item.name)

    /**
     * Node values must not decrease from left to right for every curve type except THROTTLE_FREQ
     * and BRAKE_FREQ.
     */
    private val requiresNonDecreasingValues = curveType != CurveType.THROTTLE_FREQ && curveType != CurveType.BRAKE_FREQ

    private var dataSet: XYMultipleSeriesDataset? = null
    private var graphicView: GraphicalView? = null
    private var chart: LineChart? = null
    /**
     * Cap on the node count, checked together with the capacity of nodeX before a node is
     * inserted.
     */
    private val maxPoint = 10
    /**
     * yMin and yMax start at 0 and 100 but are replaced in getRenderer; xMax ends up holding the
     * top of the value range, not an x bound.
     */
    private var xMin = 0
    private var xMax = 100
    private var yMin = 0
    private var yMax = 100
    /**
     * Index into nodeX of the node edited in the current gesture, or -1 when none is selected.
     */
    private var nodeNow = -1
    private val series = XYSeries("MyXYSeries")
    /**
     * One value per x position 0..63 once getDataSet has run; OK sends this array as it stands.
     */
    private var chartY = IntArray(0)
    private var nodeX = IntArray(0)
    private var nodeMAX = 2

    /**
     * Clears the selection so the first move or the release picks a node again; apart from logging
     * the touched point it changes no data.
     */
    private fun touchStart(x: Float, y: Float) {
        nodeNow = -1
        chart?.run {
            val v = toRealPoint(x, y);
            LogUtils.d("CurveView64", "选择节点: x=${v[0].toInt()}, y=${v[1].toInt()}")
        }
    }

    private fun touchMove(x: Float, y: Float) {
        touchPaint(x, y, false)
    }

    /**
     * For modes other than 12, flat redundant nodes are merged before the final paint and the node
     * list is logged at each stage; unionNodes may set nodeNow to -1, and touchPaint then selects
     * again by proximity.
     */
    private fun touchUp(x: Float, y: Float) {
        if (item.mode != 12) {
            val logBuilder = StringBuilder()

            logBuilder.append("unionNodes前: 节点数=$nodeMAX, ")
            for (i in 0 until nodeMAX) {
                val xi = nodeX[i]
                logBuilder.append("节点$i: x=$xi, y=${chartY[xi]}")
                if (i < nodeMAX - 1) logBuilder.append("; ")
            }

            unionNodes()

            logBuilder.append(" | unionNodes后: 节点数=$nodeMAX, ")
            for (i in 0 until nodeMAX) {
                val xi = nodeX[i]
                logBuilder.append("节点$i: x=$xi, y=${chartY[xi]}")
                if (i < nodeMAX - 1) logBuilder.append("; ")
            }

            logBuilder.append(" | touchPaint前: 节点数=$nodeMAX, ")
            for (i in 0 until nodeMAX) {
                val xi = nodeX[i]
                logBuilder.append("节点$i: x=$xi, y=${chartY[xi]}")
                if (i < nodeMAX - 1) logBuilder.append("; ")
            }

            touchPaint(x, y, true)

            logBuilder.append(" | touchPaint后: 节点数=$nodeMAX, ")
            for (i in 0 until nodeMAX) {
                val xi = nodeX[i]
                logBuilder.append("节点$i: x=$xi, y=${chartY[xi]}")
                if (i < nodeMAX - 1) logBuilder.append("; ")
            }

            LogUtils.d("CurveView64", logBuilder.toString())
        } else {
            touchPaint(x, y, true)
        }
    }

    /**
     * Maps the pixel to chart coordinates and clamps x to 0..last index and y to yMin..yMax. With
     * no node selected it takes the nearest node when within 5 x-units, otherwise it inserts a new
     * node in sorted position; with a node selected it drags it. calcPoint then rewrites chartY
     * and the view is redrawn.
     */
    private fun touchPaint(x: Float, y: Float, log: Boolean = false) {
        chart?.run {
            var curX: Int
            var curY: Int
            val v = toRealPoint(x, y)

            // roundToInt throws on NaN, so a non-finite x ends the pass with nothing changed.
            if (!v[0].isFinite())
                return@run

            curX = v[0].roundToInt()
            curX = curX.coerceIn(xMin, chartY.size - 1)

            // y is truncated toward zero, while x is rounded.
            curY = v[1].toInt()
            curY = if (curY > yMax) {
                yMax
            } else if (curY < yMin) {
                yMin
            } else {
                curY
            }

            if (nodeNow == -1) {
                // minBy keeps the first node on a tie: nodes at 10 and 20 with curX 15 select the
                // node at 10.
                val closestIndex = (0 until nodeMAX).minBy { abs(curX - nodeX[it]) }
                val closestDistance = abs(curX - nodeX[closestIndex])

                if (closestDistance > 5) {
                    // Once the count reaches maxPoint or the nodeX capacity, the touch is ignored.
                    if (nodeMAX >= maxPoint || nodeMAX >= nodeX.size)
                        return@run

                    // Scans from the right for the last node left of curX: nodes 0, 30, 63 and
                    // curX 40 give insertPos 2, and the next loop shifts 63 into slot 3.
                    var insertPos = nodeMAX
                    for (i in nodeMAX - 1 downTo 0) {
                        if (nodeX[i] < curX) {
                            insertPos = i + 1
                            break
                        }
                    }

                    for (i in nodeMAX downTo insertPos + 1) {
                        nodeX[i] = nodeX[i - 1]
                    }

                    nodeX[insertPos] = curX
                    nodeMAX += 1

                    // A new node is raised to at least its left neighbour's value; calcPoint
                    // handles the right neighbour.
                    if (requiresNonDecreasingValues && insertPos > 0) {
                        curY = curY.coerceAtLeast(chartY[nodeX[insertPos - 1]])
                    }

                    chartY[curX] = curY
                    nodeNow = insertPos

                    if (log)
                        LogUtils.d("CurveView64", "添加节点: x=${curX}, y=${curY}, 位置=${insertPos}, 节点总数=${nodeMAX}")
                } else {
                    if (requiresNonDecreasingValues && closestIndex > 0) {
                        curY = curY.coerceAtLeast(chartY[nodeX[closestIndex - 1]])
                    }
                    chartY[nodeX[closestIndex]] = curY
                    nodeNow = closestIndex
                    if (log)
                        LogUtils.d("CurveView64", "选择节点: x=${nodeX[closestIndex]}, y=${curY}, 位置=${closestIndex}")
                }
            } else {
                // Only interior nodes move sideways, and only strictly between their neighbours,
                // so nodeX stays sorted with no duplicates; the first and last nodes keep their x
                // and change only in value.
                if (nodeNow > 0 && nodeNow != nodeMAX - 1 && nodeNow < nodeX.size - 1) {
                    if (curX > nodeX[nodeNow - 1] && curX < nodeX[nodeNow + 1]) {
                        nodeX[nodeNow] = curX
                        if (log) {
                            LogUtils.d("CurveView64", "移动节点: 位置=${nodeNow}, x=${curX}, y=${curY}")
                        }
                    }
                }
                // The value is written at the node's current x; if it moved, its old x now lies
                // inside a gap and calcPoint overwrites it by interpolation.
                chartY[nodeX[nodeNow]] = curY
            }

            calcPoint()

            graphicView?.invalidate()
        }
    }

    /**
     * Rebuilds series from the nodes and rewrites chartY in place. The series is detached from the
     * dataset while it is rebuilt and attached again at the end.
     */
    private fun calcPoint() {
        dataSet?.removeSeries(series)

        series.clear()

        LogUtils.d("CurveView64", "calcPoint: firstNodeX=${nodeX[0]}, firstNodeY=${chartY[nodeX[0]]}, lastNodeX=${nodeX[nodeMAX-1]}, lastNodeY=${chartY[nodeX[nodeMAX-1]]}, nodeNow=$nodeNow")

        // Captured before the loop so the end nodes can be put back afterwards.
        var firstNodeX = nodeX[0]
        var firstNodeY = chartY[firstNodeX]
        var lastNodeX = nodeX[nodeMAX-1]
        var lastNodeY = chartY[lastNodeX]

        series.add(firstNodeX.toDouble(), firstNodeY.toDouble())

        for (i in 1 until nodeMAX) {
            var prevNodeX = nodeX[i - 1]
            var currNodeX = nodeX[i]
            var prevNodeY = chartY[prevNodeX]
            var currNodeY = chartY[currNodeX]

            // Where non-decreasing values are required, a node below its left neighbour is lifted
            // to that neighbour's value.
            if (requiresNonDecreasingValues && prevNodeY > currNodeY) {
                chartY[currNodeX] = prevNodeY
                LogUtils.d("CurveView64", "calcPoint: 强制递增 节点$i: prevY=$prevNodeY > currY=${currNodeY}, 修改为 ${prevNodeY}")
                currNodeY = prevNodeY
            }

            // Nodes (10, 20) and (14, 28) give slope 2, so x 11, 12 and 13 become 22, 24 and 26;
            // interpolated values never drop below yMin.
            if (currNodeY != chartY[prevNodeX] && currNodeX != prevNodeX) {
                val slope = (currNodeY - chartY[prevNodeX]).toDouble() / (currNodeX - prevNodeX)

                for (x in prevNodeX + 1 until currNodeX) {
                    val y = (chartY[prevNodeX] + (x - prevNodeX) * slope).roundToInt()
                    val finalY = y.coerceAtLeast(yMin)
                    chartY[x] = finalY
                }
            } else if (currNodeY == chartY[prevNodeX]) {
                for (x in prevNodeX + 1 until currNodeX) {
                    chartY[x] = currNodeY.coerceAtLeast(yMin)
                }
            }

            series.add(currNodeX.toDouble(), chartY[currNodeX].toDouble())
        }

        // The end nodes get back the values captured before the loop unless they are the node
        // being edited; where values must not decrease, the last node keeps the lifted value from
        // the loop, matching the point already added to series.
        if (nodeNow != 0) {
            chartY[firstNodeX] = firstNodeY
            LogUtils.d("CurveView64", "calcPoint: 恢复第一个点 firstNodeX=${firstNodeX}, 原始值=$firstNodeY")
        }

        if (nodeNow != nodeMAX - 1 && !requiresNonDecreasingValues) {
            chartY[lastNodeX] = lastNodeY
            LogUtils.d("CurveView64", "calcPoint: 恢复最后一个点 lastNodeX=${lastNodeX}, 原始值=$lastNodeY")
        }

        // Indices after the last node repeat its value, so chartY has no gaps when the last node
        // sits before 63.
        val lastNodeYVal = chartY[nodeX[nodeMAX - 1]]
        for (x in (nodeX[nodeMAX - 1] + 1) until chartY.size) {
            chartY[x] = lastNodeYVal.coerceAtLeast(yMin)
        }

        dataSet?.addSeries(series)
    }

    /**
     * Removes interior nodes whose value equals both neighbours' values and shifts later nodes
     * left; nodeNow keeps pointing at the same node, or becomes -1 if that node was removed. Nodes
     * at 0, 20, 40, 63 with values 10, 30, 30, 30 lose the node at 40 and leave 0, 20, 63. After a
     * removal i stays put, so the new neighbour is tested too.
     */
    private fun unionNodes() {
        var i = 1
        while (i < nodeMAX - 1) {
            if ((chartY[nodeX[i - 1]] == chartY[nodeX[i]])
                && (chartY[nodeX[i]] == chartY[nodeX[i + 1]])
                && (nodeMAX - 1 - i) > 0
                && nodeMAX > 2
            ) {
                System.arraycopy(nodeX, i + 1, nodeX, i, nodeMAX - 1 - i)
                nodeMAX--
                val curNodeNow = nodeNow
                if (curNodeNow == i) {
                    nodeNow = -1
                } else if (curNodeNow > i) {
                    nodeNow = curNodeNow - 1
                }
            } else {
                i += 1
            }
        }
    }

    /**
     * Finds the index farthest from the straight line between start and end. If that distance
     * exceeds basicError, both halves are processed and joined; otherwise only the two ends are
     * kept. A range of one or two points returns just its ends, and the result always ends at end.
     */
    private fun findTurningPoints(
        yValues: IntArray,
        start: Int = 0,
        end: Int = yValues.size - 1,
        basicError: Double = 3.0,
    ): List<Int> {
        var maxDistance = 0.0
        var index = start

        for (i in (start + 1) until end) {
            val distance = perpendicularDistance(yValues, start, end, i)
            if (distance > maxDistance) {
                maxDistance = distance
                index = i
            }
        }

        if (maxDistance > basicError) {
            // 递归
            val left = findTurningPoints(yValues, start, index, basicError)
            val right = findTurningPoints(yValues, index, end, basicError)
            val mutableLeft = left.toMutableList()
            // The split index ends the left list and starts the right one, so it is dropped from
            // the left to avoid listing it twice.
            mutableLeft.removeAt(mutableLeft.size - 1)
            val combined = mutableLeft + right
            return combined.distinct()
        } else {
            return listOf(start, end)
        }
    }

    /**
     * Distance from (index, y[index]) to the line through (start, y[start]) and (end, y[end]).
     * Start (0, 0), end (10, 10) and point (5, 0) give 50 / √200 ≈ 3.54, above the default 3.0, so
     * findTurningPoints splits there. Callers pass start < index < end, so the divisor is never
     * zero.
     */
    private fun perpendicularDistance(y: IntArray, start: Int, end: Int, index: Int): Double {
        val x1 = start.toDouble()
        val y1 = y[start].toDouble()
        val x2 = end.toDouble()
        val y2 = y[end].toDouble()
        val x0 = index.toDouble()
        val y0 = y[index].toDouble()

        val diffY = y2 - y1
        val diffX = x2 - x1

        return abs(diffY * x0 - diffX * y0 + x2 * y1 - y2 * x1) / sqrt(diffY * diffY + diffX * diffX)
    }

    /**
     * Copies the first 64 entries of item.item64 into chartY and turns them into the initial
     * nodes, from 0 through 63; nodeX, sized item.maxnode, grows to hold them all. The dataset
     * is also kept in dataSet so calcPoint can swap the series later.
     */
    private fun getDataSet(): XYMultipleSeriesDataset {
        series.clear()
        dataSet = XYMultipleSeriesDataset()

        nodeX = IntArray(item.maxnode)
        nodeX[0] = 0
        nodeMAX = 2

        chartY = IntArray(64)
        for (i in 0 until 64) {
            chartY[i] = item.item64[i]
        }

        var interval = findTurningPoints(chartY)

        if (interval.last() != 63) {
            interval = interval + 63
        }
        if (interval.size > nodeX.size) nodeX = nodeX.copyOf(interval.size)

        for (i in interval.indices) {
            nodeX[i] = interval[i]
            series.add(nodeX[i].toDouble(), chartY[nodeX[i]].toDouble())
        }

        nodeMAX = interval.size

        dataSet?.addSeries(series)

        return dataSet?: XYMultipleSeriesDataset()
    }

    /**
     * Sets every value to yMin, keeps only two nodes at 0 and 63 with nothing selected, and
     * rebuilds the series through calcPoint.
     */
    private fun resetDataSet() {
        chartY = IntArray(64)
        for (i in 0 until 64) {
            chartY[i] = yMin
        }

        nodeNow = -1

        nodeMAX = 2
        nodeX = IntArray(item.maxnode)
        nodeX[0] = 0
        nodeX[1] = chartY.size - 1

        calcPoint()

        graphicView?.invalidate()
    }

    /**
     * Reads the first and second-to-last entries of item.value as numbers before a K and doubles
     * them, so values are in half-K units: "5K" and "40K" give yMin 10 and yMax 80. The y axis
     * itself is still drawn from 0.
     */
    private fun getRenderer(): XYMultipleSeriesRenderer {

        val renderer = XYMultipleSeriesRenderer()

        val v0 = item.value[0].substringBefore("K").toFloat()
        val vLast = item.value[item.value.size  -  2].substringBefore("K").toFloat()

        xMin = 0
        xMax = (vLast * 2).toInt()
        yMin = (v0 * 2).toInt()
        yMax = xMax

        renderer.setXAxisMin(xMin.toDouble())
        // An Int minus a Double, giving 63.0 once getDataSet has filled chartY.
        renderer.setXAxisMax(chartY.size - 1.toDouble())
        renderer.setYAxisMin(xMin.toDouble())
        renderer.setYAxisMax(xMax.toDouble())

        renderer.setXLabels(0)
        // Nine x labels at eighths of the axis; Double formatting produces texts such as 12.5% and
        // 100.0%.
        for (i in 0..8) {
            val x = (i / 8.0)
            renderer.addXTextLabel(
                (renderer.xAxisMax - renderer.xAxisMin) * x,
                if (i == 0) "0%" else "${x * 100}%"
            )
        }

        renderer.setYLabels(0)
        // Y labels every 8 units, shown halved: 8 reads 4K and 16 reads 8K.
        for (i in 0..yMax step 8){
            renderer.addYTextLabel(
                if (i == 0) 0.0 else i.toDouble(),
                if (i == 0) "0K" else "${i / 2}K")
        }

        // Extra label at 64, halved to 32K like the others.
        if(curveType == CurveType.THROTTLE_FREQ){
            renderer.addYTextLabel(64.0, "32K")
        }

        renderer.setChartTitle("")
        renderer.setChartTitleTextSize(0f)
        renderer.setXTitle("")
        renderer.setYTitle("")
        renderer.setAxisTitleTextSize(30f)
        renderer.setBackgroundColor(Color.TRANSPARENT)
        renderer.setApplyBackgroundColor(true)
        renderer.setMargins(intArrayOf(50, 140, 30, 50))
        renderer.setMarginsColor(Color.WHITE)
        renderer.setShowLegend(false)
        renderer.setShowCustomTextGrid(true)
        renderer.setGridColor(Color.DKGRAY)
        renderer.setZoomEnabled(false, false)   // x和y方向都禁用缩放
        renderer.setPanEnabled(false, false)   // x和y方向都禁用平移
        renderer.setClickEnabled(false)
        renderer.setXLabelsAlign(Paint.Align.CENTER)
        renderer.setYLabelsAlign(Paint.Align.RIGHT)
        renderer.setAxesColor(Color.BLUE)
        renderer.setXLabelsColor(Color.BLUE)
        renderer.setYLabelsColor(0, Color.BLUE)
        renderer.setXLabelsPadding(20f)
        renderer.setYLabelsPadding(20f)
        renderer.setLabelsTextSize(30f)
        renderer.setLabelsColor(Color.BLUE)
        renderer.isShowAxes = false

        val sriesRenderer = XYSeriesRenderer()
        sriesRenderer.color = Color.RED
        sriesRenderer.pointStyle = PointStyle.CIRCLE
        sriesRenderer.pointStrokeWidth = 6f

        sriesRenderer.lineWidth = 3f

        sriesRenderer.isDisplayChartValues = true  // 显示坐标点数值
        sriesRenderer.chartValuesTextSize = 14f
        sriesRenderer.chartValuesSpacing = 10f     // 文本与坐标点间距

        // Point values are shown halved with a k suffix: 24 reads 12k for PWM items and 12.0k
        // otherwise. Only the Double overload produces text; the Long overload returns an empty
        // string and parse returns null.
        sriesRenderer.setChartValuesFormat(object: NumberFormat(){
            override fun format(v: Double, stringBuffer: StringBuffer, pos: FieldPosition): StringBuffer {
                return if (item.name.contains("PWM", true))
                    StringBuffer(String.format("%.0fk", v / 2))
                else
                    StringBuffer(String.format("%.1fk", v / 2))
            }


            override fun format(
                v: Long,
                stringBuffer: StringBuffer,
                pos: FieldPosition
            ): StringBuffer {
                return StringBuffer("")
            }

            override fun parse(p0: String, p1: ParsePosition): Number? {
                return null
            }

        })
        renderer.addSeriesRenderer(sriesRenderer)

        return renderer
    }
}
