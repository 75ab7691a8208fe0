/*
 * Shows a 64-point rpm curve in a bottom sheet, lets the user edit it by touch, and posts the
 * result on a bus. getDataSet decodes the curve from item.item128 and the rpm limits from other
 * entries of items. getRenderer then sets the axes and the yMin/yMax bounds that touch editing
 * clamps to. Touches flow from touchStart to touchMove/touchUp to touchPaint, which picks, inserts
 * or drags a node in nodeX; calcPoint then rebuilds chartY between nodes and refreshes the one
 * series shared with the chart. The OK button sends chartY as it stands.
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
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.miderex.app.R
import com.miderex.app.base.BaseBottomSheetDialogFragment
import com.miderex.app.databinding.LayoutCurve128Binding
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.impl.ITEM

import kotlin.math.abs
import kotlin.math.round
import kotlin.math.roundToInt

import org.achartengine.GraphicalView
import org.achartengine.chart.LineChart
import org.achartengine.chart.PointStyle
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer

@SuppressLint("ClickableViewAccessibility")
class CurveView128 (items: List<ITEM> = emptyList(), item: ITEM = ITEM(), now: Int = 0) : BaseBottomSheetDialogFragment<LayoutCurve128Binding>() {
    private val items: List<ITEM> = items
    private val item: ITEM = item
    private val now: Int = now
    /**
     * dataSet, chart and graphicView are created in initView; until then, calls made on them
     * through ?. do nothing.
     */
    private var dataSet: XYMultipleSeriesDataset? = null
    private var chart: LineChart? = null
    private var graphicView: GraphicalView? = null

    /**
     * Bounds of the y axis, set by getRenderer. Touched y values are clamped to them, and yMax is
     * the end height after a reset.
     */
    private var yMin: Int = 0
    private var yMax: Int = 100
    /**
     * nodeMAX counts the used slots at the front of nodeX; nodeNow is the nodeX index of the node
     * being edited in the current gesture, or -1 before one is chosen.
     */
    private var nodeMAX = 2
    private var nodeNow = -1

    /**
     * The single series holds the node points; on every redraw it is removed from the dataset,
     * refilled and added back rather than replaced.
     */
    private var series: XYSeries = XYSeries("MyXYSeries")
    /**
     * chartY holds one rpm value per x position 0..63; nodeX holds node x positions in ascending
     * order, and the samples between two nodes are derived from them.
     */
    private var chartY: IntArray = intArrayOf()
    private var nodeX: IntArray = intArrayOf()

    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Any attempt to drag the sheet sets it back to collapsed, so the sheet does not follow finger
     * moves made over the chart.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        }

    /**
     * Raises every sample from index pLock - 1 onward to pMax and makes each x from 1 to 63 a
     * node. Called with nodeMAX at 2, the counter gains one for each i below 63 and reaches 64.
     * The final check then either reuses the last counted slot or writes 63 into slot nodeMAX.
     * Example: pLock 40 sets chartY[39..63] to pMax.
     */
    private fun calcNode(pLock: Int = 0, pMax: Int = 0) {
        for (i in 1 until 64) {
            if (i >= pLock - 1) {
                chartY[i] = pMax
            }
            nodeX[i] = i
            if (i < 63) {
                nodeMAX++
            }
        }
        if (nodeX[nodeMAX - 1] == 62 && chartY[63] - chartY[62] < chartY[62] - chartY[60]) {
            nodeX[--nodeMAX] = 63
        } else {
            nodeX[nodeMAX] = 63
        }
    }

    /**
     * Each node's y is first raised to the previous node's y, so the curve never falls from left
     * to right. The samples between two nodes are then filled by linear interpolation, or kept
     * flat when both ys match. Example: nodes at x=10 y=1000 and x=20 y=2000 give diff 100, so
     * chartY[15] becomes 1500.
     */
    private fun calcPoint() {
        dataSet?.removeSeries(series)
        series.clear()
        // Node 0 has no left neighbour, so it is added as is.
        series.add(0, 0.0, chartY[nodeX[0]].toDouble())
        for (i in 1 until nodeMAX) {
            if (chartY[nodeX[i - 1]] > chartY[nodeX[i]]) {
                chartY[nodeX[i]] = chartY[nodeX[i - 1]]
            }
            if (chartY[nodeX[i]] != chartY[nodeX[i - 1]] && nodeX[i] != nodeX[i - 1]) {
                // roundToInt keeps each filled sample on the nearest whole rpm.
                val diff = (chartY[nodeX[i]] - chartY[nodeX[i - 1]]).toDouble() / (nodeX[i] - nodeX[i - 1])
                for (t in nodeX[i - 1] + 1 until nodeX[i]) {
                    chartY[t] = (chartY[nodeX[i - 1]] + diff * (t - nodeX[i - 1])).roundToInt()
                }
            } else if (chartY[nodeX[i]] == chartY[nodeX[i - 1]]) {
                for (t in nodeX[i - 1] + 1 until nodeX[i]) {
                    chartY[t] = chartY[nodeX[i]]
                }
            }
            series.add(nodeX[i].toDouble(), chartY[nodeX[i]].toDouble())
        }
        dataSet?.addSeries(series)
    }

    /**
     * pLock and the min/max rpm come from items 16-18 or from items 17-19, chosen by whether the
     * name of items[16] holds one of the two Boost timing labels. Each chosen value string must
     * hold an integer followed by "rpm", matched without case, because the text before the first
     * "rpm" is parsed as the number.
     */
    private fun getDataSet(): XYMultipleSeriesDataset {
        series.clear()
        dataSet = XYMultipleSeriesDataset()
        nodeX = IntArray(item.maxnode)
        nodeX[0] = 0
        nodeMAX = 2

        var pLock: Int
        val pMin: Int
        val pMax: Int

        if (items[16].name.contains("Boost 进角值", false)
            || items[16].name.contains("Boost Timing", false)
        ) {
            pLock = items[16].now
            pMin =
                ((items[17].value[items[17].now] as String).let { it.substring(0, it.indexOf("rpm", 0, true)).toInt() })
            pMax = (
                (items[18].value[items[18].now] as String)
                    .let { it.substring(0, it.indexOf("rpm", 0, true)).toInt() }
            )
        } else {
            pLock = items[17].now
            pMin =
                ((items[18].value[items[18].now] as String).let { it.substring(0, it.indexOf("rpm", 0, true)).toInt() })
            pMax = (
                (items[19].value[items[19].now] as String)
                    .let { it.substring(0, it.indexOf("rpm", 0, true)).toInt() }
            )
        }
        // Each sample is a big-endian 16-bit pair from item128, high byte at 2*i. Only a value
        // whose scaled distance below pMin rounds under zero is raised to pMin. Example: pMin 1000
        // and pMax 3560 give step 10; 900 gives round(-10) and becomes 1000, but 996 gives
        // round(-0.4) = -0.0, which is not below zero, so 996 stays.
        chartY = IntArray(64)
        val step = (pMax - pMin) / 256f
        for (i in 0..63) {
            val value = item.item128.get(i * 2) * 256 + item.item128.get(i * 2 + 1)
            if (round((value - pMin) / step) < 0f) {
                chartY[i] = pMin
            } else {
                chartY[i] = value
            }
        }

        // calcNode needs chartY filled and nodeMAX reset to 2 above.
        calcNode(pLock, pMax)

        // Every node up to nodeMAX becomes a chart point. calcPoint is not run here, so the
        // decoded samples are shown without the rising rule or interpolation.
        for (i in 0 until nodeMAX) {
            series.add(nodeX[i].toDouble(), chartY[nodeX[i]].toDouble())
        }

        dataSet?.addSeries(series)
        return dataSet ?: XYMultipleSeriesDataset()
    }

    /**
     * The y range comes from the entries that item.minlink and item.maxlink point to, parsed as in
     * getDataSet. It is saved in yMin/yMax for touch clamping and reset. Zoom, pan and click are
     * off so the chart does not shift under editing touches.
     */
    private fun getRenderer(): XYMultipleSeriesRenderer {
        val renderer = XYMultipleSeriesRenderer()

        val minlink = item.minlink.toInt()
        val maxlink = item.maxlink.toInt()
        val pMin = (items[minlink].value[items[minlink].now] as String).let { it.substring(0, it.indexOf("rpm", 0, true)).toInt() }
        val pMax = (items[maxlink].value[items[maxlink].now] as String).let { it.substring(0, it.indexOf("rpm", 0, true)).toInt() }

        renderer.xAxisMin = 0.0
        renderer.xAxisMax = 64.0
        renderer.yAxisMin = pMin.toDouble()
        renderer.yAxisMax = pMax.toDouble()
        yMin = pMin
        yMax = pMax

        renderer.xLabels = 10
        renderer.yLabels = 10
        renderer.chartTitle = ""
        renderer.chartTitleTextSize = 0f
        renderer.xTitle = Utils.getApp().getString(R.string.timing)
        renderer.yTitle = Utils.getApp().getString(R.string.rpm)
        renderer.axisTitleTextSize = 30f

        renderer.backgroundColor = Color.TRANSPARENT
        renderer.isApplyBackgroundColor = true
        renderer.margins = intArrayOf(50, 140, 30, 50)
        renderer.marginsColor = Color.WHITE
        renderer.isShowLegend = false
        renderer.setShowGrid(true)
        renderer.setGridColor(Color.DKGRAY)
        renderer.setZoomEnabled(false, false)
        renderer.setPanEnabled(false, false)
        renderer.isClickEnabled = false
        renderer.xLabelsAlign = Paint.Align.CENTER
        renderer.setYLabelsAlign(Paint.Align.RIGHT)
        renderer.axesColor = Color.BLUE
        renderer.xLabelsColor = Color.BLUE
        renderer.setYLabelsColor(0, Color.BLUE)
        renderer.xLabelsPadding = 20f
        renderer.yLabelsPadding = 20f

        renderer.labelsTextSize = 30f
        renderer.labelsColor = Color.BLUE

        val xyRenderer = XYSeriesRenderer()
        xyRenderer.color = Color.RED
        xyRenderer.pointStyle = PointStyle.CIRCLE
        xyRenderer.pointStrokeWidth = 6f
        xyRenderer.lineWidth = 3f

        xyRenderer.isDisplayChartValues = true
        xyRenderer.chartValuesTextSize = 12f
        xyRenderer.setChartValuesSpacing(10f)
        renderer.addSeriesRenderer(xyRenderer)

        return renderer
    }

    /**
     * Returns to a straight line from (0, 0) to (last x, yMax) with two nodes, keeping the array
     * sizes. calcPoint fills the line: with 64 samples and yMax 6300, diff is 100 and chartY[1]
     * becomes 100. The series is then rebuilt with the same two points and redrawn.
     */
    private fun resetDataSet() {
        val nX = nodeX.size
        val nY = chartY.size
        nodeX = IntArray(nX)
        chartY = IntArray(nY)
        nodeMAX = 2
        chartY[0] = 0
        chartY[nY - 1] = yMax
        nodeX[0] = 0
        nodeX[1] = nY - 1
        calcPoint()

        dataSet?.removeSeries(series)
        series.clear()
        series.add(0.0, 0.0)
        series.add((nY - 1).toDouble(), yMax.toDouble())
        dataSet?.addSeries(series)
        graphicView?.invalidate()
    }

    /**
     * ACTION_DOWN only clears nodeNow, so the next move or lift first picks or inserts a node.
     */
    private fun touchStart() { // gesture start
        nodeNow = -1
    }

    /**
     * The lift position is applied like a move, then runs of equal-height nodes are merged.
     */
    private fun touchUp(x: Float, y: Float) { // end of touch screen
        touchPaint(x, y)
        unionNodes()
    }

    /**
     * Removes node i when it and both its neighbours share the same y, shifting later nodes left
     * by one. The loop range is fixed when the loop starts, and i still advances after a removal.
     * Example: ys of 500, 500, 500 at nodes 1 to 3 drop node 2.
     */
    private fun unionNodes() {
        for (i in 1 until nodeMAX - 1) {
            val x = chartY[nodeX[i - 1]]
            val y = chartY[nodeX[i]]
            if (x == y && chartY[nodeX[i + 1]] == y && nodeMAX - 1 - i > 0) { // 合并
                System.arraycopy(nodeX, i + 1, nodeX, i, nodeMAX - 1 - i)
                nodeMAX--
            }
        }
    }

    /**
     * Maps the screen point to chart units and clamps y to yMin..yMax. With no node in hand, x=0
     * grabs node 0. Otherwise the closer of two adjacent nodes within 5 units of x is grabbed,
     * with ties going to the left one, and its y is raised to at least node i-1's y. If nothing is
     * grabbed and nodeX has room, a new node is inserted in order.
     */
    private fun touchPaint(x: Float, y: Float) {
        if (chart != null) {
            var xx = chart?.toRealPoint(x, y)?.get(0)?.toInt() ?: 0
            var yy = chart?.toRealPoint(x, y)?.get(1)?.toInt() ?: 0

            xx = if (xx > chartY.size) chartY.size - 1 else if (xx < 0) 0 else xx
            yy = if (yy > yMax) yMax else if (yy < yMin) yMin else yy

            if (nodeNow == -1) { // design gesture start
                var i = 0
                val pMax = nodeX.size - 1
                while (i < pMax) {
                    if (i == 0 && xx == 0) { // 首点 X=0
                        chartY[xx] = yy
                        nodeNow = 0
                        break
                    }
                    if ((abs(xx - nodeX[i]) <= 5) ||
                        (abs(xx - nodeX[i + 1]) <= 5)
                    ) { // 捕捉 5 距离内的节点
                        xx = if (abs(xx - nodeX[i]) > abs(xx - nodeX[i + 1])) {
                            nodeNow = i + 1
                            nodeX[i + 1]
                        } else {
                            nodeNow = i
                            nodeX[i]
                        }
                        if (i > 0 && chartY[nodeX[i - 1]] > yy) {
                            yy = chartY[nodeX[i - 1]]
                        }
                        chartY[xx] = yy // 捕捉 修正捕捉点 Y
                        break
                    }
                    i++
                }

                // When nodeX is full, the method returns here, before calcPoint and the redraw.
                if (nodeMAX == nodeX.size) {
                    return
                }
                // Walks the nodes from the right, shifting each one right of x up a slot, until it
                // finds one left of x. The new node goes just after that one, with a y at least
                // that node's y. Example: with nodes [0, 63] and x 30, 63 moves to slot 2, slot 1
                // gets 30, nodeMAX becomes 3 and nodeNow becomes 1. A node exactly at x matches
                // neither branch and is passed over.
                if (nodeNow == -1) for (i in nodeMAX - 1 downTo 0) {
                    if (nodeX[i] > xx) { // curve forward pulling
                        if (nodeX[i] > 255) {
                            nodeX[i + 1] = 255
                        } else {
                            nodeX[i + 1] = nodeX[i]
                        }
                    } else if (nodeX[i] < xx){
                        if (xx > 255) {
                            nodeX[i + 1] = 255
                        } else {
                            nodeX[i + 1] = xx
                        }
                        yy = if (chartY[nodeX[i]] > yy) {
                            chartY[nodeX[i]]
                        } else {
                            yy
                        }
                        if (xx < chartY.size) {
                            chartY[xx] = yy
                        }
                        nodeMAX++
                        nodeNow = i + 1
                        break
                    }
                }
            }
            else { // node gesture move
                // During a drag, an inner node may move in x only strictly between its neighbours,
                // which keeps nodeX ascending. Node 0 and the last slot change only in y.
                if (nodeNow > 0 && nodeNow < nodeX.size - 1) {
                    if (xx > nodeX[nodeNow - 1] && xx < nodeX[nodeNow + 1]) { // 限制左右节点范围移动
                        nodeX[nodeNow] = if (xx > 255) 255 else xx
                    }
                }
                chartY[nodeX[nodeNow]] = yy
            }
            // Every handled touch re-derives the curve and redraws it.
            calcPoint()
            graphicView?.invalidate()
        }
    }

    private fun touchMove(x: Float, y: Float) {
        touchPaint(x, y)
    }

    fun close() {
        dialog?.cancel()
    }

    /**
     * OK closes the dialog and posts chartY, with item.index, now and item.key, as a sticky event
     * under "TagServiceSetParamsArray"; Cancel only closes. getDataSet runs before getRenderer
     * because arguments are evaluated left to right.
     */
    fun initView() {
        binding.graph.removeAllViews()
        binding.graphTitle.text = item.name
        binding.btnReset.setOnClickListener {
            resetDataSet()
        }
        binding.btnOk.setOnClickListener {
            dialog?.cancel()
            BusUtils.postSticky("TagServiceSetParamsArray",
                MyParamsArray(item.index, now, item.key, chartY)
            )
        }
        binding.btnCancel.setOnClickListener {
            dialog?.cancel()
        }
        chart = LineChart(getDataSet(), getRenderer())
        graphicView = GraphicalView(requireContext(), chart).apply {
            setBackgroundColor(Color.WHITE)
        }
        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of a gesture; other actions are ignored.
        graphicView?.setOnTouchListener { _, event ->
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> touchStart()
                MotionEvent.ACTION_MOVE -> touchMove(x, y)
                MotionEvent.ACTION_UP -> touchUp(x, y)
            }
            true
        }
        binding.graph.addView(graphicView)
        // redraw the curve right away when the graph is already laid out
        if (binding.graph.width > 0) {
            graphicView?.invalidate()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LayoutCurve128Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme() = R.style.Theme_NoWiredStrapInNavigationBar

    /**
     * Makes the sheet wrap its content. A posted task then reads the BottomSheetBehavior from the
     * parent's CoordinatorLayout params and attaches the callback that cancels dragging.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val bottomSheet: View = it.findViewById(R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        view?.post {
            val parent = view?.parent as View?
            val params = parent?.layoutParams as CoordinatorLayout.LayoutParams?
            mBottomSheetBehavior = params?.behavior as BottomSheetBehavior<View>?
            if (mBottomSheetBehavior !=  null) {
                mBottomSheetBehavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            }
        }
    }
}
