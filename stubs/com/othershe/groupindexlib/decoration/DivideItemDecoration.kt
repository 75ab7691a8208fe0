// Stand-in for GroupIndexLib's DivideItemDecoration (com.othershe.groupindexlib, not served by any
// registry): a thin line between two rows of the same group, that is between rows of which neither is
// a section header (view type SectionEntity.HEADER_TYPE).
package com.othershe.groupindexlib.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.SectionEntity

class DivideItemDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    private fun dividerBelow(parent: RecyclerView, view: View): Boolean {
        val adapter = parent.adapter ?: return false
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position >= adapter.itemCount - 1) return false
        return adapter.getItemViewType(position) != SectionEntity.HEADER_TYPE &&
                adapter.getItemViewType(position + 1) != SectionEntity.HEADER_TYPE
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (dividerBelow(parent, view)) outRect.bottom = 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!dividerBelow(parent, child)) continue
            val y = child.bottom + child.translationY
            c.drawRect(parent.paddingLeft.toFloat(), y, (parent.width - parent.paddingRight).toFloat(), y + 1, paint)
        }
    }
}
