/*
 * A compound view that inflates a two-label layout into itself and shows a name beside a value.
 * The constructor reads the custom styled attributes once to set each label's text, color and
 * pixel size. After that, the public setters change the text or the value's color and request a
 * redraw.
 */
package com.miderex.hwlink2.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.miderex.hwlink2.R

class RealTextView @JvmOverloads constructor(private val ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    private lateinit var tvName: TextView
    private lateinit var tvValue: TextView

    init {
        initViews(ctx, attrs)
    }

    private fun initViews(ctx: Context, attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById calls below find both labels.
        LayoutInflater.from(ctx).inflate(R.layout.layout_real_textview, this)
        tvName = findViewById(R.id.itemName)
        tvValue = findViewById(R.id.itemValue)

        val array = ctx.obtainStyledAttributes(attrs, R.styleable.RealTextView)
        // A missing attribute gives null, which becomes an empty label.
        val name = array.getString(R.styleable.RealTextView_rtvName) ?: ""
        val nameColor = array.getColor(R.styleable.RealTextView_rtvNameColor, Color.WHITE)
        // Default is the inflated pixel size and sizes are applied in pixels, so
        // an unset attribute keeps the layout's size.
        val nameSize = array.getDimensionPixelSize(R.styleable.RealTextView_rtvNameSize, tvName.textSize.toInt())
        val value = array.getString(R.styleable.RealTextView_rtvValue) ?: ""
        val valueColor = array.getColor(R.styleable.RealTextView_rtvValueColor, Color.WHITE)
        val valueSize = array.getDimensionPixelSize(R.styleable.RealTextView_rtvValueSize, tvValue.textSize.toInt())

        // The TypedArray must not be read after recycle, so every value is taken first.
        array.recycle()

        this.tvName.text = name
        this.tvName.setTextColor(nameColor)
        this.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize.toFloat())

        this.tvValue.text = value
        this.tvValue.setTextColor(valueColor)
        this.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize.toFloat())
    }

    fun setName(nameId: Int) {
        tvName.setText(nameId)
        invalidate()
    }

    fun setName(name: String) {
        tvName.text = name
        invalidate()
    }

    fun setValue(value: String) {
        tvValue.text = value
        invalidate()
    }

    /**
     * resId must be a color resource, resolved through ctx, and only the value label is recolored.
     */
    fun setColor(resId: Int) {
        tvValue.setTextColor(ContextCompat.getColor(ctx,resId))
        invalidate()
    }

    /**
     * Returns whatever the value label currently shows, whether it came from XML or from setValue.
     */
    fun getValue(): String {
        return tvValue.text.toString()
    }
}
