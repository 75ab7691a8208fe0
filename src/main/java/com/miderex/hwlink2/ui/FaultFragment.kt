/*
 * Shows fault statistics and a grouped list of fault records for the connected ESC, and lets the
 * user clear them. initData asks the service for ESC info over the flow bus when none is known
 * yet. It then collects five model flows while the fragment is resumed, storing each latest value
 * in a field and redrawing the statistics or the list. ESC info with a non-empty model triggers a
 * request for fault records. Clearing asks for confirmation and sends a clear event under a
 * loading dialog; the ActivityEvent listener set up in initView closes that dialog and, on
 * success, requests the faults again.
 */
package com.miderex.hwlink2.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.bean.FaultRecord
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.bean.FaultSystemInfo
import com.miderex.hwlibrary.bean.FaultTriggerManageData
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.FaultGroupAdapter
import com.miderex.hwlink2.adapter.FaultGroupItem
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentFaultBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.FaultUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FaultFragment : BaseFragment<FragmentFaultBinding>() {
    private var _mActivity: AppCompatActivity? = null
    private lateinit var faultAdapter: FaultGroupAdapter
    /**
     * These fields hold the latest values collected in initData; updateStatistics and
     * loadFaultData read them rather than the flows, so each redraw combines the newest system
     * info with the newest records.
     */
    var systemInfo: FaultSystemInfo? = null
    var triggerManageData: FaultTriggerManageData? = null
    /**
     * Starts empty, so the list stays empty and the view-data button does nothing until records
     * arrive.
     */
    var faultRecords: List<FaultRecord> = emptyList()
    var faultRecordSet: FaultRecordSet? = null
    var escInfo: EscInfo? = null

    override fun initView(view: View) {
        _mActivity = requireActivity() as AppCompatActivity
        // Setup RecyclerView with grouping
        faultAdapter = FaultGroupAdapter(requireContext())
        with(binding.faultsRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = faultAdapter
        }

        // Setup button listeners
        binding.btnViewData.setOnClickListener {
            // Checks the unfiltered records, so records whose faultTime is 0 still enable
            // navigation even though loadFaultData hides them from the list.
            if (faultRecords.isNotEmpty()){
                navController.navigate(R.id.action_FaultFragment_to_RecordFaultFragment)
            }
        }

        binding.btnClearData.setOnClickListener {
            onClearFaultData()
        }

        // Listen for activity events (clear success/failed)
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).collectFlowBus(
            viewLifecycleOwner,
            ActivityEvent::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            false
        ) { event: ActivityEvent ->
            when (event.name) {
                "TagActivityClearSuccess" -> onClearSuccess()
                "TagActivityClearFailed" -> onClearFailed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        // Request ESC info if connected and it hasn't been obtained yet
        if (model.isConnected.replayCache.firstOrNull() == true) {
            val escInfo = model.escInfo.replayCache.firstOrNull()
            // ESC info with an empty model string counts as not yet obtained, the same as no info
            // at all.
            if (escInfo == null || escInfo.model.isEmpty()) {
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceObtainInfo", true), 0L)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels all five collectors when the fragment leaves RESUMED and
            // starts them again on the next resume, so any value a flow replays is handled again,
            // including the fault request below.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Observe fault system info
                launch {
                    model.faultSystemInfo.collect {
                        systemInfo = it
                        updateStatistics()
                    }
                }

                // Observe fault trigger manage data
                launch {
                    model.faultTriggerManageData.collect {
                        triggerManageData = it
                        // The stored trigger data is not read by loadFaultData; a new emission
                        // only rebuilds the list from the current records.
                        loadFaultData()
                    }
                }

                // Observe fault records
                launch {
                    model.faultRecords.collect {
                        faultRecords = it
                        loadFaultData()
                        // Records drive both the grouped list and the fault total, so both views
                        // are refreshed here.
                        updateStatistics()
                    }
                }

                launch {
                    model.faultRecordSet.collect{
                        faultRecordSet = it
                        // A new record set ends any pending load, closing the loading dialog
                        // whether or not one is showing.
                        DialogUtils.closeLoading()
                    }
                }

                launch {
                    model.escInfo.collect {
                        escInfo = it
                        // This chains the requests: initData asks for ESC info, and a non-empty
                        // model arriving here asks for fault records.
                        if (escInfo!!.model.isNotEmpty()) {
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(
                                    GlobalEvent::class.java.name,
                                    GlobalEvent(
                                        "TagServiceObtainFaults"
                                    ),
                                    0L
                                )
                        }
                    }
                }
            }
        }
    }

    private fun updateStatistics() {
        // Nothing is drawn until system info arrives; records collected earlier update the fault
        // total only on a later call once systemInfo is set.
        systemInfo?.let { info ->
            binding.apply {
                // Format total running time (seconds to readable format)
                tvTotalRunTime.text = formatRuntime(info.totalRuntime)

                // Format boot running time
                tvBootRunTime.text = formatRuntime(info.startRuntime)

                // Power on count
                tvPowerCount.text = info.powerOnCount.toString()

                // Fault total
                val totalFaults = faultRecords.count { it.faultTime > 0 }
                // Counts records, not occurrences: three records with faultTime 5, 0 and 2 give a
                // total of 2.
                tvFaultTotal.text = totalFaults.toString()
            }
        }
    }

    private fun loadFaultData() {
        LogUtils.d("loadFaultData: faultRecords.size=${faultRecords.size}")

        // An empty record list clears the adapter so rows from an earlier load are not left on
        // screen.
        if (faultRecords.isEmpty()) {
            faultAdapter.setFaultData(emptyList())
            return
        }

        // Filter out faults with count 0 and group by fault category
        val displayFaults = faultRecords.filter { it.faultTime > 0 }

        // Group by category key
        val groupedFaults = displayFaults.groupBy {
            // groupBy keeps categories in the order they first appear and keeps each category's
            // records in their original order.
            FaultUtils.getFaultCategory(ctx, it.faultCode)
        }

        LogUtils.d("loadFaultData: groupedFaults.size=${groupedFaults.size}, groups=${groupedFaults.keys}")

        // Create FaultGroupItem list with headers and children
        val groupedData = mutableListOf<FaultGroupItem>()
        // Builds a flat list of each header followed by its children: category A with two faults
        // and B with one give five items (A header, two A rows, B header, one B row). itemType 0
        // marks headers and 1 marks children, and groupName links each child to its header.
        groupedFaults.forEach { (faultCategory, faults) ->
            // Add category header
            groupedData.add(
                FaultGroupItem(
                    faultName = faultCategory,
                    faultCount = "",
                    lastPowerCount = "",
                    lastRunTime = "",
                    groupName = faultCategory,  // Use category as group identifier
                    isHeader = true,
                    isExpanded = true,
                    itemType = 0
                )
            )

            // Add child items
            faults.forEach { fault ->
                groupedData.add(
                    FaultGroupItem(
                        faultName = FaultUtils.getFaultName(ctx, fault.faultCode),
                        faultCode = fault.faultCode,
                        faultCount = fault.faultTime.toString(),
                        lastPowerCount = fault.faultLastPowerOn.toString(),
                        lastRunTime = formatRuntime(fault.faultLastEnd-fault.faultLastStart),
                        groupName = faultCategory,  // Same as parent header
                        isHeader = false,
                        isExpanded = true,
                        itemType = 1
                    )
                )
            }
        }

        // Here the list size is the number of categories plus the number of shown records.
        LogUtils.d("loadFaultData: groupedData.size=${groupedData.size}")
        faultAdapter.setFaultData(groupedData)
    }

    /**
     * Format seconds to readable time string
     */
    private fun formatRuntime(seconds: Int): String {
        // Zero or negative input, such as a last fault whose end precedes its start, shows as 0s.
        if (seconds <= 0) return "0s"

        // Worked values: 3725 gives 1h 2m 5s, 3605 gives 1h 0m 5s because zero minutes are still
        // shown once hours are present, and 125 gives 2m 5s.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        return when {
            hours > 0 -> "${hours}h ${minutes}m ${secs}s"

            minutes > 0 -> "${minutes}m ${secs}s"
            else -> "${secs}s"
        }
    }


    private fun onClearFaultData() {
        DialogUtils.showDialog(
            titleRes = R.string.clear_data,
            message = ctx.getString(R.string.clear_fault_confirm),
            okRes = R.string.clear_all,
            cancelRes = R.string.cancel,
            okListener = { dialog, _ ->
                dialog?.dismiss()
                // Clear all fault data
                performClearFaultData(0xF)  // Clear all categories
                true
            },
            cancelListener = { dialog, _ ->
                dialog?.dismiss()
                true
            }
        )
    }

    private fun performClearFaultData(clearFlags: Int) {
        // The loading dialog opened here is closed by onClearSuccess or onClearFailed when the
        // matching ActivityEvent arrives, or by the faultRecordSet collector.
        DialogUtils.showLoading(R.string.clearing)
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(
                GlobalEvent::class.java.name,
                GlobalEvent(
                    "TagServiceClearFaults",
                    clearFlags
                ),
                0L
            )
    }

    private fun onClearSuccess() {
        // The success toast and the refresh request are both passed to closeLoading as its
        // callback.
        DialogUtils.closeLoading {
            ToastUtils.showShort(R.string.clear_success)
            // Refresh fault data after clearing
            lifecycleScope.launch {
                delay(500)
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(
                        GlobalEvent::class.java.name,
                        GlobalEvent(
                            "TagServiceObtainFaults"
                        ),
                        0L
                    )
            }
        }
    }

    /**
     * On failure the loading dialog is closed and a toast shown; the displayed list and statistics
     * are left unchanged.
     */
    private fun onClearFailed() {
        DialogUtils.closeLoading {
            ToastUtils.showShort(R.string.clear_failed)
        }
    }

}
