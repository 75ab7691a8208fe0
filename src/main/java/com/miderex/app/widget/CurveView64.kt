/*
 * Shows a bottom-sheet dialog in which the user reshapes a 64-point curve, loaded from
 * item.item64, by touching a line chart. The curve is kept as node indices in myNodeByX plus the
 * 64 values in chartY. After every edit, calcPoint redraws straight lines between neighbouring
 * nodes into chartY and rebuilds the one drawn series. initView must run after onCreateView has
 * set the binding, and in it getDataSet runs before getRenderer, which sets the y limits used for
 * clamping. OK closes the sheet and posts chartY as a sticky bus event.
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.miderex.app.R
import com.miderex.app.base.BaseBottomSheetDialogFragment
import com.miderex.app.databinding.LayoutCurve64Binding
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.impl.ITEM
import java.text.FieldPosition
import java.text.NumberFormat
import java.text.ParsePosition
import kotlin.math.roundToInt
import org.achartengine.GraphicalView
import org.achartengine.chart.LineChart
import org.achartengine.chart.PointStyle
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer

/**
 * The touch listener on the chart never calls performClick, which is why this lint check is
 * suppressed.
 */
@SuppressLint("ClickableViewAccessibility")
class CurveView64(private val item: ITEM = ITEM(), private val now: Int = 0) : BaseBottomSheetDialogFragment<LayoutCurve64Binding>() {

    //chart
    private var chart: LineChart? = null
    /**
     * Holds the single series; calcPoint and resetDataSet remove it and add it back after each
     * rebuild.
     */
    private var dataSet: XYMultipleSeriesDataset? = null
    private var graphicView: GraphicalView? = null

    //bottom sheet
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    //chart param
    private var xMin = 0
    /**
     * Set by getRenderer to twice the first K value of item.value; touched and interpolated values
     * are never stored below it.
     */
    private var yMin = 0
    private var xMax = 100
    private var yMax = 100

    /**
     * Counts the used entries at the front of nodeX and is read only by unionNodes.
     */
    private var nodeMAX = 2 //nodeX中的节点数
    /**
     * Position in myNodeByX of the node being dragged, or -1 before the first move of a gesture;
     * touchStart resets it on each ACTION_DOWN.
     */
    private var nodeNow = -1 //当前修改节点索引

    private val series = XYSeries("MyXYSeries")
    /**
     * The 64 curve values, each twice the K value shown on the axis.
     */
    private var chartY = IntArray(0)
    private var nodeX = IntArray(0)

    /**
     * X indices of the nodes, ascending; the first is 0 and the last is 63.
     */
    private val myNodeByX: MutableList<Int> = ArrayList()

    /* 计算DataSet时使用 */
    private fun calcNode() {
        // Index 0 and index 63 are always nodes; an inner index becomes one where the slope
        // changes. For 0,2,4,4,4 the steps around index 2 are 2 and 0, so 2 is added, while
        // indices 1 and 3 are skipped. Reading chartY[i + 1] up to i = 62 needs chartY to hold 64
        // values.
        myNodeByX.add(0)
        for (i in 1..62) {
            val a = (chartY[i] - chartY[i - 1])
            val b = (chartY[i + 1] - chartY[i])
            if (a != b) {
                LogUtils.v("Node: $i , a: $a, b: $b")
                myNodeByX.add(i)
            }
        }
        myNodeByX.add(63)
    }

    /* 计算画线时使用 */
    private fun calcPoint() {
        // Rebuilds both chartY between nodes and the series from myNodeByX. Example: node 0 with y
        // 10 and node 4 with y 18 gives d = 8/4 = 2.0, so 12, 14 and 16 fill indices 1 to 3. Equal
        // neighbours fill a flat run, and a repeated index fills nothing.
        dataSet?.removeSeries(series)
        series.clear()
        // Puts the first node at index 0 of the series; later nodes are appended in node order.
        series.add(0, 0.0, chartY[myNodeByX[0]].toDouble())
        for (i in 1 until myNodeByX.size) {
            if (chartY[myNodeByX[i]] == chartY[myNodeByX[i - 1]] || myNodeByX[i] == myNodeByX[i - 1]) {
                if (chartY[myNodeByX[i]] == chartY[myNodeByX[i - 1]]) {
                    for (j in myNodeByX[i - 1] + 1 until myNodeByX[i]) {
                        var yIndex = chartY[myNodeByX[i]]
                        if(yIndex < yMin){
                            yIndex = yMin
                        }
                        chartY[j] = yIndex
                    }
                }
            } else {
                // Slope per index step, in double so that roundToInt works on the exact value.
                val d = ((chartY[myNodeByX[i]] - chartY[myNodeByX[i - 1]]) / (myNodeByX[i] - myNodeByX[i - 1]).toDouble())
                for (j in myNodeByX[i - 1] + 1 until myNodeByX[i]) {
                    var yIndex = ((chartY[myNodeByX[i - 1]]) + (j - myNodeByX[i - 1]) * d).roundToInt()
                    if(yIndex < yMin){
                        yIndex = yMin
                    }
                    chartY[j] = yIndex
                }
            }
            series.add(myNodeByX[i].toDouble(), chartY[myNodeByX[i]].toDouble())
        }

        dataSet?.addSeries(series)
    }

