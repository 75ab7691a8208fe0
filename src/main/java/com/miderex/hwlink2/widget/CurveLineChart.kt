/*
 * Draws an achartengine line chart whose value labels are thinned out and kept on screen.
 * drawChartValuesText walks the flat point list, skips labels that crowd a neighbour and passes
 * each kept label to drawValueLabel. drawValueLabel clamps the label inside the rectangle from
 * getScreenR(). If there is no room above the point, it moves the label below it. A label that was
 * moved is first drawn with a white outline. labelBounds and labelOutline are scratch objects
 * reused on every call.
 */
package com.miderex.hwlink2.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import org.achartengine.chart.LineChart
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CurveLineChart(dataSet: XYMultipleSeriesDataset, renderer: XYMultipleSeriesRenderer) :
    LineChart(dataSet, renderer) {
    private val labelBounds = Rect()
    private val labelOutline = Paint()

    override fun drawChartValuesText(
        canvas: Canvas,
        series: XYSeries,
        renderer: XYSeriesRenderer,
        paint: Paint,
        points: List<Float>,
        seriesIndex: Int,
        startIndex: Int
    ) {
        if (points.isEmpty()) {
            return
        }
        // points holds flat pairs x0, y0, x1, y1, and so on. With six floats, the last point is at
        // indexes 4 and 5.
        val lastX = points[points.size - 2]
        val lastY = points[points.size - 1]
        var prevX = points[0]
        var prevY = points[1]
        // i always indexes an x value, so i / 2 is the point number, which is added to startIndex
        // to read the series.
        for (i in 0..points.size - 2 step 2) {
            val x = points[i]
            val y = points[i + 1]
            // Skip labels lying too close to both the last drawn label and the final point
            val clip =
                i != 0 && i != points.size - 2 && min(
                    max(abs(x - prevX), abs(y - prevY)),
                    max(abs(x - lastX), abs(y - lastY))
                ) <= renderer.displayChartValuesDistance
            if (!clip) {
                val value: Double = series.getY(startIndex + i / 2)
                val label = getLabel(renderer.chartValuesFormat, value)!!
                drawValueLabel(canvas, paint, label, x, y, renderer.chartValuesSpacing)
                // prev only moves to points that were actually drawn, so spacing is measured from
                // the last visible label.
                prevX = x
                prevY = y
            }
        }
    }

    private fun drawValueLabel(
        canvas: Canvas,
        paint: Paint,
        label: String,
        x: Float,
        y: Float,
        spacing: Float
    ) {
        val rect = getScreenR()
        // Points more than 2px above or below the rectangle get no label at all.
        if (y < rect.top - 2f || y > rect.bottom + 2f) {
            return
        }
        paint.getTextBounds(label, 0, label.length, labelBounds)
        // This is how far the text's left edge sits from the anchor x for the paint's alignment.
        // With CENTER and a width of 40, the value is 20.
        val labelWidth = when (paint.textAlign) {
            Paint.Align.LEFT -> 0f
            Paint.Align.CENTER -> paint.measureText(label) / 2
            Paint.Align.RIGHT -> paint.measureText(label)
        }
        // These bounds give the anchor range that keeps the text's measured bounds 2px inside the
        // rectangle. labelBounds.top is negative for the ascent, so subtracting it pushes the top
        // limit down.
        val left = rect.left + 2f + labelWidth - labelBounds.left
        val right = rect.right - 2f + labelWidth - labelBounds.right
        val top = rect.top + 2f - labelBounds.top
        val bottom = rect.bottom - 2f - labelBounds.bottom

        // The label cannot fit inside the rectangle, so nothing is drawn.
        if (left > right || top > bottom) {
            return
        }
        val labelTop = y - spacing
        // The label sits spacing above the point. If that is past the top limit, it goes spacing
        // below the point, shifted down by the text's ascent.
        val labelY = if (labelTop >= top) {
            labelTop
        } else {
            y + spacing - labelBounds.top
        }

        val clampedX = x.coerceIn(left, right)
        val clampedY = labelY.coerceIn(top, bottom)
        // A flipped label also counts as moved, because labelY then differs from labelTop.
        if (clampedX != x || clampedY != labelTop) {
            // Label was moved away from its point: draw it with a white outline
            labelOutline.set(paint)
            labelOutline.color = Color.WHITE
            labelOutline.style = Paint.Style.STROKE
            labelOutline.strokeWidth = 3f
            // The outline is drawn first so the filled text overlays it.
            drawText(canvas, label, clampedX, clampedY, labelOutline, 0f)
        }
        drawText(canvas, label, clampedX, clampedY, paint, 0f)
    }
}
