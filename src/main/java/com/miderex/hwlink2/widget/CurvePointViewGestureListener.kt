/*
 * Forwards gesture-detector callbacks to CurvePointView.MyTouchListener. Single and double taps
 * run their actions only while isLongPressing is false. A long press sets that flag and launches
 * longPressAction in the listener's coroutineScope, storing the Job in listener.job.
 */
package com.miderex.hwlink2.widget

import android.view.GestureDetector
import android.view.MotionEvent
import kotlinx.coroutines.launch

class CurvePointViewGestureListener(private val listener: CurvePointView.MyTouchListener) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (!listener.isLongPressing)
            listener.singleClickAction()
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (!listener.isLongPressing)
            listener.doubleClickAction()
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        listener.isLongPressing = true
        listener.job = listener.coroutineScope.launch {
            listener.longPressAction()
        }
    }
}
