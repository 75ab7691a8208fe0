/*
 * Lists record entries as "Record<id>" with their size in KB and a radio button, and tracks one
 * selected row in `now`. Row clicks write `now`, whose setter reports the row and redraws. A
 * second convert overload applies the Bundle payloads built by HistoryDiffCallBack, so only the
 * changed texts are reset.
 */
package com.miderex.app.adapter

import android.os.Bundle
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.app.R
import com.miderex.hwlibrary.database.RecordFile

class HistoryAdapter(private var list: MutableList<RecordFile>) :
    BaseQuickAdapter<RecordFile, BaseViewHolder>(R.layout.layout_history_item, list) {

    interface OnSingleSelectListener {
        /**
         * 选中的
         */
        fun onSelected(position: Int, item: RecordFile)
    }

    private var onSingleSelectListener: OnSingleSelectListener? = null

    /**
     * -1 means nothing is selected. A new value outside data's indices, such as -1, still
     * refreshes the rows but skips the listener. Clicking the selected row again changes nothing,
     * so no event fires.
     */
    var now: Int = -1
        set(value) {
            if (field != value) {
                field = value

                if (value in data.indices) {
                    onSingleSelectListener?.onSelected(value, data[value])
                }
                notifyDataSetChanged()
            }
        }

    fun setSingleSelectListener(listener: (position: Int, recordFile: RecordFile) -> Unit) {
        onSingleSelectListener = object : OnSingleSelectListener {
            override fun onSelected(position: Int, item: RecordFile) {
                listener(position, item)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecordFile) {
        holder.setText(R.id.fileName, "Record${item.recordId}")
        holder.setText(R.id.fileDate, "${item.fileSize}KB")
        holder.getView<RadioButton>(R.id.fileRadio).isChecked =
            now == holder.bindingAdapterPosition
        holder.itemView.setOnClickListener {
            now = holder.bindingAdapterPosition
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecordFile, payloads: MutableList<out Any>) {
        // An empty payload list means a full bind. Otherwise only the first payload is read, and
        // it must be a Bundle or the cast throws.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            //局部刷新
            val diff: Any = payloads[0]
            val bundle = diff as Bundle
            // Each key "name" or "size" updates its field. Any other key leaves the row as it was.
            for (key in bundle.keySet()) when (key) {
                "name" -> {
                    holder.setText(R.id.fileName, "Record${item.recordId}")
                }
                "size" -> {
                    holder.setText(R.id.fileDate, "${item.fileSize}KB")
                }
            }
        }
    }
}
