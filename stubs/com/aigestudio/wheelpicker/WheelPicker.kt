// Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served by any registry): a View showing the
// `data` strings as a vertical wheel; dragging or flinging turns it, and it settles with one item in the
// middle, which is the current item.
package com.aigestudio.wheelpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.Scroller
import kotlin.math.abs
import kotlin.math.roundToInt

class WheelPicker(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val visibleItems = 7
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    private val itemHeight = (paint.textSize * 2.2f).roundToInt()
    private val scroller = Scroller(context)
    private var velocity: VelocityTracker? = null
    private var lastY = 0f

    /** How far the wheel is turned, in pixels: item i is in the middle at i * itemHeight. */
    private var offset = 0

    var data: List<String> = emptyList()
        @JvmName("putData")
        set(value) {
            field = value
            scroller.forceFinished(true)
            offset = offset.coerceIn(0, maxOffset())
            requestLayout()
            invalidate()
        }

    fun setData(list: List<String>) {
        data = list
    }

    /** The item in the middle of the wheel. */
    val currentItemPosition: Int
        get() = if (data.isEmpty()) 0 else (offset.toFloat() / itemHeight).roundToInt().coerceIn(0, data.size - 1)

    fun setSelectedItemPosition(position: Int, animated: Boolean) {
        val target = position.coerceIn(0, (data.size - 1).coerceAtLeast(0)) * itemHeight
        scroller.forceFinished(true)
        if (animated) {
            scroller.startScroll(0, offset, 0, target - offset)
        } else {
            offset = target
        }
        invalidate()
    }

    private fun maxOffset() = (data.size - 1).coerceAtLeast(0) * itemHeight

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = data.maxOfOrNull { paint.measureText(it) } ?: 0f
        val w = textWidth.roundToInt() + itemHeight + paddingLeft + paddingRight
        val h = itemHeight * visibleItems + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val tracker = velocity ?: VelocityTracker.obtain().also { velocity = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                scroller.forceFinished(true)
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                offset = (offset + (lastY - event.y).roundToInt()).coerceIn(0, maxOffset())
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                tracker.computeCurrentVelocity(1000)
                val vy = tracker.yVelocity.toInt()
                tracker.recycle()
                velocity = null
                if (abs(vy) > 300) {
                    scroller.fling(0, offset, 0, -vy, 0, 0, 0, maxOffset())
                    scroller.finalY = snap(scroller.finalY)
                } else {
                    scroller.startScroll(0, offset, 0, snap(offset) - offset)
                }
                invalidate()
            }
        }
        return true
    }

    private fun snap(y: Int) = ((y.toFloat() / itemHeight).roundToInt() * itemHeight).coerceIn(0, maxOffset())

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.currY
            postInvalidateOnAnimation()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val current = currentItemPosition
        val fm = paint.fontMetrics
        for ((i, text) in data.withIndex()) {
            val y = centerY + i * itemHeight - offset
            val distance = abs(y - centerY)
            if (distance > height / 2f + itemHeight) continue
            // items fade out towards the ends of the wheel
            paint.color = if (i == current) Color.BLACK else Color.GRAY
            paint.alpha = (255 * (1f - distance / (height / 2f + itemHeight))).roundToInt().coerceIn(40, 255)
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint)
        }
        // lines above and below the middle item
        paint.color = Color.LTGRAY
        paint.alpha = 255
        canvas.drawLine(0f, centerY - itemHeight / 2f, width.toFloat(), centerY - itemHeight / 2f, paint)
        canvas.drawLine(0f, centerY + itemHeight / 2f, width.toFloat(), centerY + itemHeight / 2f, paint)
    }
}
