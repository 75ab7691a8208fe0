// Stand-in for BubbleSeekBar (com.xw.repo, not served by any registry), with Int values as the code
// uses it: a View drawing a track between min and max with a thumb; dragging moves the progress and
// shows it in a bubble above the thumb, and the listener hears each change and the release.
package com.xw.repo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * Layout attributes reach only View and are never read here, so a range, colours or section
 * settings set in XML have no effect; the range comes only from configBuilder().build(), which
 * keeps progress inside it, unlike BubbleSeekBar, which reads its bsb_ attributes. A drag reports
 * onProgressChanged only when the rounded value changes, and the release reports
 * getProgressOnActionUp and then getProgressOnFinally.
 */
class BubbleSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var min = 0
    private var max = 100
    private var value = 0
    private var dragging = false
    private var listener: OnProgressChangedListener? = null

    private fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics)
    private val thumbRadius = dp(8f)
    private val bubbleRadius = dp(16f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    var progress: Int
        get() = value
        set(v) {
            value = v.coerceIn(min, maxOf(min, max))
            invalidate()
            listener?.onProgressChanged(this, value, value.toFloat(), false)
            listener?.getProgressOnFinally(this, value, value.toFloat(), false)
        }

    /** A builder of the range, applied to this bar by build(). */
    val configBuilder: ConfigBuilder
        get() = ConfigBuilder(this)

    fun setOnProgressChangedListener(l: OnProgressChangedListener?) {
        listener = l
    }

    class ConfigBuilder internal constructor(private val bar: BubbleSeekBar) {
        private var min = bar.min
        private var max = bar.max

        fun min(v: Int) = apply { min = v }

        fun max(v: Int) = apply { max = v }

        fun build() {
            bar.min = min
            bar.max = max
            bar.value = bar.value.coerceIn(min, maxOf(min, max))
            bar.invalidate()
        }
    }

    interface OnProgressChangedListener {
        fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean)

        fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float)

        fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean)
    }

    // the track runs between these x positions, on the line trackY
    private val trackLeft get() = paddingLeft + bubbleRadius
    private val trackRight get() = width - paddingRight - bubbleRadius
    private val trackY get() = paddingTop + bubbleRadius * 2 + thumbRadius * 2

    private fun thumbX(): Float =
        if (max <= min) trackLeft else trackLeft + (trackRight - trackLeft) * (value - min) / (max - min)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = (trackY + thumbRadius * 2).roundToInt() + paddingBottom
        setMeasuredDimension(resolveSize(dp(180f).roundToInt(), widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                dragging = true
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                invalidate()
                listener?.getProgressOnActionUp(this, value, value.toFloat())
                listener?.getProgressOnFinally(this, value, value.toFloat(), true)
            }
        }
        return true
    }

    private fun moveTo(x: Float) {
        val span = trackRight - trackLeft
        val v = if (span <= 0f || max <= min) min else min + ((x - trackLeft) / span * (max - min)).roundToInt()
        val clamped = v.coerceIn(min, maxOf(min, max))
        if (clamped != value) {
            value = clamped
            listener?.onProgressChanged(this, value, value.toFloat(), true)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val x = thumbX()
        paint.strokeWidth = dp(3f)
        paint.color = Color.LTGRAY
        canvas.drawLine(trackLeft, trackY, trackRight, trackY, paint)
        paint.color = Color.rgb(0x21, 0x96, 0xF3)
        canvas.drawLine(trackLeft, trackY, x, trackY, paint)
        canvas.drawCircle(x, trackY, thumbRadius, paint)
        if (dragging) {
            // the bubble with the progress, above the thumb
            val cy = paddingTop + bubbleRadius
            canvas.drawCircle(x, cy, bubbleRadius, paint)
            paint.color = Color.WHITE
            val fm = paint.fontMetrics
            canvas.drawText(value.toString(), x, cy - (fm.ascent + fm.descent) / 2, paint)
        }
    }
}
