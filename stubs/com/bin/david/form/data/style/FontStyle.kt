// Stand-in for SmartTable's FontStyle (com.bin.david.form, not served by any registry): text size in
// pixels and colour of one kind of table text.
package com.bin.david.form.data.style

import android.graphics.Paint

class FontStyle(val textSize: Int, val textColor: Int) {

    /** Sets the paint up to draw text in this style. */
    internal fun fillPaint(paint: Paint) {
        paint.textSize = textSize.toFloat()
        paint.color = textColor
        paint.style = Paint.Style.FILL
    }
}
