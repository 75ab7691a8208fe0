/*
 * Builds a compound view with a name label and a value label by inflating a layout into itself,
 * then styling both labels from XML attributes when it is constructed. The init block calls
 * initViews, which must inflate before looking up the two children because their inflated text
 * sizes serve as fallbacks. Afterwards, the setters change the name, the value text or the value
 * color and request a redraw, and getValue reads the shown value back.
 */
package com.miderex.app.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.miderex.app.R

/**
 * ctx is kept as a property so that setColor can still resolve color resources after construction.
 */
class RealTextView @JvmOverloads constructor(
    private val ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):
    ConstraintLayout(ctx, attrs, defStyleAttr) {

    /**
     * Both fields are assigned inside initViews from init, so they are set before any public
     * method can run.
     */
    private lateinit var tvName: TextView
    private lateinit var tvValue: TextView

    init {
        initViews(ctx, attrs)
    }

    private fun initViews(ctx: Context, attrs: AttributeSet?) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_real_textview, this)
        tvName = findViewById(R.id.itemName)
        tvValue = findViewById(R.id.itemValue)

        // Attribute indices within R.styleable.RealTextView:
        // 0 name text, 1 name color, 2 name size, 3 value text, 4 value color, 5 value size
        val array = ctx.obtainStyledAttributes(attrs, R.styleable.RealTextView)
        // A missing text attribute gives an empty string, and a missing color gives white.
        val name = array.getString(0) ?: ""
        val nameColor = array.getColor(1, Color.WHITE)
        // The fallback is the inflated size in pixels, because the setTextSize calls below
        // read the number as px.
        val nameTextSize = array.getDimensionPixelSize(2, tvName.textSize.toInt())
        val value = array.getString(3) ?: ""
        val valueColor = array.getColor(4, Color.WHITE)
        val valueTextSize = array.getDimensionPixelSize(5, tvValue.textSize.toInt())
        // Recycled only after all six reads, because the array must not be read once recycled.
        array.recycle()
        tvName.text = name
        tvName.setTextColor(nameColor)
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize.toFloat())
        tvValue.text = value
        tvValue.setTextColor(valueColor)
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize.toFloat())
    }


    fun getValue(): String {
        return tvValue.text.toString()
    }

    /**
     * Takes a color resource id rather than an ARGB int, and recolors only the value label, never
     * the name.
     */
    fun setColor(@ColorRes color: Int) {
        tvValue.setTextColor(ContextCompat.getColor(ctx, color))
        invalidate()
    }

    fun setName(@StringRes name: Int) {
        tvName.setText(name)
        invalidate()
    }

    fun setValue(value: String) {
        tvValue.text = value
        invalidate()
    }

    fun setName(name: String) {
        tvName.text = name
        invalidate()
    }
}
