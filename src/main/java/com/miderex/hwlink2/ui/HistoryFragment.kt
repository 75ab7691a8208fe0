/*
 * Shows the list of history recording files for a connected device and lets the user select,
 * delete or open them. All file work is requested by posting tagged GlobalEvents on an
 * application-scoped FlowBusViewModel, and the replies arrive as ActivityEvents. When model
 * reports a connection and not a return from the chart, the fragment shows a loading state and
 * asks for the list. model.recordList then fills the adapter, and model.monitorList opens
 * ChartFragment only after the View button has set isView. The selection listener keeps sel and
 * the buttons in step with the adapter's selected positions, and onDestroy sends a stop event
 * unless the app moved to ChartFragment.
 */
package com.miderex.hwlink2.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.screenOff
import com.miderex.hwlibrary.ext.screenOn
import com.miderex.hwlibrary.ext.toKb
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.EasyAdapter
import com.miderex.hwlink2.adapter.HistoryDiffCallBack
import com.miderex.hwlink2.adapter.OnMultiSelectListener
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentHistoryBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.DividerItemDecoration
import com.miderex.hwlink2.utils.SpaceItemDecoration
import com.miderex.hwlink2.widget.LoadingDataState
import com.zy.multistatepage.state.SuccessState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

// 历史记录
class HistoryFragment : BaseFragment<FragmentHistoryBinding>() {

    /**
     * Mirrors model.isConnected from the combined collector; onDestroy reads it to decide whether
     * a stop event is needed.
     */
    var isConnected = false
    /**
     * True from a View request until monitorList delivers data or a get/take failure event
     * arrives; while false, monitorList emissions are ignored.
     */
    var isView = false
    /**
     * Starts true, so no list request is sent until model reports a value other than true.
     */
    var isChartBack = true
    /**
     * The record that View and single-row delete act on; the selection listeners reassign it, and
     * recordFile updates its fileSize.
     */
    var sel = RecordFile()
    /**
     * Created in initRv; click listeners and the recordList collector both use it, so it must
     * exist before either can run.
     */
    lateinit var adapter: EasyAdapter

    override fun initView(v: View) {
        // 保持屏幕常亮
        requireActivity().window?.let { it.screenOn() }

        // activity事件
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).collectFlowBus(
            viewLifecycleOwner,
            ActivityEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: ActivityEvent ->
            when (event.name) {
                // 服务通知历史文件删除完成
                "TagActivityHistoryDelete" -> {
                    // obj must be a Boolean here, or the cast throws ClassCastException.
                    onHistoryDelete(event.obj as Boolean)
                }

                // 通知全部文件删除失败
                "TagActivityClearFailed" -> {
                    onClearFailed()
                }

                // 通知全部文件删除成功
                "TagActivityClearSuccess" -> {
                    onClearSuccess()
                }

                // 通知获取记录文件失败
                "TagActivityGetRecordFailed" -> {
                    // A failed fetch clears the View request, so a later monitorList emission does
                    // not open the chart.
                    isView = false
                }

                // 历史文件提取失败
                "TagActivityTakeRecordFailed" -> {
                    isView = false
                }
            }
        }

        // All three buttons start disabled; the selection listeners and the recordList collector
        // enable them.
        binding.btnAll.disable()
        binding.btnDelete.disable()
        binding.btnView.disable()

        binding.btnAll.setOnClickListener {
            // Toggles between all and none, e.g. 3 of 5 selected selects all, and 5 of 5 clears
            // the selection.
            if (adapter.selectedSet().size != adapter.itemCount) {
                adapter.selectAll()
            } else {
                adapter.unselectAll()
            }
        }

        binding.btnDelete.setOnClickListener {
            // When every row is selected, the whole list is passed, so deleteFiles sees matching
            // sizes and sends a clear instead of a partial delete.
            if (adapter.selectedSet().size == adapter.data.size) {
                DialogUtils.showDialog(DialogUtils.DialogMode.INDEPENDENT, messageRes = R.string.del_confirm, okRes = R.string.yes, okListener = { _, _ ->
                    deleteFiles(adapter.data)
                }, cancelRes = R.string.cancel)
            } else if (adapter.selectedSet().size > 1) {
                // Selected positions are turned into records now, before the dialog opens.
                val selFiles = adapter.selectedSet().map { pos ->
                    adapter.data[pos]
                }
                DialogUtils.showDialog(DialogUtils.DialogMode.INDEPENDENT, messageRes = R.string.del_confirm, okRes = R.string.yes, okListener = { _, _ ->
                    deleteFiles(selFiles)
                }, cancelRes = R.string.cancel)
            } else {
                // Reached when exactly one row is selected (and it is not the whole list), so the
                // single record is taken from sel.
                DialogUtils.showDialog(DialogUtils.DialogMode.INDEPENDENT, messageRes = R.string.del_confirm, okRes = R.string.yes, okListener = { _, _ ->
                    deleteFiles(listOf(sel))
                }, cancelRes = R.string.cancel)
            }
        }

