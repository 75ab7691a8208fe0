/*
 * Fills the RecyclerView in R.layout.layout_recycler_view when a MessageDialog binds. It builds a
 * ListAdapter, stores it in the shared DialogUtils.listAdapter, and configures it from the
 * constructor values: mode, owning dialog, starting selection and listeners. The view then gets
 * that adapter and a vertical list layout.
 */
package com.miderex.app.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.miderex.app.R
import com.miderex.app.adapter.ListAdapter
import com.miderex.app.adapter.OnDialogSingleSelectListener
import com.miderex.hwlibrary.ext.stringArray
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class ChoiceDialogBinder(
    val itemsRes: Int,
    val ctx: Context,
    val items: List<String>,
    val listType: Int,
    val now: Int,
    val selectListener: OnDialogSingleSelectListener?,
    val clickListener: OnItemClickListener?
) :
    OnBindView<MessageDialog>(R.layout.layout_recycler_view) {

    override fun onBind(dialog: MessageDialog?, v: View?) {
        // A null view skips all setup and leaves DialogUtils.listAdapter as it was.
        if (v != null) {
            // An itemsRes of -1 means items is used as given. Any other value loads that string
            // array into a mutable list and ignores items.
            DialogUtils.listAdapter = if (itemsRes != -1) ListAdapter(ctx.stringArray(itemsRes).toMutableList())
            else ListAdapter(items)

            DialogUtils.listAdapter.setMode(listType)
            DialogUtils.listAdapter.setDialog(dialog)
            DialogUtils.listAdapter.select(now)
            selectListener?.let {
                DialogUtils.listAdapter.setSingleSelectListener(it)
            }
            clickListener?.let {
                DialogUtils.listAdapter.setOnItemClickListener(it)
            } ?: let {
                DialogUtils.listAdapter.setOnItemClickListener { adapter, view, position ->
                    /* 单点选中 */
                    DialogUtils.listAdapter.select(position)
                }
            }
            val rvList = v.findViewById<RecyclerView>(R.id.rvList)
            rvList.adapter = DialogUtils.listAdapter
            rvList.setNestedScrollingEnabled(false)

            rvList.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            // Checked because each addItemDecoration call adds another decoration, so binding the
            // same view again would double the spacing.
            if (rvList.itemDecorationCount == 0) {
                val space = ctx.resources.getDimensionPixelSize(R.dimen.dp_4)
                rvList.addItemDecoration(SpaceItemDecoration(space, false))
            }
        }
    }
}
