/*
 * Setting text or drawable resets the bounds to the intrinsic size and redraws. Alpha and the
 * color filter go to the paint only, so they tint the text but not the drawable.
 */
package com.miderex.hwlink2.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import kotlin.properties.Delegates

/**
 * Draws a text prefix, optionally followed by a square drawable sized to the text height.
 */
 class PrefixDrawable (var paint : Paint, paddingImage : Int = 5, var lineBounds : Int = 0) : Drawable(){

    private val paddingImage : Int

    init {
        this.paddingImage = paddingImage
    }

    var text: String by Delegates.observable("") { _, _, _ ->
        bounds = Rect(0, 0, intrinsicWidth, intrinsicHeight)
        invalidateSelf()
    }

    var drawable : Drawable? by Delegates.observable(null){ _, _, _ ->
        bounds = Rect(0, 0, intrinsicWidth, intrinsicHeight)
        invalidateSelf()
    }

    @SuppressLint("DrawAllocation")
    override fun draw(canvas: Canvas) {
        // The baseline sits lineBounds pixels below the clip top, and the text starts at x 0.
        canvas.drawText(text, 0f, (lineBounds+canvas.clipBounds.top).toFloat(), paint)
        drawable?.also {
            val left = paint.measureText(text).toInt() + paddingImage
            // Example: with a textSize of 40, text measuring 100 and a padding of 5, the drawable
            // spans 105 to 145 across and 0 to 40 down, which matches an intrinsic width of 145.
            it.setBounds(left, 0, left + intrinsicHeight, intrinsicHeight)
            it.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java",
        ReplaceWith("PixelFormat.OPAQUE", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicHeight(): Int {
        // The text size is truncated, so 40.7 px gives 40, and this value is also the side of the
        // square.
        return paint.textSize.toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return if (drawable!=null)
            paint.measureText(text).toInt() + intrinsicHeight + paddingImage
        else
            paint.measureText(text).toInt()
    }

}