        // Chooses between a checked read, a read with no progress dialog, and a full extraction,
        // depending on the local file and sel.fileSize.
        binding.btnView.setOnClickListener {

            // 未获取到文件大小
            if (sel.fileSize == 0L) {
                // With a zero size the user is warned, and confirming still requests extraction
                // with a progress dialog.
                DialogUtils.showDialog(DialogUtils.DialogMode.INDEPENDENT, messageRes = R.string.file_size_too_small, okRes = R.string.yes, okListener = { _, _ ->
                    DialogUtils.showProgress(ctx, sel.fileSize)
                    isView = true
                    // 提取文件
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryFile", sel), 0L)
                    false
                }, cancelRes = R.string.cancel, cancelListener = { _, _ ->
                    false
                })
                return@setOnClickListener
            }

            // Uses the same bleName-recordId.dat name under /Record/ that deleteFiles renames.
            val file = File(Common.getFilePath("/Record/", sel.bleName + "-" + sel.recordId + ".dat"))
            if (FileUtils.isFileExists(file)) {
                // 文件存在并带有BES头，需要校验
                val bytes = file.readBytes()
                // A file over 32 bytes that begins with the three bytes B, E, S gets a check
                // request instead of an extract request.
                if (bytes.size > 32 && (bytes[0].toInt().toChar() == 'B' && bytes[1].toInt().toChar() == 'E' && bytes[2].toInt()
                        .toChar() == 'S')
                ) {
                    DialogUtils.showProgress(ctx, sel.fileSize)
                    // 校验文件
                    isView = true
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryFileCheck", sel), 0L)
                } else if (file.length().toKb() >= sel.fileSize) {
                    // 文件存在并完整，无需提取
                    isView = true
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryFile", sel), 0L)
                } else {
                    // 文件存在并不完整，需要提取
                    DialogUtils.showProgress(ctx, sel.fileSize)
                    // Incomplete and missing files send the same extract request as the complete
                    // case, but with a progress dialog sized by sel.fileSize.
                    isView = true
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryFile", sel), 0L)
                }
            } else {
                // 文件不存在，需要提取
                DialogUtils.showProgress(ctx, sel.fileSize)
                isView = true
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryFile", sel), 0L)
            }
        }

