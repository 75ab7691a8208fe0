package com.miderex.hwlink2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.miderex.hwlibrary.ext.dipToPx

import kotlin.math.roundToInt

/**
 * A plain seek bar for the curve editors (layout_curvepoint). It lies vertically when it is
 * taller than wide (VSeekbar, minValue at the bottom) and horizontally otherwise (HSeekbar,
 * minValue at the left). Only a drag or tap by the user calls the listener; setValue and the
 * range setters only move the thumb.
 */
class EasySeekBar @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(ctx, attrs, defStyleAttr) {

    interface EasySeekBarLister {
        fun onProgress(progress: Int)
    }

    private var mListener: EasySeekBarLister? = null

    var minValue: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var maxValue: Int = 1000
        set(value) {
            field = value
            invalidate()
        }

    // 当前值
    private var mValue = 0

    private val circleR = ctx.dipToPx(8).toFloat()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = ctx.dipToPx(4).toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val isVertical: Boolean
        get() = height > width

    fun setEasySeekBarLister(listener: EasySeekBarLister?) {
        mListener = listener
    }

    fun setValue(value: Int) {
        mValue = value
        invalidate()
    }

    // 值在轨道上的比例 0..1
    private fun fraction(): Float {
        if (maxValue <= minValue) return 0f
        return (mValue.coerceIn(minValue, maxValue) - minValue).toFloat() / (maxValue - minValue)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val alpha = if (isEnabled) 255 else 96
        val f = fraction()
        val startX: Float
        val startY: Float
        val endX: Float
        val endY: Float
        if (isVertical) {
            startX = width / 2f; endX = startX
            startY = height - circleR; endY = circleR
        } else {
            startY = height / 2f; endY = startY
            startX = circleR; endX = width - circleR
        }
        val thumbX = startX + (endX - startX) * f
        val thumbY = startY + (endY - startY) * f
        linePaint.color = Color.argb(alpha, 200, 200, 200)
        canvas.drawLine(startX, startY, endX, endY, linePaint)
        linePaint.color = Color.argb(alpha, 0, 102, 255)
        canvas.drawLine(startX, startY, thumbX, thumbY, linePaint)
        circlePaint.color = Color.argb(alpha, 0, 102, 255)
        canvas.drawCircle(thumbX, thumbY, circleR, circlePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val f = if (isVertical)
                    (height - circleR - event.y) / (height - 2 * circleR)
                else
                    (event.x - circleR) / (width - 2 * circleR)
                val value = (minValue + f.coerceIn(0f, 1f) * (maxValue - minValue)).roundToInt()
                if (value != mValue) {
                    mValue = value
                    invalidate()
                    mListener?.onProgress(value)
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
