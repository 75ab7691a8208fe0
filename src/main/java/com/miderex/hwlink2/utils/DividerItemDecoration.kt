/*
 * Draws solid dividers between RecyclerView items and reserves room for them. The constructor
 * checks the orientation and builds one Paint from the colour and size. getItemOffsets then leaves
 * a gap below each item (VERTICAL) or to its right (HORIZONTAL), and onDraw fills that gap with
 * rectangles. Both read the same mSize and mOrientation, which are fixed at construction.
 */
package com.miderex.hwlink2.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** 构造函数
 * @param orientation 分割线的方向
 * @param color 分割线的颜色
 * @param size 分割线的厚度
 */
class DividerItemDecoration(orientation: Int = VERTICAL, color: Int = Color.parseColor("#EBEBEB"), size: Int = 2) :
    RecyclerView.ItemDecoration() {
    /**
     * Thickness in pixels, used as the paint stroke and as the height or width of each drawn
     * rectangle.
     */
    private var mSize = 0 // 分割线的厚度

    private var mOrientation = 0 // 分割线的方向

    private var mPaint: Paint? = null // 画笔

    /**
     * An orientation other than VERTICAL or HORIZONTAL makes require throw
     * IllegalArgumentException, so no instance is created with it.
     */
    init {
        mOrientation = orientation
        init(orientation, color, size)
    }

    private fun init(orientation: Int, color: Int, size: Int) {
        // 校验分割线方向
        require(!(orientation != VERTICAL && orientation != HORIZONTAL)) { "请传入正确的参数" }
        mSize = size

        // 实例化画笔
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // 设置画笔宽度，该宽度为 divider 的厚度
        mPaint?.strokeWidth = size.toFloat()
        // 设置画笔样式的颜色
        mPaint?.color = color
        // 设置画笔的填充类型
        mPaint?.style = Paint.Style.FILL
    }

    // 负责绘制Drawable部分
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (mOrientation == VERTICAL) { // 垂直
            drawVertical(c, parent)
        } else { // 水平
            drawHorizontal(c, parent)
        }
    }

    // 绘制垂直方向的divider
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.measuredWidth - parent.paddingRight
        val childCount = parent.childCount // 获得child的个数
        // childCount counts only attached views, so the child skipped below is the last visible
        // one, not necessarily the last adapter item.
        for (i in 0..<childCount) {
            // 拿到每个item
            val child: View = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // 获得底部的 y 坐标
            val top = child.bottom + params.bottomMargin
            // 加上分割线的厚度，就是底部的 y 坐标了
            val bottom = top + mSize
            if (i != childCount - 1) mPaint?.let {
                canvas.drawRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat(),
                    it
                )
            }
        }
    }

    // 绘制水平方向的divider
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.measuredHeight - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0..<childCount) {
            val child: View = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // 左边的 x 坐标
            val left = child.right
            // Every child gets a strip here, the last one included. The rightMargin widens the
            // strip: a child ending at x=100 with margin 4 and mSize 2 fills x 100 to 106.
            val right = left + params.rightMargin + mSize
            mPaint?.let {
                canvas.drawRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat(),
                    it
                )
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        if (mOrientation == VERTICAL) {
            // Sets (0, 0, 0, mSize), leaving a bottom gap on every item, including the last child,
            // whose line drawVertical skips.
            outRect[0, 0, 0] = mSize
        } else if (parent.layoutManager != null && parent.layoutManager is GridLayoutManager) {
            val layoutManager = parent.layoutManager as GridLayoutManager
            // With spanCount 3, positions 2, 5 and 8 end a row and get no right gap. A view
            // reporting position -1 also matches, because 0 % 3 is 0.
            val count = layoutManager.spanCount
            // 整除则不需要绘制 Offsets
            if ((position + 1) % count == 0) {
                return
            }
            outRect[0, 0, mSize] = 0
        } else {
            outRect[0, 0, mSize] = 0
        }
    }

    companion object {
        const val HORIZONTAL = LinearLayoutManager.HORIZONTAL
        const val VERTICAL = LinearLayoutManager.VERTICAL
    }
}
