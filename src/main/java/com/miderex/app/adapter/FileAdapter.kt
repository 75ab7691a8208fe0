/*
 * Shows files as rows with their name without extension, last-modified date and a radio button,
 * and keeps one selected row. The selected position lives in one field whose setter calls the
 * listener and redraws every row, while each row's click handler writes that field.
 */
package com.miderex.app.adapter

import android.annotation.SuppressLint
import android.widget.RadioButton
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.app.R
import com.miderex.hwlibrary.help.Common
import java.io.File
import java.util.Date

class FileAdapter(list: MutableList<File>) :
    BaseQuickAdapter<File, BaseViewHolder>(R.layout.layout_file_item, list) {

    interface OnSingleSelectListener {
        /**
         * 选中的
         */
        fun onSelected(position: Int)
    }

    private var onSingleSelectListener: OnSingleSelectListener? = null
    /**
     * -1 means no row is selected. The setter acts only on a real change, so assigning the current
     * position again neither calls the listener nor refreshes.
     */
    private var singleSelectedPosition: Int = -1
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            if (field != value) {
                field = value

                onSingleSelectListener?.onSelected(value)
                notifyDataSetChanged()
            }
        }

    /**
     * Goes through the setter, so an initial selection also reaches the listener: from -1,
     * setDefaultSelect(2) calls onSelected(2).
     */
    fun setDefaultSelect(position: Int) {
        singleSelectedPosition = position
    }

    fun setSingleSelectListener(listener: (position: Int) -> Unit) {
        onSingleSelectListener = object : OnSingleSelectListener {
            override fun onSelected(position: Int) {
                listener(position)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: File) {
        holder.setText(R.id.fileName, item.nameWithoutExtension)
        holder.setText(R.id.fileDate, Common.getDate(Date(FileUtils.getFileLastModified(item))))
        // Compared with the holder's current position, so after the full refresh only the matching
        // row stays checked.
        holder.getView<RadioButton>(R.id.fileRadio).isChecked = singleSelectedPosition == holder.bindingAdapterPosition
        holder.itemView.setOnClickListener {
            val previousPosition = singleSelectedPosition
            singleSelectedPosition = holder.bindingAdapterPosition
            // Reports a click on the row already selected, which the setter
            // alone would not report.
            if (previousPosition == singleSelectedPosition) onSingleSelectListener?.onSelected(singleSelectedPosition)
        }
    }

}
