/*
 * Keeps the seek-bar dialog's value label in step with the bar, using the same "value(default …)"
 * format SeekBarOnBind writes on open.
 */
package com.miderex.app.adapter

import android.widget.TextView

import com.miderex.app.R
import com.miderex.hwlibrary.impl.ITEM
import com.xw.repo.BubbleSeekBar

class SeekBarProgressListener(
    private val itemValue: TextView?,
    private val adapter: ParamsAdapter,
    private val item: ITEM
) : BubbleSeekBar.OnProgressChangedListener {
    override fun onProgressChanged(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
        // Only user drags refresh the label; programmatic changes such as the initial setProgress
        // leave the text SeekBarOnBind set.
        if (fromUser) {
            itemValue?.text =
                "$progress(${adapter.ctx.getString(R.string.default_)} ${item.default})"
        }
    }

    override fun getProgressOnActionUp(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float
    ) {
        // Also refreshed on release so the label shows the final value.
        itemValue?.text =
            "$progress(${adapter.ctx.getString(R.string.default_)} ${item.default})"
    }

    override fun getProgressOnFinally(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
    }
}