        initRv()
    }

    override fun initData() {
        // 启动生命周期感知的协程
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is RESUMED and starts again after each resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // 在生命周期RESUMED才开始收集flow流，离开RESUMED停止收集
                launch {
                    combine(model.isChartBack, model.isConnected) { v1, v2 ->
                        // 使用combine合并两个flow
                        Pair(v1, v2)
                    }.collect {
                        // Compared with true, so a null value counts as not returning from the
                        // chart and allows a new list request.
                        isChartBack = it.first == true
                        isConnected = it.second
                        if (isConnected && !isChartBack) {
                            // The loading state stays until recordList emits a non-null list,
                            // which switches the container to SuccessState.
                            multiStateContainer?.show(LoadingDataState::class.java)
                            // 开始获取文件
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryStart"), 0L)
                        }
                    }
                }
                launch {
                    model.recordFile.collect {
                        if (null == it) {
                            return@collect
                        }
                        // Only the selected record takes the new size, matched on both uniqueId
                        // and recordId, so the View button checks the latest fileSize.
                        if (sel.uniqueId == it.uniqueId && sel.recordId == it.recordId) {
                            sel.fileSize = it.fileSize
                        }
                    }
                }
                launch {
                    model.recordList.collect {
                        if (null == it) {
                            return@collect
                        }
                        multiStateContainer?.show(SuccessState::class.java)
                        // A size change replaces the whole list, e.g. 5 rows to 6; with the same
                        // count, e.g. 5 to 5, only the changed rows are dispatched through the
                        // diff.
                        if (adapter.data.size != it.size) {
                            adapter.setList(it)
                        } else {
                            val diffUtil = HistoryDiffCallBack(adapter.data, it)
                            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffUtil)
                            adapter.setDiffNewData(diffResult, it.toMutableList())
                        }
                        // Selected positions point into the old list, so the selection is cleared
                        // and the Delete button is set again from it.
                        adapter.unselectAll()
                        binding.btnDelete.enabled(adapter.selectedSet().isNotEmpty())
                        // Select-all is usable only when there are rows.
                        binding.btnAll.enabled(it.isNotEmpty())
                    }
                }
                launch {
                    // 提取文件结束
                    model.monitorList.collect {
                        if (!isView) {
                            return@collect
                        }
                        // Cleared before navigating, so a later monitorList emission does not open
                        // the chart a second time.
                        isView = false
                        // 跳转到图表界面
                        navController.navigate(R.id.action_HistoryFragment_to_ChartFragment)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Undoes the screenOn call made in initView.
        requireActivity().window?.let { it.screenOff() }
        // 发送停止的通知
        val destination = navController.currentDestination as FragmentNavigator.Destination?
        val className = destination?.className?.substringAfterLast('.') ?: ""
        // A null destination gives an empty class name, so the stop event is still sent if the
        // device is connected; only moving to ChartFragment leaves the session running.
        if (className != "ChartFragment" && isConnected) {
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryStop"), 0L)
        }
        super.onDestroy()
    }

    private fun initRv() {
        // Each new view starts with no selected record.
        sel = RecordFile()

        adapter = EasyAdapter(arrayListOf()).apply {
            onMultiSelectListener = object : OnMultiSelectListener {
                override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {
                    // A bulk change sets sel only when exactly one position is left.
                    selectedSet.singleOrNull()?.let { sel = data[it] }
                    binding.btnView.enabled(selectedSet.size == 1)
                    binding.btnDelete.enabled(selectedSet.isNotEmpty())
                }

                override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                    if (isSelected) {
                        // sel holds the most recently selected record, or the single row left
                        // selected after a deselection.
                        sel = data[position]
                    } else {
                        // After a deselection, sel moves to the remaining row only if exactly one
                        // other row is still selected.
                        unselect(position)
                        (selectedSet - position).singleOrNull()?.let { sel = data[it] }
                    }

                    // View needs exactly one selected row; Delete needs at least one.
                    binding.btnView.enabled(selectedSet.size == 1)
                    binding.btnDelete.enabled(selectedSet.isNotEmpty())
                }
            }
        }

        // A tap toggles the row's selection state.
        adapter.setOnItemClickListener { _, _, pos ->
            if (adapter.isSelected(pos)) {
                adapter.unselect(pos)
            } else {
                adapter.select(pos)
            }
        }

        binding.rvHistory.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)

        binding.rvHistory.adapter = adapter
        binding.rvHistory.setHasFixedSize(true)

        // Adds the spacing and divider only when none are present, so they are not added twice.
        if (binding.rvHistory.itemDecorationCount == 0) {
            binding.rvHistory.addItemDecoration(SpaceItemDecoration(10, false))
            binding.rvHistory.addItemDecoration(DividerItemDecoration())
        }

        // Shown while the adapter has no data, with the no_data text.
        adapter.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null, false).apply {
            findViewById<TextView>(R.id.empty_text)?.setText(R.string.no_data)
        })
    }

    private fun deleteFiles(files: List<RecordFile>): Boolean {
        DialogUtils.showLoading(R.string.deleting_file)
        files.forEach { info ->
            val path = Common.getFilePath("/Record/", info.bleName + "-" + info.recordId + ".dat")
            val dest = info.bleName + "-" + info.recordId + "-" + Common.now("yyyyMMddHHmmss") + ".dat"
            FileUtils.rename(path, dest)
        }
        // The selection is cleared before the request so positions do not outlive the removed
        // rows.
        adapter.clearSelected()
        // For example, 4 of 4 records sends a clear with no payload, and 2 of 4 sends a delete
        // carrying those two records.
        if (files.size == adapter.data.size) {
            // 全部删除
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryClear"), 0L)
        } else {
            // 只删除部分
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceHistoryDelete", files), 0L)
        }
        // The loading dialog closes right after posting; the service's reply comes later through
        // onClearSuccess, onClearFailed or onHistoryDelete.
        DialogUtils.closeLoading()
        return false
    }

    // 删除全部成功
    private fun onClearSuccess() {
        // Any loading dialog is closed before the result message is shown.
        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.clear_success,
                okRes = R.string.ok,
                okListener = { _, _ ->
                    lifecycleScope.launch {
                        // Emitting an empty list runs through the recordList collector: the size
                        // differs, so setList empties the adapter, the empty view appears and
                        // select-all is disabled.
                        model.recordList.emit(arrayListOf())
                    }
                    false
                },
            )
        }
    }

    // 删除全部失败
    private fun onClearFailed() {
        // On failure only a message is shown; the list and the renamed files are left as they are.
        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.clear_failed,
                okRes = R.string.ok,
                okListener = { _, _ ->
                    false
                },
            )
        }
    }

    // 删除历史结果
    private fun onHistoryDelete(isSuccess: Boolean) {
        // The message depends on the Boolean the service sent; this handler does not change the
        // list.
        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = if (isSuccess) R.string.del_success else R.string.del_failed,
                okRes = R.string.ok,
                okListener = { _, _ ->
                    false
                },
            )
        }
    }
}
