/*
 * A compound view inflates a name label and a value label, styled at construction from the
 * ChartTextView attributes, which callers then change through the setters. setConfig adds a tag, a
 * colour resource and an optional listener, and paints the inner layout as a rounded rectangle.
 * That rectangle uses the given colour while checked and a fixed grey otherwise. The checked state
 * starts true and changes only when the inner layout is clicked after a listener has been set.
 */
package com.miderex.app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.miderex.app.R

class ChartTextView : ConstraintLayout {

    private lateinit var tvName: TextView
    private lateinit var tvValue: TextView
    private lateinit var item: ConstraintLayout

    private var mListener: OnCheckedChangeListener? = null

    /**
     * Starts true, so the first setConfig paints the selected colour; only the click handler
     * changes it.
     */
    var isChecked = true
        private set

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors that XML inflation and
     * code both need.
     */
    @JvmOverloads
    constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(ctx, attrs, defStyleAttr) {
        initViews(ctx, attrs)
    }

    val value: String
        get() = tvValue.text.toString()

    fun setBoth(@StringRes nameId: Int, @StringRes valueId: Int) {
        tvName.setText(nameId)
        tvValue.setText(valueId)
        invalidate()
    }

    /**
     * The click lambda captures colorRes, so calling setConfig again replaces both the handler and
     * the colour it repaints with.
     */
    fun setConfig(tag: Int, @ColorRes colorRes: Int, listener: OnCheckedChangeListener? = null) {
        item.tag = tag
        mListener = listener

        // Clicks only toggle the checked state when a listener is set
        item.setOnClickListener {
            mListener?.let {
                // Flipped before repainting and notifying, so both see the new state: a first
                // click turns true to false, paints grey and passes false.
                isChecked = !isChecked
                initColor(colorRes)
                it.onCheckedChanged(item, isChecked)
            }
        }

        initColor(colorRes)
        invalidate()
    }

    fun setName(value: String) {
        tvName.text = value
        invalidate()
    }

    fun setName(@StringRes id: Int) {
        tvName.setText(id)
        invalidate()
    }

    fun setTextColor(@ColorRes colorRes: Int) {
        tvValue.setTextColor(ColorUtils.getColor(colorRes))
        invalidate()
    }

    fun setValue(value: String) {
        tvValue.text = value
        invalidate()
    }

    fun setValue(@StringRes id: Int) {
        tvValue.setText(id)
        invalidate()
    }

    /**
     * 状态切换时更换颜色
     */
    private fun initColor(@ColorRes selectedColor: Int) {
        item.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8f
            setColor(if (isChecked) ColorUtils.getColor(selectedColor) else ColorUtils.string2Int("#9D9D9D"))
        }
    }

    private fun initViews(ctx: Context, attrs: AttributeSet?) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_chart_textview, this, true)

        tvName = findViewById(R.id.itemName)
        tvValue = findViewById(R.id.itemValue)
        item = findViewById(R.id.itemLayout)

        // Values are read by index, so each index maps to the attribute at that position in the
        // styleable array; reordering the declared attributes changes what each read returns.
        val typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.ChartTextView)
        val nameStr = typedArray.getString(0) ?: ""
        val nameColor = typedArray.getColor(1, Color.WHITE)
        // The default is the current pixel size because the sizes below are applied in
        // pixels, so an unset attribute keeps the size from the layout.
        val nameTextSize = typedArray.getDimensionPixelSize(
            2, tvName.textSize.toInt()
        )
        val valueStr = typedArray.getString(3) ?: ""
        val valueColor = typedArray.getColor(4, Color.WHITE)
        val valueTextSize = typedArray.getDimensionPixelSize(
            5, tvValue.textSize.toInt()
        )
        // Recycled only after all six reads.
        typedArray.recycle()

        tvName.text = nameStr
        tvName.setTextColor(nameColor)
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize.toFloat())

        tvValue.text = valueStr
        tvValue.setTextColor(valueColor)
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize.toFloat())
    }

    interface OnCheckedChangeListener {
        /**
         * item is the inner layout, whose tag holds the value given to setConfig.
         */
        fun onCheckedChanged(item: View, isChecked: Boolean)
    }

}
