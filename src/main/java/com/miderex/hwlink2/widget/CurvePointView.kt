/*
 * Hosts a dialog that edits one item's response curve as a line of control points on a 0..1000 by
 * 0..1000 grid, shown as percentages with one decimal. CurvePointView binds the dialog layout and
 * loads the item's points, or a five-point diagonal when it has none. It draws them in an
 * MPAndroidChart LineChart. The selected point lives in dragEntry, and its observer re-syncs the
 * buttons, seek bars, labels, colours and data set on every assignment. Points are moved by chart
 * drags, seek bars and step buttons, and added or removed by buttons. Confirming samples the curve
 * into 256 values and posts them with the raw points on the application flow bus.
 */
package com.miderex.hwlink2.widget

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Edits the curve of item: its name picks the axis titles and its itemPoints seed the points. Its
 * index and key, together with now, address the result posted on confirm.
 */
class CurvePointView(private val fm: FragmentManager, private val item: ITEM, private val now: Int) :
    OnBindView<CustomDialog>(R.layout.layout_curvepoint) {
    /**
     * Point-count limits, applied through the enabled state of btnDel and btnAdd after each add or
     * delete.
     */
    private val minPoint = 2
    private val maxPoint = 10
    internal var xTitle = ""
    internal var yTitle = ""
    internal lateinit var xValue: TextView
    internal lateinit var yValue: TextView
    /**
     * X of the selected point in 0..1000 units. initColor paints the entry at exactly this x red,
     * and several paths reselect the point nearest to it.
     */
    internal var currentPoint = 0f
    /**
     * Control points in 0..1000 units on both axes, handled as ordered by x: inserts go between
     * neighbours and moves are clamped between them. Index 0 and the last index are the endpoints.
     */
    private var entries: MutableList<Entry> = mutableListOf()
    /**
     * Circle colours aligned by index with entries; initColor rebuilds them before each data set
     * build.
     */
    private val colors: MutableList<Int> = mutableListOf()
    private lateinit var xSeekBar: EasySeekBar
    internal lateinit var ySeekBar: EasySeekBar
    private lateinit var chart: LineChart
    private lateinit var lineData: LineData
    private lateinit var dataSet: LineDataSet
    internal lateinit var btnPrev: ImageView
    internal lateinit var btnNext: ImageView
    internal lateinit var btnDel: ImageView
    private lateinit var btnAdd: ImageView

    /**
     * Assigning the selected point, even the same one again, reruns this block, and that is how
     * the UI refreshes. It records the x, enables prev only above x 0, next only below 1000 and
     * delete only strictly between them. It then moves the seek bars, recolours and rebuilds the
     * chart data. Every lateinit view it touches must be bound before the first assignment.
     */
    private var dragEntry: Entry? by Delegates.observable(null) { _, oldValue, newValue ->
        println("Variable changed $currentPoint from $oldValue to $newValue")
        currentPoint = newValue?.x ?: 0f
        btnPrev.isEnabled = currentPoint > 0
        btnNext.isEnabled = currentPoint < 1000
        btnDel.isEnabled = currentPoint > 0 && currentPoint < 1000
        ySeekBar.setValue(newValue?.y?.toInt() ?: 0)
        initXSeekBar()
        initColor()
        initDataSet()
        newValue?.run {
            // Values are shown in tenths of a percent, so x 375 reads as 37.5%.
            xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, newValue.x / 10f)
            yValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", yTitle, newValue.y / 10f)
        }
    }

    override fun onBind(dialog: CustomDialog?, v: View?) {
        v?.run {
            // The titles switch to the brake strings when the item name contains either literal
            // marker, and fall back to the throttle strings otherwise.
            xTitle = if (item.name.contains("Brake") || item.name.contains("刹车"))
                context.getString(R.string.brake_position)
            else
                context.getString(R.string.throttle_position)
            yTitle = if (item.name.contains("Brake") || item.name.contains("刹车"))
                context.getString(R.string.brake_input)
            else
                context.getString(R.string.throttle_output)
            findViewById<TextView>(R.id.graph_title)?.text = item.name
            findViewById<TextView>(R.id.btnReset)?.setOnClickListener { resetDataSet() }
            findViewById<TextView>(R.id.btnCancel)?.setOnClickListener { dialog?.dismiss() }
            // Confirm sends the item index, now, the key, the 256-sample curve from
            // interpolateToArray and the raw points truncated to Int pairs as one MyParamsArray.
            findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
                val value = MyParamsArray(
                    item.index, now, item.key,
                    interpolateToArray(),
                    entries.map { (it.x.toInt() to it.y.toInt()) }.toMutableList()
                )
                // The event is posted with zero delay on the application-scoped FlowBusViewModel,
                // keyed by the GlobalEvent class name, and then the dialog closes.
                val event = GlobalEvent("TagServiceSetParamsArray", value)
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(GlobalEvent::class.java.name, event, 0L)
                dialog?.dismiss()
            }
            // updateEntry maps type codes 1, 2 and 3 to x minus, y plus and y minus; code 0
            // reaches its else branch, which moves x up.
            findViewById<ImageView>(R.id.BtnXAdd)?.setOnTouchListener(MyTouchListener(context, 0))
            findViewById<ImageView>(R.id.BtnXMinus)?.setOnTouchListener(MyTouchListener(context, 1))
            findViewById<ImageView>(R.id.BtnYAdd)?.setOnTouchListener(MyTouchListener(context, 2))
            findViewById<ImageView>(R.id.BtnYMinus)?.setOnTouchListener(MyTouchListener(context, 3))
            btnPrev = findViewById(R.id.BtnPrev)
            // Previous and next walk the data set's index order and stop at the ends; reassigning
            // dragEntry then refreshes everything.
            btnPrev.setOnClickListener {
                dragEntry?.also {
                    var index = chart.data.dataSets[0].getEntryIndex(it)
                    if (index > 0) {
                        dragEntry = chart.data.dataSets[0].getEntryForIndex(--index)
                    }
                }
            }
            btnNext = findViewById(R.id.BtnNext)
            btnNext.setOnClickListener {
                dragEntry?.also {
                    var index = chart.data.dataSets[0].getEntryIndex(it)
                    if (index < chart.data.dataSets[0].entryCount - 1) {
                        dragEntry = chart.data.dataSets[0].getEntryForIndex(++index)
                    }
                }
            }
            btnDel = findViewById(R.id.BtnDel)
            // Only interior points are removed, and the selection moves to the point just before
            // the removed one.
            btnDel.setOnClickListener {
                dragEntry?.also {
                    val index = chart.data.dataSets[0].getEntryIndex(it)
                    if (index != 0 && index != chart.data.dataSets[0].entryCount - 1) {
                        chart.data.dataSets[0].removeEntry(it)
                        entries.remove(it)
                        dragEntry = chart.data.dataSets[0].getEntryForIndex(index - 1)
                    }
                    // The enabled states are reset from the point count after each attempt,
                    // overriding the x-based choice the observer just made for delete.
                    btnDel.isEnabled = entries.size > minPoint
                    btnAdd.isEnabled = entries.size < maxPoint
                }
            }
            btnAdd = findViewById(R.id.BtnAdd)
            // Inserts the midpoint between the selected point and its right neighbour, then
            // selects it. For (500,500) and (750,750) the new point is (625,625). A neighbour gap
            // of 2 units or less is rejected and leaves the list unchanged.
            btnAdd.setOnClickListener {
                dragEntry?.also {
                    val pos = entries.indexOf(it)
                    if (pos != entries.size - 1) {
                        val nextEntry = entries[pos + 1]
                        val entryX: Float = (it.x + nextEntry.x) / 2
                        val entryY: Float = (it.y + nextEntry.y) / 2
                        if ((entryX - it.x) > 1 && (nextEntry.x - entryX) > 1) {
                            val newEntry = Entry(entryX, entryY)
                            entries.add(pos + 1, newEntry)
                            currentPoint = entryX
                            initColor()
                            initDataSet()
                            // Selects the inserted point by finding the entry nearest currentPoint
                            // in the rebuilt data set.
                            dragEntry = chart.data.dataSets[0].getEntryForXValue(currentPoint, 1000f)
                        }
                    } else {
                        val prevEntry = entries[pos - 1]
                        val entryX: Float = (it.x + prevEntry.x) / 2
                        val entryY: Float = (it.y + prevEntry.y) / 2
                        if ((it.x - entryX) > 1 && (entryX - prevEntry.x) > 1) {
                            val newEntry = Entry(entryX, entryY)
                            entries.add(pos, newEntry)
                            currentPoint = entryX
                            initColor()
                            initDataSet()
                            dragEntry = chart.data.dataSets[0].getEntryForXValue(currentPoint, 1000f)
                        }
                    }
                    btnDel.isEnabled = entries.size > minPoint
                    btnAdd.isEnabled = entries.size < maxPoint
                }
            }

            xSeekBar = findViewById(R.id.HSeekbar)
            xSeekBar.setEasySeekBarLister(object : EasySeekBar.EasySeekBarLister {
                // Seek bars mutate the selected entry in place and only redraw. The range set in
                // initXSeekBar keeps x between the neighbours.
                override fun onProgress(pro: Int) {
                    dragEntry?.run {
                        this.x = pro.toFloat()
                        chart.invalidate()
                        xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, this.x / 10f)
                    }
                }
            })
            ySeekBar = findViewById(R.id.VSeekbar)
            // Y spans the full 0..1000 range, which the labels show as 0.0% to 100.0%.
            ySeekBar.minValue = 0
            ySeekBar.maxValue = 1000
            ySeekBar.setEasySeekBarLister(object : EasySeekBar.EasySeekBarLister {
                override fun onProgress(pro: Int) {
                    dragEntry?.run {
                        this.y = pro.toFloat()
                        chart.invalidate()
                        yValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", yTitle, this.y / 10f)
                    }
                }
            })
            xValue = findViewById(R.id.xValue)
            yValue = findViewById(R.id.yValue)
            chart = findViewById(R.id.lineChart)
            // Stored points are used as given. With none, a five-point diagonal from (0,0) to
            // (1000,1000) is built.
            entries = if (item.itemPoints.isNotEmpty()) item.itemPoints.map { (x, y) ->
                Entry(x.toFloat(), y.toFloat())
            }.toMutableList() else
                entries.apply {
                    this.clear()
                    this.add(Entry(0F, 0F))
                    this.add(Entry(250F, 250F))
                    this.add(Entry(500F, 500F))
                    this.add(Entry(750F, 750F))
                    this.add(Entry(1000F, 1000F))
                }
            // Colours are built first because initDataSet reads them.
            initColor()
            initChart()
            initDataSet()
            // currentPoint is 0 here, so the point nearest x 0 starts selected. This first
            // assignment runs the observer, which needs all the views bound above.
            if (entries.size > 0)
                dragEntry = chart.data.dataSets[0].getEntryForXValue(currentPoint, 1000F)
            btnAdd.isEnabled = entries.size < maxPoint
        }
    }

    /**
     * Endpoints disable the x seek bar. An interior point gets a range one unit inside its
     * neighbours, so neighbours at 250 and 750 give 251..749.
     */
    internal fun initXSeekBar() {
        dragEntry?.run {
            val pos = entries.indexOf(this)
            if (pos <= 0 || pos >= entries.size - 1) {
                xSeekBar.enabled(false)
                return
            }
            xSeekBar.enabled(true)
            xSeekBar.minValue = (entries[pos - 1].x + 1).toInt()
            xSeekBar.maxValue = (entries[pos + 1].x - 1).toInt()
            xSeekBar.setValue(this.x.toInt())
        }
    }

    /**
     * The selected point is red and the others are half-transparent blue.
     */
    internal fun initColor() {
        colors.clear()
        for (i in entries.indices) {
            colors.add(
                i,
                if (entries[i].x == currentPoint) Color.RED else Color.argb(128, 0, 102, 255)
            )
        }
    }

    /**
     * Zoom and scaling are all off, and MyChartTouchListener replaces the default touch handling,
     * so a drag moves the touched point instead of panning. Both axes run 0..1000 and are labelled
     * as percentages; the legend is configured but disabled.
     */
    private fun initChart() {
        chart.setDrawBorders(true)
        chart.isTouchEnabled = true
        chart.isDragEnabled = true
        chart.isScaleEnabled = false
        chart.isScaleXEnabled = false
        chart.isScaleYEnabled = false
        chart.setPinchZoom(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.isHighlightPerDragEnabled = true
        chart.isHighlightPerTapEnabled = true
        chart.onTouchListener = MyChartTouchListener(chart)
        chart.setExtraRightOffset(30f)
        chart.description?.isEnabled = false
        chart.legend?.run {
            this.isEnabled = false
            this.setDrawInside(true)
            this.orientation = Legend.LegendOrientation.VERTICAL
            this.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            this.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            this.formSize = 15f
            this.form = Legend.LegendForm.CIRCLE
            this.textSize = 15f
            this.textColor = Color.BLACK
        }

        // x-axis
        chart.xAxis?.run {
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return String.format(Locale.ENGLISH, "%.1f%%", value / 10f)
                }
            }
            this.position = XAxis.XAxisPosition.BOTTOM
            this.setDrawAxisLine(false)
            this.axisMinimum = 0f
            this.granularity = 1f
            this.axisMaximum = 1000f
            this.setDrawGridLines(true)
        }

        // y-axis
        chart.axisLeft.run {
            this.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            this.setDrawGridLines(true)
            this.setDrawLabels(true)
            this.isGranularityEnabled = false
            this.axisMinimum = 0f
            this.granularity = 1f
            this.axisMaximum = 1000f
            this.setLabelCount(10, false)
            this.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return String.format(Locale.ENGLISH, "%.1f%%", value / 10f)
                }
            }
        }
        chart.axisRight.isEnabled = false
    }

    /**
     * Builds a fresh LineDataSet over entries with the current colours and installs it. Point
     * labels show both coordinates as percentages.
     */
    internal fun initDataSet() {
        dataSet = LineDataSet(entries, "Dynamic Data").apply {
            this.axisDependency = YAxis.AxisDependency.LEFT
            this.color = Color.argb(255, 51, 204, 102)
            this.lineWidth = 2f
            this.setCircleColors(colors)
            this.valueFormatter = object : ValueFormatter() {
                override fun getPointLabel(entry: Entry?): String {
                    return entry?.run {
                        String.format(
                            Locale.ENGLISH, "X: %.1f%%\r\nY: %.1f%%",
                            this.x / 10f, this.y / 10f
                        )
                    } ?: ""
                }
            }
            this.setDrawHighlightIndicators(true)
            this.setHighLightColor(Color.YELLOW)
        }
        lineData = LineData(dataSet)
        chart.setData(lineData)
        chart.invalidate()
    }

    /**
     * Restores the five-point diagonal and selects x 0. The dragEntry assignment runs the
     * observer, which rebuilds the colours and the data set from the new list.
     */
    private fun resetDataSet() {
        currentPoint = 0f
        entries.clear()
        entries.add(Entry(0F, 0F))
        entries.add(Entry(250F, 250F))
        entries.add(Entry(500F, 500F))
        entries.add(Entry(750F, 750F))
        entries.add(Entry(1000F, 1000F))
        dragEntry = chart.data.dataSets[0].getEntryForXValue(currentPoint, 1000F)
        btnAdd.isEnabled = entries.size < maxPoint
    }

    /**
     * Refreshes the colours and notifies the existing data set, data and chart of changes, without
     * building a new LineDataSet.
     */
    private fun updateDataSet() {
        initColor()
        dataSet.setCircleColors(colors)

        chart.setData(lineData)
        dataSet.notifyDataSetChanged()
        lineData.notifyDataChanged()
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Steps the selected point by data units. Types 2 and 3 change y, clamped to 0..1000. Type 1
     * and any other value move x down or up, only for interior points and only while x stays
     * strictly beyond the neighbour: with x 500, previous x 499 and step 1, nothing moves. Labels,
     * seek bars and entries are then synced and the chart is redrawn without rebuilding the data
     * set.
     */
    fun updateEntry(type: Int, data: Float) {
        dragEntry?.run {
            val index = chart.data.dataSets[0].getEntryIndex(this)
            when (type) {
                1 -> { // xMinus
                    if (index != 0 && index != chart.data.dataSets[0].entryCount - 1 &&
                        !(index == 1 && index == chart.data.dataSets[0].entryCount - 1)
                    ) {
                        chart.data.dataSets[0].getEntryForIndex(index - 1).also { prevEntry ->
                            if (this.x - data > prevEntry.x)
                                this.x -= data
                        }
                    }
                }

                2 -> this.y = (this.y + data).coerceAtMost(1000f) // yAdd
                3 -> this.y = (this.y - data).coerceAtLeast(0f) //yMinus
                else -> { // xAdd
                    if (index != 0 && index != chart.data.dataSets[0].entryCount - 1 &&
                        !(index == 1 && index == chart.data.dataSets[0].entryCount - 1)
                    ) {
                        chart.data.dataSets[0].getEntryForIndex(index + 1).also { nextEntry ->
                            if (this.x + data < nextEntry.x)
                                this.x += data
                        }
                    }
                }
            }
            xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, this.x / 10f)
            yValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", yTitle, this.y / 10f)
            xSeekBar.setValue(this.x.toInt())
            ySeekBar.setValue(this.y.toInt())
            entries[index] = this
            chart.invalidate()
        }
    }

    /**
     * Turns presses on one step button into updateEntry calls. A confirmed single tap steps 1 unit
     * and a double tap steps 2. A long press repeats 1-unit steps until the touch ends.
     */
    inner class MyTouchListener(private val ctx: Context, val type: Int) : View.OnTouchListener {
        /**
         * Each listener owns a main-thread scope for its long-press loop.
         */
        val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
        var job: Job? = null
        var isLongPressing = false
        private val gestureDetector: GestureDetector by lazy {
            GestureDetector(ctx, object : GestureDetector.SimpleOnGestureListener() {
                // 长按
                override fun onLongPress(e: MotionEvent) {
                    isLongPressing = true
                    job = coroutineScope.launch {
                        longPressAction()
                    }
                }

                // 双击
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    if (!isLongPressing) {
                        doubleClickAction()
                    }
                    return true
                }

                // 单击
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    if (!isLongPressing) {
                        singleClickAction()
                    }
                    return true
                }
            })

        }


        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event?.let {
                // Every event goes to the detector first, which fires the tap, double-tap and
                // long-press callbacks above.
                gestureDetector.onTouchEvent(event)
                // Lifting or cancelling the touch stops the long-press loop. Double clicks are
                // recognised by the gesture detector.
                if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                    job?.cancel()
                    job = null
                    isLongPressing = false
                }
            }
            // Returning true claims every event, including ACTION_DOWN, so the later events and
            // the ACTION_UP reach this listener.
            return true
        }

        // 长按操作
        suspend fun longPressAction() {
            // The pause shrinks by 100 ms per step, so the waits run 500, 400, 300, 200 and 100
            // ms, then 5 ms for the rest of the press.
            var delayTimeMs = 500L
            while (isLongPressing) {
                // 执行长按操作
                withContext(Dispatchers.Main) {
                    updateEntry(type, 1f)
                }
                delay(delayTimeMs)
                delayTimeMs -= 100
                if (delayTimeMs < 100)
                    delayTimeMs = 5
            }
        }

        // 双击操作
        fun doubleClickAction() {
            updateEntry(type, 2f)
        }

        // 单击操作
        fun singleClickAction() {
            updateEntry(type, 1f)
        }
    }

    /**
     * Replaces the chart's touch handling: a press selects the nearest point, a move drags it, and
     * a release syncs the labels and seek bars.
     */
    inner class MyChartTouchListener(chart: LineChart) : ChartTouchListener<LineChart>(chart) {
        private var initialX = 0f
        private var initialY = 0f
        private var initialEntryX = 0f
        private var initialEntryY = 0f
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event?.let {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Selecting the touched point runs the dragEntry observer, which rebuilds
                        // the data set, before the start positions are recorded.
                        val h = chart.getHighlightByTouchPoint(it.x, it.y)
                        h?.let { highlight ->
                            (chart.data?.getDataSetByIndex(highlight.dataSetIndex) as? LineDataSet)?.let { set ->
                                dragEntry = set.getEntryForXValue(highlight.x, highlight.y)
                                dragEntry?.run {
                                    // 记录初始位置
                                    initialX = it.x
                                    initialY = it.y
                                    initialEntryX = dragEntry!!.x
                                    initialEntryY = dragEntry!!.y
                                }
                            }
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        dragEntry?.run {
                            // 计算坐标偏移量
                            // Pixel offsets are scaled to data units by the plot area, 0..1000 on
                            // both axes.
                            val content = chart.viewPortHandler.contentRect
                            // A plot 800 px wide and a finger 80 px to the right give dx 100,
                            // which is 10%. Screen y grows downward, so dy is subtracted below.
                            val dx = (it.x - initialX) * 1000f / content.width()
                            val dy = (it.y - initialY) * 1000f / content.height()

                            val index = chart.data.dataSets[0].getEntryIndex(this)
                            val prevEntry =
                                if (index > 0) chart.data.dataSets[0].getEntryForIndex(index - 1) else null
                            val nextEntry =
                                if (index < chart.data.dataSets[0].entryCount - 1) chart.data.dataSets[0].getEntryForIndex(
                                    index + 1
                                ) else null

                            // the first and last points keep their x position
                            var newX = initialEntryX + dx
                            // Interior points are held between prev.x+1 and next.x-1. A start of
                            // 500 plus dx 300, with the next point at 750, ends at 749.
                            newX = prevEntry?.run {
                                (this.x + 1).coerceAtLeast(newX)
                            } ?: initialEntryX
                            newX = nextEntry?.run {
                                (this.x - 1).coerceAtMost(newX)
                            } ?: initialEntryX
                            // Extra guards for a point that starts exactly on the chart's x
                            // bounds.
                            if (initialEntryX == chart.xChartMin) {
                                newX = newX.coerceAtLeast(initialEntryX)
                            }
                            if (initialEntryX == chart.xChartMax) {
                                newX = newX.coerceAtMost(initialEntryX)
                            }
                            // Y is clamped to the left axis range, 0..1000.
                            var newY = initialEntryY - dy
                            newY = newY.coerceAtLeast(chart.axisLeft.axisMinimum)
                            newY = newY.coerceAtMost(chart.axisLeft.axisMaximum)
                            this.x = newX
                            this.y = newY
                            xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, this.x / 10f)
                            yValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", yTitle, this.y / 10f)
                            xSeekBar.setValue(this.x.toInt())
                            ySeekBar.setValue(this.y.toInt())
                            // Writing back by the data set index keeps entries aligned with the
                            // chart's order.
                            entries[index] = this
                            chart.invalidate()
                            return true
                        }
                    }

                    // On release, the final position is pushed to the labels, the seek bars and
                    // entries.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        dragEntry?.run {
                            xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, this.x / 10f)
                            yValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", yTitle, this.y / 10f)
                            xSeekBar.setValue(this.x.toInt())
                            ySeekBar.setValue(this.y.toInt())
                            val index = chart.data.dataSets[0].getEntryIndex(this)
                            entries[index] = this
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * Samples the curve at 256 points by linear interpolation after scaling both axes from 0..1000
     * to 0..255. For points (0,0), (500,1000) and (1000,1000) the scaled x are 0, 127.5 and 255,
     * so slots 0..127 ramp as i/127*255 and slots 128..255 stay 255. Segment ends are truncated to
     * Int and shared by adjacent segments. Indices below the first point stay 0, indices after the
     * last point repeat its value, and every sample is rounded at the end.
     */
    private fun interpolateToArray(): IntArray {
        val points = entries.map { (it.x * 255f / 1000f to it.y * 255f / 1000f) }.sortedBy { it.first }
        val result = FloatArray(256)
        var prev = points.first()
        for (next in points.drop(1)) {
            val startInt = prev.first.toInt()
            val endInt = next.first.toInt()
            val startValue = prev.second
            val endValue = next.second
            for (i in startInt.coerceAtLeast(0)..endInt.coerceAtMost(255)) {
                result[i] = (i - startInt).toFloat() / (endInt - startInt) * (endValue - startValue) + startValue
            }
            prev = next
        }
        if (prev.first < 255f) {
            for (i in (prev.first.toInt() + 1)..255) {
                result[i] = prev.second
            }
        }
        return result.map { it.roundToInt() }.toIntArray()
    }

    fun close() {

    }
}
