/*
 * Stores the fragment's host activity in _mActivity and forces it into landscape; requireActivity
 * throws if the fragment is not attached.
 */
package com.miderex.hwlink2.ui

import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity

fun lockLandscape(fragment: ChartFragment) {
    fragment._mActivity = fragment.requireActivity() as AppCompatActivity
    fragment._mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}
