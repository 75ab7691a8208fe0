/*
 * Draws a text prefix, optionally followed by an image, as a Drawable for TextViews. Setting text
 * or drawable resets the bounds to the intrinsic size and redraws. The height is the paint's text
 * size. The width is the measured text, plus a square image of that height and a gap of
 * paddingImage pixels when an image is set.
 */
package com.miderex.app.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import kotlin.Deprecated
import kotlin.ReplaceWith
import kotlin.properties.Delegates

/**
 * TextView的前缀Image
 */
class PrefixDrawable(var paint: Paint, private val paddingImage: Int = 5, var lineBounds: Int = 0) : Drawable() {
    var text: String by Delegates.observable("") { _, _, _ ->
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        invalidateSelf()
    }
    var drawable: Drawable? by Delegates.observable(null) { _, _, _ ->
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // The baseline sits lineBounds pixels below the clip top, so lineBounds sets the text's
        // vertical offset.
        canvas.drawText(text, 0f, (canvas.clipBounds.top + lineBounds).toFloat(), paint)
        if (drawable != null) {
            val size = paint.measureText(text).toInt() + paddingImage
            // the image is drawn as a square sized by this drawable's text height
            drawable!!.setBounds(size, 0, intrinsicHeight + size, intrinsicHeight)
            drawable!!.draw(canvas)
        }
    }

    override fun getIntrinsicHeight(): Int {
        return paint.textSize.toInt()
    }

    override fun getIntrinsicWidth(): Int {
        if (drawable != null) {
            // For example, text measuring 40 px with text size 30 and padding 5 gives a width of
            // 75.
            return paint.measureText(text).toInt() + intrinsicHeight + paddingImage
        }
        return paint.measureText(text).toInt()
    }

    override fun setAlpha(i: Int) {
        paint.alpha = i
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.OPAQUE", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
