/*
 * Routes tap, double-tap and long-press gestures from a GestureDetector to a shared touch
 * listener, whose isLongPressing flag links them.
 */
package com.miderex.hwlink2.widget

import android.view.GestureDetector
import android.view.MotionEvent
import kotlinx.coroutines.launch

// 添加一个内部类来处理手势
internal class TouchGestureListener (
    private val touchListener: CurveFreqView.MyTouchListener
) :
    GestureDetector.SimpleOnGestureListener() {


    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // Taps are dropped while a long press is active.
        if (!touchListener.isLongPressing) {
            touchListener.singleClickAction()
        }
        // Returning true marks the tap as consumed.
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // 执行双击动作
        if (!touchListener.isLongPressing) {
            touchListener.doubleClickAction()
        }
        return true
    }


    override fun onLongPress(e: MotionEvent) {
        // The flag is set before launching, so taps that arrive meanwhile are already ignored.
        touchListener.isLongPressing = true
        // Launches longPressAction in the listener's scope and keeps the job on the listener.
        touchListener.job = touchListener.coroutineScope.launch {
            touchListener.longPressAction()
        }
    }


}
