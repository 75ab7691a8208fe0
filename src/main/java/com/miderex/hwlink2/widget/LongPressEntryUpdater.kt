/*
 * Runs one suspending chart update for a long press.
 */
package com.miderex.hwlink2.widget

/**
 * on long press at chart point
 */
internal class LongPressEntryUpdater(private val curveFreqView: CurveFreqView,
                                     private val listener: CurveFreqView.MyTouchListener) {
    suspend operator fun invoke() {
        // Passes the listener's current type, together with 1f, to updateEntry on the view.
        curveFreqView.updateEntry(listener.type, 1f)
    }
}
