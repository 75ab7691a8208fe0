/*
 * Shows a bottom-sheet dialog where the user edits a 256-entry curve (indices 0 to 255, values
 * yMin to yMax) by touching nodes on an AChartEngine line chart. getDataSet loads item.item256
 * into chartY and picks the starting nodes: saved forward-throttle nodes, or turning points found
 * by a Ramer–Douglas–Peucker style simplification. The touch handlers select, insert, move and
 * merge nodes in nodeX, and calcPoint then linearly interpolates chartY between nodes and rebuilds
 * the plotted series. nodeX holds ascending indices into chartY, with only the first nodeMAX
 * entries live, and nodeNow is the selected slot in nodeX or -1. On OK a copy of chartY, plus
 * forward-throttle node coordinates when they apply, is posted as a GlobalEvent on the application
 * flow bus.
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
import com.miderex.hwlibrary.help.CurveType
import com.miderex.hwlibrary.help.ForwardThrottleCurveNodes
import com.miderex.hwlibrary.help.identifyCurveType
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.base.BaseBottomSheetDialogFragment
import com.miderex.hwlink2.databinding.LayoutCurve256Binding
import java.text.FieldPosition
import java.text.NumberFormat
import java.text.ParsePosition
import kotlin.math.abs
import kotlin.math.absoluteValue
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
 * now is not read by this class; it is passed unchanged into the MyParamsArray sent on OK.
 * initView builds the chart and wires the buttons, and nothing in this class calls it.
 */
class CurveView256(private val item: ITEM = ITEM(), private val now: Int = 0) : BaseBottomSheetDialogFragment<LayoutCurve256Binding>() {

    /**
     * Cap on node count for touch insertion; inserting stops when nodeMAX reaches this or nodeX is
     * full, whichever comes first.
     */
    private val maxPoint = 10  // 最大曲线点数
    /**
     * Lower bound for every chartY value, the Y axis minimum and the floor for the first node in
     * constrainNodeY.
     */
    private var yMin = 0
    /**
     * Upper bound for chartY, the Y axis maximum and the 100% reference for the axis and point
     * labels.
     */
    private val yMax = 255
    private var chart: LineChart? = null
    private var dataSet: XYMultipleSeriesDataset? = null  // 多曲线数据集
    private var graphicView: GraphicalView? = null

    /**
     * Entries of nodeX at or past this count are stale and must not be read as nodes.
     */
    private var nodeMAX = 2 //有几个点
    /**
     * This is an index into nodeX, not an x coordinate.
     */
    private var nodeNow = -1 //现在要操作的点,默认无
    /**
     * Holds only the node points that are drawn, not all 256 values; calcPoint and resetDataSet
     * remove it from the dataset, refill it and add it back.
     */
    private var series = XYSeries("MyXYSeries") // 单曲线

