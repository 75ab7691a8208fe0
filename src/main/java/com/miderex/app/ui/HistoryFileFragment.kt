/*
 * Shows the ".dat" files from the Record directory as a multi-select list, newest first, with
 * buttons to select all, delete and view. initView disables the buttons, wires their click
 * handlers, then calls initRv to build the adapter. Selection callbacks keep selFile and the
 * button states in step with the selected set. The view button stores a flag and posts the chosen
 * file as a sticky bus event. The next emission of model.monitorList, while the fragment is
 * resumed, moves to the chart screen.
 */
package com.miderex.app.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.miderex.app.R
import com.miderex.app.adapter.HistoryFileAdapter
import com.miderex.app.adapter.HistoryFileDiffCallback
import com.miderex.app.adapter.OnMultiSelectListener
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentHistoryFileBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.app.utils.SpaceItemDecoration
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.help.Common
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import java.io.File

@InternalCoroutinesApi
class HistoryFileFragment : BaseFragment<FragmentHistoryFileBinding>() {

    /**
     * Holds a file only while exactly one row is selected; otherwise null.
     */
    private var selFile: File? = null
    /**
     * Assigned in initRv, which initView runs after setting the click handlers that read it.
     */
    private lateinit var adapter: HistoryFileAdapter
    /**
     * Set by the view button and cleared on the next monitorList emission, so only emissions that
     * follow a view request navigate.
     */
    private var isView: Boolean = false

    @SuppressLint("InflateParams")
    private fun initRv() {
        // Lists ".dat" files, newest modification time first; the delete handler repeats this
        // query so the list stays in the same order.
        val list = FileUtils.listFilesInDirWithFilter(Common.getFilePath("/Record/")) {
            it.extension == "dat"
        }.sortedByDescending {
            it.lastModified()
        }.toMutableList()
        // Select-all can only be used when at least one file exists.
        binding.btnAll.enabled(list.size > 0)

        adapter = HistoryFileAdapter(list).apply {
            setDiffCallback(HistoryFileDiffCallback())
            setOnMultiSelectListener(object : OnMultiSelectListener {
                override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
                    if (isSelected) {
                        selFile = adapter.data[position]
                    } else {
                        adapter.unselect(position)
                    }
                    // The set size decides, overriding the earlier assignment: with row 0
                    // selected, tapping row 3 gives a size of 2, so selFile is null, view is
                    // disabled and delete is enabled.
                    selFile = if (selectedSet.size == 1) adapter.data[selectedSet.first()] else null
                    binding.btnView.enabled(selectedSet.size == 1)
                    binding.btnDelete.enabled(selectedSet.isNotEmpty())
                }

                // Handles whole-list changes such as select-all or unselect-all with the same rule
                // as single-row changes.
                override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {
                    selFile = if (selectedSet.size == 1) adapter.data[selectedSet.first()] else null
                    binding.btnView.enabled(selectedSet.size == 1)
                    binding.btnDelete.enabled(selectedSet.isNotEmpty())
                }
            })
            // Tapping a row toggles its selection, which then reaches the listener above.
            setOnItemClickListener { _, _, position ->
                if (adapter.isSelected(position)) {
                    adapter.unselect(position)
                } else {
                    adapter.select(position)
                }
            }
        }
        binding.rvHistory.run {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            adapter = this@HistoryFileFragment.adapter
            setHasFixedSize(true)
            // Adding the spacing only when none exists keeps it from doubling if initRv runs again
            // on the same RecyclerView.
            if(itemDecorationCount == 0) {
                addItemDecoration(SpaceItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp_10), false))
            }
        }

        // Shown by the adapter in place of rows when the list is empty.
        val empty = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null, false)
        empty.findViewById<TextView>(R.id.empty_text)?.setText(R.string.no_data)
        adapter.setEmptyView(empty)
    }

    override fun initData() {
        // The collector runs only while the view is resumed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.monitorList.collect {
                    if (isView) {
                        isView = false
                        navController.navigate(R.id.action_HistoryFileFragment_to_ChartFragment)
                    }
                }
            }
        }
    }

    override fun initView(view: View?) {
        binding.apply {
            btnAll.disable()
            btnDelete.disable()
            btnView.disable()

            btnAll.setOnClickListener {
                val size = adapter.selectedSet().size
                // Toggles the selection: with 2 of 5 rows selected it selects all 5, and with 5 of
                // 5 it clears them.
                if (size != adapter.itemCount) {
                    adapter.selectAll()
                } else {
                    adapter.unselectAll()
                }
            }
            btnDelete.setOnClickListener {
                DialogUtils.showDialog(
                    R.string.del_confirm,
                    okButtonTip = R.string.yes,
                    cancelButtonTip = R.string.no,
                    okButtonClick = { _, _ ->
                        adapter.selectedSet().forEach {
                            // Deletes by index into the current data. The list is then read again
                            // from disk instead of removing rows, so it shows only the files that
                            // remain.
                            FileUtils.delete(adapter.data[it])
                        }
                        val list = FileUtils.listFilesInDirWithFilter(
                            Common.getFilePath("/Record/")
                        ) { file ->
                            file.extension == "dat"
                        }.sortedByDescending { file ->
                            file.lastModified()
                        }.toMutableList()
                        adapter.setDiffNewData(list)
                        btnDelete.disable()
                        btnView.disable()

                        false
                    },
                    cancelButtonClick = { _, _ -> false }
                )
            }
            btnView.setOnClickListener {
                // Set before the post, so the emission that follows the load request triggers
                // navigation.
                isView = true
                BusUtils.postSticky("TagServiceLoadFile", selFile)
            }
        }
        initRv()
    }
}
