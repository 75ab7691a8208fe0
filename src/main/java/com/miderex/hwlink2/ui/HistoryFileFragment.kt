/*
 * Lists the ".dat" record files from the Record folder, newest first, and lets the user select
 * all, delete, or open one. initView wires the three buttons and calls initRv, which builds the
 * adapter; its multi-select listener keeps selFile and the button states in step with the
 * selection. The View button sets isView and posts a load event carrying selFile on the
 * application-scoped bus. The monitorList collector in initData then opens the chart screen on its
 * next emission, but only while isView is set.
 */
package com.miderex.hwlink2.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.HistoryFileAdapter
import com.miderex.hwlink2.adapter.HistoryFileDiffCallback
import com.miderex.hwlink2.adapter.OnMultiSelectListener
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentHistoryFileBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.SpaceItemDecoration
import java.io.File
import kotlinx.coroutines.launch

class HistoryFileFragment : BaseFragment<FragmentHistoryFileBinding>() {

    private lateinit var adapter: HistoryFileAdapter

    /**
     * Set only by the View button and cleared by the collector, so monitorList emissions that the
     * View button did not trigger never cause navigation.
     */
    var isView = false

    /**
     * The file the View button sends. It changes whenever a position is selected, or when a
     * deselection leaves exactly one selected position.
     */
    private var selFile: File? = null

    override fun initView(view: View) {
        binding.btnAll.disable()
        binding.btnDelete.disable()
        binding.btnView.disable()

        binding.btnAll.setOnClickListener {
            // Toggles between all and none. For example, 3 of 5 selected selects all five, and 5
            // of 5 clears them.
            if (adapter.selectedSet().size != adapter.itemCount) {
                adapter.selectAll()
            } else {
                adapter.unselectAll()
            }
        }
        binding.btnDelete.setOnClickListener {
            DialogUtils.showDialog(
                DialogUtils.DialogMode.INDEPENDENT,
                okRes = R.string.yes,
                okListener = { dialog, _ ->
                    if (!isAdded || view == null) return@showDialog false
                    // Delete from the highest position down
                    adapter.selectedSet().sortedDescending().forEach { position ->
                        FileUtils.delete(adapter.data[position])
                    }
                    val list =
                        FileUtils.listFilesInDirWithFilter(Common.getFilePath("/Record/")) { it.extension == "dat" }
                    val list2 = list.sortedByDescending { it.lastModified() }
                    adapter.setDiffNewData(list2.toMutableList())
                    binding.btnDelete.disable()
                    binding.btnView.disable()
                    binding.btnAll.enabled(list2.isNotEmpty())
                    adapter.clearSelected()
                    return@showDialog false
                },
                cancelRes = R.string.no,
                cancelListener = { _, _ ->
                    return@showDialog false
                },
                messageRes = R.string.del_confirm
            )
        }

        binding.btnView.setOnClickListener {
            isView = true
            // The event pairs the "TagServiceLoadFile" tag with selFile and has a delay of 0.
            // Navigation does not happen here; it waits for model.monitorList to emit.
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
                GlobalEvent::class.java.name,
                GlobalEvent("TagServiceLoadFile", selFile),
                0L
            )
        }

        initRv()
    }

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the fragment is resumed and restarts on each resume, so
            // navigation is never attempted while the fragment is paused.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    model.monitorList.collect {
                        if (isView) {
                            isView = false
                            // The flag is cleared before navigating, so further emissions do not
                            // navigate again.
                            navController.navigate(R.id.action_HistoryFileFragment_to_ChartFragment)
                        }
                    }
                }
            }
        }
    }

    private fun initRv() {
        val list = FileUtils.listFilesInDirWithFilter(Common.getFilePath("/Record/")) { it.extension == "dat" }
        val list2 = list.sortedByDescending { it.lastModified() }
        val mutableList = list2.toMutableList()
        binding.btnAll.enabled(mutableList.size > 0)
        adapter = HistoryFileAdapter(mutableList)
        adapter.setDiffCallback(HistoryFileDiffCallback())
        adapter.onMultiSelectListener = object : OnMultiSelectListener {
            // For example, with {2, 5} selected, deselecting 5 leaves {2}, so selFile becomes
            // data[2] and View is enabled. View needs exactly one selected file, while Delete
            // needs at least one.
            override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                if (isSelected) {
                    selFile = adapter.data[position]
                } else {
                    adapter.unselect(position)
                    selectedSet.singleOrNull()?.let { selFile = adapter.data[it] }
                }
                binding.btnView.enabled(selectedSet.size == 1)
                binding.btnDelete.enabled(selectedSet.isNotEmpty())
            }

            // The overload without a position changes selFile only when exactly one item ends up
            // selected.
            override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {
                selectedSet.singleOrNull()?.let { selFile = adapter.data[it] }
                binding.btnView.enabled(selectedSet.size == 1)
                binding.btnDelete.enabled(selectedSet.isNotEmpty())
            }
        }
        // Tapping a row toggles its selection, and the toggle reaches the multi-select listener
        // above.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isSelected(position)) {
                adapter.unselect(position)
            } else {
                adapter.select(position)
            }
        }
        binding.rvHistory.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        binding.rvHistory.adapter = adapter
        binding.rvHistory.setHasFixedSize(true)
        // Adding the decoration only when none exists stops the spacing from doubling if initRv
        // runs again on the same RecyclerView.
        if (binding.rvHistory.itemDecorationCount == 0) {
            val bottom = ctx.resources.getDimensionPixelSize(R.dimen.dp_10)
            binding.rvHistory.addItemDecoration(
                SpaceItemDecoration(bottom, false)
            )
        }
        // The view is inflated without a parent. The adapter shows it when there are no record
        // files.
        val emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null, false)
        val emptyViewText = emptyView.findViewById<TextView>(R.id.empty_text)
        emptyViewText?.setText(R.string.no_data)
        adapter.setEmptyView(emptyView)
    }
}
