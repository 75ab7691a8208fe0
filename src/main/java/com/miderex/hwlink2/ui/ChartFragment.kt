/*
 * Shows a list of recorded Monitor samples as three stacked line charts with six channels that can
 * each be switched on or off. The pairs are motor speed (RPM, MPH or km/h) with current, throttle
 * with ESC temperature, and voltage with motor temperature. initChart, initTitle and initChartData
 * prepare the charts and header labels. changeChannel then turns nowData into data sets, axis
 * ranges and header states, and switchChannel rebuilds only the speed and current chart when the
 * unit button cycles showMode. Tapping a point stores its sample index in nowPosition, and
 * showTitle writes that sample into the headers; pan and zoom on chart1 are copied to the other
 * two charts.
 */
package com.miderex.hwlink2.ui

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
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
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlibrary.ext.ctof
import com.miderex.hwlibrary.ext.df
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.isAllZero
import com.miderex.hwlibrary.ext.maxOrNull
import com.miderex.hwlibrary.ext.minOrNull
import com.miderex.hwlibrary.ext.toTime
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentChartBinding
import com.miderex.hwlink2.widget.ChartTextView
import kotlinx.coroutines.launch

/**
 * The fields nowData, nowPosition, showMode and motorPloe are the state shared between the chart
 * builders, the tap listener and the header text, so they must stay consistent when any one of
 * them changes.
 */
class ChartFragment : BaseFragment<FragmentChartBinding>() {

    /**
     * onDestroy uses this only after an isInitialized check, so it may never be assigned.
     */
    lateinit var _mActivity: AppCompatActivity
    /**
     * Recomputed for every sample inside changeChannel, so after the loop it reflects the last
     * sample in nowData only.
     */
    private var isSupportSpeed = false

    /**
     * Color resource IDs indexed by channel. createSet and the axis text use the same index: 0
     * speed, 1 current, 2 throttle, 3 ESC temperature, 4 voltage, 5 motor temperature.
     */
    private val colors = intArrayOf(
        R.color.orchid,
        R.color.red,
        R.color.blue,
        R.color.green,
        R.color.blue_violet,
        R.color.sienna,
        R.color.dodger_blue,
        R.color.teal,
        R.color.purple,
        R.color.dark_goldenrod,
    )


    /**
     * The samples being drawn. Every chart entry uses its index in this list as x, which is how a
     * tapped entry maps back to a sample.
     */
    var nowData: List<Monitor> = ArrayList()
    var nowType = -1

    /**
     * Pole count used to turn raw rpm into motor RPM and speed. It starts at 2, is replaced by the
     * saved "MotorPloe" preference in initData, and is replaced again by a sample's own value in
     * changeChannel and switchChannel when that sample carries one.
     */
    private var motorPloe = 2

    /**
     * Index into nowData of the tapped point, or -1 when nothing is selected. showTitle may only
     * run while this is a valid index.
     */
    private var nowPosition = -1

    // 显示模式，1：rpm, 2：mph, 3：km/h
    private var showMode = 1

    override fun initView(view: View) {
        // Collect only while the fragment is resumed
        viewLifecycleOwner.lifecycleScope.launch {
            // Repeats on the fragment's lifecycle, not the view's: startInitView restarts each
            // time the fragment returns to RESUMED and is cancelled when it drops below, while the
            // outer coroutine ends with the view.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                startInitView(this@ChartFragment)
            }
        }

        // Stays hidden until changeChannel finds a last sample with both a pole count and a wheel
        // size.
        binding.btnSwitch.gone()
        binding.btnSwitch.setOnClickListener {
            // Cycles 1 (RPM) → 2 (MPH) → 3 (km/h) → 1; any other value also goes back to 1.
            showMode = when (showMode) {
                1 -> 2
                2 -> 3
                else -> 1
            }

            // Rebuilds chart1 in the new unit. The header is refreshed only while a point is
            // selected, because showTitle indexes nowData with nowPosition.
            switchChannel()

            if (nowPosition != -1) {
                showTitle()
            }
        }

        binding.btnZoom.setOnClickListener {
            zoomData()
            // Stays hidden until onChartScale sees the chart zoomed again.
            binding.btnZoom.gone()
        }

        // Only chart1 accepts touch (see initChart), so this listener copies its gestures onto
        // chart2 and chart3.
        binding.chart1.onChartGestureListener =
            CoupleChartGestureListener(binding.chart1, listOf(binding.chart2, binding.chart3))

        //监听折线点击
        binding.chart1.setOnChartValueSelectedListener(ChartValueSelectedListener())

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 适配edge-to-edge：为右侧和底部系统栏添加padding
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Left and top keep their current padding, while right and bottom take the system bar
            // sizes so the charts are not drawn under the bars.
            v.updatePadding(
                left = v.paddingLeft,
                top = v.paddingTop,
                right = systemBars.right,
                bottom = systemBars.bottom
            )
            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Forces portrait again before the record session is stopped, if landscape was set.
        if (::_mActivity.isInitialized) {
            _mActivity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        stopRecordSessionOnLeaveChart()
        super.onDestroy()
    }

