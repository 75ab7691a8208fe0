/*
 * Shows a list of Monitor samples as three stacked line charts whose horizontal zoom and pan stay
 * in step, with a two-row legend of checkable titles, while the activity is in landscape. initData
 * collects two flows from model. A change of type rebuilds the titles, empties the chart data and
 * reapplies the chart settings. Each new sample list goes to changeChannel, which turns the
 * samples into six series, two per chart with one on each Y axis, and fits the axis ranges.
 * Gestures are handled on chart1 only: CoupleChartGestureListener copies its horizontal view onto
 * chart2 and chart3, and tapping a point fills the titles with that sample's values.
 */
package com.miderex.app.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentChartBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.app.widget.ChartTextView
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlibrary.ext.ctof
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.toTime
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.help.Common
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class ChartFragment: BaseFragment<FragmentChartBinding>() {
    /**
     * Set from requireActivity() in initView; onDestroy checks isInitialized before using it to
     * switch back to portrait.
     */
    private lateinit var _mActivity: AppCompatActivity
    /**
     * Colour slots by index: 0 speed, 1 current, 2 throttle, 3 ESC temperature, 4 volt, 5 motor
     * temperature. createSet, setChartAttr and initTitle all use the same slot numbers, so a line,
     * its axis text and its title share one colour.
     */
    private val colors = intArrayOf(R.color.orchid, R.color.red,R.color.blue,
        R.color.green, R.color.blue_violet, R.color.sienna, R.color.dodger_blue,
        R.color.teal,R.color.purple,R.color.dark_goldenrod,)

    /**
     * Latest sample list. Chart entry x values are indexes into this list, which is why
     * ChartValueSelectedListener can read nowData[e.x.toInt()].
     */
    var nowData: List<Monitor> = ArrayList()
    /**
     * Last type seen from getMonitorType. Starting at -1 means any first emission other than -1
     * triggers a rebuild.
     */
    var nowType = -1

    /**
     * Divisor input for speed: each rpm is scaled by 10 / (motorPloe / 2), so with the default 2
     * the plotted speed is rpm * 10.
     */
    private var motorPloe = 2

    override fun initData() {
        // The stored value is observed with the fragment as owner. A null result falls back to 2,
        // the same value as the read default.
        Common.readDataInt(PreferencesKeys.intKey("MotorPloe"), 2).asLiveData().observe(this){
            this.motorPloe = it ?: 2
        }
        // launchWhenResumed suspends both collectors while the view lifecycle is below RESUMED, so
        // chart updates only run on a resumed screen.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.getMonitorType().collect {

                    LogUtils.d("OldType: $nowType  -  NowType: $it")
                    // Only a changed type resets the charts. Repeated emissions of the same type
                    // keep the current data and zoom.
                    if (nowType != it) {
                        nowType = it
                        initTitle()
                        initChartData()
                        // Resets the titles, replaces each chart's data with an empty LineData,
                        // then reapplies axis and touch settings; the next sample list refills the
                        // data.
                        initChart()
                    }
                }
            }
            launch {
                // Every emitted list, including an empty one, closes the loading dialog and
                // replaces nowData. changeChannel ignores empty lists, so the charts keep their
                // last drawing.
                model.getMonitorList().collect {
                    DialogUtils.closeLoading()
                    nowData = it
                    changeChannel()
                }
            }
        }
    }

    /**
     * Builds all chart data from nowData in a coroutine on the view scope. The completion handler
     * then applies checkbox visibility, sets each X axis to 0..sample count, redraws and resets
     * zoom. Nothing happens for an empty list.
     */
    internal fun changeChannel() {
        viewLifecycleOwner.lifecycleScope.launch {
            if(nowData.size>0){
                val value1 = ArrayList<Entry>()
                val value2 = ArrayList<Entry>()
                val value3 = ArrayList<Entry>()
                val value4 = ArrayList<Entry>()
                val value5 = ArrayList<Entry>()
                val value6 = ArrayList<Entry>()
                // These plain value lists mirror the entry lists and are used only for the min/max
                // axis ranges below.
                val speed = ArrayList<Float>()
                val throttle = ArrayList<Float>()
                val volt = ArrayList<Float>()
                val current = ArrayList<Float>()
                val tempE = ArrayList<Float>()
                val tempM = ArrayList<Float>()
                for(i in 0 until nowData.size){
                    // Example: rpm 300 with motorPloe 4 gives 300 * 10 / 2 = 1500; with motorPloe
                    // 2 it gives 3000.
                    speed.add(nowData[i].rpm * 10f / (motorPloe / 2f))
                    value1.add(
                        Entry(i.toFloat(), nowData[i].rpm * 10f / (motorPloe / 2f))
                    )
                    // A thInput of 255 is treated as no reading and plotted as 0.
                    // ChartValueSelectedListener shows "--" for the same value.
                    if(nowData[i].thInput == 255){
                        throttle.add(0f)
                        value2.add(Entry(i.toFloat(), 0f))
                    }else{
                        throttle.add(nowData[i].thInput.toFloat())
                        value2.add(Entry(i.toFloat(), nowData[i].thInput.toFloat()))
                    }

                    // Volt and current use 65535 as their no-reading value and are stored in
                    // tenths, so a raw 125 plots as 12.5.
                    if(nowData[i].volt == 65535){
                        volt.add(0f)
                        value3.add(Entry(i.toFloat(),0f))
                    }else{
                        volt.add(nowData[i].volt / 10f)
                        value3.add(Entry(i.toFloat(),nowData[i].volt / 10f))
                    }

                    if(nowData[i].current == 65535){
                        current.add(0f)
                        value4.add(Entry(i.toFloat(),0f))
                    }else{
                        current.add(nowData[i].current / 10f)
                        if(nowData[i].current > 5000){
                            LogUtils.d("")
                        }
                        value4.add(Entry(i.toFloat(),nowData[i].current / 10f))
                    }

                    // Both temperatures use 255 as no reading and otherwise plot the raw value
                    // unscaled.
                    if(nowData[i].temperature == 255){
                        tempE.add(0f)
                        value5.add(Entry(i.toFloat(),0f))
                    }else{
                        tempE.add(nowData[i].temperature.toFloat())
                        value5.add(Entry(i.toFloat(),nowData[i].temperature.toFloat()))
                    }

                    if(nowData[i].motorTemp == 255){
                        tempM.add(0f)
                        value6.add(Entry(i.toFloat(),0f))
                    }else{
                        tempM.add(nowData[i].motorTemp.toFloat())
                        value6.add(Entry(i.toFloat(),nowData[i].motorTemp.toFloat()))
                    }
                }

                // The second argument picks the colour slot and the axis: 0, 2 and 4 go on the
                // left Y axis, and 1, 3 and 5 on the right.
                val set1 = createSet(value1, 0)
                val set2 = createSet(value2, 2)
                val set3 = createSet(value3, 4)
                val set4 = createSet(value4, 1)
                val set5 = createSet(value5, 3)
                val set6 = createSet(value6, 5)

                // Each LineData holds its left series at dataset index 0 and its right series at
                // index 1. CheckboxChangeListener and the completion handler rely on this order.
                val data1 = LineData(set1, set4)
                val data2 = LineData(set2, set5)
                val data3 = LineData(set3, set6)

                binding.chart1.data = data1
                binding.chart2.data = data2
                binding.chart3.data = data3

                //设置最大最小值
                val smin = speed.minOrNull() ?: 0f
                val smax = speed.maxOrNull() ?: 0f

                val tmin = throttle.minOrNull() ?: 0f
                val tmax = throttle.maxOrNull() ?: 0f

                val vmin = volt.minOrNull() ?: 0f
                val vmax = volt.maxOrNull() ?: 0f

                val cmin = current.minOrNull() ?: 0f
                val cmax = current.maxOrNull() ?: 0f

                val emin = tempE.minOrNull() ?: 0f
                val emax = tempE.maxOrNull() ?: 0f

                val mmin = tempM.minOrNull() ?: 0f
                val mmax = tempM.maxOrNull() ?: 0f

                // A flat series would give a zero-height axis, so an equal min and max are spread
                // by 5 each way. A constant 12.5 V gives an axis of 7.5..17.5. Otherwise the axis
                // spans exactly the data range, so throttle values of 0..80 stay 0..80.
                binding.chart1.axisLeft.axisMinimum = if(smin == smax ) smin - 5 else smin
                binding.chart1.axisLeft.axisMaximum = if(smax == smin ) smax + 5 else smax
                // chart1's right axis carries current, chart2's carries ESC temperature and
                // chart3's carries motor temperature, matching the sets paired in each LineData.
                binding.chart1.axisRight.axisMinimum = if(cmin == cmax ) cmin - 5 else cmin
                binding.chart1.axisRight.axisMaximum = if(cmax == cmin ) cmax + 5 else cmax

                binding.chart2.axisLeft.axisMinimum = if(tmin == tmax ) tmin - 5 else tmin
                binding.chart2.axisLeft.axisMaximum = if(tmax == tmin ) tmax + 5 else tmax
                binding.chart2.axisRight.axisMinimum = if(emin == emax ) emin - 5 else emin
                binding.chart2.axisRight.axisMaximum = if(emax == emin ) emax + 5 else emax

                binding.chart3.axisLeft.axisMinimum = if(vmin == vmax ) vmin - 5 else vmin
                binding.chart3.axisLeft.axisMaximum = if(vmax == vmin ) vmax + 5 else vmax
                binding.chart3.axisRight.axisMinimum = if(mmin == mmax ) mmin - 5 else mmin
                binding.chart3.axisRight.axisMaximum = if(mmax == mmin ) mmax + 5 else mmax
            }
        }.invokeOnCompletion {
            // Runs after the coroutine ends, so the data assigned above is in place. Visibility
            // follows each title's checked state, which keeps a hidden series hidden when new
            // samples arrive.
            if(nowData.size>0){
                binding.chart1.data.getDataSetByIndex(0).isVisible = binding.title1.isChecked
                binding.chart1.data.getDataSetByIndex(1).isVisible = binding.title4.isChecked
                binding.chart2.data.getDataSetByIndex(0).isVisible = binding.title2.isChecked
                binding.chart2.data.getDataSetByIndex(1).isVisible = binding.title5.isChecked
                binding.chart3.data.getDataSetByIndex(0).isVisible = binding.title3.isChecked
                binding.chart3.data.getDataSetByIndex(1).isVisible = binding.title6.isChecked


                // The X axis ends at the sample count so the whole list fits the width; fitScreen
                // then drops any zoom.
                binding.chart1.xAxis.axisMaximum = (binding.chart1.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
                binding.chart2.xAxis.axisMaximum = (binding.chart2.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
                binding.chart3.xAxis.axisMaximum = (binding.chart3.data as LineData).getDataSetByIndex(0).entryCount.toFloat()

                binding.chart1.invalidate()
                binding.chart2.invalidate()
                binding.chart3.invalidate()

                binding.chart1.fitScreen()
                binding.chart2.fitScreen()
                binding.chart3.fitScreen()
            }
        }
    }

    /**
     * Builds one series drawn without circles or value labels. index chooses the colour from
     * colors and, for 0, 2 or 4, the left axis.
     */
    private fun createSet(yValue: ArrayList<Entry>, index: Int): LineDataSet {
        val set = LineDataSet(yValue, "Dynamic Data")
        set.setAxisDependency(if (index==0 || index==2 || index==4) YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT)
        set.color = ctx.color(colors[index])
        set.lineWidth = 2f
        set.setDrawCircles(false)
        set.setDrawValues(false)
        return set
    }

    /**
     * Only chart1 gets the X axis, touch, drag and X scaling; chart2 and chart3 follow it through
     * CoupleChartGestureListener. The offsets place each chart's axis labels at a different
     * distance: left 70/40/10 and right 10/40/70.
     */
    internal fun initChart(){
        binding.chart1.setChartAttr(0,true,true,true,70f,10f)
        binding.chart2.setChartAttr(2,false,false,true,40f,40f)
        binding.chart3.setChartAttr(4,false,false,true,10f,70f)
    }

    /**
     * After this, getDataSetByIndex returns null on each chart, which CheckboxChangeListener
     * handles through its nullable casts.
     */
    internal fun initChartData(){
        val data1 = LineData()
        val data2 = LineData()
        val data3 = LineData()

        binding.chart1.data = data1
        binding.chart2.data = data2
        binding.chart3.data = data3
    }

    /**
     * title1..title3 name the left-axis series and title4..title6 the right ones; title7..title10
     * are hidden. The first setConfig argument is the number CheckboxChangeListener reads back
     * from the view's tag, and the colour matches the series' slot in colors.
     */
    internal fun initTitle(){

        binding.title1.setBoth(R.string.rpm, R.string.unit_r)
        binding.title2.setBoth(R.string.throttle, R.string.unit_p)
        binding.title3.setBoth(R.string.esc_volt, R.string.unit_v)

        binding.title4.setBoth(R.string.esc_current, R.string.unit_a)
        binding.title5.setBoth(R.string.esc_temperature_sm, R.string.unit_d)
        binding.title6.setBoth(R.string.motor_temperature_sm, R.string.unit_d)

        binding.title7.gone()
        binding.title8.gone()
        binding.title9.gone()
        binding.title10.gone()

        binding.title1.setConfig(0, colors[0],CheckboxChangeListener())
        binding.title2.setConfig(1, colors[2],CheckboxChangeListener())
        binding.title3.setConfig(2, colors[4],CheckboxChangeListener())

        binding.title4.setConfig(3, colors[1],CheckboxChangeListener())
        binding.title5.setConfig(4, colors[3],CheckboxChangeListener())
        binding.title6.setConfig(5, colors[5],CheckboxChangeListener())
    }

    /**
     * Switches the activity to landscape, sets up empty, configured charts, and attaches the tap
     * and gesture listeners to chart1 only.
     */
    override fun initView(view: View?) {
        viewLifecycleOwner.lifecycleScope.launch {
            _mActivity = requireActivity() as AppCompatActivity
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        viewLifecycleOwner.lifecycleScope.launch {
            initTitle()
            initChartData()
            initChart()
        }
        // zoomData resets the X range and the zoom of all three charts.
        binding.btnZoom.setOnClickListener {
            zoomData()
            zoomData()
        }
        binding.chart1.setOnChartValueSelectedListener(ChartValueSelectedListener())
        binding.chart1.onChartGestureListener = CoupleChartGestureListener(binding.chart1, mutableListOf(binding.chart2,binding.chart3))
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDestroy() {
        // Restores portrait only if initView got as far as storing the activity.
        if (::_mActivity.isInitialized) {
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onDestroy()
    }

    /**
     * Maps a title number to one series: 1 chart2 left (throttle), 2 chart3 left (volt), 3 chart1
     * right (current), 4 chart2 right (ESC temperature), 5 chart3 right (motor temperature), and 0
     * or any other value chart1 left (speed). Axis labels always follow the checkbox. The line
     * changes only when its set has entries, and the chart redraws only when the set exists.
     */
    inner class CheckboxChangeListener: ChartTextView.OnCheckedChangeListener{
        override fun onCheckedChanged(item: View, isChecked: Boolean) {
            // The view's tag must hold an Int, otherwise this cast throws.
            when(item.tag as Int){
                1 ->  {
                    binding.chart2.axisLeft.setDrawLabels(isChecked)
                    (binding.chart2.lineData.getDataSetByIndex(0) as ILineDataSet?)?.let {
                        if(it.entryCount > 0)
                            it.isVisible = isChecked
                        binding.chart2.invalidate()
                    }
                }
                2 -> {
                    binding.chart3.axisLeft.setDrawLabels(isChecked)
                    (binding.chart3.lineData.getDataSetByIndex(0) as ILineDataSet?)?.let {
                        if(it.entryCount > 0)
                            it.isVisible = isChecked
                        binding.chart3.invalidate()
                    }
                }
                3 -> {
                    binding.chart1.axisRight.setDrawLabels(isChecked)
                    (binding.chart1.lineData.getDataSetByIndex(1) as ILineDataSet?)?.let {
                        if(it.entryCount > 0)
                            it.isVisible = isChecked
                        binding.chart1.invalidate()
                    }
                }
                4 -> {
                    binding.chart2.axisRight.setDrawLabels(isChecked)
                    (binding.chart2.lineData.getDataSetByIndex(1) as ILineDataSet?)?.let {
                        if(it.entryCount > 0)
                            it.isVisible = isChecked
                        binding.chart2.invalidate()
                    }
                }
                5 -> {
                    binding.chart3.axisRight.setDrawLabels(isChecked)
                    (binding.chart3.lineData.getDataSetByIndex(1) as ILineDataSet?)?.let {
                        if(it.entryCount > 0)
                            it.isVisible = isChecked
                        binding.chart3.invalidate()
                    }
                }
                else ->{
                    binding.chart1.axisLeft.setDrawLabels(isChecked)
                    (binding.chart1.lineData.getDataSetByIndex(0) as ILineDataSet?)?.let {
                        if(it.entryCount > 0)
                            it.isVisible = isChecked
                        binding.chart1.invalidate()
                    }
                }
            }
        }

    }

    /**
     * Applies shared settings to one chart. index is the left series' colour slot, and the right
     * axis uses index + 1, so each axis takes the colour of its line.
     */
    private fun LineChart.setChartAttr(index: Int,showXAxis: Boolean = false,isScaleEnabled: Boolean = false, bothAxis: Boolean = false, offsetA: Float = 0f, offsetB: Float = 0f){
        description.isEnabled = false

        //是否可以拖拽
        setTouchEnabled(isScaleEnabled)
        setDragEnabled(isScaleEnabled)

        // 是否可以缩放
        setScaleEnabled(false)
        setScaleXEnabled(isScaleEnabled)
        setScaleYEnabled(false)
        setDoubleTapToZoomEnabled(true)

        legend.isEnabled = false

        // Fixed margins: 120dp on each side for the two Y axes, plus 20 px at the top and 60 px at
        // the bottom in raw pixels.
        setViewPortOffsets(SizeUtils.dp2px(120f).toFloat(), 20f, SizeUtils.dp2px(120f).toFloat(), 60f)

        setNoDataText("")

        //获取此图表的x轴
        xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            axisMinimum = 0f
            axisMaximum = 50f
            // The X axis starts at 0..50 with ten forced labels until changeChannel or zoomData
            // sets the maximum to the sample count.
            setLabelCount(10,true)
            enableGridDashedLine(10f, 10f, 0f)
            textColor = Color.BLACK
            isEnabled = showXAxis
            granularity = 1f
            isGranularityEnabled = true
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // A label goes through toTime only for values from 0 up to chart1's total
                    // entry count across both of its sets; other positions get an empty string.
                    // Every chart reads chart1's data here.
                    return if(value <= (binding.chart1.data as LineData).entryCount && value >= 0){
                        value.toTime()
                    }else{
                        ""
                    }
                }
            }
        }

        //获取此图表的y轴
        axisLeft.run {
            position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            setLabelCount(9,true)
            setDrawTopYLabelEntry(true)
            textColor = ctx.color(colors[index])
            this.xOffset = offsetA
            isEnabled = true
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Left-axis decimals by chart: index 0 (speed) and 2 (throttle) show whole
                    // numbers, and index 4 (volt) shows one decimal.
                    return when (index) {
                        0, 2 -> {
                            String.format("%.0f", value)
                        }
                        else -> {
                            String.format("%.1f", value)
                        }
                    }
                }

            }

        }

        if (bothAxis) { //右边Y轴启用
            axisRight.run {
                position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
                setLabelCount(9,true)
                setDrawGridLines(false)
                setDrawTopYLabelEntry(true)
                textColor = ctx.color(colors[index + 1])
                this.xOffset = offsetB
                isEnabled = true
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // Right-axis decimals: index 2 (ESC temperature) and 4 (motor temperature)
                        // show whole numbers, and index 0 (current) shows one decimal.
                        return when (index) {
                            2, 4 -> {
                                String.format("%.0f", value)
                            }
                            else -> {
                                String.format("%.1f", value)
                            }
                        }
                    }
                }
            }
        }else{
            // Reached only when bothAxis is false; every call in initChart passes true.
            axisRight.isEnabled = false
        }
    }

    /**
     * Sets each chart's X range to 0..the entry count of its first set and calls fitScreen, which
     * undoes any zoom or pan.
     */
    private fun zoomData(){
        binding.chart1.xAxis.axisMinimum = 0f
        binding.chart2.xAxis.axisMinimum = 0f
        binding.chart3.xAxis.axisMinimum = 0f
        binding.chart1.xAxis.axisMaximum = (binding.chart1.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
        binding.chart2.xAxis.axisMaximum = (binding.chart2.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
        binding.chart3.xAxis.axisMaximum = (binding.chart3.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
        binding.chart1.invalidate()
        binding.chart2.invalidate()
        binding.chart3.invalidate()
        binding.chart1.fitScreen()
        binding.chart2.fitScreen()
        binding.chart3.fitScreen()
    }

    /**
     * Fills the titles with the sample under the tapped point; because entry x values are list
     * indexes, e.x maps straight into nowData. The isZeroTime byte sets title2's colour: 0x55 red,
     * 0xAA lawn green, any other value white.
     */
    inner class ChartValueSelectedListener: OnChartValueSelectedListener{
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            if(e != null){
                val zeroTime = nowData[e.x.toInt()].isZeroTime()
                if(zeroTime == 0x55.toByte()){
                    binding.title2.setTextColor(R.color.red)
                }else if(zeroTime == 0xAA.toByte()){
                    binding.title2.setTextColor(R.color.lawn_green)
                }else{
                    binding.title2.setTextColor(R.color.white)
                }
                // Uses integer arithmetic. For example, rpm 300 with motorPloe 4 gives 300 * 10 /
                // 2 = 1500 RPM, the same as the plotted value.
                binding.title1.setValue(((nowData[e.x.toInt()].rpm * 10 / (motorPloe / 2))).toString() + "RPM")
                binding.title2.setValue(if(nowData[e.x.toInt()].thInput == 255) "--" else nowData[e.x.toInt()].thInput.toString() + "%")
                binding.title3.setValue(if(nowData[e.x.toInt()].volt == 65535) "--" else (nowData[e.x.toInt()].volt  / 10f).toString() + "V")
                binding.title4.setValue(if(nowData[e.x.toInt()].current == 65535) "--" else (nowData[e.x.toInt()].current  / 10f).toString() + "A")
                // Shows the temperature in °C, followed by the ctof conversion of the same value;
                // a value of 255 shows "--".
                binding.title5.setValue(if(nowData[e.x.toInt()].temperature == 255) "--" else nowData[e.x.toInt()].temperature.toString() + "°C/" + nowData[e.x.toInt()].temperature.ctof())
                binding.title6.setValue(if(nowData[e.x.toInt()].motorTemp == 255) "--" else nowData[e.x.toInt()].motorTemp.toString() + "°C/" + nowData[e.x.toInt()].motorTemp.ctof())
            }

        }

        override fun onNothingSelected() {

        }

    }
    /**
     * Attached to chart1 as srcChart, with chart2 and chart3 as targets. On every scale or
     * translate it copies the horizontal view state, so all three charts show the same sample
     * window.
     */
    inner class CoupleChartGestureListener(private val srcChart: LineChart, private val dstCharts: List<LineChart>) : OnChartGestureListener {

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            syncCharts()
            // The zoom button stays visible only while the gesture scale and chart1's zoom both
            // differ from 1.
            if(scaleX != 1f && binding.chart1.viewPortHandler.scaleX != 1f ) {
                binding.btnZoom.visible()
            }else{
                binding.btnZoom.gone()
            }
        }

        /**
         * Passes the tap's MotionEvent on to each visible target chart.
         */
        override fun onChartSingleTapped(me: MotionEvent?) {
            for (chart in dstCharts) {
                if (chart.visibility == View.VISIBLE)
                    me?.let {
                        chart.dispatchTouchEvent(it)
                    }
            }
        }

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            syncCharts()
        }

        override fun onChartGestureStart(p0: MotionEvent?, p1: ChartTouchListener.ChartGesture?) {}
        override fun onChartLongPressed(p0: MotionEvent?) {}
        override fun onChartDoubleTapped(p0: MotionEvent?) {}
        override fun onChartFling(p0: MotionEvent?, p1: MotionEvent?, p2: Float, p3: Float) {}
        override fun onChartGestureEnd(p0: MotionEvent?, p1: ChartTouchListener.ChartGesture?) {}

        /**
         * Copies only MSCALE_X and MTRANS_X from srcChart's touch matrix into each visible target,
         * keeping the target's own Y scale and translation; refresh with true applies the matrix
         * and redraws. Example: if chart1 is zoomed 2x and panned left by 300 px, chart2 and
         * chart3 show the same 2x window.
         */
        fun syncCharts() {
            var srcMatrix: Matrix
            val srcVals = FloatArray(9)
            var dstMatrix: Matrix
            val dstVals = FloatArray(9)
            srcMatrix = srcChart.viewPortHandler.matrixTouch
            srcMatrix.getValues(srcVals)
            for (chart in dstCharts) {
                if (chart.visibility == View.VISIBLE) {
                    dstMatrix = chart.viewPortHandler.matrixTouch
                    dstMatrix.getValues(dstVals)
                    dstVals[Matrix.MSCALE_X] = srcVals[Matrix.MSCALE_X]
                    dstVals[Matrix.MTRANS_X] = srcVals[Matrix.MTRANS_X]
                    dstMatrix.setValues(dstVals)
                    chart.viewPortHandler.refresh(dstMatrix, chart, true)
                }
            }
        }
    }

    /**
     * Emits an empty list into the monitor-list flow on the fragment's scope, which outlives the
     * view and so is not cancelled by this teardown. changeChannel skips empty lists.
     */
    override fun onDestroyView() {
        lifecycleScope.launch {
            model.getMonitorList().emit(ArrayList())
        }
        super.onDestroyView()
    }
}
