package com.miderex.hwlink2.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.AppDriver
import com.miderex.hwlink2.R
import com.miderex.hwlink2.viewmodel.MyViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * Job 8 (local files): Home -> Data and records -> Real-time data -> History (not connected) lists the
 * .dat files under /Record/; picking one and View loads its frames and opens the chart.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class HistoryFileFragmentTest {
    @Test
    fun localRecordOpensInChart() {
        val scenario = AppDriver.startToHome()
        // a record of 5 frames, monitor register blocks (26 registers) one after another; rpm = 100 * frame
        val frames = (0 until 5).map { f -> IntArray(26) { if (it == 7) 100 * f else 1 } }
        File(Common.getFilePath("/Record/", "run1.dat")).writeBytes(
            frames.flatMap { r -> r.flatMap { listOf((it shr 8).toByte(), it.toByte()) } }.toByteArray()
        )
        AppDriver.click(scenario, "Data and records")
        AppDriver.click(scenario, "Real-time data")
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_real }
        AppDriver.click(scenario, "History")
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_history_file }
        AppDriver.click(scenario, "run1")
        AppDriver.click(scenario, "View")
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_chart }
        assertEquals(listOf(0, 100, 200, 300, 400), MyViewModel.instance.monitorList.replayCache.first()!!.map { it.rpm })

        // a double tap zooms the chart in, and the button that undoes the zoom shows
        var zoomShown = false
        scenario.onActivity {
            val chart = it.findViewById<View>(R.id.chart1)
            val t = SystemClock.uptimeMillis()
            listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 100L to MotionEvent.ACTION_DOWN, 150L to MotionEvent.ACTION_UP)
                .forEach { (at, action) ->
                    chart.dispatchTouchEvent(MotionEvent.obtain(t + at / 100 * 100, t + at, action, chart.width / 2f, chart.height / 2f, 0))
                }
            zoomShown = it.findViewById<View>(R.id.btnZoom).isShown
        }
        assertTrue(zoomShown)
    }
}
