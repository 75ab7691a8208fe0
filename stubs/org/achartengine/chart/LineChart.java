// Stand-in for AChartEngine's LineChart (not served by any registry): an XY chart that draws each
// series of its dataset as a line with point marks and value texts, inside margins that hold the
// numeric and text labels, the titles and the grid as the renderer sets them. toRealPoint maps a
// point of the view back to chart values.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike AChartEngine's LineChart, which builds on its XYChart and draws a legend when the
 * renderer's isShowLegend is true, this stub never draws a legend, whatever the renderer says, and
 * keeps a single y scale.
 */
public class LineChart extends AbstractChart {

    protected final XYMultipleSeriesDataset mDataset;
    protected final XYMultipleSeriesRenderer mRenderer;

    /** The plot area as last drawn; empty until the first draw. */
    private final Rect screenR = new Rect();
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** The plot area (the rectangle inside the margins and label bands) of the last draw. */
    public Rect getScreenR() {
        return screenR;
    }

    /**
     * The chart values {x, y} at this point of the view, by the axis ranges and plot area of the
     * last draw; both NaN before the first draw. Points outside the plot area map beyond the
     * ranges.
     */
    public double[] toRealPoint(float screenX, float screenY) {
        if (screenR.isEmpty()) {
            return new double[] {Double.NaN, Double.NaN};
        }
        double x = minX + (screenX - screenR.left) * (maxX - minX) / screenR.width();
        double y = maxY - (screenY - screenR.top) * (maxY - minY) / screenR.height();
        return new double[] {x, y};
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        paint.setAntiAlias(true);
        int[] margins = r.getMargins();
        if (r.getMarginsColor() != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }

        // Plot area: inside the margins, above the x label band and the x title.
        boolean chartTitle = !r.getChartTitle().isEmpty() && r.getChartTitleTextSize() > 0f;
        boolean xLabels = r.getXLabels() > 0 || !r.getXTextLabels().isEmpty();
        int top = y + margins[0] + (chartTitle ? (int) (r.getChartTitleTextSize() * 1.5f) : 0);
        int bottom = y + height - margins[2]
                - (xLabels ? (int) (r.getLabelsTextSize() + r.getXLabelsPadding()) : 0)
                - (r.getXTitle().isEmpty() ? 0 : (int) (r.getAxisTitleTextSize() * 1.5f));
        screenR.set(x + margins[1], top, x + width - margins[3], bottom);
        if (screenR.isEmpty()) {
            return;
        }
        calcRanges();
        if (r.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(screenR, paint);
        }

        drawXLabels(canvas, paint);
        drawYLabels(canvas, paint);
        if (r.isShowAxes()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(r.getAxesColor());
            canvas.drawLine(screenR.left, screenR.bottom, screenR.right, screenR.bottom, paint);
            canvas.drawLine(screenR.left, screenR.top, screenR.left, screenR.bottom, paint);
        }
        drawTitles(canvas, paint, x, y, width, height);

        for (int i = 0; i < mDataset.getSeriesCount() && r.getSeriesRendererCount() > 0; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            XYSeriesRenderer seriesRenderer = r.getSeriesRendererAt(Math.min(i, r.getSeriesRendererCount() - 1));
            if (series.getItemCount() == 0) {
                continue;
            }
            List<Float> points = new ArrayList<>();
            for (int j = 0; j < series.getItemCount(); j++) {
                points.add(xPixel(series.getX(j)));
                points.add(yPixel(series.getY(j)));
            }
            drawSeries(canvas, paint, seriesRenderer, points);
            if (seriesRenderer.isDisplayChartValues()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(seriesRenderer.getColor());
                paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                drawChartValuesText(canvas, series, seriesRenderer, paint, points, i, 0);
            }
        }
    }

