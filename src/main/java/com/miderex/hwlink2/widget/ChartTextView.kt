/*
 * Shows a name and a value label on a rounded background, with text, colours and sizes read from
 * XML attributes when it is built. After setConfig it works as a toggle: each click flips
 * isChecked, repaints the background with the given colour or a fixed gray, then tells the
 * listener. Clicks do nothing until setConfig has set a listener.
 */
package com.miderex.hwlink2.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.miderex.hwlibrary.ext.px2sp
import com.miderex.hwlink2.R

class ChartTextView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    /**
     * These views are set in initViews during init, so every setter can be used right after
     * construction.
     */
    private lateinit var item: ConstraintLayout
    private lateinit var tvName: TextView
    private lateinit var tvValue: TextView
    /**
     * Starts true, so the first setConfig paints the given colour. Setting the field directly does
     * not repaint until initColor runs again.
     */
    var isChecked: Boolean = true
    private var mListener: OnCheckedChangeListener? = null

    init {
        initViews(ctx, attrs)
    }

    private fun initViews(ctx: Context, attrs: AttributeSet?) {
        // attachToRoot true makes the layout's views children of this view, which is where the
        // findViewById calls below look.
        val view: View = LayoutInflater.from(ctx).inflate(R.layout.layout_chart_textview, this, true)
        tvName = view.findViewById(R.id.itemName)
        tvValue = view.findViewById(R.id.itemValue)
        item = view.findViewById(R.id.itemLayout)
        val typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.ChartTextView)
        val ctvName: String = typedArray.getString(R.styleable.ChartTextView_ctvName) ?: ""
        val ctvNameColor: Int = typedArray.getColor(R.styleable.ChartTextView_ctvNameColor, Color.WHITE)
        // The size is read in pixels, with the layout's size as default: px2sp converts it to the
        // sp value that textSize expects.
        val ctvNameSize = px2sp(ctx, typedArray.getDimension(R.styleable.ChartTextView_ctvNameSize, tvName.textSize))
        val ctvValue = typedArray.getString(R.styleable.ChartTextView_ctvValue) ?: ""
        val ctvValueColor = typedArray.getColor(R.styleable.ChartTextView_ctvValueColor, Color.WHITE)
        val ctvValueSize = px2sp(ctx, typedArray.getDimension(R.styleable.ChartTextView_ctvValueSize, tvValue.textSize))
        typedArray.recycle()
        tvName.text = ctvName
        tvName.setTextColor(ctvNameColor)
        tvName.textSize = ctvNameSize.toFloat()
        tvValue.text = ctvValue
        tvValue.setTextColor(ctvValueColor)
        tvValue.textSize = ctvValueSize.toFloat()
    }

    fun setName(value: String) {
        tvName.text = value
        invalidate()
    }

    fun setValue(value: String) {
        tvValue.text = value
        invalidate()
    }

    fun setName(@StringRes resId: Int) {
        this.tvName.setText(resId)
        invalidate()
    }

    fun setValue(@StringRes resId: Int) {
        tvValue.setText(resId)
        invalidate()
    }

    fun setBoth(@StringRes nameResId: Int, @StringRes valueResId: Int) {
        tvName.setText(nameResId)
        tvValue.setText(valueResId)
        invalidate()
    }

    fun getValue() = tvValue.text.toString()

    /**
     * The tag goes on the inner item, which is the view passed to the listener, so the listener
     * can tell views apart by item.tag. The click handler captures this colour, so every toggle
     * repaints with the colour from the latest setConfig.
     */
    fun setConfig(tag: Int, @ColorRes color: Int, listener: OnCheckedChangeListener) {
        this.item.tag = tag
        this.mListener = listener
        this.item.setOnClickListener {
            mListener?.let {
                // The state is flipped before the repaint and the callback, so both see the new
                // value.
                this.isChecked = !isChecked
                initColor(color)
                it.onCheckedChanged(this.item, isChecked)
            }
        }
        initColor(color)
        invalidate()
    }

    /**
     * Disabling repaints with the gray resource, but only while checked. An unchecked view already
     * shows the fixed gray. Re-enabling leaves the current background as it is.
     */
    override fun setEnabled(enabled: Boolean) {
        this.item.isEnabled = enabled
        if (!enabled) {
            initColor(R.color.gray)
        }
        invalidate()
    }

    fun setTextColor(@ColorRes color: Int) {
        tvValue.setTextColor(ColorUtils.getColor(color))
        invalidate()
    }

    private fun initColor(@ColorRes color: Int) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // The radius is in pixels.
        gradientDrawable.cornerRadius = 8f
        // A new drawable is built on each call. The unchecked colour ignores the argument.
        gradientDrawable.setColor(if (isChecked) ColorUtils.getColor(color) else ColorUtils.string2Int("#9D9D9D"))
        this.item.background = gradientDrawable
    }

    /**
     * As a fun interface it can be passed as a lambda to setConfig.
     */
    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(item: View, isChecked: Boolean)
    }
}
