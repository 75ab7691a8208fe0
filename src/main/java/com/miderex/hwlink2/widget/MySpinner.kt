/*
 * Shows one entry of a string-array resource as a tappable row. Tapping opens a single-choice
 * dialog, and the chosen index updates the row text, the stored index and an optional listener.
 * Tapping does nothing until setValues installs the click handler, and the stored index is what
 * the dialog preselects next time.
 */
package com.miderex.hwlink2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlink2.R
import com.miderex.hwlink2.utils.DialogUtils

class MySpinner @JvmOverloads constructor(
    private val ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    private var mListener: OnSelectedChangeListener? = null

    init {
        LayoutInflater.from(ctx).inflate(R.layout.my_spinner, this)
    }

    interface OnSelectedChangeListener {
        fun onSelectedChanged(value:String, now: Int)
    }

    private var now: Int = 0

    /**
     * values is a string-array resource id and now is an index into it, so an index outside the
     * array throws here. Each call replaces both the click handler and the listener.
     */
    fun setValues(name: String, values: Int, now: Int,
                  listener:OnSelectedChangeListener?=null){
        this.now = now
        findViewById<TextView>(R.id.itemValue).text = ctx.stringArray(values)[this.now]
        mListener = listener
        setOnClickListener {
            findViewById<ImageView>(R.id.itemArrow).animate()?.setDuration(500)?.rotation(180f)?.start()
            DialogUtils.showChoiceDialog(ctx, dialogMessage = name,
                itemsRes = values, now = this.now, clickListener = { _, _, i ->
                    this.now = i
                    findViewById<TextView>(R.id.itemValue).text = ctx.stringArray(values)[i]
                    mListener?.onSelectedChanged(ctx.stringArray(values)[i], i)
                    DialogUtils.closeChoice { findViewById<ImageView>(R.id.itemArrow).animate()?.setDuration(500)?.rotation(0f)?.start() }
                })
        }
    }

    fun setNow(now: Int) {
        this.now = now
    }
}
