/*
 * Lists stored ESC history records and lets the user select rows to view or delete them,
 * exchanging requests and results with other components as events on an application-scoped flow
 * bus. initData collects the shared model's flows while the fragment is resumed. Once connected
 * and not returning from the chart, it shows a loading state and posts a start event. Record lists
 * refresh the adapter, and a monitor-list emission opens the chart if a View request is pending.
 * Selection callbacks keep sel and the button states in step, and activity events report delete
 * and clear results as dialogs.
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
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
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

class EscHistoryFragment : BaseFragment<FragmentHistoryBinding>() {

    /**
     * Set whenever a View request is posted; the monitorList collector navigates to the chart only
     * while it is true, and the record failure events clear it so a later emission does not
     * navigate.
     */
    private var isView = false
    private var isChartBack = true
    /**
     * Last value seen from model.isConnected; onDestroy posts the stop event only when it is true.
     */
    private var isConnected = false
    /**
     * The record that View and a single-row Delete act on; it starts as an empty RecordFile, is
     * reset in initRv and follows the selection callbacks.
     */
    private var sel = RecordFile()

    private lateinit var adapter: EasyAdapter

    override fun initView(view: View) {

        // Paired with screenOff in onDestroy.
        requireActivity().window?.screenOn()

        // Activity events are handled on the main thread only while the view lifecycle is at least
        // STARTED, so results arriving while stopped are not handled here.
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).collectFlowBus(
            viewLifecycleOwner,
            ActivityEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { it: ActivityEvent ->
            when (it.name) {
                "TagActivityGetRecordFailed" -> {
                    isView = false
                }

                "TagActivityTakeRecordFailed" -> {
                    isView = false
                }

                "TagActivityHistoryDelete" -> onHistoryDelete(it.obj as Boolean)
                "TagActivityClearSuccess" -> onClearSuccess()
                "TagActivityClearFailed" -> onClearFailed()
                else -> {}
            }
        }

        // All three buttons start disabled; the recordList collector and the selection callbacks
        // enable them.
        binding.btnAll.disable()
        binding.btnDelete.disable()
        binding.btnView.disable()

        binding.btnAll.setOnClickListener {
            // Toggles: anything short of a full selection selects every row, and a full selection
            // clears it.
            if (adapter.selectedSet().size != adapter.itemCount) {
                adapter.selectAll()
            } else {
                adapter.unselectAll()
            }
        }

        binding.btnDelete.setOnClickListener {
            // Whole list selected passes adapter.data, which deleteFiles treats as a clear because
            // the sizes match. Several rows are copied into a list before the dialog opens, so the
            // dialog acts on the selection made at click time. Otherwise the one selected row is
            // sel.
            if (adapter.selectedSet().size == adapter.data.size) {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.del_confirm,
                    okRes = R.string.yes,
                    cancelRes = R.string.cancel,
                    okListener = { _, _ ->
                        deleteFiles(adapter.data)
                    })
            } else {
                if (adapter.selectedSet().size > 1) {
                    val files = arrayListOf<RecordFile>()
                    for (i in adapter.selectedSet()) {
                        files.add(adapter.data[i])
                    }
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        messageRes = R.string.del_confirm,
                        okRes = R.string.yes,
                        cancelRes = R.string.cancel,
                        okListener = { _, _ ->
                            deleteFiles(files)
                        })
                } else {
                    DialogUtils.showDialog(
                        DialogUtils.DialogMode.INDEPENDENT,
                        messageRes = R.string.del_confirm,
                        okRes = R.string.yes,
                        cancelRes = R.string.cancel,
                        okListener = { _, _ ->
                            deleteFiles(listOf(sel))
                        })
                }
            }
        }

        binding.btnView.setOnClickListener {

            // A record reporting size 0 asks for confirmation first; OK then shows progress and
            // posts the same file request as the other paths.
            if (sel.fileSize == 0L) {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.file_size_too_small,
                    okRes = R.string.yes,
                    okListener = { _, _ ->
                        DialogUtils.showProgress(ctx, sel.fileSize)
                        isView = true
                        postGlobalEvent(GlobalEvent("TagServiceEscHistoryFile", sel))
                        false
                    },
                    cancelRes = R.string.cancel,
                    cancelListener = { _, _ ->
                        false
                    })
            } else {
                // Same name that deleteFiles renames, so a deleted record no longer counts as a
                // local copy here.
                val file = File(Common.getFilePath("/Record/", "${sel.bleName}-${sel.recordId}.dat"))
                if (FileUtils.isFileExists(file)) {

                    // A file of 32 bytes or fewer never takes the BES path, whatever its first
                    // three bytes are.
                    val data = file.readBytes()

                    // A stored file starting with the "BES" header is handed to the service for checking
                    if (data.size > 32 && data[0] == 'B'.code.toByte() && data[1] == 'E'.code.toByte() && data[2] == 'S'.code.toByte()) {
                        DialogUtils.showProgress(ctx, sel.fileSize)
                        isView = true
                        postGlobalEvent(GlobalEvent("TagServiceEscHistoryFileCheck", sel))
                    } else {
                        // Both branches post the same request; progress is shown only when the
                        // local copy is smaller than the reported size. For example, if toKb gives
                        // 40 and sel.fileSize is 50, the progress dialog opens.
                        if (file.length().toKb() >= sel.fileSize) {
                            isView = true
                            postGlobalEvent(GlobalEvent("TagServiceEscHistoryFile", sel))
                        } else {
                            DialogUtils.showProgress(ctx, sel.fileSize)
                            isView = true
                            postGlobalEvent(GlobalEvent("TagServiceEscHistoryFile", sel))
                        }
                    }

                } else {
                    // No local copy exists, so the file is requested with progress shown.
                    DialogUtils.showProgress(ctx, sel.fileSize)
                    isView = true
                    postGlobalEvent(GlobalEvent("TagServiceEscHistoryFile", sel))
                }
            }
        }

        initRv()
    }

    override fun initData() {
        // The four child collectors run concurrently and restart each time the fragment resumes,
        // and they are cancelled when it pauses.
        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(
                Lifecycle.State.RESUMED
            ) {

                launch {
                    // combine re-emits when either flow changes, and a null isChartBack counts as
                    // false. For example, (false, true) shows loading and posts the start event,
                    // while (true, true) leaves the current list in place.
                    model.isChartBack.combine(model.isConnected) { a, b ->
                        Pair(a == true, b)
                    }.collect { (a, b) ->
                        isChartBack = a
                        isConnected = b
                        if (b && !a) {
                            multiStateContainer?.show(LoadingDataState::class.java)
                            postGlobalEvent(GlobalEvent("TagServiceEscHistoryStart"))
                        }
                    }
                }

                launch {
                    // Only a matching uniqueId and recordId updates sel, so the View checks
                    // compare against the latest size reported for the selected record.
                    model.recordFile.collect {
                        it ?: return@collect
                        if (sel.uniqueId == it.uniqueId && sel.recordId == it.recordId) {
                            sel.fileSize = it.fileSize
                        }
                    }
                }

                launch {
                    // Null lists are skipped. A size change replaces the data outright; an equal
                    // size runs DiffUtil against the old list so only the changed rows update.
                    model.recordList.collect {
                        it ?: return@collect

                        multiStateContainer?.show(SuccessState::class.java)

                        if (adapter.data.size != it.size) {
                            adapter.setList(it)
                        } else {
                            val diffCallback = HistoryDiffCallBack(adapter.data, it)
                            val diffReuslt = DiffUtil.calculateDiff(diffCallback)
                            adapter.setDiffNewData(diffReuslt, it.toMutableList())
                        }

                        LogUtils.d("文件列表刷新")
                        // Selection is cleared after every refresh, because positions may now
                        // point at different rows.
                        adapter.unselectAll()

                        // Evaluated after unselectAll, and All is enabled only for a non-empty
                        // list. View is not updated here.
                        binding.btnDelete.enabled(adapter.selectedSet().isNotEmpty())
                        binding.btnAll.enabled(it.isNotEmpty())
                    }
                }

                launch {
                    model.monitorList.collect {
                        // The flag is cleared before navigating, so one View request leads to at
                        // most one navigation.
                        if (isView) {
                            isView = false
                            navController.navigate(R.id.action_EscHistoryFragment_to_ChartFragment)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {

        requireActivity().window?.screenOff()

        // The destination is read at destroy time; leaving for ChartFragment keeps the session,
        // and any other destination posts the stop event while connected.
        val current = navController.currentDestination as FragmentNavigator.Destination?
        val name = current?.className?.substringAfterLast('.') ?: ""

        if (name != "ChartFragment" && isConnected) postGlobalEvent(GlobalEvent("TagServiceEscHistoryStop"))
        super.onDestroy()
    }

    private fun initRv() {
        // Each view creation starts with a fresh empty adapter and a reset sel.
        sel = RecordFile()
        adapter = EasyAdapter(ArrayList())

        adapter.onMultiSelectListener = object : OnMultiSelectListener {
            override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                // sel follows the last row selected, or the one row left after a deselect. View is
                // enabled only while exactly one row is selected.
                if (isSelected) {
                    sel = adapter.data[position]
                } else {
                    adapter.unselect(position)
                    if (selectedSet.size == 1) sel = adapter.data[selectedSet.first()]
                }
                binding.btnView.enabled(selectedSet.size == 1)
                binding.btnDelete.enabled(selectedSet.isNotEmpty())
            }

            // Reached for bulk selection changes such as select-all and unselect-all, and it
            // applies the same rule as the per-row callback.
            override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {
                if (selectedSet.size == 1) sel = adapter.data[selectedSet.first()]
                binding.btnView.enabled(selectedSet.size == 1)
                binding.btnDelete.enabled(selectedSet.isNotEmpty())
            }

            override fun onOutOfMax(maxSize: Int) {
                super.onOutOfMax(maxSize)
            }
        }

        // A tap toggles the row, which in turn fires the multi-select listener above.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isSelected(position)) adapter.unselect(position) else adapter.select(position)
        }

        binding.rvHistory.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        binding.rvHistory.adapter = adapter
        binding.rvHistory.setHasFixedSize(true)

        // The decorations are added only to a RecyclerView that has none, so a repeat call does
        // not stack spacing or dividers.
        if (binding.rvHistory.itemDecorationCount == 0) {
            binding.rvHistory.addItemDecoration(SpaceItemDecoration(10, false))
            binding.rvHistory.addItemDecoration(DividerItemDecoration())
        }

        // The inflated view, with its text set to no_data, is what the adapter shows when the list
        // is empty.
        LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null, false)
            .also { view ->
                view.findViewById<TextView?>(R.id.empty_text)?.setText(R.string.no_data)
                adapter.setEmptyView(view)
            }
    }

    /**
     * Records are renamed to <bleName>-<recordId>-<timestamp>.dat rather than removed. The rename
     * results are not checked. The false result is what the confirm listeners return.
     */
    private fun deleteFiles(files: List<RecordFile>): Boolean {

        DialogUtils.showLoading(R.string.deleting_file)
        for (file in files) {
            FileUtils.rename(
                Common.getFilePath(
                    "/Record/",
                    "${file.bleName}-${file.recordId}.dat"
                ),
                "${file.bleName}-${file.recordId}-${Common.now("yyyyMMddHHmmss")}.dat"
            )
        }
        adapter.clearSelected()
        // Only counts are compared: a list as long as the adapter data is sent as a clear, and
        // anything shorter as a delete carrying the records.
        if (files.size == adapter.data.size) {
            postGlobalEvent(GlobalEvent("TagServiceEscHistoryClear"))
        } else {
            postGlobalEvent(GlobalEvent("TagServiceEscHistoryDelete", files))
        }

        // Loading closes right after posting. The outcome arrives later as an activity event, and
        // its handler closes loading again before showing the result dialog.
        DialogUtils.closeLoading()

        return false
    }

    /**
     * Every global event goes to the app-scoped bus keyed by the GlobalEvent class name.
     */
    private fun postGlobalEvent(event: GlobalEvent) {
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(GlobalEvent::class.java.name, event, 0L)
    }

    /**
     * The collector casts the event's obj to Boolean, so a non-Boolean payload throws there before
     * this runs.
     */
    private fun onHistoryDelete(state: Boolean) {

        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = if (state) R.string.del_success else R.string.del_failed,
                okRes = R.string.ok,
                okListener = { _, _ -> false })
        }
    }

    private fun onClearSuccess() {

        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.clear_success,
                okRes = R.string.ok,
                okListener = { _, _ ->
                    lifecycleScope.launch {
                        // An empty list differs in size from a non-empty adapter, so the
                        // recordList collector calls setList. That empties the rows, clears the
                        // selection and disables Delete and All.
                        model.recordList.emit(ArrayList())
                    }
                    false
                })
        }
    }

    /**
     * Only reports the failure; the list and selection are left as they are.
     */
    private fun onClearFailed() {

        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                messageRes = R.string.clear_failed,
                okRes = R.string.ok,
                okListener = { _, _ -> false })
        }
    }
}