    /**
     * Posts a stop-recording event only when three things hold: the fragment is really going away
     * rather than being recreated, the device is connected, and navigation is heading outside the
     * chart and history screens.
     */
    private fun stopRecordSessionOnLeaveChart() {
        // A configuration change such as rotation recreates this fragment, and the session is kept
        // running through it.
        if (activity?.isChangingConfigurations == true) return
        // Reads the latest cached connection state without suspending; an empty cache counts as
        // not connected.
        if (model.isConnected.replayCache.firstOrNull() != true) return

        // With no navController the destination is null, which counts as leaving in the check
        // below.
        val destinationId = if (navController != null) navController.currentDestination?.id else null
        // True unless the current destination is one of the four chart and history screens, so
        // moving between those screens keeps the session running.
        val isLeavingDomain =
            destinationId != R.id.nav_chart &&
                destinationId != R.id.nav_history &&
                destinationId != R.id.nav_esc_history &&
                destinationId != R.id.nav_history_file

        if (isLeavingDomain) {
            // Sent through the application-scoped FlowBusViewModel, keyed by GlobalEvent's class
            // name with 0L as the last argument, so the event goes out on a bus that is not tied
            // to this fragment.
            val event = GlobalEvent("TagServiceRecordSessionStop")
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, event, 0L)
        }
    }

    override fun initData() {
        //获取设置中极数
        Common.readDataInt(intPreferencesKey("MotorPloe"), 2).asLiveData().observe(viewLifecycleOwner) {
            // Keeps motorPloe in step with the saved pole count, falling back to 2 when the stored
            // value is null. The observer stops with the view lifecycle.
            motorPloe = it ?: 2
        }

        // Collect only while the fragment is resumed
        viewLifecycleOwner.lifecycleScope.launch {
            // Same pattern as initView: startMonitorCollectors restarts on each return to RESUMED
            // and is cancelled below it.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                startMonitorCollectors(this@ChartFragment)
            }
        }
    }

    private fun showTitle() {
        // 根据零油门状态设置油门文字颜色
        when (nowData[nowPosition].isZeroTime) {
            // isZeroTime is compared as a byte: 0x55 picks the red resource, 0xaa the lawn_green
            // one, and anything else white.
            0x55.toByte() -> {
                binding.title2.setTextColor(R.color.red)
            }

            0xaa.toByte() -> {
                binding.title2.setTextColor(R.color.lawn_green)
            }

            else -> {
                binding.title2.setTextColor(R.color.white)
            }
        }

        when (showMode) {
            3 -> { // km/h
                // Speed is rpm / gearRatio / (motorPloe / 2) × wheelSize × π × 60 / 100000. For
                // rpm 1000, gearRatio 2, motorPloe 4 and wheelSize 100 this gives 1000/2/2 = 250,
                // then ×100×π ≈ 78540, then ×60/100000 ≈ 47.1 km/h, formatted with the "#.#"
                // pattern.
                binding.title1.setValue(
                    (nowData[nowPosition].rpm / nowData[nowPosition].gearRatio / (motorPloe / 2.0f) * nowData[nowPosition].wheelSize * 3.1415925f * 60f / 100000f).df(
                        "#.#"
                    ) + "km/h"
                )
            }

            2 -> { // MPH
                // The km/h value times 0.621371192, so the 47.1 km/h example shows about 29.3 MPH.
                binding.title1.setValue(
                    (nowData[nowPosition].rpm / nowData[nowPosition].gearRatio / (motorPloe / 2.0f) * nowData[nowPosition].wheelSize * 3.1415925f * 60f / 100000f * 0.621371192f).df(
                        "#.#"
                    ) + "MPH"
                )
            }

            else -> { // RPM
                // Raw rpm × 10 divided by the pole pairs. For example, rpm 1000 with motorPloe 4
                // gives 10000 / 2.0 = 5000.0RPM, printed as a float with no rounding pattern.
                binding.title1.setValue("${(nowData[nowPosition].rpm * 10f / (motorPloe / 2.0f))}RPM")
            }
        }

        // 255 marks a missing throttle reading, which prints as "--".
        binding.title2.setValue(
            if (nowData[nowPosition].thInput == 255) "--" else "${nowData[nowPosition].thInput}%"
        )

        // 65535 marks missing voltage. Otherwise the value is in tenths, so 123 shows as 12.3V.
        binding.title3.setValue(
            if (nowData[nowPosition].volt == 65535) "--" else "${nowData[nowPosition].volt / 10.0f}V"
        )

        // Current uses the same 65535 marker and tenths scale as voltage.
        binding.title4.setValue(
            if (nowData[nowPosition].current == 65535) "--" else "${nowData[nowPosition].current / 10.0f}A"
        )

        // 255 marks a missing ESC temperature. Otherwise the Celsius value is shown followed by
        // its ctof result.
        binding.title5.setValue(
            if (nowData[nowPosition].temperature == 255) "--" else "${nowData[nowPosition].temperature}°C/${nowData[nowPosition].temperature.ctof()}"
        )

        // Motor temperature treats both 255 and -1 as missing.
        binding.title6.setValue(
            if (nowData[nowPosition].motorTemp == 255 || nowData[nowPosition].motorTemp == -1) "--" else "${nowData[nowPosition].motorTemp}°C/${nowData[nowPosition].motorTemp.ctof()}"
        )
    }


    /**
     * Rebuilds all three charts from nowData in one pass. Each sample becomes one entry per
     * channel at x = its index, and each chart gets two sets: index 0 on the left axis and index 1
     * on the right. The launched block sets data, axis ranges and header states;
     * invokeOnCompletion then reapplies visibility, x ranges, label switches and zoom. With an
     * empty nowData neither part changes anything.
     */
    internal fun changeChannel() {
        viewLifecycleOwner.lifecycleScope.launch {
            if (nowData.isNotEmpty()) {
                // 准备数据
                val yValuesRpm = ArrayList<Entry>()
                val yValuesMph = ArrayList<Entry>()
                val yValuesKmh = ArrayList<Entry>()
                val yValuesTh = ArrayList<Entry>()
                val yValuesVolt = ArrayList<Entry>()
                val yValuesCurrent = ArrayList<Entry>()
                val yValuesTemperature = ArrayList<Entry>()
                val yValuesMotorTemperature = ArrayList<Entry>()

                // Every list gets exactly one entry per sample, except the MPH and km/h lists,
                // which skip samples that lack speed data.
                for (i in nowData.indices) {

                    // 获取折线的数据，添加到数组
                    isSupportSpeed = nowData[i].motorPloe != -1 && nowData[i].wheelSize != -1

                    // Evaluated per sample, so the last sample decides both isSupportSpeed and the
                    // button's visibility. While it is false, the sample adds nothing to the MPH
                    // and km/h lists.
                    binding.btnSwitch.visibility = if (isSupportSpeed) View.VISIBLE else View.GONE

                    if (isSupportSpeed) {
                        // The sample's own pole count replaces the preference value and stays in
                        // effect for later samples that do not support speed.
                        motorPloe = nowData[i].motorPloe
                        yValuesMph.add(
                            Entry(
                                i.toFloat(),
                                nowData[i].rpm / nowData[i].gearRatio / (motorPloe / 2.0f) * nowData[i].wheelSize * 3.1415925f * 60f / 100000f * 0.621371192f
                            )
                        )
                        yValuesKmh.add(
                            Entry(
                                i.toFloat(),
                                nowData[i].rpm / nowData[i].gearRatio / (motorPloe / 2.0f) * nowData[i].wheelSize * 3.1415925f * 60f / 100000f
                            )
                        )
                    }

                    // RPM is always added, using whatever motorPloe is current at this sample.
                    yValuesRpm.add(
                        Entry(
                            i.toFloat(),
                            (nowData[i].rpm * 10f / (motorPloe / 2.0f))
                        )
                    )


                    // Missing values are plotted as 0 so their index still has an entry: 255 or
                    // 65535 here, and also -1 for motor temperature.
                    if (nowData[i].thInput == 255) {
                        yValuesTh.add(Entry(i.toFloat(), 0f))
                    } else {
                        yValuesTh.add(Entry(i.toFloat(), nowData[i].thInput.toFloat()))
                    }

                    if (nowData[i].volt == 65535) {
                        yValuesVolt.add(Entry(i.toFloat(), 0f))
                    } else {
                        yValuesVolt.add(Entry(i.toFloat(), nowData[i].volt / 10.0f))
                    }

                    if (nowData[i].current == 65535) {
                        yValuesCurrent.add(Entry(i.toFloat(), 0f))
                    } else {
                        yValuesCurrent.add(Entry(i.toFloat(), nowData[i].current / 10.0f))
                    }

                    if (nowData[i].temperature == 255) {
                        yValuesTemperature.add(Entry(i.toFloat(), 0f))
                    } else {
                        yValuesTemperature.add(Entry(i.toFloat(), nowData[i].temperature.toFloat()))
                    }

                    if (nowData[i].motorTemp == 255 || nowData[i].motorTemp == -1) {
                        yValuesMotorTemperature.add(Entry(i.toFloat(), 0f))
                    } else {
                        yValuesMotorTemperature.add(
                            Entry(
                                i.toFloat(),
                                nowData[i].motorTemp.toFloat()
                            )
                        )
                    }

                }

                // Each list's minOrNull and maxOrNull results are stored, with 0 when a list is
                // empty (MPH and km/h when no sample supports speed). The max-prefixed variable
                // holds the minOrNull result and becomes the axis minimum below; the min-prefixed
                // one holds maxOrNull and becomes the maximum.
                var maxRpm = yValuesRpm.minOrNull() ?: 0f
                var minRpm = yValuesRpm.maxOrNull() ?: 0f
                var maxMph = yValuesMph.minOrNull() ?: 0f
                var minMph = yValuesMph.maxOrNull() ?: 0f
                var maxKmh = yValuesKmh.minOrNull() ?: 0f
                var minKmh = yValuesKmh.maxOrNull() ?: 0f
                var maxTh = yValuesTh.minOrNull() ?: 0f
                var minTh = yValuesTh.maxOrNull() ?: 0f
                var maxVolt = yValuesVolt.minOrNull() ?: 0f
                var minVolt = yValuesVolt.maxOrNull() ?: 0f
                var maxCurrent = yValuesCurrent.minOrNull() ?: 0f
                var minCurrent = yValuesCurrent.maxOrNull() ?: 0f
                var maxTemp = yValuesTemperature.minOrNull() ?: 0f
                var minTemp = yValuesTemperature.maxOrNull() ?: 0f
                var maxMotorTemp = yValuesMotorTemperature.minOrNull() ?: 0f
                var minMotorTemp = yValuesMotorTemperature.maxOrNull() ?: 0f

                // 创建数据
                val set1: LineDataSet
                // showMode picks which list becomes chart1's first set; the other two speed lists
                // are not drawn.
                if (showMode == 2) {
                    set1 = createSet(yValuesMph, 0)
                } else if (showMode == 3) {
                    set1 = createSet(yValuesKmh, 0)
                } else {
                    set1 = createSet(yValuesRpm, 0)
                }

                // The createSet index picks both the color and the axis side: 0, 2 and 4 go on the
                // left axis, the rest on the right.
                val set2 = createSet(yValuesTh, 2)

                val set3 = createSet(yValuesVolt, 4)

                val setLeft = createSet(yValuesCurrent, 1)
                val setRight = createSet(yValuesTemperature, 3)

                val setRight2 = createSet(yValuesMotorTemperature, 5)

                // 设置数据集
                val lineData = LineData(set1, setLeft)
                // Argument order matters: each LineData keeps the left-axis channel at index 0 and
                // the right-axis one at index 1. getDataSetByIndex below and
                // CheckboxChangeListener rely on this.
                val data1 = LineData(set2, setRight)
                val data2 = LineData(set3, setRight2)

                // 设置图表数据
                binding.chart1.data = lineData
                binding.chart2.data = data1
                binding.chart3.data = data2

                // When both stored values are equal the range would collapse, so it is widened by
                // 10 each way; a flat 25, for example, becomes 15 to 35. Every axis below follows
                // the same rule.
                when (showMode) {
                    2 -> {
                        // 设置左侧Y轴的范围
                        binding.chart1.axisLeft.axisMinimum =
                            if (maxMph == minMph) maxMph - 10f else maxMph
                        binding.chart1.axisLeft.axisMaximum =
                            if (maxMph == minMph) minMph + 10f else minMph
                    }

                    3 -> {
                        // 设置左侧Y轴的范围
                        binding.chart1.axisLeft.axisMinimum =
                            if (maxKmh == minKmh) maxKmh - 10f else maxKmh
                        binding.chart1.axisLeft.axisMaximum =
                            if (maxKmh == minKmh) minKmh + 10f else minKmh
                    }

                    else -> {
                        // 设置左侧Y轴的范围
                        binding.chart1.axisLeft.axisMinimum =
                            if (maxRpm == minRpm) maxRpm - 10f else maxRpm
                        binding.chart1.axisLeft.axisMaximum =
                            if (maxRpm == minRpm) minRpm + 10f else minRpm
                    }
                }

                binding.chart1.axisRight.axisMinimum =
                    if (maxCurrent == minCurrent) maxCurrent - 10f else maxCurrent
                binding.chart1.axisRight.axisMaximum =
                    if (maxCurrent == minCurrent) minCurrent + 10f else minCurrent

                binding.chart2.axisLeft.axisMinimum =
                    if (maxTh == minTh) maxTh - 10f else maxTh
                binding.chart2.axisLeft.axisMaximum =
                    if (maxTh == minTh) minTh + 10f else minTh

                binding.chart2.axisRight.axisMinimum =
                    if (maxTemp == minTemp) maxTemp - 10f else maxTemp
                binding.chart2.axisRight.axisMaximum =
                    if (maxTemp == minTemp) minTemp + 10f else minTemp

                binding.chart3.axisLeft.axisMinimum =
                    if (maxVolt == minVolt) maxVolt - 10f else maxVolt
                binding.chart3.axisLeft.axisMaximum =
                    if (maxVolt == minVolt) minVolt + 10f else minVolt

                binding.chart3.axisRight.axisMinimum =
                    if (maxMotorTemp == minMotorTemp) maxMotorTemp - 10f else maxMotorTemp
                binding.chart3.axisRight.axisMaximum =
                    if (maxMotorTemp == minMotorTemp) minMotorTemp + 10f else minMotorTemp


                // A channel whose list is all zero (per isAllZero) gets a disabled, unchecked
                // header and a hidden line; any other channel is enabled, checked and shown.
                binding.title1.isEnabled =
                    when (showMode) {
                        2 -> !yValuesMph.isAllZero()
                        3 -> !yValuesKmh.isAllZero()
                        else -> !yValuesRpm.isAllZero()
                    }
                binding.title1.isChecked =
                    when (showMode) {
                        2 -> !yValuesMph.isAllZero()
                        3 -> !yValuesKmh.isAllZero()
                        else -> !yValuesRpm.isAllZero()
                    }
                binding.chart1.lineData!!.getDataSetByIndex(0).isVisible =
                    when (showMode) {
                        2 -> !yValuesMph.isAllZero()
                        3 -> !yValuesKmh.isAllZero()
                        else -> !yValuesRpm.isAllZero()
                    }

                binding.title2.isEnabled = !yValuesTh.isAllZero()
                binding.title2.isChecked = !yValuesTh.isAllZero()
                binding.chart2.lineData!!.getDataSetByIndex(0).isVisible =
                    !yValuesTh.isAllZero()

                binding.title3.isEnabled = !yValuesVolt.isAllZero()
                binding.title3.isChecked = !yValuesVolt.isAllZero()
                binding.chart3.lineData!!.getDataSetByIndex(0).isVisible =
                    !yValuesVolt.isAllZero()

                binding.title4.isEnabled = !yValuesCurrent.isAllZero()
                binding.title4.isChecked = !yValuesCurrent.isAllZero()
                binding.chart1.lineData!!.getDataSetByIndex(1).isVisible =
                    !yValuesCurrent.isAllZero()

                binding.title5.isEnabled = !yValuesTemperature.isAllZero()
                binding.title5.isChecked = !yValuesTemperature.isAllZero()
                binding.chart2.lineData!!.getDataSetByIndex(1).isVisible =
                    !yValuesTemperature.isAllZero()

                binding.title6.isEnabled = !yValuesMotorTemperature.isAllZero()
                binding.title6.isChecked = !yValuesMotorTemperature.isAllZero()
                binding.chart3.lineData!!.getDataSetByIndex(1).isVisible =
                    !yValuesMotorTemperature.isAllZero()

                //刷新图表视图
                binding.chart1.invalidate()
                binding.chart2.invalidate()
                binding.chart3.invalidate()
            }
        }.invokeOnCompletion {
            // Runs after the launched block ends, normally or by cancellation, so it checks
            // nowData again before reading the data sets.
            if (nowData.isNotEmpty()) {
                // Line visibility is copied from the header check states set in the block, keeping
                // lines and headers in agreement.
                binding.chart1.lineData!!.getDataSetByIndex(0).isVisible = binding.title1.isChecked
                binding.chart1.lineData!!.getDataSetByIndex(1).isVisible = binding.title4.isChecked
                binding.chart2.lineData!!.getDataSetByIndex(0).isVisible = binding.title2.isChecked
                binding.chart2.lineData!!.getDataSetByIndex(1).isVisible = binding.title5.isChecked
                binding.chart3.lineData!!.getDataSetByIndex(0).isVisible = binding.title3.isChecked
                binding.chart3.lineData!!.getDataSetByIndex(1).isVisible = binding.title6.isChecked

                // X轴范围设为数据点数
                binding.chart1.xAxis.axisMaximum =
                    (binding.chart1.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
                // Each x range ends at the entry count of that chart's first set, so 300 samples
                // give 0–300, replacing the 0–50 window set in setChartAttr.
                binding.chart2.xAxis.axisMaximum =
                    (binding.chart2.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
                binding.chart3.xAxis.axisMaximum =
                    (binding.chart3.data as LineData).getDataSetByIndex(0).entryCount.toFloat()

                // An axis whose set is all zero draws no labels, so no scale appears for an empty
                // channel.
                binding.chart1.axisLeft.isDrawLabels = !binding.chart1.lineData!!.getDataSetByIndex(0).isAllZero()
                binding.chart2.axisLeft.isDrawLabels = !binding.chart2.lineData!!.getDataSetByIndex(0).isAllZero()
                binding.chart3.axisLeft.isDrawLabels = !binding.chart3.lineData!!.getDataSetByIndex(0).isAllZero()

                binding.chart1.axisRight.isDrawLabels = !binding.chart1.lineData!!.getDataSetByIndex(1).isAllZero()
                binding.chart2.axisRight.isDrawLabels = !binding.chart2.lineData!!.getDataSetByIndex(1).isAllZero()
                binding.chart3.axisRight.isDrawLabels = !binding.chart3.lineData!!.getDataSetByIndex(1).isAllZero()

                //刷新图表视图
                binding.chart1.invalidate()
                binding.chart2.invalidate()
                binding.chart3.invalidate()

                // fitScreen clears any earlier zoom or pan so the whole new range is visible.
                binding.chart1.fitScreen()
                binding.chart2.fitScreen()
                binding.chart3.fitScreen()

                // Header enabled states are recomputed from the sets now on the charts.
                binding.title1.isEnabled = !binding.chart1.lineData!!.getDataSetByIndex(0).isAllZero()
                binding.title2.isEnabled = !binding.chart2.lineData!!.getDataSetByIndex(0).isAllZero()
                binding.title3.isEnabled = !binding.chart3.lineData!!.getDataSetByIndex(0).isAllZero()
                binding.title4.isEnabled = !binding.chart1.lineData!!.getDataSetByIndex(1).isAllZero()
                binding.title5.isEnabled = !binding.chart2.lineData!!.getDataSetByIndex(1).isAllZero()
                binding.title6.isEnabled = !binding.chart3.lineData!!.getDataSetByIndex(1).isAllZero()
            }
        }
    }

    /**
     * Rebuilds only chart1 for the current showMode: the speed line on the left axis and current
     * on the right, using the same equal-range widening as changeChannel. Unlike changeChannel,
     * MPH and km/h values are computed for every sample, whatever its wheelSize, and chart2 and
     * chart3 are not touched.
     */
    private fun switchChannel() {
        viewLifecycleOwner.lifecycleScope.launch {
            if (nowData.isNotEmpty()) {
                // 准备数据
                val yValuesRpm = ArrayList<Entry>()
                val yValuesMph = ArrayList<Entry>()
                val yValuesKmh = ArrayList<Entry>()
                val yValuesCurrent = ArrayList<Entry>()

                for (i in nowData.indices) {

                    // A record without a pole count (-1) keeps the one before it.
                    if (nowData[i].motorPloe != -1) motorPloe = nowData[i].motorPloe

                    // 获取折线的数据，添加到数组
                    yValuesRpm.add(
                        Entry(i.toFloat(), nowData[i].rpm * 10f / (motorPloe / 2.0f))
                    )

                    // The speed lists are filled for every index here, so they line up with the
                    // current line sample by sample.
                    yValuesMph.add(
                        Entry(
                            i.toFloat(),
                            nowData[i].rpm / nowData[i].gearRatio / (motorPloe / 2) * nowData[i].wheelSize * 3.1415925f * 60f / 100000f * 0.621371192f
                        )
                    )

                    yValuesKmh.add(
                        Entry(
                            i.toFloat(),
                            nowData[i].rpm / nowData[i].gearRatio / (motorPloe / 2) * nowData[i].wheelSize * 3.1415925f * 60f / 100000f
                        )
                    )

                    if (nowData[i].current == 65535) {
                        yValuesCurrent.add(Entry(i.toFloat(), 0f))
                    } else {
                        yValuesCurrent.add(Entry(i.toFloat(), nowData[i].current / 10.0f))
                    }
                }

                // Same pairing as changeChannel: the max-prefixed value comes from minOrNull and
                // sets the axis minimum.
                val maxRpm = yValuesRpm.minOrNull() ?: 0f
                val minRpm = yValuesRpm.maxOrNull() ?: 0f
                val maxMph = yValuesMph.minOrNull() ?: 0f
                val minMph = yValuesMph.maxOrNull() ?: 0f
                val maxKmh = yValuesKmh.minOrNull() ?: 0f
                val minKmh = yValuesKmh.maxOrNull() ?: 0f
                val maxCurrent = yValuesCurrent.minOrNull() ?: 0f
                val minCurrent = yValuesCurrent.maxOrNull() ?: 0f


                // 创建数据
                val set1: LineDataSet
                if (showMode == 2) {
                    set1 = createSet(yValuesMph, 0)
                } else if (showMode == 3) {
                    set1 = createSet(yValuesKmh, 0)
                } else {
                    set1 = createSet(yValuesRpm, 0)
                }
                val setLeft = createSet(yValuesCurrent, 1)

                // 设置数据集
                val lineData = LineData(set1, setLeft)

                // 设置图表数据
                binding.chart1.data = lineData

                if (showMode == 2) {
                    // 设置左侧Y轴的范围
                    binding.chart1.axisLeft.axisMinimum =
                        if (maxMph == minMph) maxMph - 10f else maxMph
                    binding.chart1.axisLeft.axisMaximum =
                        if (maxMph == minMph) minMph + 10f else minMph
                } else if (showMode == 3) {
                    // 设置左侧Y轴的范围
                    binding.chart1.axisLeft.axisMinimum =
                        if (maxKmh == minKmh) maxKmh - 10f else maxKmh
                    binding.chart1.axisLeft.axisMaximum =
                        if (maxKmh == minKmh) minKmh + 10f else minKmh
                } else {
                    // 设置左侧Y轴的范围
                    binding.chart1.axisLeft.axisMinimum =
                        if (maxRpm == minRpm) maxRpm - 10f else maxRpm
                    binding.chart1.axisLeft.axisMaximum =
                        if (maxRpm == minRpm) minRpm + 10f else minRpm
                }

                binding.chart1.axisRight.axisMinimum =
                    if (maxCurrent == minCurrent) maxCurrent - 10f else maxCurrent
                binding.chart1.axisRight.axisMaximum =
                    if (maxCurrent == minCurrent) minCurrent + 10f else minCurrent

                // 根据标题栏选择显示或隐藏电流折线
                binding.chart1.lineData!!.getDataSetByIndex(1).isVisible = binding.title4.isChecked

                //刷新图表视图
                binding.chart1.invalidate()
            }
        }
    }

    //用于创建数据集的方法
    private fun createSet(lines: ArrayList<Entry>, index: Int): LineDataSet {
        // The label is never seen, because setChartAttr disables the legend.
        val set = LineDataSet(lines, "Dynamic Data")
        set.axisDependency =
            if (index == 0 || index == 2 || index == 4) YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT
        // colors[index] is resolved through ctx.color, so index must stay within the array.
        set.color = ctx.color(colors[index])
        set.lineWidth = 2f
        // No point markers or value labels are drawn, so long recordings appear as plain lines.
        set.setDrawCircles(false)
        set.setDrawValues(false)
        return set
    }

    /**
     * Entries use the nowData index as x, so e.x.toInt() is the index of the tapped sample.
     */
    private inner class ChartValueSelectedListener : OnChartValueSelectedListener {

        override fun onNothingSelected() {
            // Resetting to -1 stops the unit button from calling showTitle with an index that no
            // longer points at a selection.
            nowPosition = -1
        }

        override fun onValueSelected(e: Entry?, h: Highlight?) {
            // A null entry leaves the current selection unchanged.
            if (e == null) {
                return
            }
            nowPosition = e.x.toInt()
            showTitle()
        }
    }

    /**
     * Toggles one line per header. initTitle gives each header an id of 0–5 together with this
     * listener: 0–2 control the left-axis set of chart1, chart2 and chart3, and 3–5 their
     * right-axis set.
     */
    private inner class CheckboxChangeListener : ChartTextView.OnCheckedChangeListener {

        override fun onCheckedChanged(item: View, isChecked: Boolean) {
            when (item.tag as Int) {
                0 -> {
                    // RPM
                    val set = binding.chart1.lineData!!.getDataSetByIndex(0) ?: return
                    // Before changeChannel fills a chart it holds the empty LineData from
                    // initChartData, so getDataSetByIndex gives null and the elvis return skips
                    // the toggle. An existing but empty set keeps its visibility.
                    if (set.entryCount > 0) {
                        set.isVisible = isChecked
                    }

                    // The unit button follows the speed header's check state, so units can be
                    // cycled only while the speed line is on.
                    binding.btnSwitch.enabled(isChecked)

                    binding.chart1.invalidate()
                }

                1 -> {
                    // TH
                    val set = binding.chart2.lineData!!.getDataSetByIndex(0) ?: return
                    if (set.entryCount > 0) {
                        set.isVisible = isChecked
                    }

                    binding.chart2.invalidate()
                }

                2 -> {
                    // Volt
                    val set = binding.chart3.lineData!!.getDataSetByIndex(0) ?: return
                    if (set.entryCount > 0) {
                        set.isVisible = isChecked
                    }

                    binding.chart3.invalidate()
                }

                3 -> {
                    // Current
                    val set = binding.chart1.lineData!!.getDataSetByIndex(1) ?: return
                    if (set.entryCount > 0) {
                        set.isVisible = isChecked
                    }

                    binding.chart1.invalidate()
                }

                4 -> {
                    // Temp
                    val set = binding.chart2.lineData!!.getDataSetByIndex(1) ?: return
                    if (set.entryCount > 0) {
                        set.isVisible = isChecked
                    }

                    binding.chart2.invalidate()
                }

                5 -> {
                    // Motor Temp
                    val set = binding.chart3.lineData!!.getDataSetByIndex(1) ?: return
                    if (set.entryCount > 0) {
                        set.isVisible = isChecked
                    }

                    binding.chart3.invalidate()
                }
            }
        }
    }

    /**
     * Copies horizontal zoom and pan from srcChart to every visible chart in dstCharts. Of the
     * other callbacks, only single tap does anything.
     */
    private inner class CoupleChartGestureListener(
        private val srcChart: LineChart,
        private val dstCharts: List<LineChart>,
    ) : OnChartGestureListener {

        override fun onChartDoubleTapped(me: MotionEvent?) {}

        override fun onChartFling(me1: MotionEvent?,
                                  me2: MotionEvent?,
                                  velocityX: Float,
                                  velocityY: Float) {
        }

        override fun onChartGestureEnd(me: MotionEvent?,
                                       lastPerformedGesture: ChartTouchListener.ChartGesture?) {}

        override fun onChartGestureStart(me: MotionEvent?,
                                         lastPerformedGesture: ChartTouchListener.ChartGesture?) {}

        override fun onChartLongPressed(me: MotionEvent?) {}

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            // After copying the zoom, the reset button is hidden when this gesture's scale factor
            // is 1 or chart1's viewport is back at scale 1; otherwise it is shown.
            this.syncCharts()

            // 缩放后显示重置缩放按钮
            if (scaleX == 1f || binding.chart1.viewPortHandler.scaleX == 1f) {
                binding.btnZoom.gone()
            } else {
                binding.btnZoom.visible()
            }
        }

        override fun onChartSingleTapped(me: MotionEvent?) {
            // The same MotionEvent, still in chart1's coordinates, is dispatched to each visible
            // destination chart.
            this.dstCharts.forEach { chart ->
                if (chart.visibility == View.VISIBLE && me != null) {
                    chart.dispatchTouchEvent(me)
                }
            }
        }

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            this.syncCharts()
        }

        /**
         * Copies only the X scale and X translation from the source touch matrix. Each destination
         * keeps its own Y scale and Y translation, so the three charts line up on samples while
         * keeping separate value axes.
         */
        fun syncCharts() {
            val vals = FloatArray(9)
            val dstVals = FloatArray(9)

            val srcMatrix = this.srcChart.viewPortHandler.matrixTouch
            srcMatrix.getValues(vals)

            this.dstCharts.forEach { chart ->
                if (chart.visibility == View.VISIBLE) {
                    val dstMatrix = chart.viewPortHandler.matrixTouch
                    dstMatrix.getValues(dstVals)

                    // 同步缩放比例和平移比例
                    dstVals[Matrix.MSCALE_X] = vals[Matrix.MSCALE_X]
                    dstVals[Matrix.MTRANS_X] = vals[Matrix.MTRANS_X]

                    dstMatrix.setValues(dstVals)
                    // refresh applies the matrix, and with true it also invalidates the chart so
                    // it redraws at once.
                    chart.viewPortHandler.refresh(dstMatrix, chart, true)
                }
            }
        }
    }

    //工具方法

    private fun setChartAttr(
        chart: LineChart, index: Int,
        showXAxis: Boolean = false, isScaleEnabled: Boolean = false, bothAxis: Boolean = false,
        offsetA: Float = 0f, offsetB: Float = 0f,
    ) {
        // disable description text
        chart.description.isEnabled = false

        // enable touch gestures
        chart.setTouchEnabled(isScaleEnabled)

        // Drag, like touch above, follows isScaleEnabled, so only a chart configured with it
        // (chart1 in initChart) can be panned.
        chart.isDragEnabled = isScaleEnabled

        // This turns off scaling on both axes, and it must come before setScaleXEnabled, which
        // then turns X scaling back on alone when isScaleEnabled is true.
        chart.isScaleEnabled = false

        // 允许x轴方向手动缩放
        chart.setScaleXEnabled(isScaleEnabled)

        // 禁止y轴方向手动缩放
        chart.setScaleYEnabled(false)

        // 启用双击缩放
        chart.isDoubleTapToZoomEnabled = true

        chart.legend.isEnabled = false
        // The 120dp offsets on left and right leave room for the axis labels, which xOffset then
        // shifts per chart. The 20 and 60 for top and bottom are raw pixels, not dp.
        chart.setViewPortOffsets(SizeUtils.dp2px(120f).toFloat(), 20f,
            SizeUtils.dp2px(120f).toFloat(), 60f)

        // 没有数据时显示的内容
        chart.setNoDataText("")

        //X轴的设置
        val xAxis: XAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisMinimum = 0f  // 设置初始窗口范围。
        xAxis.axisMaximum = 50f // 设置初始窗口范围。
        // Forces exactly 10 evenly spaced labels across the x range.
        xAxis.setLabelCount(10, true)
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.textColor = Color.BLACK
        // Only a chart called with showXAxis true draws the x axis, and initChart passes true for
        // chart1 only.
        xAxis.isEnabled = showXAxis
        xAxis.granularity = 1f // 设置刻度最小间隔。
        xAxis.isGranularityEnabled = true
        // Every chart formats x labels against chart1's data. A value from 0 up to chart1's
        // LineData entryCount (the entries of all its sets added together) becomes toTime text,
        // and anything else is blank.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val result =
                    if (value <= (binding.chart1.data as LineData).entryCount && value >= 0) value.toTime() else ""
                return result
            }
        }

        // LEFT
        val leftAxis: YAxis = chart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.setLabelCount(9, true)
        leftAxis.setDrawTopYLabelEntry(true)
        // Axis text uses the color of the left-axis set at the same index, so each label matches
        // its line.
        leftAxis.textColor = ctx.color(colors[index])
        leftAxis.xOffset = offsetA
        leftAxis.setEnabled(true)

        leftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Chart1 (index 0) shows whole numbers on the left for RPM or speed; the other
                // charts show one decimal on the left, for throttle and voltage.
                return if (index == 0) value.toInt().toString() else value.df("#.#")
            }
        }

        if (bothAxis) {
            // RIGHT
            val rightAxis: YAxis = chart.axisRight
            rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            rightAxis.setLabelCount(9, true)
            rightAxis.setDrawGridLines(false)
            rightAxis.setDrawTopYLabelEntry(true)
            // index + 1 gives the right-axis set's color: 1 current, 3 ESC temperature, 5 motor
            // temperature.
            rightAxis.textColor = ctx.color(colors[index + 1])
            rightAxis.xOffset = offsetB
            rightAxis.setEnabled(true)

            rightAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The reverse of the left axis: chart1's current gets one decimal, while the
                    // temperatures on chart2 and chart3 get whole numbers.
                    return if (index == 0) value.df("#.#") else value.toInt().toString()
                }
            }
        } else {
            // Without bothAxis the right axis is switched off, though initChart passes true for
            // all three charts.
            chart.axisRight.setEnabled(false)
        }
    }

    /**
     * Gives each chart an empty LineData so lineData is non-null before changeChannel runs.
     * getDataSetByIndex then returns null, and the header listener returns early.
     */
    internal fun initChartData() {
        binding.chart1.data = LineData()
        binding.chart2.data = LineData()
        binding.chart3.data = LineData()
    }

    /**
     * The first header's label follows showMode. Headers 7–10 are hidden because only six channels
     * are shown.
     */
    internal fun initTitle() {
        when(showMode) {
            2 -> binding.title1.setBoth(R.string.speed,R.string.unit_mph)
            3 -> binding.title1.setBoth(R.string.speed,R.string.unit_kmh)
            else -> binding.title1.setBoth(R.string.rpm,R.string.unit_r)
        }
        binding.title2.setBoth(R.string.throttle, R.string.unit_p)
        binding.title3.setBoth(R.string.esc_volt, R.string.unit_v)
        binding.title4.setBoth(R.string.esc_current, R.string.unit_a)
        binding.title5.setBoth(R.string.esc_temperature_sm, R.string.unit_d)
        binding.title6.setBoth(R.string.motor_temperature_sm, R.string.unit_d)
        binding.title7.gone()
        binding.title8.gone()
        binding.title9.gone()
        binding.title10.gone()

        // Checkbox settings
        binding.title1.setConfig(0, colors[0], CheckboxChangeListener())
        // Each header gets the id its listener branch expects and the color of its line; title4
        // (current), for example, uses colors[1] because current is index 1 in createSet.
        binding.title2.setConfig(1, colors[2], CheckboxChangeListener())
        binding.title3.setConfig(2, colors[4], CheckboxChangeListener())
        binding.title4.setConfig(3, colors[1], CheckboxChangeListener())
        binding.title5.setConfig(4, colors[3], CheckboxChangeListener())
        binding.title6.setConfig(5, colors[5], CheckboxChangeListener())
    }

    // 将缩放恢复到初始大小
    private fun zoomData() {
        // Does the same range reset as changeChannel's completion handler: each x range runs from
        // 0 to its first set's entry count, and fitScreen clears the zoom. It expects every chart
        // to hold at least one data set.
        binding.chart1.xAxis.axisMinimum = 0f
        binding.chart2.xAxis.axisMinimum = 0f
        binding.chart3.xAxis.axisMinimum = 0f
        binding.chart1.xAxis.axisMaximum =
            (binding.chart1.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
        binding.chart2.xAxis.axisMaximum =
            (binding.chart2.data as LineData).getDataSetByIndex(0).entryCount.toFloat()
        binding.chart3.xAxis.axisMaximum =
            (binding.chart3.data as LineData).getDataSetByIndex(0).entryCount.toFloat()

        //刷新图表视图
        binding.chart1.invalidate()
        binding.chart2.invalidate()
        binding.chart3.invalidate()

        binding.chart1.fitScreen()
        binding.chart2.fitScreen()
        binding.chart3.fitScreen()
    }

    /**
     * chart1 gets index 0, the x axis and touch; chart2 and chart3 use indices 2 and 4 for colors
     * and label format. The left offsets 70, 40, 10 and right offsets 10, 40, 70 stagger the axis
     * labels of the three charts.
     */
    internal fun initChart() {
        setChartAttr(binding.chart1, 0, true,true,true, 70f, 10f)
        setChartAttr(binding.chart2, 2,false, false, true,40f, 40f)
        setChartAttr(binding.chart3, 4,false, false, true, 10f, 70f)
    }
}