    private void calcRanges() {
        double dataMinX = Double.MAX_VALUE;
        double dataMaxX = -Double.MAX_VALUE;
        double dataMinY = Double.MAX_VALUE;
        double dataMaxY = -Double.MAX_VALUE;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            for (int j = 0; j < series.getItemCount(); j++) {
                dataMinX = Math.min(dataMinX, series.getX(j));
                dataMaxX = Math.max(dataMaxX, series.getX(j));
                dataMinY = Math.min(dataMinY, series.getY(j));
                dataMaxY = Math.max(dataMaxY, series.getY(j));
            }
        }
        if (dataMinX > dataMaxX) {
            dataMinX = dataMinY = 0;
            dataMaxX = dataMaxY = 1;
        }
        minX = Double.isNaN(mRenderer.getXAxisMin()) ? dataMinX : mRenderer.getXAxisMin();
        maxX = Double.isNaN(mRenderer.getXAxisMax()) ? dataMaxX : mRenderer.getXAxisMax();
        minY = Double.isNaN(mRenderer.getYAxisMin()) ? dataMinY : mRenderer.getYAxisMin();
        maxY = Double.isNaN(mRenderer.getYAxisMax()) ? dataMaxY : mRenderer.getYAxisMax();
        // An empty range is opened by one, so every value has a place.
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
    }

    private float xPixel(double value) {
        return (float) (screenR.left + (value - minX) * screenR.width() / (maxX - minX));
    }

    private float yPixel(double value) {
        return (float) (screenR.bottom - (value - minY) * screenR.height() / (maxY - minY));
    }

    /** About count values at round steps (1, 2 or 5 times a power of ten) from min to max. */
    private static List<Double> numericLabels(double min, double max, int count) {
        List<Double> values = new ArrayList<>();
        if (count <= 0) {
            return values;
        }
        double step = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double normal = step / magnitude;
        step = (normal > 5 ? 10 : normal > 2 ? 5 : normal > 1 ? 2 : 1) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step / 1e6; v += step) {
            values.add(v);
        }
        return values;
    }

    private void drawXLabels(Canvas canvas, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        float baseline = screenR.bottom + r.getXLabelsPadding() + r.getLabelsTextSize();
        for (double value : numericLabels(minX, maxX, r.getXLabels())) {
            drawXLabel(canvas, paint, value, getLabel(null, value), r.isShowGrid(), baseline);
        }
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX) {
                drawXLabel(canvas, paint, label.getKey(), label.getValue(), r.isShowCustomTextGrid(), baseline);
            }
        }
    }

    private void drawXLabel(Canvas canvas, Paint paint, double value, String text, boolean grid, float baseline) {
        float px = xPixel(value);
        if (grid) {
            setGridPaint(paint);
            canvas.drawLine(px, screenR.top, px, screenR.bottom, paint);
        }
        setLabelPaint(paint, mRenderer.getXLabelsColor(), mRenderer.getXLabelsAlign());
        drawText(canvas, text, px, baseline, paint, 0f);
    }

    private void drawYLabels(Canvas canvas, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        for (double value : numericLabels(minY, maxY, r.getYLabels())) {
            drawYLabel(canvas, paint, value, getLabel(null, value), r.isShowGrid());
        }
        for (Map.Entry<Double, String> label : r.getYTextLabels().entrySet()) {
            if (label.getKey() >= minY && label.getKey() <= maxY) {
                drawYLabel(canvas, paint, label.getKey(), label.getValue(), r.isShowCustomTextGrid());
            }
        }
    }

    private void drawYLabel(Canvas canvas, Paint paint, double value, String text, boolean grid) {
        float py = yPixel(value);
        if (grid) {
            setGridPaint(paint);
            canvas.drawLine(screenR.left, py, screenR.right, py, paint);
        }
        setLabelPaint(paint, mRenderer.getYLabelsColor(0), mRenderer.getYLabelsAlign());
        drawText(canvas, text, screenR.left - mRenderer.getYLabelsPadding(), py + paint.getTextSize() / 3f, paint, 0f);
    }

    private void setGridPaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(mRenderer.getGridColor());
    }

    private void setLabelPaint(Paint paint, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(align);
    }

    private void drawTitles(Canvas canvas, Paint paint, int x, int y, int width, int height) {
        XYMultipleSeriesRenderer r = mRenderer;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        if (!r.getChartTitle().isEmpty() && r.getChartTitleTextSize() > 0f) {
            paint.setTextSize(r.getChartTitleTextSize());
            drawText(canvas, r.getChartTitle(), x + width / 2f, y + r.getMargins()[0] + r.getChartTitleTextSize(), paint, 0f);
        }
        paint.setTextSize(r.getAxisTitleTextSize());
        if (!r.getXTitle().isEmpty()) {
            drawText(canvas, r.getXTitle(), screenR.centerX(), y + height - r.getMargins()[2], paint, 0f);
        }
        if (!r.getYTitle().isEmpty()) {
            drawText(canvas, r.getYTitle(), x + r.getAxisTitleTextSize(), screenR.centerY(), paint, -90f);
        }
    }

    private void drawSeries(Canvas canvas, Paint paint, XYSeriesRenderer renderer, List<Float> points) {
        canvas.save();
        // Point marks at the edges of the plot area stay whole.
        float spill = Math.max(renderer.getPointStrokeWidth(), renderer.getLineWidth());
        canvas.clipRect(screenR.left - spill, screenR.top - spill, screenR.right + spill, screenR.bottom + spill);
        Path path = new Path();
        path.moveTo(points.get(0), points.get(1));
        for (int i = 2; i < points.size(); i += 2) {
            path.lineTo(points.get(i), points.get(i + 1));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(renderer.getLineWidth());
        paint.setColor(renderer.getColor());
        canvas.drawPath(path, paint);
        if (renderer.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points.size(); i += 2) {
                canvas.drawCircle(points.get(i), points.get(i + 1), renderer.getPointStrokeWidth(), paint);
            }
        }
        canvas.restore();
    }

    /**
     * Draws the value texts of a series: the label of each point's y, spacing above the point.
     * points holds the view coordinates x0, y0, x1, y1, ... of the series' points from
     * startIndex on.
     */
    protected void drawChartValuesText(Canvas canvas, XYSeries series, XYSeriesRenderer renderer, Paint paint,
            List<Float> points, int seriesIndex, int startIndex) {
        for (int i = 0; i < points.size(); i += 2) {
            String label = getLabel(renderer.getChartValuesFormat(), series.getY(startIndex + i / 2));
            drawText(canvas, label, points.get(i), points.get(i + 1) - renderer.getChartValuesSpacing(), paint, 0f);
        }
    }
}
