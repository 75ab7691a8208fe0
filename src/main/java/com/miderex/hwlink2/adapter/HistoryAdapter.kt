package com.miderex.hwlink2.adapter

import android.os.Bundle
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlink2.R

// -------------------------**********************************----------------------------
//           运行记录列表适配器——单选列表项（记录名称+文件大小+RadioButton选中）
//               扩展自BaseQuickAdapter泛型(RecordFile, BaseViewHolder)
//          【布局参数】layout_history_item：fileName(Record+recordId)+fileDate(fileSize KB)+fileRadio(单选框)
//          【核心逻辑】OnSingleSelectListener回调(position, item)，now属性记录当前选中位置
// -------------------------**********************************----------------------------

class HistoryAdapter(private var list: List<RecordFile>) :
    BaseQuickAdapter<RecordFile, BaseViewHolder>(
        R.layout.layout_history_item, list.toMutableList()
    ) {


    private var onSingleSelectListener: OnSingleSelectListener? = null
    // ===== 当前选中记录位置(Current Selected Record Position)：-1=未选中 =====
    var now: Int = -1
        set(value) {
            // An unchanged position gives no callback and no refresh, so clicking the checked row
            // again does nothing.
            if (field == value) return
            field = value
            // While the list is empty or nothing is selected the callback is skipped, but the
            // position still changes and the list refreshes.
            if (value in data.indices) onSingleSelectListener?.onSelected(now, data[value])
            notifyDataSetChanged()
        }


    override fun convert(holder: BaseViewHolder, item: RecordFile) {
        holder.setText(R.id.fileName, "Record${item.recordId}")
        holder.setText(R.id.fileDate, "${item.fileSize}KB")
        holder.getView<RadioButton>(R.id.fileRadio).isChecked = now == holder.bindingAdapterPosition
        // Selection goes through the setter, which calls back and redraws every radio button.
        holder.itemView.setOnClickListener { now = holder.bindingAdapterPosition }
    }

    override fun convert(holder: BaseViewHolder, item: RecordFile, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            // Only the first payload is read, and it must be a Bundle; each of its keys names a
            // text to refresh, and any other key changes nothing.
            val bundle = payloads[0] as Bundle
            for (key in bundle.keySet()) when (key) {
                "name" -> holder.setText(R.id.fileName, "Record${item.recordId}")
                "size" -> holder.setText(R.id.fileDate, "${item.fileSize}KB")
            }
        }
    }

    fun setSingleSelectListener(listener: (position: Int, item: RecordFile) -> Unit) {
        onSingleSelectListener = object : OnSingleSelectListener {
            override fun onSelected(position: Int, item: RecordFile) {
                listener.invoke(position, item)
            }
        }
    }

    interface OnSingleSelectListener {
        fun onSelected(position: Int, item: RecordFile)
    }
}
