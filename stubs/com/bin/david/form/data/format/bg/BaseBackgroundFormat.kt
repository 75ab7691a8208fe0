// Stand-in for SmartTable's BaseBackgroundFormat (com.bin.david.form, not served by any registry): fills
// the area of a table part with one colour.
package com.bin.david.form.data.format.bg

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

class BaseBackgroundFormat(private val color: Int) {

    internal fun drawBackground(canvas: Canvas, rect: RectF, paint: Paint) {
        paint.style = Paint.Style.FILL
        paint.color = color
        canvas.drawRect(rect, paint)
    }
}
