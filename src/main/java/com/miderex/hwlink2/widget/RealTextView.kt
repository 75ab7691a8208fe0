package com.miderex.hwlink2.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.miderex.hwlibrary.ext.px2sp
import com.miderex.hwlink2.R

class RealTextView @JvmOverloads constructor(private val ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    private lateinit var tvName: TextView
    private lateinit var tvValue: TextView

    init {
        initViews(ctx, attrs)
    }

    private fun initViews(ctx: Context, attrs: AttributeSet?) {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below only work after it.
        LayoutInflater.from(ctx).inflate(R.layout.layout_real_textview, this)
        tvName = findViewById(R.id.itemName)
        tvValue = findViewById(R.id.itemValue)

        val array = ctx.obtainStyledAttributes(attrs, R.styleable.RealTextView)
        val name = array.getString(R.styleable.RealTextView_rtvName) ?: ""
        val nameColor = array.getColor(R.styleable.RealTextView_rtvNameColor, Color.WHITE)
        // Default converts the inflated pixel size to sp because the textSize setter takes sp, so
        // an unset attribute keeps the layout's size.
        val nameSize = array.getDimensionPixelSize(R.styleable.RealTextView_rtvNameSize, px2sp(ctx, tvName.textSize))
        val value = array.getString(R.styleable.RealTextView_rtvValue) ?: ""
        val valueColor = array.getColor(R.styleable.RealTextView_rtvValueColor, Color.WHITE)
        val valueSize = array.getDimensionPixelSize(R.styleable.RealTextView_rtvValueSize, px2sp(ctx, tvValue.textSize))

        // Recycle only after every attribute is read; the array must not be used afterwards.
        array.recycle()

        this.tvName.text = name
        this.tvName.setTextColor(nameColor)
        this.tvName.textSize = nameSize.toFloat()

        this.tvValue.text = value
        this.tvValue.setTextColor(valueColor)
        this.tvValue.textSize = valueSize.toFloat()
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

    fun setColor(resId: Int) {
        // resId is a color resource id, resolved here, not a color int.
        tvValue.setTextColor(ContextCompat.getColor(ctx,resId))
        invalidate()
    }

    fun getValue(): String {
        return tvValue.text.toString()
    }
}
