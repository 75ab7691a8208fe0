/*
 * Lists fault history files and supports multi-select. selectedFiles holds the selection: while it
 * is non-empty, a tap toggles selection instead of calling onItemClick, and a long press always
 * adds the file and then calls onItemLongClick. Each row shows the file name, the hardware version
 * and time parsed from that name, and the number of records with a positive fault time read from
 * the file. The bulk selection methods change the set and then redraw all rows.
 */
package com.miderex.hwlink2.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miderex.hwlink2.R
import com.miderex.hwlink2.utils.FaultHistoryUtils
import java.io.File

/**
 * 故障历史文件列表适配器（支持多选）
 */
class FaultHistoryAdapter(
    private var files: List<File> = emptyList(),
    private val onItemClick: (File) -> Unit,
    private val onItemLongClick: (File) -> Unit
) : RecyclerView.Adapter<FaultHistoryAdapter.ViewHolder>() {

    // 选中的文件
    val selectedFiles = mutableSetOf<File>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fault_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = files[position]
        // The selected look is worked out at bind time from the set, so any change to the set
        // needs a notify call to show.
        holder.bind(file, selectedFiles.contains(file))
    }

    override fun getItemCount(): Int = files.size

    /**
     * 更新文件列表
     */
    fun updateFiles(newFiles: List<File>) {
        // The selection is left as it is when the list is replaced.
        files = newFiles
        notifyDataSetChanged()
    }

    /**
     * 清除选择
     */
    fun clearSelection() {
        selectedFiles.clear()
        notifyDataSetChanged()
    }

    /**
     * 全选所有文件
     */
    fun selectAll() {
        selectedFiles.clear()
        selectedFiles.addAll(files)
        notifyDataSetChanged()
    }

    /**
     * 取消全选所有文件
     */
    fun unselectAll() {
        selectedFiles.clear()
        notifyDataSetChanged()
    }

    /**
     * 检查是否已全选所有文件
     */
    fun isAllSelected(): Boolean {
        // Compares sizes only. An empty list never counts as all selected, even with an empty
        // selection.
        return selectedFiles.size == files.size && files.isNotEmpty()
    }

    /**
     * 返回选中的文件并清除选择
     */
    fun deleteSelectedFiles(): List<File> {
        // The set is copied before it is cleared, so the returned list keeps the files. No notify
        // happens here, so rows keep their indicators until the caller updates the list.
        val deletedFiles = selectedFiles.toList()
        selectedFiles.clear()
        return deletedFiles
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        private val tvTimestamp: TextView = itemView.findViewById(R.id.tvTimestamp)
        private val tvHardwareVersion: TextView = itemView.findViewById(R.id.tvHardwareVersion)
        private val tvFaultCount: TextView = itemView.findViewById(R.id.tvFaultCount)
        private val selectionIndicator: View = itemView.findViewById(R.id.selectionIndicator)

        fun bind(file: File, isSelected: Boolean) {
            // 解析文件名获取信息
            val fileInfo = FaultHistoryUtils.parseFileName(file.name)
            // A null parse result leaves both the version and the time blank; first is taken as
            // the version and second as the timestamp.
            val hardwareVersion = fileInfo?.first ?: ""
            val timestamp = fileInfo?.second ?: ""
            
            // 格式化时间戳
            val formattedTime = if (timestamp.isNotEmpty()) {
                FaultHistoryUtils.formatTimestamp(timestamp)
            } else {
                ""
            }
            
            // 设置文件名为文件名本身
            tvFileName.text = file.name
            
            // 设置时间戳
            tvTimestamp.text = formattedTime
            
            // 设置硬件版本号
            tvHardwareVersion.text = hardwareVersion
            
            // 设置故障数量信息
            val faultRecord = FaultHistoryUtils.readFaultRecord(file)
            // The file is read on every bind. A record that can't be read shows 0, and only
            // entries with faultTime > 0 are counted.
            val totalFaultCount = faultRecord?.faultRecords?.count { it.faultTime > 0 } ?: 0
            tvFaultCount.text = itemView.context.getString(
                R.string.fault_records_count_format,
                totalFaultCount,
                itemView.context.getString(R.string.fault_record_unit)
            )

            // 显示或隐藏选中指示器
            selectionIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE

            // 点击事件
            itemView.setOnClickListener {
                // Selection mode is simply a non-empty set. Deselecting the last file makes the
                // next tap open the file again.
                if (selectedFiles.isNotEmpty()) {
                    // 如果已有选中的文件，点击切换选中状态
                    if (selectedFiles.contains(file)) {
                        selectedFiles.remove(file)
                    } else {
                        selectedFiles.add(file)
                    }
                    notifyItemChangedCompat()
                } else {
                    onItemClick(file)
                }
            }

            // 长按事件：选中文件后回调
            itemView.setOnLongClickListener {
                // The file is added only if it is missing, so a long press never deselects.
                // Returning true consumes the press so that the click listener doesn't also fire.
                if (!selectedFiles.contains(file)) {
                    selectedFiles.add(file)
                }
                notifyItemChangedCompat()
                onItemLongClick(file)
                true
            }
        }
        
        private fun notifyItemChangedCompat() {
            // The row may have no adapter position while it is being removed or laid out; in that
            // case the redraw is skipped.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(bindingAdapterPosition)
            }
        }
    }
}
