/*
 * Builds a name/value row with an arrow from layout_my_textview, styled by the MyTextView XML
 * attributes. initViews inflates the layout and binds the three child views first, because their
 * current text sizes serve as the size defaults. It then reads text, colour and pixel size for
 * both name and value, plus the click-active flag, and applies them. Afterwards the value can be
 * read or replaced, and isShowArrow toggles the arrow.
 */
package com.miderex.app.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.miderex.app.R

class MyTextView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    private lateinit var tvName: TextView
    private lateinit var tvValue: TextView
    private lateinit var arrow: ImageView

    /**
     * Stored inverted in the arrow's selected flag: true leaves the arrow unselected, and false
     * selects it.
     */
    private var isShow = true

    init {
        initViews(ctx, attrs)
    }

    private fun initViews(ctx: Context, attrs: AttributeSet?) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_my_textview, this)
        tvName = findViewById(R.id.itemName)
        tvValue = findViewById(R.id.itemValue)
        arrow = findViewById(R.id.itemArrow)

        val typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.MyTextView)
        // Missing text attributes become empty strings, and missing colours default to white.
        val nameText = typedArray.getString(R.styleable.MyTextView_itemNameText) ?: ""
        val nameColor = typedArray.getColor(R.styleable.MyTextView_itemNameColor, Color.WHITE)
        // An unset size falls back to the inflated view's current text size, in pixels.
        val nameSize = typedArray.getDimensionPixelSize(R.styleable.MyTextView_itemNameSize, tvName.textSize.toInt())
        val valueText = typedArray.getString(R.styleable.MyTextView_itemValueText) ?: ""
        val valueColor = typedArray.getColor(R.styleable.MyTextView_itemValueColor, Color.WHITE)
        val valueSize = typedArray.getDimensionPixelSize(R.styleable.MyTextView_itemValueSize, tvValue.textSize.toInt())
        isShow = typedArray.getBoolean(R.styleable.MyTextView_itemIsClickActive, true)
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        typedArray.recycle()

        tvName.text = nameText
        tvName.setTextColor(nameColor)
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize.toFloat())
        tvValue.text = valueText
        tvValue.setTextColor(valueColor)
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize.toFloat())
        arrow.isSelected = !isShow
    }

    fun getValue(): String {
        return tvValue.text.toString()
    }

    fun isShowArrow(isShow: Boolean) {
        this.isShow = isShow
        arrow.isSelected = !isShow
        this.invalidate()
    }

    fun setValue(value: String) {
        tvValue.text = value
        this.invalidate()
    }

    /**
     * valueId is a string resource id, not a number to show as text.
     */
    fun setValue(valueId: Int) {
        tvValue.setText(valueId)
        this.invalidate()
    }
}