    /* 初始化数据集 */
    private fun getDataSet(): XYMultipleSeriesDataset {
        // Starts from item.item64 and clears the series, but appends to myNodeByX without clearing
        // it first.
        series.clear()
        dataSet = XYMultipleSeriesDataset()

        // nodeX is sized from item.maxnode, so maxnode must be at least 1 for the write to index
        // 0.
        nodeX = IntArray(item.maxnode) //X节点列表 (变量)
        nodeX[0] = 0
        nodeMAX = 2
        chartY = IntArray(64) //Y坐标列表
        for (i in 0 until 64) {
            chartY[i] = item.item64[i]
        }
        calcNode()

        for (i in 0 until myNodeByX.size) { //画图
            series.add(myNodeByX[i].toDouble(), chartY[myNodeByX[i]].toDouble())
        }

        dataSet?.addSeries(series)
        // dataSet has just been assigned, so the fallback after ?: is not reached here.
        return dataSet ?: XYMultipleSeriesDataset()
    }

    /* 初始化图表 */
    private fun getRenderer(): XYMultipleSeriesRenderer {
        val renderer = XYMultipleSeriesRenderer()

        // Takes the number before "K" from the first and second-to-last rows of item.value and
        // doubles it. With "20K" and "50K", yMin is 40 and yMax is 100. A row without a number
        // before "K" makes toFloat throw.
        val yStart = item.value[0].substringBefore("K").toFloat()
        val yEnd = item.value[item.value.size - 2].substringBefore("K").toFloat() //倒数第二行数据

        xMin = 0
        xMax = (yEnd * 2).toInt()
        yMin = (yStart * 2).toInt()
        yMax = (yEnd * 2).toInt()

        renderer.apply {
            xAxisMin = 0.0
            xAxisMax = 64.0 // 矩形范围

            // Because xMin is 0 and xMax equals yMax, the vertical axis runs from 0 to yMax,
            // including the band below yMin.
            yAxisMin = xMin.toDouble()
            yAxisMax = xMax.toDouble() // 显示(均衡X,Y轴显示范围)
        }

        renderer.xLabels = 0
        (0..64 step 8).forEach {
            if (it == 0) {
                renderer.addXTextLabel(it.toDouble(), "0%")
            } else {
                renderer.addXTextLabel(it.toDouble(), "${it / 64f * 100}%")
            }
        }

        renderer.yLabels = 0
        (0..yMax step 8).forEach {
            if (it == 0) {
                renderer.addYTextLabel(it.toDouble(), "0K")
            } else {
                renderer.addYTextLabel(it.toDouble(), "${it / 2}K")
            }
        }

        renderer.apply {
            chartTitle = "" //标题
            chartTitleTextSize = 0f //大小
            xTitle = "" //x轴标题
            yTitle = "" //y轴标题
            axisTitleTextSize = 30f
            backgroundColor = Color.TRANSPARENT //背景
            setApplyBackgroundColor(true)
            margins = intArrayOf(50, 140, 30, 50) //图表边距(上左下右)
            marginsColor = Color.WHITE //边距颜色

            setShowLegend(false) //不显示标注
            setShowCustomTextGrid(true) //设置显示网格

            setGridColor(Color.DKGRAY) //网格
            setZoomEnabled(false, false) //禁缩放
            setPanEnabled(false, false) //禁移动
            setClickEnabled(false) //禁点击

            xLabelsAlign = Paint.Align.CENTER //X轴对齐方式
            setYLabelsAlign(Paint.Align.RIGHT) //Y轴对齐方式
            setAxesColor(Color.BLUE) //坐标轴颜色
            setXLabelsColor(Color.BLUE) //X轴标注颜色
            setYLabelsColor(0, Color.BLUE) //Y轴标注颜色
            xLabelsPadding = 20f //X轴标注文字边距
            yLabelsPadding = 20f //Y轴标注文字边距
            labelsTextSize = 30f //标注文字大小
            labelsColor = Color.BLUE //标注颜色
            isShowAxes = false //坐标轴不显示
        }


        val xySeriesRenderer = XYSeriesRenderer()
        xySeriesRenderer.color = Color.RED
        xySeriesRenderer.pointStyle = PointStyle.CIRCLE //点样式
        xySeriesRenderer.pointStrokeWidth = 6f //大小
        xySeriesRenderer.lineWidth = 3f //线条宽度
        xySeriesRenderer.isDisplayChartValues = true //显示点数值
        xySeriesRenderer.chartValuesTextSize = 14f //点数值文字大小
        xySeriesRenderer.chartValuesSpacing = 10f //点数值文字与点之间间距

        xySeriesRenderer.setChartValuesFormat(object : NumberFormat() {
            override fun format(
                value: Double,
                buffer: StringBuffer,
                position: FieldPosition
            ): StringBuffer {
                // Point values are halved for display: 40 shows "20k" for a name containing PWM,
                // ignoring case, and "20.0k" otherwise.
                return if (item.name.contains("PWM", true)) {
                    StringBuffer(String.format("%.0fk", value / 2.0f))
                } else {
                    StringBuffer(String.format("%.1fk", value / 2.0f))
                }
            }

            override fun format(
                value: Long,
                buffer: StringBuffer,
                position: FieldPosition
            ): StringBuffer {
                return StringBuffer("")
            }

            override fun parse(source: String, parsePosition: ParsePosition): Number? {
                return null
            }
        })

        renderer.addSeriesRenderer(xySeriesRenderer) //将曲线实例添加到renderer实例的公共渲染器中去

        return renderer
    }