    /**
     * Indexed by x from 0 to 255; sized to 256 only in getDataSet or resetDataSet.
     */
    private var chartY = IntArray(0) //数据集
    /**
     * Ascending x positions of the nodes; its capacity is item.maxnode, and getDataSet can grow it
     * to fit the loaded nodes.
     */
    private var nodeX = IntArray(0) // 各点的位置

    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 禁止拖动对话框
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Forcing the state back as soon as dragging starts keeps finger drags on the
                    // chart from moving the sheet.
                    mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }


    /**
     * Matches on name substrings in either language; frequency curves are only range-clamped in
     * constrainNodeY, so their nodes need not rise from left to right.
     */
    private fun isThrottleFreqCurve(): Boolean {
        return item.name.contains("PWM频率") ||
            item.name.contains("PWM Frequency") ||
            item.name.contains("PWM驱动频率") ||
            item.name.contains("PWM Drive Frequency")
    }

    /**
     * A frequency curve never takes this path, even when ForwardThrottleCurveNodes accepts its
     * name; this path drives saved node coordinates, the separate node editor and the flat fill
     * before the first node.
     */
    private fun isForwardThrottleCurve(): Boolean {
        return !isThrottleFreqCurve() && ForwardThrottleCurveNodes.isForwardCurve(item.name)
    }

    override fun onStart() {
        super.onStart()
        //对话框高度自适应内容
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet: View = dialog.findViewById(R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Posting delays the lookup until the view is attached to its CoordinatorLayout parent,
        // whose layout params carry the behavior; if either is missing, no callback is registered.
        view?.post {
            val parent = view?.parent as View?
            mBottomSheetBehavior =
                (parent?.layoutParams as CoordinatorLayout.LayoutParams?)?.behavior as BottomSheetBehavior<View>?
            mBottomSheetBehavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LayoutCurve256Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int {
        return com.miderex.hwlink2.R.style.Theme_NoWiredStrapInNavigationBar
    }

    fun close() {
        dialog?.cancel()
    }

    /**
     * Each call discards the previous chart view and reloads nodes from item through getDataSet,
     * so unsaved edits are lost.
     */
    fun initView() {
        binding.graph.removeAllViews()

        binding.graphTitle.text = item.name

        binding.btnReset.setOnClickListener {
            resetDataSet()
        }

        binding.btnOk.setOnClickListener {
            // Only the live nodes are sent, as (x, y) pairs read from chartY at each node's x.
            val forwardCurveNodes = if (isForwardThrottleCurve()) {
                ForwardThrottleCurveNodes.toCoordinates((0 until nodeMAX).map { Pair(nodeX[it], chartY[nodeX[it]]) })
            } else {
                null
            }
            dialog?.cancel()
            // chartY is copied so that any later change to this view's array cannot alter the data
            // already sent.
            val data = MyParamsArray(item.index, now, item.key, chartY.copyOf(), forwardCurveNodes)
            val event = GlobalEvent("TagServiceSetParamsArray", data)
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, event, 0L)
        }
        binding.btnCancel.setOnClickListener {
            dialog?.cancel()
        }

        // getDataSet must be evaluated before getRenderer, because the renderer takes the X axis
        // maximum from chartY.lastIndex and chartY only becomes 256 long inside getDataSet.
        chart = CurveLineChart(getDataSet(), getRenderer())
        graphicView = GraphicalView(requireContext(), chart)
        graphicView?.setBackgroundColor(Color.WHITE)

        // Returning true consumes every event, so this listener receives the whole gesture from
        // down to up.
        graphicView?.setOnTouchListener { _, event ->
            val x = event.x
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStart(x, y)
                }

                MotionEvent.ACTION_UP -> {
                    touchUp(x, y)
                }

                MotionEvent.ACTION_MOVE -> {
                    touchMove(x, y)
                }

                MotionEvent.ACTION_CANCEL -> {
                    // Only the forward-throttle path clears the selection on cancel; otherwise it
                    // stays until the next touchStart.
                    if (isForwardThrottleCurve()) {
                        nodeNow = -1
                    }
                }
            }
            true
        }

        binding.graph.addView(graphicView)
        // If the container already has a width, the new view is invalidated at once; otherwise it
        // is drawn when layout runs.
        if (binding.graph.width > 0) {
            graphicView?.invalidate()
        }
    }

    /**
     * @Desc 手指按下，选择节点
     */
    private fun touchStart(x: Float, y: Float) {
        // Each press starts with no selection; for non-forward curves the selection is made later
        // by touchPaint on move or up.
        nodeNow = -1

        val ds = chart?.toRealPoint(x, y) ?: return
        // abs(v) <= Double.MAX_VALUE is false for NaN and for infinities, so a point that
        // toRealPoint cannot map is ignored.
        if (!(ds[0].absoluteValue <= Double.MAX_VALUE && ds[1].absoluteValue <= Double.MAX_VALUE)) { //判断点是否在图表数据区域以内
            return
        }
        // cx and cy are only logged here.
        var cx = ds[0].toInt()  //实际X坐标
        var cy = ds[1].toInt() //实际Y坐标

        // Uses the unrounded x and picks the nearest node, with ties going to the lower slot
        // because the comparison is strict. With nodes at 0, 100 and 255, a press at x=103.4
        // selects slot 1; a press at 110 selects nothing, so the later touchPaint inserts a node.
        if (isForwardThrottleCurve()) {
            var nearestNode = 0
            var minDiff = (ds[0] - nodeX[0]).absoluteValue
            for (i in 1 until nodeMAX) {
                val diff = (ds[0] - nodeX[i]).absoluteValue
                if (minDiff > diff) {
                    minDiff = diff
                    nearestNode = i
                }
            }
            val nearestDirectNode = (ds[0] - nodeX[nearestNode]).absoluteValue <= 5.0
            if (nearestDirectNode) {
                nodeNow = nearestNode
            }
        }

        LogUtils.d("CurveView256", "选择节点: x=${cx}, y=${cy}")
    }

    /**
     * @Desc 手指移动，调整节点位置
     */
    private fun touchMove(x: Float, y: Float) {
        touchPaint(x, y)
    }

    /**
     * @Desc 手指抬起，完成节点操作
     */
    private fun touchUp(x: Float, y: Float) {
        // unionNodes runs before the final touchPaint, so middle nodes that a drag pushed onto a
        // neighbour's x are collapsed before the last position is applied and logged.
        val calc_log = StringBuilder()
        
        // 记录调用 unionNodes() 之前的节点数据
        calc_log.append("unionNodes前: 节点数=${nodeMAX}, ")
        for (i in 0 until nodeMAX) {
            val nodeXPos = nodeX[i]
            val nodeYVal = chartY[nodeXPos]
            calc_log.append("节点${i}: x=${nodeXPos}, y=${nodeYVal}")
            if (i < nodeMAX - 1) calc_log.append("; ")
        }
        
        unionNodes()
        
        // 记录调用 unionNodes() 之后的节点数据
        calc_log.append(" | unionNodes后: 节点数=${nodeMAX}, ")
        for (i in 0 until nodeMAX) {
            val nodeXPos = nodeX[i]
            val nodeYVal = chartY[nodeXPos]
            calc_log.append("节点${i}: x=${nodeXPos}, y=${nodeYVal}")
            if (i < nodeMAX - 1) calc_log.append("; ")
        }
        
        // 记录调用 touchPaint() 之前的节点数据
        calc_log.append(" | touchPaint前: 节点数=${nodeMAX}, ")
        for (i in 0 until nodeMAX) {
            val nodeXPos = nodeX[i]
            val nodeYVal = chartY[nodeXPos]
            calc_log.append("节点${i}: x=${nodeXPos}, y=${nodeYVal}")
            if (i < nodeMAX - 1) calc_log.append("; ")
        }
        
        // The final paint passes isCalc=true, which turns on the detailed node logs inside
        // touchPaint.
        touchPaint(x, y, true)
        
        // 记录调用 touchPaint() 之后的节点数据
        calc_log.append(" | touchPaint后: 节点数=${nodeMAX}, ")
        for (i in 0 until nodeMAX) {
            val nodeXPos = nodeX[i]
            val nodeYVal = chartY[nodeXPos]
            calc_log.append("节点${i}: x=${nodeXPos}, y=${nodeYVal}")
            if (i < nodeMAX - 1) calc_log.append("; ")
        }
        
        LogUtils.d("CurveView256", calc_log.toString())
    }

    /**
     * @Desc 绘制/调整节点
     * @param x 图像坐标
     * @param y 图像坐标
     */
    private fun touchPaint(x: Float, y: Float, isCalc: Boolean = false) {
        val ds = chart?.toRealPoint(x, y) ?: return // ds是实际坐标
        if (!(ds[0].absoluteValue <= Double.MAX_VALUE && ds[1].absoluteValue <= Double.MAX_VALUE)) { // 判断点是否在图表数据区域以内
            return
        }
        // x is rounded and clamped so that it always indexes chartY, while y is truncated. For
        // example, a real point of (254.6, -3.2) gives cx=255 and cy=0.
        val cx = ds[0].roundToInt().coerceIn(0, chartY.lastIndex)
        val cy = ds[1].toInt().coerceIn(yMin, yMax)
        val calc_log = StringBuilder()

        // There are three paths: the forward-throttle editor, no selection (snap to a node or
        // insert one), and moving the selected node.
        if (isForwardThrottleCurve()) {
            updateForwardThrottleNode(cx, cy, isCalc)
        } else if (nodeNow == -1) {
            //判断是否是一个已有点
            //找出距离cx最近的点
            var nearestNode = 0
            var minDiff = (cx - nodeX[0]).absoluteValue
            for (i in 1 until nodeMAX) {
                val diff = (cx - nodeX[i]).absoluteValue
                if (minDiff > diff) {
                    minDiff = diff
                    nearestNode = i
                }
            }
            //近似点作为当前选择
            val nearestDirect =
                (cx - nodeX[nearestNode]).absoluteValue <= 5 //在5的范围内视为已有点,当作选中并调整其y值
            if (nearestDirect) {
                // A snapped node keeps its x; only its y changes, within the limits from
                // constrainNodeY.
                cy.also { chartY[nodeX[nearestNode]] = constrainNodeY(nearestNode, it) }
                nodeNow = nearestNode
                if (isCalc) {
                    calc_log.append("选择节点: x=${nodeX[nearestNode]}, y=${chartY[nodeX[nearestNode]]}, 位置=$nearestNode")
                    LogUtils.d("CurveView256", calc_log.toString())
                }
                calcPoint()
                graphicView?.invalidate()
                return
            }

            // When no slot is left, a touch farther than 5 from every node does nothing.
            if (nodeMAX == nodeX.size || nodeMAX >= maxPoint) { //如果节点已满,直接退出
                return
            }

            //cx不是已有点,在当前nodeMAX里找出一个合适的[差值]填入
            for (i in nodeMAX - 1 downTo 0) {
                if (nodeX[i] > cx) { //插入以后节点还能按照顺序排列下来
                    // The copy is skipped when the next slot already holds the same x.
                    if (nodeX[i + 1] == nodeX[i]) continue //下一个点和现有点一样,跳过
                    nodeX[i + 1] = nodeX[i].coerceAtMost(255)
                } else if (nodeX[i] < cx) {
                    // Stops without inserting if cx is already a live node's x, so two nodes never
                    // share an x through this path.
                    var found = false
                    val dnodeX = cx.coerceAtMost(255)
                    for (ii in 0 until nodeMAX) {
                        if (nodeX[ii] == dnodeX) {
                            found = true
                            break
                        }
                    }
                    if (found) {
                        break
                    }

                    nodeX[i + 1] = dnodeX
                    nodeMAX++
                    nodeNow = i + 1
                    // nodeMAX is increased before constrainNodeY runs, so the new node is not
                    // treated as the last node and its y is bounded by both neighbours.
                    cy.also { chartY[cx] = constrainNodeY(nodeNow, it) }
                    if (isCalc) {
                        calc_log.append("添加节点: x=${cx}, y=${chartY[cx]}, 位置=$nodeNow, 节点总数=$nodeMAX")
                        LogUtils.d("CurveView256", calc_log.toString())
                    }
                    break
                }
            }
        } else {
            // The y limit is computed from the neighbours before x moves; endpoints keep their x,
            // and a middle node moves only strictly between its neighbours.
            val adjustedY = constrainNodeY(nodeNow, cy)
            //有选中节点
            //判断是否是两个端点
            if (nodeNow == 0 || nodeNow == nodeMAX - 1) { //如果是两个端点
                //也可以对x微调,但是两端点在最两侧,调整没有意义
            } else if (nodeNow > 0) { //如果是中间的点
                // The strict bounds keep nodes distinct and in order, and nodeNow < nodeX.size - 1
                // keeps the read of nodeNow + 1 in range.
                if (nodeNow < nodeX.size - 1 && cx > nodeX[nodeNow - 1] && cx < nodeX[nodeNow + 1]) { //cx 在这个点的限制区间以内，则调整当前点位x坐标
                    nodeX[nodeNow] = cx
                    if (isCalc) {
                        calc_log.append("移动节点: 位置=$nodeNow, x=$cx, y=$adjustedY")
                        LogUtils.d("CurveView256", calc_log.toString())
                    }
                }
            }
            // The value left at a node's old x is overwritten when calcPoint interpolates again.
            chartY[nodeX[nodeNow]] = adjustedY
        }
        // Every edit must end with calcPoint before invalidate, or the drawn series and chartY
        // would not match the nodes.
        calcPoint()

        graphicView?.invalidate()
    }

    /**
     * Snaps to a node within 5 or inserts a new one, then moves the selected node in both x and y.
     * Unlike the other path, the end nodes can also move in x here, between 0 or 255 and their
     * neighbour.
     */
    private fun updateForwardThrottleNode(cx: Int, cy: Int, isCalc: Boolean) {
        if (nodeNow == -1) {
            var nearestNode = 0
            var minDiff = (cx - nodeX[0]).absoluteValue
            for (i in 1 until nodeMAX) {
                val diff = (cx - nodeX[i]).absoluteValue
                if (minDiff > diff) {
                    minDiff = diff
                    nearestNode = i
                }
            }
            if ((cx - nodeX[nearestNode]).absoluteValue <= 5) {
                nodeNow = nearestNode
            } else {
                if (nodeMAX >= maxPoint || nodeMAX >= nodeX.size) {
                    return
                }

                // The new node goes before the first live node whose x is greater than cx, or
                // after all of them.
                val insertPos = 
                    ((0 until nodeMAX).firstOrNull { nodeX[it] > cx } ?: nodeMAX)

                // Shifts the tail right by one; the capacity check above ensures the last live
                // slot has room to move. For example, [0,80,255] with cx=150 gives insertPos=2 and
                // [0,80,150,255].
                System.arraycopy(nodeX, insertPos, nodeX, insertPos + 1, nodeMAX - insertPos)
                nodeX[insertPos] = cx
                nodeMAX++
                nodeNow = insertPos
            }
        }

        val constrainedY = constrainNodeY(nodeNow, cy)
        // x is kept at least 1 away from each neighbour's x. If the neighbours sit at 80 and 82,
        // only 81 is allowed; if no x fits, x is left unchanged.
        val minX = if (nodeNow > 0) nodeX[nodeNow - 1] + 1 else 0
        val maxX = if (nodeNow < nodeMAX - 1) nodeX[nodeNow + 1] - 1 else chartY.lastIndex
        if (minX <= maxX) {
            nodeX[nodeNow] = cx.coerceIn(minX, maxX)
        }
        chartY[nodeX[nodeNow]] = constrainedY

        if (isCalc) {
            LogUtils.d("CurveView256", "调整正向油门节点: 位置=$nodeNow, x=${nodeX[nodeNow]}, y=$constrainedY")
        }
    }

    /**
     * Keeps node y values non-decreasing: a node stays between the y of its previous and next
     * node, with yMin and yMax at the ends. For example, neighbours at 40 and 120 turn a request
     * of 150 into 120. If the neighbours are already inverted, the node's current y is returned
     * unchanged.
     */
    private fun constrainNodeY(nodeIndex: Int, requestedY: Int): Int {
        if (isThrottleFreqCurve()) {
            return requestedY.coerceIn(yMin, yMax)
        }

        val minY = if (nodeIndex > 0) chartY[nodeX[nodeIndex - 1]] else yMin
        val maxY = if (nodeIndex < nodeMAX - 1) chartY[nodeX[nodeIndex + 1]] else yMax
        if (minY > maxY) {
            return chartY[nodeX[nodeIndex]]
        }
        return requestedY.coerceIn(minY, maxY)
    }

    /**
     * Rebuilds chartY from the nodes: it clamps every value, fills before the first node (forward
     * curves only), interpolates linearly between consecutive nodes, and fills after the last node
     * with its y. Only the node points go into the series.
     */
    private fun calcPoint() {
        // 移除单曲线的所有点
        dataSet?.removeSeries(series)
        series.clear()

        //对Y轴进行限制
        (0 until chartY.size).forEach {
            chartY[it] = chartY[it].coerceIn(yMin, yMax)
        }

        val firstNodeX = nodeX[0]
        val lastNodeX = nodeX[nodeMAX - 1]
        // The end values are read after the clamp, so the fills use in-range values.
        val firstNodeY = chartY[firstNodeX]
        val lastNodeY = chartY[lastNodeX]
        
        LogUtils.d("CurveView256", 
            "calcPoint: firstNodeX=$firstNodeX, firstNodeY=$firstNodeY, lastNodeX=$lastNodeX, lastNodeY=$lastNodeY, nodeNow=$nodeNow")

        if (isForwardThrottleCurve()) {
            (0 until firstNodeX).forEach {
                chartY[it] = firstNodeY
            }
        }

        series.add(firstNodeX.toDouble(), firstNodeY.toDouble()) //先把第一个点填一下

        //画线
        for (i in 1 until nodeMAX) {
            val lastPointX = nodeX[i - 1]
            val lastPointY = chartY[lastPointX]

            val currentPointX = nodeX[i]
            val currentPointY = chartY[currentPointX]

            //插值
            if (currentPointX != lastPointX) {
                // For example, nodes (0,0) and (10,50) give k=5.0, and chartY[3] becomes 15.
                val k = (currentPointY - lastPointY) / (currentPointX - lastPointX).toDouble()
                for (ii in lastPointX + 1 until currentPointX) {
                    val ny = (ii - lastPointX) * k + lastPointY
                    chartY[ii] = ny.roundToInt().coerceIn(yMin, yMax)
                }
            }
            series.add(currentPointX.toDouble(), currentPointY.toDouble())
        }
        //当前点后的填为末尾点的y值
        if (lastNodeX < chartY.size - 1) {
            (lastNodeX + 1 until chartY.size).forEach {
                chartY[it] = lastNodeY
            }
        }
        
        // 重新添加系列到数据集
        dataSet?.addSeries(series)
    }

    /**
     * @Desc 中间节点与相邻节点x坐标重合时,自动剔除该节点
     */
    private fun unionNodes() {
        // Removes a middle node whose x equals either neighbour's x by shifting the tail left. i
        // is not advanced after a removal, so the node shifted into slot i is checked too. For
        // example, [0,50,50,255] becomes [0,50,255]. The selection is cleared if its node is
        // removed, or moved down one slot if its node came after the removed one.
        var i = 1
        while (i < nodeMAX - 1) { // 头尾的那两个点不剔除
            val pre = nodeX[i - 1]
            val now = nodeX[i]
            val next = nodeX[i + 1]
            if ((now == pre || now == next) && nodeMAX - 1 - i > 0 && nodeMAX > 2) { //移除一个
                System.arraycopy(nodeX, i + 1, nodeX, i, nodeMAX - 1 - i)
                nodeMAX--
                if (nodeNow == i) {
                    nodeNow = -1 //不选择这里的点
                } else if (nodeNow > i) {
                    nodeNow--
                }
            } else {
                i++
            }
        }
    }

    /**
     * Finds the interior index farthest from the chord between start and end. If that distance
     * exceeds epsilon, it recurses on both halves and joins the results, dropping the shared split
     * index once. Otherwise it keeps only the two ends. The result is ascending and, with the
     * defaults, starts at 0 and ends at 255; a straight line gives [0,255].
     */
    private fun findTurningPoints(
        yCoordinates: IntArray,
        start: Int = 0,
        end: Int = yCoordinates.size - 1,
        epsilon: Double = 3.0
    ): List<Int> {
        var dmax = 0.0
        var index = start

        for (i in start + 1 until end) {
            val d = perpendicularDistance(yCoordinates, start, end, i)
            if (d > dmax) {
                index = i
                dmax = d
            }
        }

        val result = if (dmax > epsilon) {
            val recResults1 = findTurningPoints(yCoordinates, start, index, epsilon)
            val recResults2 = findTurningPoints(yCoordinates, index, end, epsilon)

            (recResults1.dropLast(1) + recResults2).distinct()
        } else {
            listOf(start, end)
        }

        LogUtils.d("CurveView256", "findTurningPoints: start=$start, end=$end, dmax=$dmax, epsilon=$epsilon, result=$result")
        return result
    }

    /**
     * Distance from (point, y) to the line through the start and end samples. findTurningPoints
     * only calls this when an interior point exists, so start and end differ and the denominator
     * is non-zero.
     */
    private fun perpendicularDistance(yCoordinates: IntArray, start: Int, end: Int, point: Int): Double {
        val x1 = start.toDouble()
        val y1 = yCoordinates[start].toDouble()
        val x2 = end.toDouble()
        val y2 = yCoordinates[end].toDouble()
        val x = point.toDouble()
        val y = yCoordinates[point].toDouble()

        val numerator = abs((y2 - y1) * x - (x2 - x1) * y + x2 * y1 - y2 * x1)
        val denominator = sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1))
        return numerator / denominator
    }

    /**
     * @Desc 获取数据模型
     * @Desc 正向油门曲线使用保存的节点,否则从曲线数据中提取转折点作为节点
     */
    private fun getDataSet(): XYMultipleSeriesDataset { //获取保存的点,因为曲线点太多,要首先算出转折点
        // Resets the nodes to the capacity in item.maxnode and loads chartY from item256, clamped
        // to yMin..yMax.
        series.clear()

        dataSet = XYMultipleSeriesDataset()

        nodeX = IntArray(item.maxnode) // 用来存放节点索引
        nodeX[0] = 0  // 设置第一个节点索引为0
        nodeMAX = 2  // 有几个点

        chartY = IntArray(256) { item.item256[it].coerceIn(yMin, yMax) } // y索引
        val forwardCurveNodes = if (isForwardThrottleCurve()) {
            // This passes the larger of nodeX's capacity and the saved point count; a null result
            // falls through to turning-point detection.
            val nodeCount = nodeX.size.coerceAtLeast(item.itemPoints.size)
            ForwardThrottleCurveNodes.toRawPoints(item.itemPoints, nodeCount)?.toMutableList()
        } else {
            null
        }

        if (forwardCurveNodes != null) {
            val first = forwardCurveNodes.first()
            val last = forwardCurveNodes.last()
            // End nodes are added at 0 and 255, carrying the first and last y, so the nodes always
            // span the full axis.
            if (first.first > 0) {
                forwardCurveNodes.add(0, Pair(0, first.second))
            }
            if (last.first < chartY.lastIndex) {
                forwardCurveNodes.add(Pair(chartY.lastIndex, last.second))
            }

            // nodeX grows only when the saved nodes plus the added end nodes exceed its capacity.
            if (forwardCurveNodes.size > nodeX.size) {
                nodeX = nodeX.copyOf(forwardCurveNodes.size)
            }

            nodeMAX = forwardCurveNodes.size
            forwardCurveNodes.forEachIndexed { index, (x, yValue) ->
                nodeX[index] = x
                chartY[x] = yValue
            }
            calcPoint()
            return dataSet ?: XYMultipleSeriesDataset()
        }

        // On this path chartY keeps the stored 256 values and only the turning points are plotted;
        // calcPoint replaces the values between nodes only after the first edit.
        val turningPoints = findTurningPoints(chartY)  // 查找转折点
        if (turningPoints.size > nodeX.size) {
            nodeX = nodeX.copyOf(turningPoints.size)
        }

        // 初始节点位置（根据转折点）
        turningPoints.forEachIndexed { index, i ->
            nodeX[index] = i
        }

        turningPoints.forEachIndexed { index, _ ->
            series.add(nodeX[index].toDouble(), chartY[nodeX[index]].toDouble())
        }

        nodeMAX = turningPoints.size

        // 添加单曲线到数据集
        dataSet?.addSeries(series)

        return dataSet ?: XYMultipleSeriesDataset()
    }

    private fun resetDataSet() {
        // Builds a straight line from yMin at x=0 to yMax at x=255; with the current bounds delta
        // is 1.0, so chartY[i] equals i.
        chartY = IntArray(256) // 0-255共256个数
        val delta = (yMax - yMin).toDouble() / (chartY.size - 1)
        chartY.indices.forEach {
            chartY[it] = (yMin + (it * delta)).roundToInt()
        }
        nodeNow = -1

        nodeMAX = 2  // 有几个点
        // nodeX is recreated at item.maxnode capacity, dropping any growth made in getDataSet.
        nodeX = IntArray(item.maxnode)
        nodeX[0] = 0
        nodeX[1] = 255

        dataSet?.removeSeries(series)

        series.clear()
        // The series is filled directly because chartY already matches the two-node line, so
        // calcPoint is not needed.
        series.add(0.0, 0.0)  //先把第一个点填一下
        series.add(255.0, yMax.toDouble())
        dataSet?.addSeries(series)
        
        graphicView?.invalidate()
    }

    /**
     * @Desc 配置图表渲染器
     * @Desc 曲线点颜色
     * @Desc 背景颜色,网格线颜色
     * @Desc 图表内边距
     */
    private fun getRenderer(): XYMultipleSeriesRenderer {
        val renderer = XYMultipleSeriesRenderer()
        renderer.apply {
            this.setXAxisMin(0.0)
            // The axes are fixed to chartY's index range and to yMin..yMax; setting the label
            // counts to 0 hides the numeric labels, leaving only the custom text labels.
            this.setXAxisMax(chartY.lastIndex.toDouble())
            this.setYAxisMin(yMin.toDouble())
            this.setYAxisMax(yMax.toDouble())
            this.setXLabels(0)
            this.setYLabels(0)
        }

        (0..100 step 20).forEach {
            // Adds six labels at 0% to 100% of each axis; for example, 40% sits at x 102.0 and y
            // 102.0.
            renderer.addXTextLabel(1.0 * renderer.xAxisMax * it / 100, "$it%")
            renderer.addYTextLabel(1.0 * yMax * it / 100, "$it%")
        }

        //标题 关闭（使用有底栏自带标题）
        renderer.setChartTitle("")
        renderer.setChartTitleTextSize(0.0f)

        //底栏标题
        val curveType = identifyCurveType(item.name, item.name)
        // identifyCurveType receives item.name for both arguments; drag-brake curves use the item
        // name as both axis titles.
        val is_h = when (curveType) {
            CurveType.DRAG_BRAKE,
            CurveType.DRAG_BRAKE_FREQ -> {
                item.name
            }
            CurveType.BRAKE_CURVE,
            CurveType.BRAKE_CURVATURE,
            CurveType.BRAKE_FREQ -> {
                Utils.getApp().getString(com.miderex.hwlink2.R.string.brake_position)
            }
            else -> {
                Utils.getApp().getString(com.miderex.hwlink2.R.string.throttle_position)
            }
        }
        renderer.setXTitle(is_h)
        val title_y = when (curveType) {
            CurveType.DRAG_BRAKE,
            CurveType.DRAG_BRAKE_FREQ -> {
                item.name
            }
            CurveType.THROTTLE_CURVE,
            CurveType.THROTTLE_CURVATURE -> {
                Utils.getApp().getString(com.miderex.hwlink2.R.string.throttle_output)
            }
            CurveType.BRAKE_CURVE,
            CurveType.BRAKE_CURVATURE -> {
                Utils.getApp().getString(com.miderex.hwlink2.R.string.brake_input)
            }
            CurveType.THROTTLE_FREQ -> {
                Utils.getApp().getString(com.miderex.hwlink2.R.string.pwm_drive_frequency)
            }
            CurveType.BRAKE_FREQ -> {
                Utils.getApp().getString(com.miderex.hwlink2.R.string.brake_frequency)
            }
            else -> {
                Utils.getApp().getString(com.miderex.hwlink2.R.string.throttle_output)
            }
        }
        renderer.setYTitle(title_y)
        renderer.setAxisTitleTextSize(30f)

        //边距和颜色
        renderer.backgroundColor = 0
        renderer.isApplyBackgroundColor = true

        renderer.setMargins(intArrayOf(50, 140, 30, 50))
        renderer.setMarginsColor(Color.WHITE)
        renderer.setShowLegend(false)

        //网格线颜色
        renderer.setShowGrid(true)
        renderer.setShowCustomTextGrid(true)
        renderer.gridColor = Color.DKGRAY
        //禁止缩放和拖动
        renderer.setZoomEnabled(false, false)
        renderer.setPanEnabled(false, false)
        renderer.setClickEnabled(false)

        // 轴样式
        renderer.setXLabelsAlign(Paint.Align.CENTER)
        renderer.setYLabelsAlign(Paint.Align.RIGHT)

        renderer.axesColor = Color.BLUE
        renderer.xLabelsColor = Color.BLUE
        renderer.setYLabelsColor(0, Color.BLUE)

        renderer.setXLabelsPadding(20f)
        renderer.setYLabelsPadding(20f)
        renderer.setLabelsTextSize(30f)
        renderer.labelsColor = Color.BLUE

        //绘制数据
        val r1 = XYSeriesRenderer() // 曲线点颜色
        r1.color = Color.RED

        r1.pointStyle = PointStyle.CIRCLE
        r1.pointStrokeWidth = 6.0f
        r1.lineWidth = 3.0f

        //点的标签配置
        r1.setDisplayChartValues(true)
        r1.setChartValuesTextSize(12.0f)
        r1.setChartValuesSpacing(10.0f)

        // 配置标签格式化器：显示百分比
        r1.chartValuesFormat = object : NumberFormat() {
            override fun format(
                value: Double,
                buffer: StringBuffer,
                field: FieldPosition
            ): StringBuffer {
                val percentage = (value / yMax * 100).coerceIn(0.0, 100.0)
                return StringBuffer(String.format("%2.0f%%", percentage))
            }

            override fun format(
                value: Long,
                buffer: StringBuffer,
                field: FieldPosition
            ): StringBuffer {
                // The Long overload gives an empty label, and parse returns null.
                return StringBuffer("")
            }

            override fun parse(text: String, position: ParsePosition): Number? {
                return null
            }
        }

        renderer.addSeriesRenderer(r1)

        return renderer
    }

}
