/*
 * Provides the body of a dialog for editing a curve of points on an MPAndroidChart line chart,
 * then packs the result into a 64-value table and posts it on the app-wide flow bus. onBind wires
 * the views, loads item.itemPoints or five default points, and builds the chart. The selected
 * point is held in dragEntry, whose observer keeps the seekbars, value labels, point colours and
 * seekbar bounds in step. Chart drags, both seekbars and the four stepping buttons all change that
 * same Entry in place and then redraw the chart. The views and data set must exist before
 * dragEntry is first assigned, because its observer uses them.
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
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

// EscInfo 用于解析 Hardware 字符串
class CurveFreqView(private val fm: FragmentManager, private var escInfo: EscInfo, private val item: ITEM, private val now: Int) : OnBindView<CustomDialog>(R.layout.layout_curvepoint) {

    lateinit var ySeekBar: EasySeekBar
    private lateinit var xSeekBar: EasySeekBar
    private lateinit var chart: LineChart
    private lateinit var dataSet: LineDataSet
    private lateinit var lineData: LineData

    internal lateinit var btnNext: ImageView
    internal lateinit var btnDel: ImageView
    private lateinit var btnAdd: ImageView
    internal lateinit var btnPrev: ImageView

    lateinit var xValue: TextView
    private lateinit var yValue: TextView

    // 状态
    private val minPoint = 2
    /**
     * minPoint and maxPoint are used only to set the enabled state of the delete and add buttons.
     */
    private val maxPoint = 10
    /**
     * Vertical axis range, which is also the divisor for y in interpolateToArray; onBind sets it
     * to 0..320 for brake items and 0..640 otherwise.
     */
    private var yMin = 0F;
    private var yMax = 1000F
    /**
     * Allowed y range for edits from drags, stepping buttons and the vertical seekbar; it is also
     * the y value given to default points.
     */
    private var yMinLimit = 0;
    private var yMaxLimit = 1000
    /**
     * X is stored in tenths of a percent, so 0..1000 is shown as 0.0%..100.0%; for example 500 is
     * labelled 50.0%.
     */
    var xMin = 0F
    var xMax = 1000F
    /**
     * X of the selected point; initColor paints red every entry whose x equals this value exactly.
     */
    var currentPoint = 0F; // 当前焦点
    /**
     * Y here is ten times the stored point value; a stored 32 becomes 320, which is labelled 16.0k
     * (320 / 2 / 10).
     */
    private var entries = mutableListOf<Entry>()
    private var colors = mutableListOf<Int>()
    var xTitle = "";
    var yTitle = "";

    // 使用 Delegates.observable 监听选中节点的变化
    private var dragEntry by Delegates.observable<Entry?>(null) { _, oldValue, newValue ->
        // 判断新旧值不同时执行监听逻辑
        if (oldValue != newValue) {
            // Only a non-null selection moves currentPoint and the labels. A recolour and a
            // seekbar range refresh run on every change, so reassigning dragEntry is how the other
            // methods move the selection.
            newValue?.let {
                currentPoint = it.x
                ySeekBar.setValue(it.y.toInt())
                xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, it.x / 10);
                yValue.text = String.format(Locale.ENGLISH, "%s: %.1fk", yTitle, it.y / 2 / 10);
            }
            updateDataSet()
            initXSeekBar()
        }
    }

    /**
     * Order matters: every view, the y limits, the entries, the chart and the data set are set up
     * before dragEntry is assigned at the end. The observer reads all of them.
     */
    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v != null) {
            // The axis titles and the y ranges below are both chosen by searching the item name
            // for "Brake" or "刹车".
            xTitle = if (item.name.contains("Brake") || item.name.contains("刹车")) v.context.getString(R.string.brake_position) else v.context.getString(R.string.throttle_position);
            yTitle = if (item.name.contains("Brake") || item.name.contains("刹车")) v.context.getString(R.string.brake_frequency) else v.context.getString(R.string.pwm_drive_frequency);

            v.findViewById<TextView>(R.id.graph_title)?.text = item.name;
			
			v.findViewById<TextView>(R.id.btnReset)?.setOnClickListener {
                resetDataSet();
            }
            
            v.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
                dialog?.dismiss()
            }

            v.findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
                // Y is converted back to stored units in two forms: a 64-value table built with
                // ymax = yMax / 10 (64 for 640), and the raw points with y divided by 10.
                val data = MyParamsArray(item.index, now, item.key, interpolateToArray((yMax / 10).toInt()), entries.map { Pair(it.x.toInt(), it.y.toInt() / 10) }.toMutableList());
                val event = GlobalEvent("TagServiceSetParamsArray", data);
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(GlobalEvent::class.java.name, event, 0L);

                dialog?.dismiss()
            }

            val BtnXAdd = v.findViewById<ImageView>(R.id.BtnXAdd)
            val BtnXMinus = v.findViewById<ImageView>(R.id.BtnXMinus)
            val BtnYAdd = v.findViewById<ImageView>(R.id.BtnYAdd)
            val BtnYMinus = v.findViewById<ImageView>(R.id.BtnYMinus)
			
			 // 自定义点击方法
            BtnXAdd?.setOnTouchListener(MyTouchListener(v.context,0))
            // The type codes given to these four listeners are read by updateEntry: 0 moves x up,
            // 1 moves x down, 2 raises y, 3 lowers y.
            BtnXMinus?.setOnTouchListener(MyTouchListener(v.context,1))
            BtnYAdd?.setOnTouchListener(MyTouchListener(v.context,2))
            BtnYMinus?.setOnTouchListener(MyTouchListener(v.context,3))

            btnPrev = v.findViewById<ImageView>(R.id.BtnPrev);
            btnPrev.setOnClickListener {
                dragEntry?.run {
					// Neighbours are found through the chart data set's index. Reassigning
					// dragEntry triggers the observer, which recolours the points and rebounds the
					// x seekbar.
					val indexOfEntry = chart.data.dataSets[0].getEntryIndex(this);
					if (indexOfEntry > 0) {
						// 获取左节点
						dragEntry = chart.data.dataSets[0].getEntryForIndex(indexOfEntry - 1);
					}
                }

            }
			
			btnNext = v.findViewById<ImageView>(R.id.BtnNext);
            btnNext.setOnClickListener {
                dragEntry?.run {
					val indexOfEntry = chart.data.dataSets[0].getEntryIndex(this);
					if (indexOfEntry < chart.data.dataSets[0].entryCount - 1) {
						// 获取右节点
						dragEntry = chart.data.dataSets[0].getEntryForIndex(indexOfEntry + 1);
					}
                }

            }

            btnDel = v.findViewById<ImageView>(R.id.BtnDel);
            btnDel.setOnClickListener {
                dragEntry?.run {
					val indexOfEntry = chart.data.dataSets[0].getEntryIndex(this);
					// The first and last points can never be deleted. After a delete, selection
					// moves to the left neighbour, which always exists because index 0 is
					// excluded.
					if (indexOfEntry != 0 && indexOfEntry != chart.data.dataSets[0].entryCount - 1){
						chart.data.dataSets[0].removeEntry(this);
						entries.remove(this);
                        dragEntry = chart.data.dataSets[0].getEntryForIndex(indexOfEntry - 1);
					}
                    // The button states are recomputed even when nothing was removed.
                    btnDel.isEnabled = entries.size > minPoint
                    btnAdd.isEnabled = entries.size < maxPoint;
                }
            }

            btnAdd = v.findViewById<ImageView>(R.id.BtnAdd);
            btnAdd.setOnClickListener {
                dragEntry?.run {
                    // 计算当前节点和他的下一个节点的中点坐标
                    val indexOfEntry = entries.indexOf(this);
                    // A new point goes at the midpoint between the selection and its right
                    // neighbour. For the last point, it goes between that point and its left
                    // neighbour, inserted before it. For example, 250 and 500 give 375.
                    if (indexOfEntry != entries.size - 1) {
                        val nextEntry = entries[indexOfEntry + 1];
                        val midX = (this.x + nextEntry.x) / 2
                        val midY = (this.y + nextEntry.y) / 2
                        // Both gaps must stay above 1 unit. For points at 500 and 502, the
                        // midpoint 501 is exactly 1 from each side, so nothing is added.
                        if ((midX - this.x > 1) && (nextEntry.x - midX > 1)) {
                            entries.add(indexOfEntry + 1, Entry(midX, midY))
                            currentPoint = midX
                            initColor();
                            initDataSet()
                            // The data set is rebuilt from entries, and the new point is looked up
                            // by its x so it becomes the selection.
                            dragEntry = chart.data.dataSets[0].getEntryForXValue(currentPoint, 1000.0F);
                        }
                    } else {
                        val prevEntry = entries[indexOfEntry - 1];
                        val midX = (this.x + prevEntry.x) / 2
                        val midY = (this.y + prevEntry.y) / 2
                        if ((this.x - midX > 1) && (midX - prevEntry.x > 1)) {
                            entries.add(indexOfEntry, Entry(midX, midY))
                            currentPoint = midX
                            initColor();
                            initDataSet()
                            dragEntry = chart.data.dataSets[0].getEntryForXValue(currentPoint, 1000.0F);
                        }
                    }

                    // 根据点的数量设置按钮状态
                    btnDel.isEnabled = entries.size > minPoint
                    btnAdd.isEnabled = entries.size < maxPoint;

                }
            }

            xSeekBar = v.findViewById<EasySeekBar>(R.id.HSeekbar);
            xSeekBar.setEasySeekBarLister(object : EasySeekBar.EasySeekBarLister {
                override fun onProgress(progress: Int) {
                    dragEntry?.run {
                        // The x seekbar range is kept by initXSeekBar between the neighbours' x
                        // plus and minus 1, so this assignment keeps the point order.
                        this.x = progress.toFloat();
                        chart.invalidate()
                        xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, this.x / 10);
                    }
                }
            })

            ySeekBar = v.findViewById<EasySeekBar>(R.id.VSeekbar);
            // Brake curves allow y from 10 to 320; other curves allow 20 or 40 up to 640,
            // depending on the hardware string.
            if (item.name.contains("Brake") || item.name.contains("刹车")) {
                ySeekBar.minValue = 0;
                ySeekBar.maxValue = 320;
                yMinLimit = 10;
                yMaxLimit = 320;
                yMin = 0F;
                yMax = 320F;
            } else {
                ySeekBar.minValue = 0;
                ySeekBar.maxValue = 640;
                yMinLimit = if (escInfo.hardware.contains("HW490")) 40 else 20;
                yMaxLimit = 640;
                yMin = 0F;
                yMax = 640F;
            }
            // This overrides the 0 minimum set just above, so the seekbar cannot go below
            // yMinLimit.
            ySeekBar.minValue = yMinLimit;

            ySeekBar.setEasySeekBarLister(object : EasySeekBar.EasySeekBarLister {
                override fun onProgress(progress: Int) {
                    dragEntry?.run {
                        this.y = progress.toFloat();
                        chart.invalidate()
                        yValue.text = String.format(Locale.ENGLISH, "%s: %.1fk", yTitle, this.y / 2 / 10);
                    }
                }
            })

            xValue = v.findViewById(R.id.xValue);
            yValue = v.findViewById(R.id.yValue)
            chart = v.findViewById<LineChart>(R.id.lineChart);

            // 初始化数据，如果没有就取默认值
            if (item.itemPoints.size > 0) {
                // Stored values are scaled by 10 into chart units; see the note on entries.
                entries = item.itemPoints.map { Entry(it.first.toFloat(), it.second.toFloat() * 10) }.toMutableList()
            } else {
                entries.clear();
                for (i in 0..4) {
                    // The defaults are five evenly spaced points at x 0, 250, 500, 750 and 1000,
                    // all at the minimum allowed y.
                    entries.add(Entry(((xMax - xMin) / 4) * i, yMinLimit.toFloat()))
                }
            }

            // Colours must be built before initDataSet, which passes them to the data set as
            // circle colours.
            initColor();
            initChart();
            initDataSet()
            // 初始化拖动
            if (entries.size > 0) {
                // currentPoint starts at 0, so the first point is the initial selection.
                dragEntry = chart.data.dataSets[0].getEntryForXValue(currentPoint, 1000.0F);
            }
            btnDel.isEnabled = entries.size > minPoint
            btnAdd.isEnabled = entries.size < maxPoint;


        }
    }

    /**
     * The first and last points, or a selection not found in entries (index -1), disable the x
     * seekbar. The return inside run leaves this whole method.
     */
    internal fun initXSeekBar() {
        // 首尾节点不可拖动，中间节点的范围限制在相邻节点之间
        dragEntry?.run {
            val idxOfEntry = entries.indexOf(this);
            if (idxOfEntry <= 0 || idxOfEntry >= (entries.size - 1)) {
                xSeekBar.enabled(false);
                return
            } else {
                xSeekBar.enabled(true);
            }
            val prevEntry = entries[idxOfEntry - 1]
            val nextEntry = entries[idxOfEntry + 1]
            // For neighbours at 250 and 750, the seekbar range is 251..749.
            xSeekBar.minValue = (prevEntry.x + 1).toInt();
            xSeekBar.maxValue = (nextEntry.x - 1).toInt();
            xSeekBar.setValue(this.x.toInt());
        }


    }


    // 选中的颜色
    internal fun initColor() {
        // Colours are built by index in the same order as entries, so they must be rebuilt after
        // any insert or delete.
        colors.clear()
        for (i in 0..(entries.size - 1)) {
            colors.add(i, if (entries[i].x == currentPoint) Color.RED else Color.argb(128, 0, 102, 255))
        }
    }

    /**
     * Scaling and zoom are turned off so the axes stay at xMin..xMax and yMin..yMax.
     * MyChartTouchListener is set as the view's touch listener and consumes every event, so
     * touches move points instead of panning the chart.
     */
    private fun initChart() {
        // 设置画边框
        chart.setDrawBorders(true)

        // 设置可以触摸
        chart.setTouchEnabled(true)

        // 设置可以拖拽
        chart.setDragEnabled(true)

        // 设置是否可以整体缩放
        chart.setScaleEnabled(false)
        // 设置是否可以通过双指在 x 轴方向缩放图表
        chart.setScaleXEnabled(false)
        //设置是否可以通过双指在 y 轴方向缩放图表
        chart.setScaleYEnabled(false)

        chart.setPinchZoom(false)

        // 设置双击放大无效
        chart.setDoubleTapToZoomEnabled(false)

        // 设置是否可以拖拽的时候 高亮显示点
        chart.setHighlightPerDragEnabled(true)

        //设置是否可以触摸时高亮显示点
        chart.setHighlightPerTapEnabled(true)

        // 设置自定义的拖拽更新
        chart.setOnTouchListener(MyChartTouchListener(chart))

        // 设置右侧额外偏移
        chart.setExtraRightOffset(30F)

        // 设置描述
        chart.description.isEnabled = false;

        // 设置是否显示数据表
        chart.getLegend().isEnabled = false;

        // 设置数据表位置
        chart.getLegend().setDrawInside(true);

        // 设置图例排列方向，这里为竖直
        chart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL);
        // 设置水平方向的位置，这里是在左方
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        // 设置竖直方向的位置，这里是在上方
        chart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);

        // 设置小方块的大小
        chart.getLegend().setFormSize(15f);
        //  设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        chart.getLegend().setForm(Legend.LegendForm.CIRCLE);
        // 设置文字大小
        chart.getLegend().setTextSize(15f);
        //文字颜色
        chart.getLegend().setTextColor(Color.BLACK);


        // X轴设定
        chart.getXAxis().setValueFormatter(object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // For example, 750 is labelled "75%".
                return String.format(Locale.ENGLISH, "%.0f%%", value / 10)
            }
        })

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM)
        // 不显示轴线，就是顶部那条
        chart.getXAxis().setDrawAxisLine(false)
        // The x axis is fixed to xMin..xMax, which are 0 and 1000 unless the public fields are
        // changed before onBind.
        chart.getXAxis().setAxisMinimum(xMin);
        chart.getXAxis().setGranularity(1F);
        chart.getXAxis().setAxisMaximum(xMax);
        // 显示网格线
        chart.getXAxis().setDrawGridLines(true);


        // Y轴设定
        val yAxis: YAxis = chart.getAxisLeft()
        // 标签显示在图表外侧
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        yAxis.setDrawGridLines(true);
        // 设置显示y轴刻度
        yAxis.setDrawLabels(true);

        yAxis.setGranularityEnabled(false);
        yAxis.setAxisMinimum(yMin);

        yAxis.setGranularity(1F);
        yAxis.setAxisMaximum(yMax);

        // Ten labels without forced spacing; the label values follow the formatter below.
        yAxis.setLabelCount(10, false);
        yAxis.setValueFormatter(object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // For example, 640 is labelled "32.0k" and 320 is labelled "16.0k".
                return String.format(Locale.ENGLISH, "%.1fk", (value / 2 / 10))
            }
        })
        //y轴右侧 是否显示
        chart.axisRight.setEnabled(false)
    }

    /**
     * Turns taps, double taps and long presses on a stepping button into updateEntry calls with
     * steps of 1, 2 and a repeating 5.
     */
    inner class MyTouchListener(private val ctx: Context, val type : Int) : View.OnTouchListener {
        var isLongPressing = false
        private var lastClickTime = 0L
        /**
         * The scope runs on the main thread, so updateEntry and the view updates run on the UI
         * thread.
         */
        val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
        var job: Job? = null
        private var singleJob: Job? = null

        private val gestureDetector by lazy {
            GestureDetector(ctx, object : GestureDetector.SimpleOnGestureListener() {
                // A single step is delayed by 500 ms so that a second quick tap can cancel it. Two
                // quick taps therefore give one step of 2, not 1 + 2.
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    singleJob?.cancel()
                    singleJob = coroutineScope.launch {
                        delay(500)
                        singleClickAction()
                    }
                    return true
                }

                // Repeating ends when onTouch sees ACTION_UP or ACTION_CANCEL and clears
                // isLongPressing and the job.
                override fun onLongPress(e: MotionEvent?) {
                    // 触发长按事件，开始协程
                    isLongPressing = true
                    job = coroutineScope.launch {
                        longPressAction()
                    }
                }
            })
        }
        /**
         * Every touch is consumed. lastClickTime is also updated when a long press is released, so
         * a tap within 500 ms after that counts as a double tap.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event != null) {
                gestureDetector.onTouchEvent(event)
                // 加上按下的时候的动作
                if((event.action == MotionEvent.ACTION_UP) || (event.action == MotionEvent.ACTION_CANCEL)){
                    job?.cancel()
                    job = null
                    isLongPressing = false
                    val clickTime = System.currentTimeMillis()
                    // onSingleTapUp has already run for this same up event, so the single job
                    // cancelled here is the one just scheduled.
                    if ((clickTime - lastClickTime) < 500) {
                        // 双击事件
                        singleJob?.cancel()
                        singleJob = null
                        doubleClickAction()
                    }
                    lastClickTime = clickTime
                }
            }
            return true
        }

        // 长按处理事件，间隔逐渐缩短
        internal suspend fun longPressAction()  {
            // The interval goes 500, 400, 300, 200, 100 ms. Then 0 falls below 100 and becomes 5,
            // and after that 5 - 100 is reset to 5 each time, so steps repeat every 5 ms.
            var delayTime = 500L
            while(isLongPressing) {
                withContext(Dispatchers.Main) {
                    updateEntry(type, 5F)
                }
                delay(delayTime)
                delayTime -= 100;
                if (delayTime < 100) delayTime = 5;
            }
        }

        // 双击动作
        internal fun doubleClickAction() {
            updateEntry(type, 2F);
        }

        // 单击动作，对其值加减
        internal fun singleClickAction() {
            updateEntry(type, 1F);
        }
    }

    /**
     * Steps change the selected point in place. X moves only for inner points and stays strictly
     * between the neighbours' x. Y stays within yMinLimit..yMaxLimit; at 318 with a limit of 320,
     * a step of 5 is refused but a step of 2 is applied.
     */
    internal fun updateEntry(type: Int, data : Float) {
        dragEntry?.run {
            val entryIdx = chart.data.dataSets[0].getEntryIndex(this);
            when(type) {
                0 -> {
                    if (entryIdx != 0 && entryIdx != chart.data.dataSets[0].entryCount - 1) {
                        if (!((entryIdx == 1) && (entryIdx == chart.data.dataSets[0].entryCount - 1))) {
                            val nextDataEntry = chart.data.dataSets[0].getEntryForIndex(entryIdx + 1);
                            if ((this.x + data) < nextDataEntry.x) {
                                this.x += data;
                            }
                        }
                    }
                }
                1 -> {
                    if (entryIdx != 0 && entryIdx != chart.data.dataSets[0].entryCount - 1) {
                        if (!((entryIdx == 1) && (entryIdx == chart.data.dataSets[0].entryCount - 1))) {
                            val prevDataEntry = chart.data.dataSets[0].getEntryForIndex(entryIdx - 1);
                            if ((this.x - data) > prevDataEntry.x) {
                                this.x -= data;
                            }
                        }
                    }
                }
                // The y bounds are inclusive, unlike the strict x bounds above.
                2 -> if ((this.y + data) <= yMaxLimit) {
                    this.y += data
                }
                3 -> if ((this.y - data)>= yMinLimit) {
                    this.y -= data
                }

            }

            // 变量赋值
            this.also {
                xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, it.x / 10);
                yValue.text = String.format(Locale.ENGLISH, "%s: %.1fk", yTitle, it.y / 2 / 10);
                xSeekBar.setValue(it.x.toInt());
                ySeekBar.setValue(it.y.toInt())
                // The labels and both seekbars are resynced here, because this path does not go
                // through the dragEntry observer.
                entries.set(entryIdx, it)
            }

            chart.invalidate()

        }

    }


    /**
     * Builds a new data set and LineData from entries and colours and replaces the chart data. It
     * is used after a point is inserted and at setup.
     */
    internal fun initDataSet() {
        dataSet = LineDataSet(entries, "Dynamic Data")
        dataSet.axisDependency = YAxis.AxisDependency.LEFT;
        //线条颜色
        dataSet.color = Color.argb(255, 51,204,102);
        dataSet.lineWidth = 2f
        //圆点颜色
        dataSet.setCircleColors(colors)
        // 点上显示的文字
        dataSet.setValueFormatter(object : ValueFormatter() {
            // Two-line point label of percent and value; for example, x 500 and y 320 give "50%"
            // and "16.0k".
            override fun getPointLabel(entry: Entry?): String {
                return entry?.run {
                    "${String.format(Locale.ENGLISH, "%.0f%%\n%.1fk", x/10, y / 2 / 10)}"
                } ?: "9999"
            }
        })
        dataSet.setDrawHighlightIndicators(true);
        dataSet.highLightColor = Color.YELLOW;

        //添加一个图表类型
        lineData = LineData(dataSet)
        //把自定义格式放入图表
        chart.data = lineData;
        //刷新图表
        chart.invalidate()
    }
	
	/**
	 * Restores the five default points and selects x 0. Refreshing the colours, chart and seekbar
	 * range is left to the dragEntry observer.
	 */
	private fun resetDataSet() {

        currentPoint = 0F;
        entries.clear()
        for (i in 0..4) {
            entries.add(Entry(((xMax - xMin) / 4) * i, yMinLimit.toFloat()))
        }
        // The lookup goes through the chart's current data set, as all other selection changes do.
        dragEntry = chart.data.dataSets[0].getEntryForXValue(currentPoint, 1000.0F);
        btnDel.isEnabled = entries.size > minPoint
        btnAdd.isEnabled = entries.size < maxPoint;
    }

    /**
     * Recomputes the colours from currentPoint and notifies the data set, LineData and chart so
     * the new selection colour and point positions are drawn.
     */
    private fun updateDataSet() {
        initColor();
        dataSet.setCircleColors(colors)
        chart.data = lineData;
        dataSet.notifyDataSetChanged()
        lineData.notifyDataChanged()
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Turns a touch on the chart into selecting the nearest point and dragging it. Movement is
     * measured from the finger and point position at touch-down, not from the previous move event.
     */
    inner class MyChartTouchListener(chart: LineChart) : ChartTouchListener<LineChart>(chart) {

        private var initialX = 0f
        private var initialY = 0f
        private var initialEntryX = 0f
        private var initialEntryY = 0f

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 当手指按下时，获取当前手指的坐标
                    val h = chart.getHighlightByTouchPoint(event.x, event.y)
                    h?.run {
                        val data = (chart.data as? LineData)?.getDataSetByIndex(h.dataSetIndex) as? LineDataSet
                        data?.run {
                            // Setting dragEntry here runs the observer, so touching a point also
                            // selects it, recolours it and rebounds the x seekbar.
                            dragEntry = this.getEntryForXValue(h.x, h.y)
                            dragEntry?.run {
                                initialX = event.x
                                initialY = event.y
                                initialEntryX = dragEntry!!.x
                                initialEntryY = dragEntry!!.y
                            }
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    dragEntry?.run {
                        // Pixel offsets are scaled to data units by the plot area.
                        val content = chart.viewPortHandler.contentRect
                        // Pixel offsets are scaled to data units. With an 800 px wide content
                        // area, an 80 px move gives 80 * 1000 / 800 = 100, which is 10.0%.
                        val dx = (event.x - initialX) * (xMax - xMin) / content.width()
                        // Screen y grows downward, so dy is subtracted below; dragging up raises
                        // the value.
                        val dy = (event.y - initialY) * (yMax - yMin) / content.height()

                        // 获取当前拖动的点的索引
                        val indexOfEntry = chart.data.dataSets[0].getEntryIndex(this);

                        // 获取当前拖动的点的前一个点和后一个点（如果存在）
                        val prevEntry = if (indexOfEntry > 0) chart.data.dataSets[0].getEntryForIndex(indexOfEntry - 1) else null;
                        val nextEntry = if (indexOfEntry < chart.data.dataSets[0].entryCount - 1) chart.data.dataSets[0].getEntryForIndex(indexOfEntry + 1) else null;

                        // 计算新的 x 坐标
                        var newX = initialEntryX + dx;

                        // 使用前后点的 x 坐标作为边界进行约束，缺少任一相邻点（首尾节点）时保持原 x 坐标
                        newX = if (prevEntry != null) newX.coerceAtLeast(prevEntry.x + 1) else initialEntryX;
                        // A point with no left or no right neighbour keeps its starting x. Inner
                        // points stay at least 1 unit from each neighbour.
                        newX = if (nextEntry != null) newX.coerceAtMost(nextEntry.x - 1) else initialEntryX;

                        // 如果拖动的点是起点，则重置新的 x 坐标,必须在底下
                        if (initialEntryX == chart.xChartMin) {
                            // These checks compare the starting x with the chart's current x
                            // extent, which makes the end points unable to move past their
                            // starting x.
                            newX = newX.coerceAtLeast(initialEntryX);
                        }

                        // 如果拖动的点是终点，则重置新的 x 坐标,必须在底下
                        if (initialEntryX == chart.xChartMax) {
                            newX = newX.coerceAtMost(initialEntryX);
                        }

                        // 计算新的 y 坐标
                        var newY = initialEntryY - dy;

                        // Y is clamped to the same limits that the stepping buttons use.
                        newY = newY.coerceAtLeast(yMinLimit.toFloat()).coerceAtMost(yMaxLimit.toFloat()); // 限制最小值或最大值

                        // 更新点的位置
                        this.x = newX;
                        this.y = newY;

                        // 更新文本
                        xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, this.x / 10);
                        yValue.text = String.format(Locale.ENGLISH, "%s: %.1fk", yTitle, this.y / 2 / 10);
                        //更新手柄
                        xSeekBar.setValue(this.x.toInt())
                        ySeekBar.setValue(this.y.toInt())

                        // 更新数据集
                        entries.set(indexOfEntry, this)
                        chart.invalidate()
                    }

                }

                // Releasing resyncs the labels and seekbars with the final point position.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 当手指抬起或取消时，同步文本和数据
                    dragEntry?.run {
                        // 更新文本
                        xValue.text = String.format(Locale.ENGLISH, "%s: %.1f%%", xTitle, this.x / 10);
                        yValue.text = String.format(Locale.ENGLISH, "%s: %.1fk", yTitle, this.y / 2 / 10);
                        xSeekBar.setValue(this.x.toInt())
                        ySeekBar.setValue(this.y.toInt())
                        // 更新点的位置
                        val indexOfEntry = chart.data.dataSets[0].getEntryIndex(this);
                        entries.set(indexOfEntry, this)
                    }
                }

            }
            return true
        }
    }

    /**
     * Resamples the curve to 64 evenly spaced slots. X is scaled to 0..63 and y to 0..ymax, and
     * values between points are filled in linearly.
     */
    private fun interpolateToArray(ymax: Int): IntArray {
        val xList = mutableListOf<Int>()
        val yList = mutableListOf<Int>()

        var limitY = yMax;
        val sortedEntries = entries.sortedBy { it.x }
        for (entry in sortedEntries) {
            // Default points x 0, 250, 500, 750 and 1000 map to slots 0, 15, 31, 47 and 63 (15.75
            // and 31.5 are truncated). With yMax 640 and ymax 64, y 320 maps to 32.
            val x = (entry.x * 63 / xMax).toInt().coerceIn(0, 63)
            val y = (entry.y * ymax / limitY).toInt().coerceIn(0, ymax)

            // When several points fall into the same slot, only the first one after sorting is
            // kept, so the slot list strictly increases as binarySearch needs.
            if (xList.isEmpty() || x > xList.last()) {
                xList.add(x);
                yList.add(y);
            }
        }

        val yValues = IntArray(64)
        val xArray = xList.toIntArray()
        val yArray = yList.toIntArray()
        // Slots before the first point or after the last copy the nearest end value; exact matches
        // use the stored value.
        for (i in 0..63) {
            val index = xArray.binarySearch(i)
            yValues[i] = if (xArray.isEmpty() || i < xArray.first()) {
                yArray.first()
            } else if (i > xArray.last()) {
                yArray.last()
            } else if (index >= 0) {
                yArray[index]
            } else {
                // For a miss, binarySearch returns -(insertion point) - 1, so -index - 1 is the
                // right neighbour and -index - 2 is the left one.
                val x1 = xArray[-index - 2]
                val x2 = xArray[-index - 1]
                val y1 = yArray[-index - 2]
                val y2 = yArray[-index - 1]
                val dx = x2 - x1
                if (dx != 0) {
                    // For slot 20 between slots 15 and 31, the factor is 5 / 16 = 0.3125. With y
                    // values 10 and 42, the result is 10 * 0.6875 + 42 * 0.3125 = 20.
                    val factor = (i - x1).toDouble() / dx
                    (y1 * (1 - factor) + y2 * factor).toInt().coerceIn(0, ymax)
                } else {
                    y1
                }
            }
        }

        return yValues
    }

    fun close() {

    }

}
