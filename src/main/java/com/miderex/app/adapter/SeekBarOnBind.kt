/*
 * Binds the seek-bar dialog for a numeric parameter: the bar spans item.min..item.max starting at
 * item.now, SeekBarProgressListener keeps the value label current, and only the OK button posts
 * the final progress as a sticky bus event.
 */
package com.miderex.app.adapter

import android.widget.TextView

import com.blankj.utilcode.util.BusUtils
import com.miderex.app.R
import com.miderex.hwlibrary.bean.MyParams
import com.miderex.hwlibrary.impl.ITEM
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.xw.repo.BubbleSeekBar
import android.view.View

class SeekBarOnBind(private val item: ITEM, private val adapter: ParamsAdapter) :
    OnBindView<MessageDialog>(R.layout.dialog_seekbar) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        // Every view lookup is nullable, so a layout missing a view just skips that part instead
        // of crashing.
        if (v != null) {
            val mySeekbar: BubbleSeekBar? = v.findViewById(R.id.my_seekbar)
            val itemName: TextView? = v.findViewById(R.id.itemName)
            val itemValue: TextView? = v.findViewById(R.id.itemValue)
            itemValue?.text =
                "${item.now}(${adapter.ctx.getString(R.string.default_)} ${item.default})"
            val btnCancel: TextView? = v.findViewById(R.id.btn_cancel)
            val btnOk: TextView? = v.findViewById(R.id.btn_ok)

            itemName?.text = item.name

            // The range is configured before setProgress so item.now is placed within the item's
            // own bounds.
            mySeekbar?.configBuilder?.min(item.min)?.max(item.max)?.build()
            mySeekbar?.setProgress(item.now)
            mySeekbar?.setOnProgressChangedListener(
                SeekBarProgressListener(
                    itemValue,
                    adapter,
                    item
                )
            )

            btnCancel?.setOnClickListener {
                dialog?.dismiss()
            }
            btnOk?.setOnClickListener {
                // OK dismisses first and then posts MyParams(item.index, progress); Cancel only
                // dismisses, so nothing is sent.
                dialog?.dismiss()
                mySeekbar?.let {
                    BusUtils.postSticky(
                        "TagServiceSetParams",
                        MyParams(item.index, it.progress)
                    )
                }
            }
        }
    }
}