    /* RESET--复位 */
    private fun resetDataSet() {
        // Keeps the array sizes but zeroes nodeX and sets every value to yMin, leaving only the
        // two end nodes, so the chart shows a flat line.
        val nodeXSize = nodeX.size
        val chartYSize = chartY.size
        nodeX = IntArray(nodeXSize)
        chartY = IntArray(chartYSize)
        nodeMAX = 2
        myNodeByX.clear()
        for (i in 0 until chartYSize) {
            chartY[i] = yMin
        }
        // After reset, the nodes are 0 and the last index, and every value is yMin.
        myNodeByX.add(0)
        myNodeByX.add(chartYSize - 1)

        dataSet?.removeSeries(series)
        series.clear()
        series.add(0.0, yMin.toDouble())
        series.add(chartYSize - 1.toDouble(), yMin.toDouble())
        dataSet?.addSeries(series)
        graphicView?.invalidate()
    }


    /* 触摸滑动轨迹 */
    private fun touchMove(xRaw: Float, yRaw: Float) {
        touchPaint(xRaw, yRaw)
    }

    /* 触摸点--画点 */
    private fun touchPaint(xRaw: Float, yRaw: Float) {
        // Before the chart exists, touches are ignored.
        val chartCopy = this.chart ?: return
        // Converts touch pixels to chart coordinates; toInt then truncates, so 10.7 becomes index
        // 10.
        val calcRealXY = chartCopy.toRealPoint(xRaw, yRaw)

        var xIndex = calcRealXY[0].toInt()
        var yIndex = calcRealXY[1].toInt()

        // An index equal to chartY.size passes this check. The size guard below, or the cap at 63,
        // stops it from indexing chartY.
        if (xIndex > chartY.size) {
            xIndex = chartY.size - 1
        } else if (xIndex < xMin) {
            xIndex = xMin
        }

        if (yIndex > yMax) {
            yIndex = yMax
        } else if (yIndex < yMin) {
            yIndex = yMin
        }

        // The first move of a gesture selects the node under the finger, or creates one and
        // re-sorts the list, then records its position in nodeNow.
        if (nodeNow == -1) { //首点
            val i = myNodeByX.indexOf(xIndex)
            if (xIndex < chartY.size) {
                if (i == -1) { //如果节点不存在新建
                    myNodeByX.add(xIndex)
                    myNodeByX.sort()
                    chartY[xIndex] = yIndex
                    nodeNow = myNodeByX.indexOf(xIndex)
                } else {
                    //选中节点
                    chartY[xIndex] = yIndex
                    nodeNow = i
                }
            }
        } else { //尾点 替换
            // Later moves shift the selected node's x, capped at 63, and set its y. The list is
            // not re-sorted here.
            val myNodeByXSize = myNodeByX.size
            if (nodeNow in 0 until myNodeByXSize) {
                var xUpdate = xIndex
                if (xIndex > 63) {
                    xUpdate = 63
                }
                myNodeByX[nodeNow] = xUpdate
            }
            chartY[myNodeByX[nodeNow]] = yIndex
        }
        calcPoint()
        graphicView?.invalidate()
    }


