/*
 * Keeps a slider dialog's value text in step with the bar. It writes the progress plus the
 * localized default label and item.default into itemValue while the user drags and again on
 * release. It never sends the value itself.
 */
package com.miderex.hwlink2.adapter

import android.widget.TextView
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.xw.repo.BubbleSeekBar

class ParamsAdapterSeekListener(private val itemValue: TextView?, private val adapter: ParamsAdapter, private val item: ITEM): BubbleSeekBar.OnProgressChangedListener {
    override fun onProgressChanged(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
        // Guarding on fromUser leaves the text alone when code moves the bar, as when progress is
        // first set to item.now.
        if (fromUser) {
            itemValue?.text = progress.toString()
                .plus("(${adapter.ctx.getString(R.string.default_)} ${item.default})")
        }
    }

    override fun getProgressOnActionUp(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float
    ) {

        // Written unconditionally on lift, so the final value is shown even if the last drag
        // callback was skipped.
        itemValue?.text = progress.toString()
            .plus("(${adapter.ctx.getString(R.string.default_)} ${item.default})")
    }

    /**
     * Nothing needs doing once the bar settles, because the OK button reads the progress directly.
     */
    override fun getProgressOnFinally(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
    }


}
