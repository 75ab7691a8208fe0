/*
 * Defines a line chart renderer for the charting library by subclassing DataRenderer, which keeps
 * the animator and viewport handler, and overriding its hooks for buffers, data, values, single
 * values, extras and highlights.
 */
package com.miderex.hwlink2.widget

import android.graphics.Canvas

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Both nullable constructor arguments go to DataRenderer unchanged.
 */
class MyLineChartRenderer (animator: ChartAnimator?, viewPortHandler: ViewPortHandler?) :
    DataRenderer(animator, viewPortHandler) {
    override fun initBuffers() {
        TODO("Not yet implemented")
    }

    override fun drawData(c: Canvas?) {
        TODO("Not yet implemented")
    }

    override fun drawValues(c: Canvas?) {
        TODO("Not yet implemented")
    }

    override fun drawValue(
        c: Canvas?,
        valueText: String?,
        x: Float,
        y: Float,
        color: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun drawExtras(c: Canvas?) {
        TODO("Not yet implemented")
    }

    override fun drawHighlighted(c: Canvas?, indices: Array<Highlight?>?) {
        TODO("Not yet implemented")
    }
}
