/*
 * Lists the stored fault record files, opens one on tap, or lets the user select several and
 * delete them. initView builds the adapter with the click callbacks and fills it through
 * loadHistoryRecords. A tap either toggles selection or reads the file, emits its parts into the
 * shared model and navigates to the fault page. The delete button confirms, deletes from disk,
 * leaves multi-select mode and reloads the list. The fragment reads and changes the adapter's
 * selectedFiles directly, together with isInMultiSelectMode.
 */
package com.miderex.hwlink2.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.FaultHistoryAdapter
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentFaultHistoryListBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.FaultHistoryUtils
import java.io.File
import kotlinx.coroutines.launch

/**
 * 故障历史记录列表页面
 */
class FaultHistoryListFragment : BaseFragment<FragmentFaultHistoryListBinding>() {

    /**
     * Assigned in initView, so every handler and loadHistoryRecords depends on initView having run
     * first.
     */
    private lateinit var historyAdapter: FaultHistoryAdapter

    // 多选模式状态
    private var isInMultiSelectMode = false

    override fun initView(view: View) {
        // 初始化适配器
        historyAdapter = FaultHistoryAdapter(
            onItemClick = { file -> onHistoryRecordClick(file) },
            onItemLongClick = { file -> onHistoryRecordLongClick(file) }
        )

        // 配置RecyclerView
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = historyAdapter
        }

        // 设置多选删除按钮事件
        binding.btnMultiSelectDelete.setOnClickListener {
            onDeleteSelectedRecords()
        }

        // 加载历史记录
        loadHistoryRecords()
    }

    override fun initData() {
    }

    /**
     * 加载历史记录
     */
    private fun loadHistoryRecords() {
        // The list is fetched again on each call instead of being taken from the adapter, so after
        // a deletion it reflects the current file list.
        val files = FaultHistoryUtils.getFaultRecordFiles()
        historyAdapter.updateFiles(files)

        // 显示空状态提示
        if (files.isEmpty()) {
            // With no files the hint replaces the list rather than showing an empty RecyclerView.
            binding.tvEmptyHint.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.tvEmptyHint.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * 点击历史记录项
     */
    private fun onHistoryRecordClick(file: File) {
        if (isInMultiSelectMode) {
            // 多选模式：切换选中状态
            val selectedFiles = historyAdapter.selectedFiles
            // Toggles the file in the adapter's own selectedFiles set.
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file)
            } else {
                selectedFiles.add(file)
            }
            // A full refresh makes the toggled row redraw with its new selection state.
            historyAdapter.notifyDataSetChanged()
            updateSelectedCount()

            // 如果没有选中项，退出多选模式
            if (selectedFiles.isEmpty()) {
                // For example, with one file selected, tapping it again empties the set, which
                // ends the mode and hides the toolbar.
                exitMultiSelectMode()
            }
        } else {
            // 普通模式：打开故障诊断页面
            val faultRecord = FaultHistoryUtils.readFaultRecord(file)
            if (faultRecord != null) {
                // The parsed record's four parts are emitted in this order from a coroutine tied
                // to the fragment's lifecycle.
                lifecycleScope.launch {
                    model.faultSystemInfo.emit(faultRecord.systemInfo)
                    model.faultRecords.emit(faultRecord.faultRecords)
                    model.faultTriggerManageData.emit(faultRecord.triggerManageData)
                    model.faultRecordSet.emit(faultRecord.recordSet)
                }
                findNavController().navigate(R.id.action_FaultHistoryListFragment_to_FaultFragment)
            } else {
                // On a null record the user stays on this list and only sees the toast.
                ToastUtils.showShort(R.string.read_history_failed)
            }
        }
    }

    /**
     * 长按历史记录项 - 进入多选模式
     */
    private fun onHistoryRecordLongClick(file: File) {
        // A long press while already in multi-select mode does nothing.
        if (!isInMultiSelectMode) {
            // 进入多选模式
            enterMultiSelectMode()
        }
    }

    /**
     * 进入多选模式
     */
    private fun enterMultiSelectMode() {
        isInMultiSelectMode = true
        binding.multiSelectToolbar.visibility = View.VISIBLE
        updateSelectedCount()
    }

    /**
     * 退出多选模式
     */
    private fun exitMultiSelectMode() {
        isInMultiSelectMode = false
        // Clearing the selection here means the next entry into the mode starts from an empty set.
        historyAdapter.clearSelection()
        binding.multiSelectToolbar.visibility = View.GONE
    }

    /**
     * 更新选中项数量
     */
    private fun updateSelectedCount() {
        val count = historyAdapter.selectedFiles.size
        // The current set size fills the format, so three selected files give the label formatted
        // with 3.
        binding.tvSelectedCount.text = ctx.getString(R.string.selected_count_format, count)
    }

    /**
     * 删除选中的记录
     */
    private fun onDeleteSelectedRecords() {
        val selectedFiles = historyAdapter.selectedFiles
        // Returns before any dialog opens when nothing is selected.
        if (selectedFiles.isEmpty()) {
            ToastUtils.showShort(R.string.please_select_records)
            return
        }

        // 显示确认对话框
        DialogUtils.showDialog(
            titleRes = R.string.clear_data,
            message = ctx.getString(R.string.clear_history_confirm, selectedFiles.size),
            okRes = R.string.clear_all,
            okListener = { _, _ ->
                // 显示加载动画
                DialogUtils.showLoading(R.string.deleting_file)

                // 执行删除
                var successCount = 0
                selectedFiles.forEach { file ->
                    if (file.delete()) {
                        // Only deletions that return true are counted, so three selected files
                        // with one that fails report 2.
                        successCount++
                    }
                }

                // 关闭加载动画并更新UI
                DialogUtils.closeLoading {
                    ToastUtils.showShort(ctx.getString(R.string.deleted_records_format, successCount))
                    // This runs before exitMultiSelectMode, which clears the adapter's selection.
                    // loadHistoryRecords then fetches the list again, so a file that failed to
                    // delete can reappear.
                    historyAdapter.deleteSelectedFiles()
                    exitMultiSelectMode()
                    loadHistoryRecords()
                }

                false
            },
            cancelRes = R.string.cancel,
            cancelListener = { _, _ -> false }
        )
    }
}
