/*
 * Work that RealFragment's buttons and settings dialog hand to coroutines: marking the history
 * screens for a fresh read, flipping the speed display, handing the kept frames to the CSV export
 * and saving the speed-calculation settings.
 */
package com.miderex.hwlink2.ui

import android.widget.EditText
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.MainActivity
import com.skydoves.powerspinner.PowerSpinnerView

/**
 * The ESC history screen reads its list only while isChartBack is false, so it is cleared before
 * the screen opens.
 */
suspend fun openEscHistoryCoroutine(fragment: RealFragment) {
    fragment.model.isChartBack.emit(false)
}

/**
 * Same as openEscHistoryCoroutine, for the data history screen.
 */
suspend fun openHistoryCoroutine(fragment: RealFragment) {
    fragment.model.isChartBack.emit(false)
}

/**
 * Only the stored flag is flipped. The SPEED_CODE observer in initView updates isShowSpeed and
 * redraws the gauge.
 */
suspend fun switchSpeedCoroutine(fragment: RealFragment) {
    Common.saveDataBool(RealFragment.SPEED_CODE, !fragment.isShowSpeed)
}

/**
 * Hands a copy of the frames MainActivity keeps to monitorList, so the CSV export works on a list
 * that does not change while the file dialog is open.
 */
suspend fun saveDataCoroutine(fragment: RealFragment) {
    (fragment.activity as? MainActivity)?.let {
        fragment.model.monitorList.emit(ArrayList(it.monitorList))
    }
}

/**
 * Only the preferences are written here. The observers in initView pick the new values up and
 * redraw the dashboard.
 */
suspend fun applySettingsCoroutine(psvUnit: PowerSpinnerView, etRatio: EditText, etPole: EditText, etWheel: EditText) {
    Common.saveDataBool(RealFragment.MPH_CODE, psvUnit.selectedIndex == 1)
    Common.saveDataFloat(RealFragment.GEAR_CODE, etRatio.text.toString().toFloat())
    Common.saveDataInt(RealFragment.POLE_CODE, etPole.text.toString().toInt())
    Common.saveDataInt(RealFragment.WHEEL_CODE, etWheel.text.toString().toInt())
}
