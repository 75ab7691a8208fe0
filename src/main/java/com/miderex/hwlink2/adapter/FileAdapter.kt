/*
 * Shows files as rows with the name without extension, the last-modified date and a radio button,
 * and keeps one selected position. A row click or setDefaultSelect writes singleSelectedPosition.
 * On a real change its setter reports the new position to the listener and redraws every row, so
 * only the matching row's radio button ends up checked. Selections are reported only after
 * setSingleSelectListener has been called.
 */
package com.miderex.hwlink2.adapter

import android.widget.RadioButton
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import java.io.File
import java.util.Date

// -------------------------**********************************----------------------------
//           文件列表适配器——单选列表项（文件名+更新时间+RadioButton选中）
//               扩展自BaseQuickAdapter泛型(File, BaseViewHolder)
//          【布局参数】layout_file_item：fileName(文件名无扩展)+fileDate(格式化日期)+fileRadio(单选框)
//          【核心逻辑】OnSingleSelectListener回调接口，singleSelectedPosition记录选中位置用于RadioButton绑定
// -------------------------**********************************----------------------------

class FileAdapter(list: List<File>) : BaseQuickAdapter<File, BaseViewHolder>(
    R.layout.layout_file_item, list.toMutableList()
) {


    private var onSingleSelectListener: OnSingleSelectListener? = null
    // ===== 选中项位置(Selected Item Position)：单选模式，-1=未选中；变化时回调并刷新 =====
    private var singleSelectedPosition = -1
        set(value) {
            // Setting the same value returns early, so neither callback nor refresh fires; for
            // example, setDefaultSelect(2) twice reports 2 once.
            if (field == value) return
            field = value
            onSingleSelectListener?.onSelected(value)
            // A full refresh is needed because both the old and the new row's radio buttons must
            // be rebound.
            notifyDataSetChanged()
        }


    override fun convert(holder: BaseViewHolder, item: File) {
        holder.setText(R.id.fileName, item.nameWithoutExtension)
        holder.setText(R.id.fileDate, Common.getDate(Date(FileUtils.getFileLastModified(item))))
        // The check is recomputed on every bind, so a recycled view does not keep another file's
        // checked state.
        holder.getView<RadioButton>(R.id.fileRadio).isChecked =
            singleSelectedPosition == holder.bindingAdapterPosition
        holder.itemView.setOnClickListener {
            // The position is read at click time, not at bind time, so it stays right after items
            // move. A click on the row already selected, which the setter alone would not report,
            // is reported here.
            val previousPosition = singleSelectedPosition
            singleSelectedPosition = holder.bindingAdapterPosition
            if (previousPosition == singleSelectedPosition) onSingleSelectListener?.onSelected(singleSelectedPosition)
        }
    }

    fun setSingleSelectListener(listener: (position: Int) -> Unit) {
        // Wraps the lambda in the interface the setter calls; a later call replaces the earlier
        // listener.
        onSingleSelectListener = object : OnSingleSelectListener {
            override fun onSelected(position: Int) {
                listener.invoke(position)
            }
        }
    }

    /**
     * Goes through the setter, so a new default is reported and redrawn; the position is not
     * range-checked.
     */
    fun setDefaultSelect(position: Int) {
        singleSelectedPosition = position
    }

    interface OnSingleSelectListener {
        fun onSelected(position: Int)
    }
}
