package com.miderex.hwlink2.adapter

import androidx.recyclerview.widget.DiffUtil
import java.io.File

/**
 * Local record files: a row is the same file by path; its content is the name and date the row
 * shows.
 */
class HistoryFileDiffCallback : DiffUtil.ItemCallback<File>() {
    override fun areItemsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem.absolutePath == newItem.absolutePath
    }

    override fun areContentsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem.name == newItem.name && oldItem.lastModified() == newItem.lastModified()
    }
}