    /* 触摸开始--复位 */
    private fun touchStart() {
        nodeNow = -1
    }


    /* 触摸结束 */
    private fun touchUp(xRaw: Float, yRaw: Float) {
        // Mode 12 skips the merge step.
        if (item.mode != 12) {
            unionNodes()
        }
        // Applies the lift-off position as a final move of the selected node.
        touchPaint(xRaw, yRaw)
    }

    /* RUN--合并相同值点 */
    private fun unionNodes() {
        // Scans nodeX[0 until nodeMAX]. When a node has the same value as both neighbours, it is
        // removed by shifting the rest of the list left. With nodeMAX at 2, as getDataSet and
        // resetDataSet set it, the range is empty.
        val i2 = nodeMAX - 1
        for (i in 1 until i2) {
            if (chartY[nodeX[i - 1]] == chartY[nodeX[i]] && chartY[nodeX[i]] == chartY[nodeX[i + 1]]) {
                if (nodeMAX - 1 - i > 0) {
                    System.arraycopy(nodeX, i + 1, nodeX, i, (nodeMAX - 1) - i)
                    nodeMAX--
                }
            }
        }
    }


    fun close() {
        dialog?.cancel()
    }

    /* 初始化视图 */
    fun initView() {
        binding.graph.removeAllViews()
        binding.graphTitle.text = item.name

        binding.btnReset.setOnClickListener {
            resetDataSet()
        }

        binding.btnOk.setOnClickListener {
            dialog?.cancel()
            // Sends the item's index, now, its key and the edited 64 values to whatever subscribes
            // to this tag.
            BusUtils.postSticky("TagServiceSetParamsArray", MyParamsArray(item.index, now, item.key, chartY))
        }

        binding.btnCancel.setOnClickListener {
            dialog?.cancel()
        }

        // Arguments are evaluated left to right, so the dataset is built before getRenderer sets
        // xMin, yMin and yMax.
        val lineChart = LineChart(getDataSet(), getRenderer())
        chart = lineChart

        graphicView = GraphicalView(requireContext(), lineChart).apply {
            setBackgroundColor(Color.WHITE)
        }

        // Returning true consumes ACTION_DOWN, which Android requires before it delivers the MOVE
        // and UP events of the same gesture.
        graphicView?.setOnTouchListener { v, event ->
            val x = event.x.toFloat()
            val y = event.y.toFloat()

            when (event.action) {
                MotionEvent.ACTION_DOWN -> touchStart()
                MotionEvent.ACTION_MOVE -> touchMove(x, y)
                MotionEvent.ACTION_UP -> touchUp(x, y)
            }
            true
        }

        binding.graph.addView(graphicView)

        binding.graph.run {
            // If the container is already laid out, the nodes are interpolated into chartY and the
            // chart is redrawn right away.
            if (width > 0) { //第一次打开时强制画线
                calcPoint()
                graphicView?.invalidate()
            }
        }
    }

    /**
     * Sets the state back to collapsed whenever dragging starts, so touches meant for the chart do
     * not drag the sheet.
     */
    private val bottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        set_binding(LayoutCurve64Binding.inflate(inflater, container, false))
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Lets the sheet take the height of its content rather than the container's size.
        dialog?.run {
            val view = findViewById<View>(R.id.design_bottom_sheet)
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        view?.run {
            // Posting waits until the view is attached, so its parent's CoordinatorLayout params
            // carry the bottom-sheet behaviour.
            post {
                val parent = this@CurveView64.view?.parent as View?
                val params = parent?.layoutParams as CoordinatorLayout.LayoutParams?
                bottomSheetBehavior = params?.behavior as BottomSheetBehavior<View>?
                bottomSheetBehavior?.addBottomSheetCallback(bottomSheetBehaviorCallback)
            }
        }

    }

    override fun getTheme(): Int = R.style.Theme_NoWiredStrapInNavigationBar


}
