/*
 * Calls updateEntry on the view with the listener's type and a step of 1.
 */
package com.miderex.hwlink2.widget

class CurvePointViewLongPressUpdate(
    private val view: CurvePointView,
    private val listener: CurvePointView.MyTouchListener
) {
    operator fun invoke() {
        view.updateEntry(listener.type, 1f)
    }
}
