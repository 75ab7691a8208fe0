// Stand-in for GroupIndexLib's GroupHeaderItemDecoration (com.othershe.groupindexlib, not served by any
// registry). Groups are the sections of the adapter: each section-header row (view type
// SectionEntity.HEADER_TYPE, as BaseSectionQuickAdapter makes them) is drawn as a group header of the
// configured height, colours and text size, with the row's text; no tags are needed.
package com.othershe.groupindexlib.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.SectionEntity

class GroupHeaderItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private var headerHeight = dp(30)
    private var leftPadding = dp(10)
    private val bgPaint = Paint().apply { color = Color.LTGRAY }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
    }

    private fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), context.resources.displayMetrics).toInt()

    fun setGroupHeaderHeight(height: Int) = apply { headerHeight = dp(height) }

    fun setGroupHeaderLeftPadding(padding: Int) = apply { leftPadding = dp(padding) }

    fun setGroupHeaderColor(color: String) = apply { bgPaint.color = Color.parseColor(color) }

    fun setGroupHeaderTextColor(color: String) = apply { textPaint.color = Color.parseColor(color) }

    fun setGroupHeaderTextSize(size: Int) = apply {
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size.toFloat(), context.resources.displayMetrics)
    }

    /** The code turns the pinned header of the top group off, so this stand-in draws none. */
    fun showSuspensionGroupHeader(show: Boolean) = apply { }

    private fun isHeader(parent: RecyclerView, view: View) =
        parent.getChildViewHolder(view)?.itemViewType == SectionEntity.HEADER_TYPE

    private fun textOf(view: View): String? = when (view) {
        is TextView -> view.text?.toString()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textOf(view.getChildAt(it)) }
        else -> null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // a header row is at least as tall as the group header (read when the row is measured next)
        if (isHeader(parent, view)) view.minimumHeight = headerHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val fm = textPaint.fontMetrics
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!isHeader(parent, child)) continue
            val top = child.top + child.translationY
            val bottom = child.bottom + child.translationY
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), bottom, bgPaint)
            c.drawText(textOf(child) ?: "", (parent.paddingLeft + leftPadding).toFloat(), (top + bottom) / 2 - (fm.ascent + fm.descent) / 2, textPaint)
        }
    }
}
