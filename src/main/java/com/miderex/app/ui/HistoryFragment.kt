/*
 * Shows a selectable list of recorded files from a shared model and lets the user delete or open
 * them, sending requests as sticky bus events under string tags. initView wires the buttons and
 * then calls initRv, which builds the adapter and its selection listener. initData collects four
 * model flows while the view is resumed. The selected record is held in sel, which the selection
 * listeners, the recordFile flow and the view button all read or write. isView marks a pending
 * view request, so the next monitorList emission navigates to the chart screen.
 */
package com.miderex.app.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.miderex.app.R
import com.miderex.app.adapter.EasyAdapter
import com.miderex.app.adapter.HistoryDiffCallBack
import com.miderex.app.adapter.OnMultiSelectListener
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentHistoryBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.app.utils.DividerItemDecoration
import com.miderex.app.utils.SpaceItemDecoration
import com.miderex.app.widget.LoadingDataState
import com.miderex.hwlibrary.database.HistoryDatabase
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlibrary.ext.enabled
import com.miderex.hwlibrary.ext.screenOff
import com.miderex.hwlibrary.ext.screenOn
import com.miderex.hwlibrary.ext.toKb
import com.miderex.hwlibrary.help.Common
import com.zy.multistatepage.state.SuccessState
import java.io.File
import java.util.LinkedHashSet
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class HistoryFragment : BaseFragment<FragmentHistoryBinding>() {

	/**
	 * The record the view button acts on. initRv resets it to an empty RecordFile, and selection
	 * replaces it. Its fileSize is filled from the database or from the recordFile flow.
	 */
	private var sel = RecordFile()

	private var recordList: MutableList<RecordFile> = mutableListOf()
	/**
	 * Set just before a file request is posted, and cleared by the monitorList collector when it
	 * navigates.
	 */
	private var isView = false
	/**
	 * Last value seen from the isConnected flow; onDestroy reads it to decide whether to send the
	 * stop event.
	 */
	private var isConnected = false
	private lateinit var adapter: EasyAdapter

	@SuppressLint("InflateParams")
	private fun initRv() {

		sel = RecordFile()

		adapter = EasyAdapter(mutableListOf())

		adapter.setOnMultiSelectListener(object : OnMultiSelectListener {
			override fun onSelected(position: Int, isSelected: Boolean, selectedSet: Set<Int>) {
				if (isSelected) {
					// Positions index recordList directly, which matches the adapter because the
					// recordList collector hands the same list to the adapter.
					sel = recordList[position]

					val list = HistoryDatabase.getInstance().fileDao().findFile(sel.uniqueId, sel.recordId)
					// With no stored entry, a size request is posted and the recordFile collector
					// later copies the size into sel when both ids match; otherwise the first
					// database match supplies it.
					if (list.size < 1) {
						BusUtils.postSticky("TagServiceHistorySize", sel)
					} else {
						sel.fileSize = list[0].fileSize
					}
				} else {
					adapter.unselect(position)
					// When exactly one item is left selected, sel follows it so the view button
					// acts on the remaining record.
					if (selectedSet.size == 1) {
						sel = recordList[selectedSet.first()]
					}
				}

				// Viewing needs exactly one selection, while deleting needs at least one.
				binding.btnView.enabled(selectedSet.size == 1)
				binding.btnDelete.enabled(selectedSet.isNotEmpty())
			}

			// This overload receives only the resulting set, so sel is updated only when that set
			// has one entry.
			override fun onSelected(selectionMode: Int, selectedSet: Set<Int>) {
				if (selectedSet.size == 1) {
					sel = recordList[selectedSet.first()]
				}
				binding.btnView.enabled(selectedSet.size == 1)
				binding.btnDelete.enabled(selectedSet.isNotEmpty())
			}

			override fun onOutOfMax(maxSelectSize: Int) {
				super.onOutOfMax(maxSelectSize)
			}
		})

		// A tap toggles the item's selection state.
		adapter.setOnItemClickListener { _, _, position ->
			if (adapter.isSelected(position)) {
				adapter.unselect(position)
			} else {
				adapter.select(position)
			}
		}

		binding.rvHistory.layoutManager = LinearLayoutManager(getCtx(), RecyclerView.VERTICAL, false)
		binding.rvHistory.adapter = adapter
		binding.rvHistory.setHasFixedSize(true)
		// Decorations are added only when none exist, so running initRv again on the same
		// RecyclerView does not stack spacing or dividers.
		if (binding.rvHistory.itemDecorationCount == 0) {
			binding.rvHistory.addItemDecoration(SpaceItemDecoration(10, false))
			binding.rvHistory.addItemDecoration(DividerItemDecoration())
		}

		val empty = LayoutInflater.from(getCtx()).inflate(R.layout.layout_empty, null, false)
		empty.findViewById<TextView>(R.id.empty_text)?.setText(R.string.no_data)
		adapter.setEmptyView(empty)

	}

	override fun initView(view: View?) {
		requireActivity().window?.screenOn()

		binding.btnAll.disable()
		binding.btnDelete.disable()
		binding.btnView.disable()

		binding.btnAll.setOnClickListener {
			val selectSize = adapter.selectedSet().size
			// Toggles between selecting all and clearing: with 3 of 5 selected it selects all, and
			// with 5 of 5 selected it clears them.
			if (selectSize != adapter.itemCount) {
				adapter.selectAll()
			} else {
				adapter.unselectAll()
			}
		}

		binding.btnDelete.setOnClickListener {
			// All three delete paths wait for confirmation and show a loading dialog. A full
			// selection sends a clear event with no list, a partial selection sends the chosen
			// records, and a single selection sends a one-item list.
			if (adapter.selectedSet().size > 1) {
				if (adapter.selectedSet().size == adapter.data.size) {
					DialogUtils.showDialog(R.string.del_confirm, yesResId = R.string.yes, yesClick = { _, _ ->
						DialogUtils.showLoading(R.string.deleting_file)
						BusUtils.postSticky("TagServiceHistoryClear")
						false
					}, cancelResId = R.string.cancel, cancelClick = { _, _ -> false })
				} else {
					val list = mutableListOf<RecordFile>()
					for (it in adapter.selectedSet()) {
						list.add(adapter.data[it])
					}
					DialogUtils.showDialog(R.string.del_confirm, yesResId = R.string.yes, yesClick = { _, _ ->
						DialogUtils.showLoading(R.string.deleting_file)
						BusUtils.postSticky("TagServiceHistoryDelete", list)
						false
					}, cancelResId = R.string.cancel, cancelClick = { _, _ -> false })
				}
			} else {
				// With one selection, the record is taken from the adapter's selected set.
				val one = adapter.data[adapter.selectedSet().first()]
				DialogUtils.showDialog(R.string.del_confirm, yesResId = R.string.yes, yesClick = { _, _ ->
					DialogUtils.showLoading(R.string.deleting_file)
					BusUtils.postSticky("TagServiceHistoryDelete", mutableListOf(one))
					false
				}, cancelResId = R.string.cancel, cancelClick = { _, _ -> false })
			}
		}

		binding.btnView.setOnClickListener {
			// A fileSize of exactly 1 asks for confirmation before the progress dialog and the
			// request.
			if (sel.fileSize == 1L) {
				DialogUtils.showDialog(R.string.file_size_too_small, yesResId = R.string.yes, yesClick = { _, _ ->
					DialogUtils.showProgress(getCtx(), sel.fileSize)
					isView = true
					BusUtils.postSticky("TagServiceHistoryFile", sel)
					false
				}, cancelResId = R.string.cancel, cancelClick = { _, _ -> false })
			} else {
				// The local copy is named from bleName and recordId. If it exists and its size in
				// KB reaches sel.fileSize, the request is posted without a progress dialog. Every
				// branch sets isView before posting.
				val file = File(Common.getFilePath("/Record/", "${sel.bleName}-${sel.recordId}.dat"))
				if (FileUtils.isFileExists(file)) {
					if (file.length().toKb() >= sel.fileSize) {
						isView = true
						BusUtils.postSticky("TagServiceHistoryFile", sel)
					} else {
						DialogUtils.showProgress(getCtx(), sel.fileSize)
						isView = true
						BusUtils.postSticky("TagServiceHistoryFile", sel)
					}
				} else {
					DialogUtils.showProgress(getCtx(), sel.fileSize)
					isView = true
					BusUtils.postSticky("TagServiceHistoryFile", sel)
				}
			}
		}

		initRv()
	}

	override fun initData() {

		// Collectors run only while the view is resumed and end with the view's lifecycle.
		viewLifecycleOwner.lifecycleScope.launchWhenResumed {

			launch {
				model.isConnected.collect {
					isConnected = it
					// Each true emission shows the loading state and asks the service to start
					// sending history.
					if (isConnected) {
						multiStateContainer?.show<LoadingDataState>()
						BusUtils.postSticky("TagServiceHistoryStart")
					}
				}
			}

			launch {
				model.recordFile.collect {
					// Null emissions are skipped, and a size is applied only to the record
					// matching both ids of sel.
					if (it == null) return@collect
					if (sel.uniqueId == it.uniqueId && sel.recordId == it.recordId) {
						sel.fileSize = it.fileSize
					}
				}
			}

			launch {
				model.recordList.collect {
					recordList = it
					multiStateContainer?.show<SuccessState>()
					// drop duplicate records while keeping their order
					val unique = LinkedHashSet<RecordFile>(recordList.size)
					unique.addAll(recordList)
					recordList.clear()
					recordList.addAll(unique)
					// A size change replaces the adapter data outright; an equal size goes through
					// DiffUtil so only changed rows update.
					if (adapter.data.size != recordList.size) {
						adapter.setList(recordList)
					} else {
						val diffResult = DiffUtil.calculateDiff(HistoryDiffCallBack(adapter.data, recordList))
						adapter.setDiffNewData(diffResult, recordList)
					}
					LogUtils.d("文件列表刷新")
					// Selection is cleared on every refresh because old positions may point at
					// different records.
					adapter.unselectAll()
					binding.btnDelete.enabled(adapter.selectedSet().isNotEmpty())
					binding.btnAll.enabled(recordList.size > 0)
				}
			}

			launch {
				model.monitorList.collect { data ->
					if (isView) {
						// The flag is cleared first, so one view request causes only one
						// navigation.
						isView = false
						navController.navigate(R.id.action_HistoryFragment_to_ChartFragment)
					}
				}
			}

		}
	}

	override fun onDestroy() {
		requireActivity().window?.screenOff()
		// Uses the simple class name of the current destination, or an empty string when none is
		// available. The stop event is sent only when leaving for RealFragment while connected.
		val className = (navController.currentDestination as FragmentNavigator.Destination?)?.className?.substringAfterLast('.') ?: ""
		if (className == "RealFragment" && isConnected) {
			BusUtils.postSticky("TagServiceHistoryStop")
		}
		super.onDestroy()
	}
}
