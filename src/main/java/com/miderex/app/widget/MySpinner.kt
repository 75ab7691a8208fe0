/*
 * Shows a spinner-style row whose options come from a string-array resource and are picked in a
 * choice dialog. setValues shows the label at index now, stores the listener and installs a click
 * handler. A click turns the arrow half a turn and opens the dialog with now preselected. A pick
 * updates the label, now and the listener, then closes the dialog and turns the arrow back.
 */
package com.miderex.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.miderex.app.R
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.ext.stringArray

class MySpinner @JvmOverloads constructor(private val ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    private var mListener: OnSelectedChangeListener? = null
    /**
     * Index into the array passed to setValues. setNow changes only this index, not the shown
     * label, but the next dialog preselects it.
     */
    private var now: Int = 0

    init {
        LayoutInflater.from(ctx).inflate(R.layout.my_spinner, this)
    }

    fun setNow(now: Int) {
        this.now = now
    }

    fun setValues(name: String, @ArrayRes values: Int, now: Int, listener: OnSelectedChangeListener? = null) {
        this.now = now
        // now must be a valid index into the array, or this lookup throws.
        findViewById<TextView>(R.id.itemValue).text = stringArray(ctx, values)[this.now]
        mListener = listener
        setOnClickListener {
            findViewById<ImageView>(R.id.itemArrow).animate()?.setDuration(500L)?.rotation(180f)?.start()
            DialogUtils.showChoiceDialog(ctx,
                0, name, 0, null, 0, null, null, 0, null, null, values, null, this.now, null, { _, _, index ->
                    findViewById<TextView>(R.id.itemValue).text = stringArray(ctx, values)[index]
                    this@MySpinner.now = index
                    mListener?.onSelectedChanged(stringArray(ctx, values)[index], index)
                    DialogUtils.closeChoice {
                        findViewById<ImageView>(R.id.itemArrow).animate()?.setDuration(500L)?.rotation(0f)?.start()
                    }
                })
        }
    }

    interface OnSelectedChangeListener {
        fun onSelectedChanged(value: String, now: Int)
    }
}
