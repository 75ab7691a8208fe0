package com.miderex.hwlink2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.miderex.hwlink2.R

/**
 * EditText that draws a fixed prefix (fetPreFix, in fetPreFixColor) before its text. The prefix
 * is only drawn, never part of getText(), so it cannot be edited; dialog_set_name shows the module
 * name's "HW" this way.
 */
class PrefixEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val prefixDrawable = PrefixDrawable(Paint(paint))

    var prefix: String
        get() = prefixDrawable.text
        set(value) {
            prefixDrawable.text = value
            setCompoundDrawablesRelative(prefixDrawable, null, null, null)
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PrefixEditText)
        prefixDrawable.paint.color = a.getColor(R.styleable.PrefixEditText_fetPreFixColor, currentTextColor)
        prefix = a.getString(R.styleable.PrefixEditText_fetPreFix) ?: ""
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The prefix is drawn on the first line's baseline, level with the text.
        prefixDrawable.lineBounds = getLineBounds(0, null)
        super.onDraw(canvas)
    }
}
