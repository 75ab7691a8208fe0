/*
 * Builds a labelled name/value row with an arrow from XML attributes. The layout is inflated into
 * this view, its children are looked up, and the styleable values are applied once during
 * construction. After that, code can change the value text and the arrow state.
 */
package com.miderex.hwlink2.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.miderex.hwlink2.R

class MyTextView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    private lateinit var tvName: TextView
    private lateinit var tvValue: TextView
    private lateinit var arrow: ImageView

    private var isShow: Boolean = true

    init {
        initViews(ctx, attrs)
    }

    private fun initViews(ctx: Context, attrs: AttributeSet?) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_my_textview, this)
        tvName = findViewById(R.id.itemName)
        tvValue = findViewById(R.id.itemValue)
        arrow = findViewById(R.id.itemArrow)

        // The size defaults come from the inflated TextViews, so the lookups above must run first.
        // Sizes are read in pixels, which is why they are applied with COMPLEX_UNIT_PX rather than
        // scaled again as sp.
        val ta = ctx.obtainStyledAttributes(attrs, R.styleable.MyTextView)
        val name = ta.getString(R.styleable.MyTextView_myName) ?: ""
        val nameColor = ta.getColor(R.styleable.MyTextView_myNameColor, Color.WHITE)
        val nameSize =
            ta.getDimensionPixelSize(R.styleable.MyTextView_myNameSize, tvName.textSize.toInt())
        val value = ta.getString(R.styleable.MyTextView_myValue) ?: ""
        val valueColor = ta.getColor(R.styleable.MyTextView_myValueColor, Color.WHITE)
        val valueSize =
            ta.getDimensionPixelSize(R.styleable.MyTextView_myValueSize, tvValue.textSize.toInt())
        isShow = ta.getBoolean(R.styleable.MyTextView_isShowArrow, true)
        ta.recycle()

        tvName.text = name
        tvName.setTextColor(nameColor)
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize.toFloat())

        tvValue.text = value
        tvValue.setTextColor(valueColor)
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize.toFloat())

        // The arrow's selected state is the inverse of the flag: a true isShowArrow leaves it
        // unselected.
        arrow.isSelected = !isShow
    }

    fun getValue(): String {
        return tvValue.text.toString()
    }

    fun setValue(value: String) {
        tvValue.text = value
        invalidate()
    }

    /**
     * valueId is a string resource id, not a number to display, so setValue(5) looks up resource
     * 5.
     */
    fun setValue(valueId: Int) {
        tvValue.setText(valueId)
        invalidate()
    }

    fun isShowArrow(isShow: Boolean) {
        this.isShow = isShow
        arrow.isSelected = !isShow
        invalidate()
    }
}
