/*
 * Fills a list dialog's RecyclerView: onBind builds a ListAdapter from either a string-array
 * resource or the given items, stores it in the shared DialogUtils.listAdapter, sets its mode,
 * dialog and starting selection, then wires listeners. Because the adapter sits in DialogUtils,
 * other code can read it after binding, and each bind replaces the previous one.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.ListAdapter
import com.miderex.hwlink2.adapter.OnDialogSingleSelectListener
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class ChoiceDialogBinder constructor(
    private val itemsRes: Int,
    private val ctx: Context,
    private val items: MutableList<String>,
    private val listType: Int,
    private val now: Int,
    private val selectListener: OnDialogSingleSelectListener?,
    private val clickListener: OnItemClickListener?,
    layoutId: Int
) : OnBindView<MessageDialog>(layoutId) {
    override fun onBind(dialog: MessageDialog, v: View?) {
        v?.run {
            // itemsRes of -1 means the items list is used instead of a string-array resource
            DialogUtils.listAdapter = if (itemsRes != -1) {
                ListAdapter(ctx.stringArray(itemsRes).toMutableList())
            } else {
                ListAdapter(items)
            }
            DialogUtils.listAdapter.mode = listType
            DialogUtils.listAdapter.dialog = dialog
            // now is the index to start selected.
            DialogUtils.listAdapter.select(now)
            selectListener?.let { DialogUtils.listAdapter.setSingleSelectListener(it) }
            // Without a caller click listener, a tap just moves the selection to the tapped row,
            // so the dialog still works as a plain single-choice list.
            clickListener?.let { DialogUtils.listAdapter.setOnItemClickListener(it) }
                ?: run {
                    DialogUtils.listAdapter.setOnItemClickListener { _, _, position ->
                        DialogUtils.listAdapter.select(position)
                    }
                }
            this.findViewById<RecyclerView>(R.id.rvList).apply {
                adapter = DialogUtils.listAdapter
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
                // onBind can run again on the same view; the count check stops spacing decorations
                // from stacking up on each bind.
                if (itemDecorationCount == 0) {
                    val margin = ctx.resources.getDimensionPixelSize(R.dimen.dp_4)
                    addItemDecoration(SpaceItemDecoration(margin, false))
                }
            }
        }
    }
}
